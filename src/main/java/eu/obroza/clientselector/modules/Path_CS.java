/*
 * Holds one YAML file for the whole plug-in. create copies the bundled default only when no file
 * exists yet, then loads it, and the static methods read, reload and save that file. Because they
 * are static, the file and configuration are null until create runs, and a later create on any
 * instance replaces them for every caller.
 */
package eu.obroza.clientselector.modules;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Path_CS {
    private static File file;
    private static FileConfiguration config;

    private final JavaPlugin plugin;
    private final String name;

    public Path_CS(JavaPlugin plugin, String name) {
        this.plugin = plugin;
        this.name = name;
    }

    public void create() {
        file = new File(plugin.getDataFolder(), name);
        if (!file.exists()) {
            plugin.saveResource(name, false);
        }
        reloadConfig();
    }

    public static FileConfiguration getConfig() {
        return config;
    }

    public static void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(file);
    }

    public static void saveConfig() {
        try {
            config.save(file);
        } catch (IOException e) {
            // A failed save is only logged; the caller is not told.
            Bukkit.getLogger().severe("Could not save " + file + ": " + e.getMessage());
        }
    }
}
