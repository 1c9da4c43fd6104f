// Stand-in for Bukkit's BukkitTask: a task on the server's main thread, due at a tick, repeated when it has a period.
package org.bukkit.scheduler;

public final class BukkitTask {
    final Runnable task;
    long dueTick;
    final long period;

    BukkitTask(Runnable task, long dueTick, long period) {
        this.task = task;
        this.dueTick = dueTick;
        this.period = period;
    }
}
