/*
 * Handles the clear command, whose single argument picks between flooding every online player's
 * chat with blank lines and announcing who did it, or clearing only the sender's own chat.
 */
package me.m0dex.xchat.commands;

import java.util.HashMap;

import me.m0dex.xchat.XChat;
import me.m0dex.xchat.utils.Common;
import me.m0dex.xchat.utils.Lang;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ClearCommand extends CommandModule {
	XChat plugin = XChat.getInstance();
	
	public ClearCommand() {
		super("clear", "xchat.admin.clear", 1, 1);
	}
	
	@Override
	public void run(CommandSender sender, String[] args) {
		
		// The 1..1 argument range checked by CmdExecutor guarantees args[0] exists; matching
		// ignores case, and any other value gets INVALID_ARGUMENTS.
		switch(args[0].toLowerCase()) {
		case "-g":
			clearGlobal(sender);
			return;
		case "-s":
			clearSelf(sender);
			return;
		}
		
		Common.tell(sender, Lang.INVALID_ARGUMENTS);
		
	}
	
	private void clearGlobal(CommandSender sender) {
		
		for(Player p : plugin.getServer().getOnlinePlayers()) {
			// 100 blank lines per player push earlier messages out of view.
			for(int i = 0; i < 100; i++) {
				p.sendMessage(" ");
			}
		}
		
		HashMap<String, String> values = new HashMap<String, String>();
		
		if(sender instanceof Player) {
			Player psender = (Player) sender;
			values.put("%player%", psender.getDisplayName());
			Common.broadcast(Lang.CHAT_CLEARED.getConfigValue(values));
		}else {
			// The console has no display name, so a fixed coloured label fills %player%.
			values.put("%player%", "&cConsole");
			Common.broadcast(Lang.CHAT_CLEARED.getConfigValue(values));
		}
		
	}
	
	private void clearSelf(CommandSender sender) {

		// Only players can clear their own chat; the console gets NOT_A_CONSOLE_COMMAND.
		if(sender instanceof Player) {
			for(int i = 0; i < 100; i++) {
				sender.sendMessage(" ");
			}
			Common.tell(sender, Lang.CHAT_CLEARED_SELF);
			return;
		}
		
		Common.tell(sender, Lang.NOT_A_CONSOLE_COMMAND);
		
	}
	
}
