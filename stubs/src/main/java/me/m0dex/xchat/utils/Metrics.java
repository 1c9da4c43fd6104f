// Stand-in for the plug-in's metrics class, which reports usage to an outside metrics service that can't be reached
// here: it sends nothing.
package me.m0dex.xchat.utils;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {

    public Metrics(JavaPlugin plugin) {
    }
}
