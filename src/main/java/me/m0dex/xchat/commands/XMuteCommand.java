/*
 * Mutes an online player either for a duration parsed from the remaining arguments or permanently
 * when none are given. The mute end time goes through plugin.updateMute, and both sender and
 * target get the filled-in message. Players who are already muted or hold the bypass permission
 * can't be muted.
 */
package me.m0dex.xchat.commands;

import java.util.HashMap;

import me.m0dex.xchat.XChat;
import me.m0dex.xchat.utils.Common;
import me.m0dex.xchat.utils.Lang;
import me.m0dex.xchat.utils.PlayerCache;
import me.m0dex.xchat.utils.Time;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class XMuteCommand extends CommandModule {
	XChat plugin = XChat.getInstance();
	
	public XMuteCommand() {
		super("xmute", "xchat.admin.mute", 1, -1);
	}
	
	@Override
	public void run(CommandSender sender, String[] args) {
		// Nothing further happens unless Common.isOnline accepts the name in args[0].
		if(Common.isOnline(sender, args[0], plugin)) {
			Player target = plugin.getServer().getPlayer(args[0]);
			if(args.length >= 2) {
				String timeString = "";
				// All arguments after the name are joined with trailing spaces. For example,
				// ["Bob","1d","2h"] gives "1d 2h " for Common.timeStringToLong.
				for(int i = 1; i < args.length; i++) {
					timeString += args[i] + " ";
				}
				PlayerCache targetCache = plugin.playerData.get(target.getUniqueId());
				// An existing mute is never overwritten here; use xunmute first.
				if(!targetCache.isMuted() && !target.hasPermission("xchat.admin.bypass.mute")) {
					// The end is an absolute time in epoch milliseconds: now plus the parsed
					// duration.
					plugin.updateMute(target, true, System.currentTimeMillis() + Common.timeStringToLong(timeString));
					
					HashMap<String, String> values = new HashMap<String, String>();
					values.put("%player%", target.getDisplayName());
					// The shown time is the cache's stored end, read after updateMute, minus the
					// current time.
					values.put("%time%", Time.toString(targetCache.getMutedUntil() - System.currentTimeMillis()));
					Common.tell(sender, Lang.TARGET_MUTED.getConfigValue(values));
					Common.tell(target, Lang.MUTED.getConfigValue(values));
				}else {
					Common.tell(sender, Lang.UNABLE_TO_MUTE);
				}
			}else {
				PlayerCache targetCache = plugin.playerData.get(target.getUniqueId());
				if(!targetCache.isMuted() && !target.hasPermission("xchat.admin.bypass.mute")) {
					// Long.MAX_VALUE marks a permanent mute, which is shown as FOREVER.
					plugin.updateMute(target, true, Long.MAX_VALUE);
					
					HashMap<String, String> values = new HashMap<String, String>();
					values.put("%player%", target.getDisplayName());
					values.put("%time%", "FOREVER");
					Common.tell(sender, Lang.TARGET_MUTED.getConfigValue(values));
					Common.tell(target, Lang.MUTED.getConfigValue(values));
				}else {
					Common.tell(sender, Lang.UNABLE_TO_MUTE);
				}
			}
		}
	}
}
