// Stand-in for Bukkit's player events: the player and the message the server shows after the event.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerEvent {
    final Player player;
    public String message;

    PlayerEvent(Player player, String message) {
        this.player = player;
        this.message = message;
    }

    public Player getPlayer() {
        return player;
    }
}
