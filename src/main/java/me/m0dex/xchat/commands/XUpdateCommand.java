/*
 * Runs the plugin's updater when an update has been flagged, reporting whether update() succeeded.
 */
package me.m0dex.xchat.commands;

import me.m0dex.xchat.XChat;
import me.m0dex.xchat.utils.Common;
import me.m0dex.xchat.utils.Lang;

import org.bukkit.command.CommandSender;

public class XUpdateCommand extends CommandModule {
	XChat instance = XChat.getInstance();
	
	public XUpdateCommand() {
		super("xupdate", "xchat.admin.update", 0, 0);
	}
	
	@Override
	public void run(CommandSender sender, String[] args) {
		
		// canUpdate is read from the shared instance, and update() is never tried without it.
		if(instance.canUpdate) {
			if(instance.updater.update()) Common.tell(sender, Lang.SUCCESSFULLY_UPDATED);
			else Common.tell(sender, Lang.UNABLE_TO_UPDATE);
		}else {
			Common.tell(sender, Lang.NO_UPDATE_AVAILABLE);
		}
		
	}
	
}
