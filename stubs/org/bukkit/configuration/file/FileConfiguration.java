// Stand-in for Bukkit's configuration: a flat YAML map, defaults from the jar's config.yml.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    final File file;
    Map<String, Object> values;
    Map<String, Object> defaults;
    boolean copyDefaults;

    public FileConfiguration(File file) {
        this.file = file;
        try (InputStream in = file.exists() ? new FileInputStream(file) : null;
                InputStream jar = FileConfiguration.class.getResourceAsStream("/config.yml")) {
            values = load(in);
            defaults = load(jar);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static Map<String, Object> load(InputStream in) {
        Map<String, Object> map = in == null ? null : new Yaml().load(in);
        return map == null ? new LinkedHashMap<>() : map;
    }

    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    public FileConfiguration options() {
        return this;
    }

    public void copyDefaults(boolean copyDefaults) {
        this.copyDefaults = copyDefaults;
    }

    public String getString(String path) {
        // Keys are looked up literally, so a dotted path such as a.b finds only a top-level key of
        // that exact name, whereas Bukkit reads the dots as nesting.
        Object value = values.getOrDefault(path, defaults.get(path));
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(values.getOrDefault(path, defaults.get(path)));
    }

    public void save() {
        Map<String, Object> all = new LinkedHashMap<>(copyDefaults ? defaults : Map.of());
        all.putAll(values);
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try {
            Files.writeString(file.toPath(), new Yaml(options).dump(all));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
