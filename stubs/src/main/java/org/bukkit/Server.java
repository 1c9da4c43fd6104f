// Stand-in for Bukkit's Server, and the console server program itself (its main class): run from a folder that holds
// plugins/*.jar, it loads and enables each plug-in, then reads lines from standard input:
//   join NAME [WORLD] | quit NAME | op NAME | NAME: TEXT (chat, or a command when TEXT starts with /) | reload | stop
// Any other line is a command typed at the console. Messages to a player are printed as [NAME] MESSAGE.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Bukkit's Server is an interface implemented by the server software; here it is a concrete class
 * that also holds the console program's main loop.
 */
public final class Server {
    private static final long TICK_NANOS = 50_000_000L;

    private final List<World> worlds = List.of(new World("world"), new World("world_nether"), new World("world_the_end"));
    private final List<Player> players = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private PluginManager pluginManager = new PluginManager();
    private BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            System.out.println(message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };

    public World getWorld(String name) {
        return worlds.stream().filter(world -> world.getName().equals(name)).findFirst().orElse(null);
    }

    public List<World> getWorlds() {
        return worlds;
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(players);
    }

    /** The online player of that name, in any case; null when none is online. */
    public Player getPlayer(String name) {
        return players.stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public int broadcastMessage(String message) {
        players.forEach(player -> player.sendMessage(message));
        console.sendMessage(message);
        return players.size();
    }

    /** Registers a plug-in's command under its name and aliases. */
    public PluginCommand registerCommand(String name, List<String> aliases) {
        // Bukkit's Server interface has no such method; here every name and alias shares one map
        // keyed in lower case, so a later registration of the same key replaces the earlier one.
        PluginCommand command = new PluginCommand(name);
        commands.put(name.toLowerCase(), command);
        aliases.forEach(alias -> commands.put(alias.toLowerCase(), command));
        return command;
    }

    /** Runs a command line (without the /) as the sender; false when no such command exists. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        try {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            e.printStackTrace(System.out);
        }
        return true;
    }

    private void join(String name, String worldName) {
        World world = getWorld(worldName);
        if (world == null || getPlayer(name) != null) {
            System.out.println(world == null ? "No world " + worldName : name + " is already online");
            return;
        }
        Player player = new Player(name, world);
        players.add(player);
        world.players.add(player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, "§e" + name + " joined the game");
        pluginManager.callEvent(event);
        if (event.getJoinMessage() != null) {
            broadcastMessage(event.getJoinMessage());
        }
    }

    private void quit(Player player) {
        PlayerQuitEvent event = new PlayerQuitEvent(player, "§e" + player.getName() + " left the game");
        pluginManager.callEvent(event);
        players.remove(player);
        player.getWorld().players.remove(player);
        if (event.getQuitMessage() != null) {
            broadcastMessage(event.getQuitMessage());
        }
    }

    /** A player types a line: a command when it starts with /, chat otherwise. */
    private void type(Player player, String text) {
        if (text.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
            pluginManager.callEvent(event);
            if (!event.isCancelled()) {
                dispatchCommand(player, text.substring(1));
            }
            return;
        }
        // The event is fired on the loop thread, just before the message is printed, unlike
        // Bukkit, where player chat fires this event off the main server thread.
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text, new LinkedHashSet<>(players));
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            event.getRecipients().forEach(recipient -> recipient.sendMessage("<" + player.getDisplayName() + "> " + event.getMessage()));
        }
    }

    private void handle(String line) {
        String[] words = line.trim().split(" +");
        int colon = line.indexOf(": ");
        if (colon > 0 && !line.substring(0, colon).contains(" ")) {
            Player player = getPlayer(line.substring(0, colon));
            if (player == null) {
                System.out.println(line.substring(0, colon) + " is not online");
            } else {
                type(player, line.substring(colon + 2));
            }
        } else if (words[0].equals("join") && words.length > 1) {
            join(words[1], words.length > 2 ? words[2] : "world");
        } else if ((words[0].equals("quit") || words[0].equals("op")) && words.length > 1) {
            Player player = getPlayer(words[1]);
            if (player == null) {
                System.out.println(words[1] + " is not online");
            } else if (words[0].equals("quit")) {
                quit(player);
            } else {
                player.setOp(true);
                System.out.println("Made " + player.getName() + " a server operator");
            }
        } else if (words[0].equals("reload")) {
            // As a server's reload: the plug-ins' listeners, tasks and commands go, and their jars are loaded and
            // enabled anew while the players stay online.
            pluginManager = new PluginManager();
            // No plug-in's onDisable runs, unlike Bukkit's reload, which disables every plug-in
            // before loading them again; here the old listeners and tasks are only dropped along
            // with the replaced manager and scheduler.
            scheduler = new BukkitScheduler();
            commands.clear();
            enablePlugins();
            System.out.println("Reload complete.");
        } else if (!line.isBlank()) {
            dispatchCommand(console, line.trim());
        }
    }

    /** Loads and enables each plug-in in plugins/. */
    private void enablePlugins() {
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            try {
                JavaPlugin plugin = JavaPlugin.load(jar, this);
                System.out.println("Enabling " + plugin.getDescription().getName() + " v" + plugin.getDescription().getVersion());
                plugin.onEnable();
            } catch (Throwable e) {
                System.out.println("Could not load or enable " + jar);
                e.printStackTrace(System.out);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        Server server = new Server();
        Bukkit.server = server;
        server.enablePlugins();
        BlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    input.add(line);
                }
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
            input.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        System.out.println("Done! Type join NAME [WORLD], op NAME, NAME: TEXT, quit NAME, reload, a console command, or stop");
        long start = System.nanoTime();
        long ticks = 0;
        while (true) {
            String line = input.poll(10, TimeUnit.MILLISECONDS);
            if (line != null && line.trim().equals("stop")) {
                break;
            }
            if (line != null) {
                server.handle(line);
            }
            for (; ticks < (System.nanoTime() - start) / TICK_NANOS; ticks++) {
                server.scheduler.tick();
            }
        }
        System.out.println("Stopping the server");
        System.exit(0);
    }
}
