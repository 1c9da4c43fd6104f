/*
 * Keeps the plugin's per-player cache in step with joins and leaves. When enabled, it also
 * replaces the join and quit messages with the coloured Lang texts, where %player% becomes the
 * display name. On join a fresh PlayerCache is added only when none exists, so a returning player
 * keeps any mute and violation data left from an earlier session. On quit the entry is dropped
 * only when the player is unmuted and both violation counters are zero or less. Otherwise it stays
 * in memory so mutes and escalation survive a rejoin.
 */
package me.m0dex.xchat.listeners;

import java.util.HashMap;

import me.m0dex.xchat.XChat;
import me.m0dex.xchat.utils.Common;
import me.m0dex.xchat.utils.Lang;
import me.m0dex.xchat.utils.PlayerCache;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener{

    XChat plugin = XChat.getInstance();

    // Creates a new cache object for every player logging in who has none yet
    @EventHandler (priority = EventPriority.LOWEST)
    public void onPlayerJoin(PlayerJoinEvent e){
        Player p = e.getPlayer();
        if(plugin.joinLeaveMessages){
            HashMap<String,String> values = new HashMap<>();
            values.put("%player%", e.getPlayer().getDisplayName());
            e.setJoinMessage(Common.applyColours(Lang.JOIN.getConfigValueNoPrefix(values)));
        }
        // The chat and command listeners read this entry without a null check, so it must exist
        // before the player chats or runs a command.
        if(!plugin.playerData.containsKey(p.getUniqueId())){
            plugin.playerData.put(p.getUniqueId(), new PlayerCache());
        }
    }

    // Removes the player from the playerData map when they leave, unless they are muted or have filter violations
    @EventHandler (priority = EventPriority.LOWEST)
    public void onPlayerQuit(PlayerQuitEvent e){
        Player p = e.getPlayer();
        if(plugin.joinLeaveMessages){
            HashMap<String,String> values = new HashMap<>();
            values.put("%player%", e.getPlayer().getDisplayName());
            e.setQuitMessage(Common.applyColours(Lang.LEAVE.getConfigValueNoPrefix(values)));
        }
        if((plugin.playerData.containsKey(p.getUniqueId())) &&
                (!plugin.playerData.get(p.getUniqueId()).isMuted()) &&
                (plugin.playerData.get(p.getUniqueId()).getAntiSpamCount() <= 0) &&
                (plugin.playerData.get(p.getUniqueId()).getForbiddenFilterCount() <= 0)){
            plugin.playerData.remove(p.getUniqueId());
        }
    }
}
