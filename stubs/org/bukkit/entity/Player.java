// Stand-in for a Bukkit player: a name, the address it joined from, and no permission.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
    final InetSocketAddress address;

    public Player(String name, InetSocketAddress address) {
        super(name);
        this.address = address;
    }

    public InetSocketAddress getAddress() {
        return address;
    }

    @Override
    public boolean hasPermission(String permission) {
        return false;
    }
}
