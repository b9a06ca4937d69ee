// Stand-in for PlaceholderAPI: no expansion is registered, so text comes back as it was given.
package me.clip.placeholderapi;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPI extends JavaPlugin {
    public static String setPlaceholders(Player player, String text) {
        return text;
    }
}
