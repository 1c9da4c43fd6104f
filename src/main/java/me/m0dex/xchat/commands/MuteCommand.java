/*
 * Mutes an online player named in the first argument, with no end when only the name is given or
 * for a duration built from the remaining arguments. A target already muted in its cached state,
 * or holding the bypass permission, is refused. Both paths store the mute through the plugin, then
 * notify sender and target.
 */
package me.m0dex.xchat.commands;

import me.m0dex.xchat.XChat;
import me.m0dex.xchat.utils.Common;
import me.m0dex.xchat.utils.Lang;
import me.m0dex.xchat.utils.PlayerCache;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MuteCommand extends CommandModule {

    XChat plugin = XChat.getInstance();

    public MuteCommand() {
        super("mute", "xchat.admin.mute", 1, -1);
    }

    @Override
    public void run(CommandSender sender, String[] args) {
        // Nothing past this check runs unless the name in args[0] resolves to an online player.
        if (Common.isOnline(sender, args[0], plugin)) {
            Player target = plugin.getServer().getPlayer(args[0]);

            // Permanent mute
            if (args.length < 2) {
                PlayerCache targetCache = plugin.playerData.get(target.getUniqueId());
                if(targetCache.isMuted() || Common.hasPermission(target,"xchat.admin.bypass.mute")) {
                    Common.tell(sender, Lang.UNABLE_TO_MUTE);
                    return;
                }
                // Long.MAX_VALUE as the end time marks a mute that never runs out.
                plugin.updateMute(target, true, Long.MAX_VALUE);
                Common.tell(sender, Lang.TARGET_MUTED.getConfigValue(target.getDisplayName()));
                Common.tell(target, Lang.MUTED.getConfigValue(Long.MAX_VALUE));
                return;
            }

            // Temporary mute

            // Join the remaining arguments into one time string
            String timeString = "";
            // For example, args Steve 1d 2h yield the string "1d 2h " with a trailing space.
            for (int i = 1; i < args.length; i++) {
                timeString += args[i] + " ";
            }

            PlayerCache targetCache = plugin.playerData.get(target.getUniqueId());
            if(targetCache.isMuted() || target.hasPermission("xchat.admin.bypass.mute")) {
                Common.tell(sender, Lang.UNABLE_TO_MUTE);
                return;
            }

            // The end time is the current epoch milliseconds plus the duration parsed from the
            // joined string.
            plugin.updateMute(target, true, System.currentTimeMillis() + Common.timeStringToLong(timeString));
            Common.tell(sender, Lang.TARGET_MUTED.getConfigValue(target.getDisplayName()));
            Common.tell(target, Lang.MUTED.getConfigValue(targetCache.getMutedUntil() - System.currentTimeMillis()));
        }

    }
}
