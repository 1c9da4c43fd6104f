/*
 * Toggles the shared globalMute flag with a no-argument command and broadcasts the matching on or
 * off message.
 */
package me.m0dex.xchat.commands;

import me.m0dex.xchat.XChat;
import me.m0dex.xchat.utils.Common;
import me.m0dex.xchat.utils.Lang;

import org.bukkit.command.CommandSender;

public class GlobalMuteCommand extends CommandModule {
	XChat plugin = XChat.getInstance();
	
	public GlobalMuteCommand() {
		super("globalmute", "xchat.admin.globalmute", 0, 0);
	}
	
	@Override
	public void run(CommandSender sender, String[] args) {
		
		// The flag lives on the XChat instance, so any code reading plugin.globalMute sees the
		// change at once.
		if(!plugin.globalMute) {
			plugin.globalMute = true;
			Common.broadcast(Lang.GLOBAL_MUTE_ON.getConfigValue());
		}else {
			plugin.globalMute = false;
			Common.broadcast(Lang.GLOBAL_MUTE_OFF.getConfigValue());
		}
		
	}

}
