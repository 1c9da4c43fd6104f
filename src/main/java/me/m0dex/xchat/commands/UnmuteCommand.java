/*
 * Clears the mute of an online player named in the only argument, but only when the cached state
 * shows them muted; otherwise the sender is told the player is not muted.
 */
package me.m0dex.xchat.commands;

import me.m0dex.xchat.XChat;
import me.m0dex.xchat.utils.Common;
import me.m0dex.xchat.utils.Lang;
import me.m0dex.xchat.utils.PlayerCache;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class UnmuteCommand extends CommandModule {

    XChat plugin = XChat.getInstance();

    public UnmuteCommand() {
        super("unmute", "xchat.admin.mute", 1, 1);
    }

    @Override
    public void run(CommandSender sender, String[] args) {
        if (Common.isOnline(sender, args[0], plugin)) {
            Player target = plugin.getServer().getPlayer(args[0]);
            PlayerCache targetCache = plugin.playerData.get(target.getUniqueId());
            if(!targetCache.isMuted()) {
                Common.tell(sender, Lang.NOT_MUTED.getConfigValue(target.getDisplayName()));
                return;
            }
            // A zero end time is passed alongside the false flag that lifts the mute.
            plugin.updateMute(target, false, 0L);
            Common.tell(sender, Lang.TARGET_UNMUTED.getConfigValue(target.getDisplayName()));
        }
    }
}
