/*
 * Checks which client each joining player reports and applies the configured client policy.
 * onEnable stores the instance for the static get(), creates both YAML files and subscribes to the
 * minecraft:brand channel. Each brand message then goes through onPluginMessageReceived: the brand
 * is decoded and stored in both UUID maps, optionally appended to the log file, and matched
 * against the blacklist or whitelist. A rejected player is kicked, and the console and notified
 * staff are told. The notification map is filled by the command handler and read here to pick
 * extra recipients.
 */
package eu.obroza.clientselector;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;

import eu.obroza.clientselector.commands.ClientSelector_Management;
import eu.obroza.clientselector.modules.Path_CS;
import eu.obroza.clientselector.modules.Path_CSLogger;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.messaging.PluginMessageListener;

public final class ClientSelector extends JavaPlugin implements PluginMessageListener {
    /**
     * Keyed by staff UUID; only the presence of a key matters, since recipients are chosen by a
     * non-null check.
     */
    public HashMap<UUID, String> notification = new HashMap<UUID, String>();
    /**
     * Both client maps are written with the same brand on every message, so each holds the latest
     * brand per player.
     */
    public HashMap<UUID, String> client = new HashMap<UUID, String>();
    public HashMap<UUID, String> clientList = new HashMap<UUID, String>();

    /**
     * Static handle so the command handler can reach the maps without holding a reference; it
     * stays null until onEnable runs.
     */
    private static ClientSelector clientSelector;

    public static ProtocolManager protocolManager;

    public static synchronized ClientSelector get()
    {
        return clientSelector;
    }

    public synchronized void set(ClientSelector selector)
    {
        clientSelector = selector;
    }

    /**
     * Built during construction, before onEnable, so the files are only created later by create().
     */
    private Path_CS config = new Path_CS(this, "config.yml");
    private Path_CSLogger logger = new Path_CSLogger(this, "client-log.yml", "log");

    @Override
    public void onEnable() {
        set(this);

        config.create();
        logger.create();

        protocolManager = ProtocolLibrary.getProtocolManager();

        Messenger messenger = Bukkit.getMessenger();
        messenger.registerIncomingPluginChannel(this, "minecraft:brand", this);

        getCommand("ClientSelector").setExecutor(new ClientSelector_Management(this));
    }

    public void onPluginMessageReceived(String channel, Player player, byte[] message) {
        // the first byte of the brand payload, if any, is the length prefix
        String brand = new String(message, StandardCharsets.UTF_8).substring(Math.min(1, message.length));
        // Either branch ends with both maps mapping this UUID to the new brand.
        if (client.get(player.getUniqueId()) == null) {
            client.put(player.getUniqueId(), brand);
            clientList.put(player.getUniqueId(), brand);
        } else {
            client.remove(player.getUniqueId());
            client.put(player.getUniqueId(), brand);
            clientList.put(player.getUniqueId(), brand);
        }


        // The log entry is written before any filtering, so kicked players are logged too; the
        // whole list is read, extended and saved on every brand message.
        if (Path_CS.getConfig().getBoolean("client-selector.log")) {
            Date date = new Date();

            List<String> logList = logger.getConfig().getStringList("log-list");
            logList.add(" [ " + date + "  ] " + player.getName() + " joined the server with " + brand + " client.");
            logger.getConfig().set("log-list", logList);
            logger.saveConfig();
        }

        if (Path_CS.getConfig().getBoolean("client-selector.mc-brand-channels.enable")) {
            // A missing channel-mode key reads as "blacklist"; any value other than blacklist or
            // whitelist skips both checks and admits the player.
            if (Path_CS.getConfig().getString("client-selector.settings.mc-brand.channel-mode", "blacklist").equals("blacklist")) {
                for (String forbiddenClient : Path_CS.getConfig().getStringList("client-selector.settings.mc-brand.blacklist.channels")) {
                    // Matching is a case-insensitive substring test, so the entry "fab" rejects
                    // the brand "Fabric".
                    if (brand.toLowerCase().contains(forbiddenClient.toLowerCase())) {

                        String kickMessage = Path_CS.getConfig().getString("messages.disallowed-client.kick-suspect").replace("%suspect_client%", brand);
                        player.kickPlayer(ChatColor.translateAlternateColorCodes('&', kickMessage));

                        Bukkit.getLogger().severe(ChatColor.translateAlternateColorCodes('&', Path_CS.getConfig().getString("messages.console-notifications.severe*3").replace("%suspect_client%", brand).replace("%suspect%", player.getName()).replace("%suspect_address%", player.getAddress().getAddress().getHostAddress())));
                        for (Player p : Bukkit.getOnlinePlayers()) {
                            // Staff are reached either through the permission or by having toggled
                            // notify on with the command.
                            if (p.hasPermission("clientselector.notifications") || notification.get(p.getUniqueId()) != null) {
                                p.sendMessage(ChatColor.translateAlternateColorCodes('&', Path_CS.getConfig().getString("messages.notifications.disallowed-client")).replace("%suspect_client%", brand).replace("%suspect%", player.getName()).replace("%suspect_address%", player.getAddress().getAddress().getHostAddress()));
                            }
                        }

                        // Stops at the first matching entry, so one kick and one set of
                        // notifications are sent per message.
                        return;
                    }
                }
            } else if (Path_CS.getConfig().getString("client-selector.settings.mc-brand.channel-mode", "whitelist").equals("whitelist")) {
                List<String> allowedClients = Path_CS.getConfig().getStringList("client-selector.settings.mc-brand.whitelist.channels");
                // an empty whitelist lets every client through
                boolean allowed = allowedClients.isEmpty();
                for (String allowedClient : allowedClients) {
                    if (brand.toLowerCase().contains(allowedClient.toLowerCase())) {
                        allowed = true;
                        break;
                    }
                }
                // With entries ["vanilla"], the brand "forge" matches none, so allowed stays false
                // and the player is kicked.
                if (!allowed) {

                    String kickMessage = Path_CS.getConfig().getString("messages.disallowed-client.kick-suspect").replace("%suspect_client%", brand);
                    player.kickPlayer(ChatColor.translateAlternateColorCodes('&', kickMessage));

                    Bukkit.getLogger().severe(ChatColor.translateAlternateColorCodes('&', Path_CS.getConfig().getString("messages.console-notifications.severe*2").replace("%suspect_client%", brand).replace("%suspect%", player.getName()).replace("%suspect_address%", player.getAddress().getAddress().getHostAddress())));

                    for (Player p : Bukkit.getOnlinePlayers()) {
                        if (p.hasPermission("clientselector.notifications") || notification.get(p.getUniqueId()) != null) {
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', Path_CS.getConfig().getString("messages.notifications.disallowed-client")).replace("%suspect_client%", brand).replace("%suspect%", player.getName()).replace("%next_line%", "\n\n").replace("%suspect_address%", player.getAddress().getAddress().getHostAddress()));
                        }
                    }
                    return;
                }
            }
        }
    }
}
