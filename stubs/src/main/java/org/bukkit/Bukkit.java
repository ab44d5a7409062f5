// Stand-in for the Bukkit API: hands each call on to the server that the stand-in host sets.
package org.bukkit;

import java.util.Collection;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.Messenger;

public final class Bukkit {
    private static Server server;

    /**
     * Replaces any server; Bukkit throws once set.
     */
    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static Messenger getMessenger() {
        return server.getMessenger();
    }

    public static Logger getLogger() {
        return server.getLogger();
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static Player getPlayer(String name) {
        return server.getPlayer(name);
    }
}
