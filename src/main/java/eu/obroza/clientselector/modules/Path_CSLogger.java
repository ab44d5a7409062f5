/*
 * Creates a YAML file in a subfolder of the data folder when it is missing, then loads it; unlike
 * Path_CS, each instance holds its own file and configuration. create must run first, since before
 * it getConfig returns null and saveConfig fails on the null configuration.
 */
package eu.obroza.clientselector.modules;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Path_CSLogger {
    private final JavaPlugin plugin;
    private final String name;
    private final String folder;

    private File file;
    private FileConfiguration config;

    public Path_CSLogger(JavaPlugin plugin, String name, String folder) {
        this.plugin = plugin;
        this.name = name;
        this.folder = folder;
    }

    public void create() {
        file = new File(new File(plugin.getDataFolder(), folder), name);
        try {
            file.getParentFile().mkdirs();
            // createNewFile leaves an existing file alone, so earlier entries are kept; a new file
            // is empty and loads as an empty configuration.
            file.createNewFile();
        } catch (IOException e) {
            Bukkit.getLogger().severe("Could not create " + file + ": " + e.getMessage());
        }
        config = YamlConfiguration.loadConfiguration(file);
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public void saveConfig() {
        try {
            config.save(file);
        } catch (IOException e) {
            Bukkit.getLogger().severe("Could not save " + file + ": " + e.getMessage());
        }
    }
}
