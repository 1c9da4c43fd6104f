package me.m0dex.xchat.utils;

import java.util.HashSet;

import org.bukkit.World;
import org.bukkit.entity.Player;

public class WorldGroup {
    private HashSet<World> worlds;

    /**
     * Basic constructor for creating a WorldGroup
     * 
     * @param _name Name of the world group
     */
    public WorldGroup(String _name) {
        this.worlds = new HashSet<World>();
    }

    /**
     * Basic constructor for creating a WorldGroup with populated worlds
     * 
     * @param _name Name of the world group
     * @param _worlds List of the worlds that should now be inside the world group
     */
    public WorldGroup(String _name, HashSet<World> _worlds) {
        this.worlds = _worlds;
    }

    /**
     * Getter for the worlds inside the world group
     * 
     * @return Worlds inside the world group
     */
    public HashSet<World> getWorlds() {
        return this.worlds;
    }

    /**
     * Adds passed world into the world group
     * 
     * @param world World to add
     */
    public void addWorld(World world) {
        if (world != null && !this.worlds.contains(world)) {
            this.worlds.add(world);
        }
    }

    /**
     * Removes passed world from the world group
     * 
     * @param world World to remove
     */
    public void removeWorld(World world) {
        if (world != null && this.worlds.contains(world)) {
            this.worlds.remove(world);
        }
    }

    /**
     * Returns whether player is in correct world of the world group
     * 
     * @param player Player to check
     * @return Boolean value whether the player is in one of the worlds inside the world group
     */
    public boolean isInGroupsWorld(Player player) {
        for (World world : worlds) {
            if (world.getPlayers().contains(player))
                return true;
        }
        return false;
    }
}
