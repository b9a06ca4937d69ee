// Stand-in for a Bukkit command sender; as the console it has every permission.
package org.bukkit.command;

import org.bukkit.Bukkit;

public class CommandSender {
    final String name;

    public CommandSender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean hasPermission(String permission) {
        return true;
    }

    public void sendMessage(String message) {
        Bukkit.getLogger().info("to " + name + ": " + message);
    }
}
