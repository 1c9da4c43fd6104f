// Stand-in for Bukkit's EventPriority: handlers run in this order, lowest first.
package org.bukkit.event;

public enum EventPriority {
    LOWEST,
    NORMAL,
    HIGH
}
