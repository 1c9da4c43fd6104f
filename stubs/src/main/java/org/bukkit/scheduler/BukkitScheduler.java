// Stand-in for Bukkit's BukkitScheduler: runs tasks on the server's main thread, which ticks 20 times a second.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public final class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;
    private int lastId;

    public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
        tasks.add(new BukkitTask(task, currentTick + Math.max(1, delay), 0));
        return ++lastId;
    }

    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(task, currentTick + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    /** Advances one tick and runs the tasks due at it; the server's main loop calls it. */
    public void tick() {
        currentTick++;
        for (BukkitTask task : new ArrayList<>(tasks)) {
            if (task.dueTick <= currentTick) {
                if (task.period > 0) {
                    task.dueTick += task.period;
                } else {
                    tasks.remove(task);
                }
                try {
                    task.task.run();
                } catch (RuntimeException e) {
                    e.printStackTrace(System.out);
                }
            }
        }
    }
}
