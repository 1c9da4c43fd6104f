/*
 * Handles /xchat with one to three arguments. It routes the first argument to a plugin reload or
 * to forbidden-word list management (show, add, remove by word, or remove by index), and each
 * sub-command checks its own permission. The word list and reload logic live on the XChat
 * instance.
 */
package me.m0dex.xchat.commands;

import me.m0dex.xchat.XChat;
import me.m0dex.xchat.utils.Common;
import me.m0dex.xchat.utils.Lang;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class XChatCommand extends CommandModule {
	XChat plugin = XChat.getInstance();
	
	public XChatCommand() {
		// With an empty permission every sender reaches run, and a sender lacking a sub-command's
		// permission gets no reply at all.
		super("xchat", "", 1, 3);
	}
	
	@Override
	public void run(CommandSender sender, String[] args) {
		
		if(args[0].equalsIgnoreCase("reload")) {
			if(Common.hasPermission(sender, "xchat.admin.reload")) {
				plugin.reloadPlugin();
				// The instance is fetched again after reload, so this module uses whatever
				// XChat.getInstance() returns now.
				plugin = XChat.getInstance();
				Common.tell(sender, Lang.PLUGIN_RELOADED);
			}
		}else if(args[0].equalsIgnoreCase("forbiddenlist") || args[0].equalsIgnoreCase("fl")) {
			if(Common.hasPermission(sender, "xchat.admin.forbiddenlist")) {
				// Two arguments only make sense for show; the add and remove forms need a third
				// argument.
				if(args.length == 2) {
					if(args[1].equalsIgnoreCase("show")) {
						String output = "";
						// Each word is tagged with its list position. For example, words a and b
						// give "&7(&b0&7)a &7(&b1&7)b " before the & codes are translated, and
						// those numbers are what iremove expects.
						for(int i = 0; i < plugin.forbiddenWords.size(); i++) {
							output += "&7(&b" + i + "&7)" + plugin.forbiddenWords.get(i) + " ";
						}
						Common.tell(sender, Lang.FORBIDDEN_LIST.getConfigValue() + "\n" + ChatColor.translateAlternateColorCodes('&', output));
					}else {
						Common.tell(sender, Lang.INVALID_ARGUMENTS);
					}
				}else if(args.length > 2) {
					if(args[1].equalsIgnoreCase("add")) {
						if(!args[2].isEmpty()) {
							// Words are stored lower-cased, and adding a word already in the list
							// does nothing and sends no message.
							if(!plugin.forbiddenWords.contains(args[2].toLowerCase())) {
								plugin.addForbiddenWord(args[2].toLowerCase());
								Common.tell(sender, Lang.FORBIDDEN_ADDED);
							}
						}else {
							Common.tell(sender, Lang.INVALID_FORBIDDEN_WORD);
						}
					}else if(args[1].equalsIgnoreCase("remove")) {
						if(!args[2].isEmpty()) {
							// Removing a word that isn't listed is likewise silent.
							if(plugin.forbiddenWords.contains(args[2].toLowerCase())) {
								plugin.removeForbiddenWord(args[2].toLowerCase());
								Common.tell(sender, Lang.FORBIDDEN_REMOVED);
							}
						}else {
							Common.tell(sender, Lang.INVALID_FORBIDDEN_WORD);
						}
					}else if(args[1].equalsIgnoreCase("iremove")) {
						int index = Common.parseInt(args[2]);
						// Only a result of 0 or more from Common.parseInt reaches
						// removeForbiddenWord; a negative one gets INVALID_INDEX.
						if(index > -1) {
							plugin.removeForbiddenWord(index);
							Common.tell(sender, Lang.FORBIDDEN_REMOVED);
						}else {
							Common.tell(sender, Lang.INVALID_INDEX);
						}
					}else {
						Common.tell(sender, Lang.INVALID_ARGUMENTS);
					}
				}else {
					Common.tell(sender, Lang.INVALID_ARGUMENTS);
				}
			}
		}
		
	}
	
}
