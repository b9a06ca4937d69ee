// Stand-in for the Bukkit API's static entry point; it hands on to the running stand-in Server.
package org.bukkit;

import java.util.logging.Logger;

public final class Bukkit {
    static Server server;

    public static Logger getLogger() {
        return Server.LOG;
    }

    public static Server getPluginManager() {
        return server;
    }

    public static void broadcastMessage(String message) {
        Server.LOG.info(message);
    }
}
