/*
 * Lifts an online player's mute through plugin.updateMute and tells both sides, or tells the
 * sender the player wasn't muted.
 */
package me.m0dex.xchat.commands;

import java.util.HashMap;

import me.m0dex.xchat.XChat;
import me.m0dex.xchat.utils.Common;
import me.m0dex.xchat.utils.Lang;
import me.m0dex.xchat.utils.PlayerCache;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class XUnmuteCommand extends CommandModule {
	XChat plugin = XChat.getInstance();
	
	public XUnmuteCommand() {
		super("xunmute", "xchat.admin.mute", 1, 1);
	}

	@Override
	public void run(CommandSender sender, String[] args) {
		if(Common.isOnline(sender, args[0], plugin)) {
			Player target = plugin.getServer().getPlayer(args[0]);
			PlayerCache targetCache = plugin.playerData.get(target.getUniqueId());
			HashMap<String, String> values = new HashMap<String, String>();
			values.put("%player%", target.getDisplayName());
			// The muted state comes from the player's PlayerCache entry in playerData.
			if(targetCache.isMuted()) {
				// Unmuting passes false with an end time of 0.
				plugin.updateMute(target, false, 0L);
				Common.tell(sender, Lang.TARGET_UNMUTED.getConfigValue(values));
				Common.tell(target, Lang.UNMUTED);
			}else {
				Common.tell(sender, Lang.NOT_MUTED.getConfigValue(values));
			}
		}
	}	
}
