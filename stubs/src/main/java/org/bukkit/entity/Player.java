// Stand-in for Bukkit's Player: an offline-mode player (UUID from the name) whose messages are printed as [NAME] MESSAGE.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final String name;
    private final UUID uuid;
    private final World world;
    private boolean op;

    public Player(String name, World world) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.world = world;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public World getWorld() {
        return world;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** An op holds every permission; other players hold none. */
    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    @Override
    public void sendMessage(String message) {
        for (String line : message.split("\n", -1)) {
            System.out.println("[" + name + "] " + line);
        }
    }
}
