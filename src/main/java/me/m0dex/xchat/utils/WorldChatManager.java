package me.m0dex.xchat.utils;

import java.util.HashMap;

import org.bukkit.World;
import org.bukkit.entity.Player;

public class WorldChatManager {
    private HashMap<String, WorldGroup> worldGroups = new HashMap<String, WorldGroup>();

    /**
     * Adds a world group to the hashmap
     * 
     * @param name Name of the world group
     * @param worldGroup World group to add
     */
    public void addWorldGroup(String name, WorldGroup worldGroup) {
        if (!worldGroups.keySet().contains(name))
            worldGroups.put(name, worldGroup);
    }

    /**
     * Will return true if the players are in the same world group
     * 
     * @param p1 First player
     * @param p2 Second player
     * @return True if both players are in the same world group
     */
    public boolean areInSameWorldGroup(Player p1, Player p2) {
        for (WorldGroup wg : worldGroups.values()) {
            if (wg.isInGroupsWorld(p1) && wg.isInGroupsWorld(p2))
                return true;
        }
        return false;
    }

    /**
     * Will return true if the world provided is a registered world group world
     * 
     * @param world World to check
     * @return True if the world is registered in one of the world groups
     */
    public boolean isRegisteredWorld(World world) {
        for (WorldGroup wg : worldGroups.values()) {
            if (wg.getWorlds().contains(world))
                return true;
        }
        return false;
    }
}
