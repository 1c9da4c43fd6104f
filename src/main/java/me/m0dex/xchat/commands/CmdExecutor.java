/*
 * Runs as the Bukkit executor for every registered command module. It looks up the module by
 * command name in XChat.commands, checks the sender's permission and the argument count, then
 * calls the module's run.
 */
package me.m0dex.xchat.commands;

import me.m0dex.xchat.XChat;
import me.m0dex.xchat.utils.Common;
import me.m0dex.xchat.utils.Lang;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class CmdExecutor implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		if(XChat.commands.containsKey(cmd.getName().toLowerCase())) {
			CommandModule mod = XChat.commands.get(cmd.getName().toLowerCase());
			// The sender must hold the module's permission unless the module was built with an
			// empty one, as XChatCommand is.
			if(Common.hasPermission(sender, mod.perm) || mod.perm == "") {
				// The argument count must lie within the module's bounds. For example, a bare
				// /clear fails 1 <= 0, so a sender with xchat.admin.help gets the command list and
				// anyone else gets no reply.
				if(mod.minArgs <= args.length && args.length <= mod.maxArgs) {
					mod.run(sender, args);
				}else {
					if(Common.hasPermission(sender, "xchat.admin.help")) {
						Common.tell(sender, new String[] {
							"&3§m--------------------" + Lang.prefix + "&3§m--------------------",
							" ",
							"&3List of available commands:",
							" ",
							"&4/xchat fl [show, add, remove, iremove] &r- &3Forbidden word list management",
							"&6/xchat reload &r- &3Reloads XChat",
							"&4/clear [-g, -s]&r- &3Clears the chat",
							"&6/globalmute (/gmute) &r- &3Toggles globalmute",
							"&4/xmute [player] <time> &r- &3Mutes the player. If time's not specified, mutes the player permanently",
							"&6/xunmute [player] &r- &3Unmutes the player",
							"&4/spy &r- &3Toggles seeing all chats",
							" ",
							"&3§m--------------------" + Lang.prefix + "&3§m--------------------"
						});
					}
				}
			}
		}
		
		// Returning true stops Bukkit from printing the command's usage text, even when nothing
		// ran.
		return true;
		
	}

}
