package me.m0dex.xchat.utils;

import java.io.File;
import java.io.IOException;

import me.m0dex.xchat.XChat;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * A YAML file of the plugin's besides config.yml, read when first asked for
 */
public class ConfigManager {

    private final XChat plugin;
    private final File file;
    private FileConfiguration config;

    /**
     * @param folder Folder under the data folder ("" = the data folder itself)
     */
    public ConfigManager(XChat plugin, String folder, String fileName) {
        this.plugin = plugin;
        this.file = new File(new File(plugin.getDataFolder(), folder), fileName);
    }

    public FileConfiguration getConfig() {
        if (this.config == null) {
            reloadConfig();
        }
        return this.config;
    }

    public void saveConfig() {
        try {
            getConfig().save(this.file);
        } catch (IOException e) {
            this.plugin.getLogger().severe("Could not save " + this.file.getName() + " - " + e.getMessage());
        }
    }

    public void reloadConfig() {
        this.config = YamlConfiguration.loadConfiguration(this.file);
    }
}
