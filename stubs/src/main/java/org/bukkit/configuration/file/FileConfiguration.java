// Stand-in for Bukkit's FileConfiguration: a configuration that is read from and saved to a file, with defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {
    private ConfigurationSection defaults;
    private final Options options = new Options();

    /** The options of a configuration; copyDefaults writes the defaults into the saved file. */
    public static final class Options {
        /**
         * Only copyDefaults exists here; Bukkit's options also carry settings such as the header
         * and the path separator.
         */
        private boolean copyDefaults;

        public Options copyDefaults(boolean value) {
            this.copyDefaults = value;
            return this;
        }
    }

    public Options options() {
        return options;
    }

    public void setDefaults(ConfigurationSection defaults) {
        this.defaults = defaults;
    }

    public void addDefault(String path, Object value) {
        if (defaults == null) {
            defaults = new ConfigurationSection();
        }
        defaults.set(path, value);
    }

    @Override
    protected Object getDefault(String path) {
        return defaults != null ? defaults.get(path) : null;
    }

    /** The own values, laid over the defaults when copyDefaults is on. */
    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> own = super.toMap();
        if (!options.copyDefaults || defaults == null) {
            return own;
        }
        Map<String, Object> merged = defaults.toMap();
        overlay(merged, own);
        return merged;
    }

    @SuppressWarnings("unchecked")
    private static void overlay(Map<String, Object> into, Map<String, Object> from) {
        from.forEach((key, value) -> {
            if (value instanceof Map && into.get(key) instanceof Map) {
                overlay((Map<String, Object>) into.get(key), (Map<String, Object>) value);
            } else {
                into.put(key, value);
            }
        });
    }

    public void save(File file) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }

    public abstract String saveToString();

    public abstract void loadFromString(String contents) throws Exception;
}
