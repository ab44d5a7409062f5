// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.UUID;

import org.bukkit.command.CommandSender;

/**
 * Declares only five of Bukkit's Player methods.
 */
public interface Player extends CommandSender {
    String getName();

    UUID getUniqueId();

    InetSocketAddress getAddress();

    boolean hasPermission(String name);

    void kickPlayer(String message);
}
