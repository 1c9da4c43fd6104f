// Stand-in for Bukkit's PluginDescriptionFile: a plug-in's plugin.yml (name, version, main class, commands).
package org.bukkit.plugin;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public final class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final Map<String, List<String>> commands = new LinkedHashMap<>();

    public PluginDescriptionFile(String yaml) throws Exception {
        YamlConfiguration config = new YamlConfiguration();
        config.loadFromString(yaml);
        // A missing name, version or main gives null here, whereas Bukkit rejects such a
        // plugin.yml with an InvalidDescriptionException.
        name = config.getString("name");
        version = config.getString("version");
        main = config.getString("main");
        ConfigurationSection section = config.getConfigurationSection("commands");
        if (section != null) {
            for (String command : section.getKeys(false)) {
                commands.put(command, section.getStringList(command + ".aliases"));
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    /** Each command's name with its aliases. */
    public Map<String, List<String>> getCommands() {
        return commands;
    }
}
