/*
 * Enforces a minimum gap between a player's commands. Each command is timed against the last
 * command time in that player's cached data, and it is cancelled with a warning when the gap is
 * under antiSpamCmdTimeLimit milliseconds. The time is stored even for cancelled commands, so fast
 * repeats stay blocked.
 */
package me.m0dex.xchat.listeners;

import me.m0dex.xchat.XChat;
import me.m0dex.xchat.utils.Common;
import me.m0dex.xchat.utils.Lang;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class CommandListener implements Listener {

    XChat instance = XChat.getInstance();

    // Cancels commands sent faster than the configured time limit
    @EventHandler (ignoreCancelled = true)
    public void onPlayerCommandPreprocessEvent(PlayerCommandPreprocessEvent e) {

        Player player = e.getPlayer();
        long timeNow = System.currentTimeMillis();
        long timePrevCmd = instance.playerData.get(player.getUniqueId()).getLastCmdTime();

        if(((timeNow - timePrevCmd) < instance.antiSpamCmdTimeLimit) && !player.hasPermission("xchat.filter.bypass.antispam")){
            e.setCancelled(true);
            Common.tell(player, Lang.NO_SPAM_CMDS);
        }
        instance.playerData.get(player.getUniqueId()).setLastCmdTime(timeNow);

    }
}
