// Stand-in for Bukkit's quit event.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Unlike Bukkit, this stub has no getQuitMessage; the message is read from the public field.
 */
public class PlayerQuitEvent extends PlayerEvent {
    public PlayerQuitEvent(Player player, String message) {
        super(player, message);
    }

    public void setQuitMessage(String message) {
        this.message = message;
    }
}
