// Stand-in for Bukkit's YamlConfiguration: a FileConfiguration read and written as YAML through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    /** The file's configuration; empty when the file is missing, and when it can't be read, after saying why. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.exists()) {
            try {
                config.loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                System.out.println("Cannot load " + file + ": " + e);
            }
        }
        return config;
    }

    @Override
    public void loadFromString(String contents) throws Exception {
        Object loaded = new Yaml().load(contents);
        values.clear();
        if (loaded instanceof Map) {
            fill((Map<?, ?>) loaded);
        } else if (loaded != null) {
            throw new Exception("The top level is not a map of keys");
        }
    }

    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        return new Yaml(options).dump(toMap());
    }
}
