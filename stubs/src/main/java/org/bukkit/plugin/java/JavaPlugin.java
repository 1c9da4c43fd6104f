// Stand-in for Bukkit's JavaPlugin (and the loader that builds it): a plug-in loaded from its jar in a class loader
// of its own, with its data folder plugins/NAME, its logger, its commands and its config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Plugins are built only through load, whose static fields hand the parsed plugin.yml and the
 * server to the field initialisers before the constructor runs.
 */
public abstract class JavaPlugin {
    private static PluginDescriptionFile loading;
    private static Server loadingServer;

    private final PluginDescriptionFile description = loading;
    private final Server server = loadingServer;
    private final File dataFolder = new File("plugins", description.getName());
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Logger logger;
    private FileConfiguration config;

    protected JavaPlugin() {
        String name = description.getName();
        logger = new Logger(name, null) {
            @Override
            public void log(LogRecord record) {
                // Only the level and the raw message are printed, so log parameters and attached
                // exceptions are dropped, unlike Bukkit's plugin logger, which passes records on
                // to the server's log.
                System.out.println("[" + name + "] " + (record.getLevel() == Level.INFO ? "" : record.getLevel() + ": ") + record.getMessage());
            }
        };
    }

    /** Loads the jar's plugin.yml and main class, as a server does before enabling the plug-in. */
    public static JavaPlugin load(File jar, Server server) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, JavaPlugin.class.getClassLoader());
        URL descriptionUrl = loader.findResource("plugin.yml");
        if (descriptionUrl == null) {
            throw new IOException(jar + " holds no plugin.yml");
        }
        try (InputStream in = descriptionUrl.openStream()) {
            loading = new PluginDescriptionFile(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        loadingServer = server;
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(loading.getMain()).getDeclaredConstructor().newInstance();
        loading.getCommands().forEach((name, aliases) -> plugin.commands.put(name, server.registerCommand(name, aliases)));
        return plugin;
    }

    public void onEnable() {
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public Logger getLogger() {
        return logger;
    }

    public Server getServer() {
        return server;
    }

    public PluginCommand getCommand(String name) {
        // Aliases are not matched here, unlike Bukkit, where getCommand also finds a command by
        // one of its aliases.
        return commands.get(name.toLowerCase());
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Reads config.yml from the data folder, with the jar's config.yml as its defaults. */
    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            if (in != null) {
                YamlConfiguration defaults = new YamlConfiguration();
                defaults.loadFromString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                config.setDefaults(defaults);
            }
        } catch (Exception e) {
            logger.severe("Cannot read the jar's config.yml: " + e);
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            logger.severe("Could not save config.yml: " + e);
        }
    }

    /** Writes the jar's config.yml into the data folder unless a config.yml is there. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) {
            return;
        }
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            dataFolder.mkdirs();
            Files.copy(in, file.toPath());
        } catch (Exception e) {
            logger.severe("Could not save config.yml: " + e);
        }
    }
}
