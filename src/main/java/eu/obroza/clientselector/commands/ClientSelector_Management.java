/*
 * Handles the ClientSelector command for players who hold clientselector.staff. No arguments or an
 * unknown form prints the configured help lines; one argument toggles staff notifications or
 * reloads the config; two arguments either show a player's recorded data or add or remove an entry
 * in the list that matches the current channel-mode. Plugin state is reached through
 * ClientSelector.get(), so onEnable must have run. List edits are saved through Path_CS and
 * checked against brands on later brand messages.
 */
package eu.obroza.clientselector.commands;

import eu.obroza.clientselector.ClientSelector;
import eu.obroza.clientselector.modules.Path_CS;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ClientSelector_Management implements CommandExecutor {

    /**
     * Keeps no reference to the plugin; all state is read through ClientSelector.get().
     */
    public ClientSelector_Management(ClientSelector clientSelector) {

    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and other non-player senders get only the only-players message.
        if(sender instanceof Player) {
            Player user = (Player) sender;
            // If the command name differs in anything but case, nothing is sent and true is still
            // returned.
            if(command.getName().equalsIgnoreCase("Clientselector")) {
                if(user.hasPermission("clientselector.staff")) {
                    // Only the no-argument case prints help here; unknown or longer forms print it
                    // further down.
                    if(args.length <= 0) {
                        for (String l : Path_CS.getConfig().getStringList("messages.client-selector.help-messages")) {
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', l));
                        }
                    } else {
                        if (args.length == 1) {
                            if(args[0].equalsIgnoreCase("notify")) {

                                // Toggle: an absent key turns notifications on, a present one
                                // turns them off. The stored "Enable" text is never read; the
                                // brand handler only checks for a non-null value.
                                if (ClientSelector.get().notification.get(user.getUniqueId()) == null) {
                                    ClientSelector.get().notification.put(user.getUniqueId(), "Enable");
                                    user.sendMessage(ChatColor.translateAlternateColorCodes('&', Path_CS.getConfig().getString("messages.client-selector.notify-options.enable")));
                                } else {
                                    ClientSelector.get().notification.remove(user.getUniqueId());
                                    user.sendMessage(ChatColor.translateAlternateColorCodes('&', Path_CS.getConfig().getString("messages.client-selector.notify-options.disable")));
                                }


                            } else if(args[0].equalsIgnoreCase("reload")) {
                                // After a reload, later brand messages and commands read the new
                                // values through Path_CS.getConfig().
                                Path_CS.reloadConfig();

                                user.sendMessage(ChatColor.translateAlternateColorCodes('&', Path_CS.getConfig().getString("messages.client-selector.reload-successful")));
                            } else {
                                for (String l : Path_CS.getConfig().getStringList("messages.client-selector.help-messages")) {
                                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', l));
                                }
                            }

                        }  else if(args.length == 2) {
                            if(args[0].equalsIgnoreCase("control")) {
                                // Bukkit.getPlayer looks the player up by name, so an offline name
                                // takes the player-not-online branch.
                                Player player = Bukkit.getPlayer(args[1]);
                                if(player != null) {
                                    user.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f"));
                                    user.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c&lClient Selector"));
                                    user.sendMessage(ChatColor.translateAlternateColorCodes('&', "      &7Player name: &c" + player.getName()));
                                    user.sendMessage(ChatColor.translateAlternateColorCodes('&', "      &7Player uuid: &c" + player.getUniqueId()));
                                    // Both client lines show the same brand, because the brand
                                    // handler writes both maps together; before any brand arrives,
                                    // string concatenation prints "null".
                                    user.sendMessage(ChatColor.translateAlternateColorCodes('&', "      &7Player last client: &c" + ClientSelector.get().client.get(player.getUniqueId())));
                                    user.sendMessage(ChatColor.translateAlternateColorCodes('&', "      &7Player address: &c" + player.getAddress().getAddress().getHostAddress()));
                                    user.sendMessage(ChatColor.translateAlternateColorCodes('&', "      &7Player clients: &c" + ClientSelector.get().clientList.get(player.getUniqueId())));
                                } else {
                                    user.sendMessage(ChatColor.translateAlternateColorCodes('&', Path_CS.getConfig().getString("messages.client-selector.player-not-online").replace("%player%", args[1])));
                                }
                            } else if(args[0].equalsIgnoreCase("add")) {
                                // Mode is chosen the same way as in the brand handler: a missing
                                // key means blacklist, and an unknown value falls to the
                                // bad-configuration message.
                                if (Path_CS.getConfig().getString("client-selector.settings.mc-brand.channel-mode", "blacklist").equals("blacklist")) {
                                    List<String> blackList =  Path_CS.getConfig().getStringList("client-selector.settings.mc-brand.blacklist.channels");
                                    // The argument is stored exactly as typed, and a List allows
                                    // duplicates. Matching is case-insensitive substring, so
                                    // adding "lunar" also catches "Lunar Client".
                                    blackList.add(args[1]);
                                    Path_CS.getConfig().set("client-selector.settings.mc-brand.blacklist.channels", blackList);
                                    Path_CS.saveConfig();

                                    // The message shows the whole list after the change, not just
                                    // the new entry.
                                    user.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cClientSelector: &7" + blackList + " &7added to blacklisted clients."));
                                } else if(Path_CS.getConfig().getString("client-selector.settings.mc-brand.channel-mode", "whitelist").equals("whitelist")) {
                                    List<String> whiteList =  Path_CS.getConfig().getStringList("client-selector.settings.mc-brand.whitelist.channels");
                                    // Adding to an empty whitelist ends its allow-all behaviour,
                                    // since only brands that match an entry then pass.
                                    whiteList.add(args[1]);
                                    Path_CS.getConfig().set("client-selector.settings.mc-brand.whitelist.channels", whiteList);

                                    user.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cClientSelector: &7" + whiteList + " &7added to blacklisted clients."));
                                    Path_CS.saveConfig();
                                } else {
                                    user.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cClientSelector: &7Bad configuration, you need to check &fclient-selector.settings.mc-brand.channel-mode&7 for is everything okey..."));
                                }
                            } else if(args[0].equalsIgnoreCase("remove")) {
                                if (Path_CS.getConfig().getString("client-selector.settings.mc-brand.channel-mode", "blacklist").equals("blacklist")) {
                                    List<String> blackList = Path_CS.getConfig().getStringList("client-selector.settings.mc-brand.blacklist.channels");
                                    // List.remove(Object) drops only the first entry that equals
                                    // the argument exactly, case included; if none matches, the
                                    // list is saved unchanged.
                                    blackList.remove(args[1]);
                                    Path_CS.getConfig().set("client-selector.settings.mc-brand.blacklist.channels", blackList);
                                    Path_CS.saveConfig();

                                    user.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cClientSelector: &7" + blackList + " &7removed to blacklisted clients."));
                                } else if(Path_CS.getConfig().getString("client-selector.settings.mc-brand.channel-mode","whitelist").equals("whitelist")) {
                                    List<String> whiteList =  Path_CS.getConfig().getStringList("client-selector.settings.mc-brand.whitelist.channels");
                                    // Removing the last whitelist entry makes the list empty
                                    // again, which lets every client through.
                                    whiteList.remove(args[1]);
                                    Path_CS.getConfig().set("client-selector.settings.mc-brand.whitelist.channels", whiteList);


                                    user.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cClientSelector: &7" + whiteList + " &7removed to blacklisted clients."));
                                    Path_CS.saveConfig();
                                } else {
                                    user.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cClientSelector: &7Bad configuration, you need to check &fclient-selector.settings.mc-brand.channel-mode&7 for is everything okey..."));
                                }
                            } else {
                                // Any other two-argument subcommand gets the single usage line
                                // instead of the help list.
                                user.sendMessage(ChatColor.translateAlternateColorCodes('&', Path_CS.getConfig().getString("messages.client-selector.usage")));
                            }
                        } else {
                            // Three or more arguments fall back to the help list.
                            for (String l : Path_CS.getConfig().getStringList("messages.client-selector.help-messages")) {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', l));
                            }
                        }
                    }
                } else {
                    user.sendMessage(ChatColor.translateAlternateColorCodes('&', Path_CS.getConfig().getString("messages.client-selector.no-permission")));
                }
            }
        } else {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Path_CS.getConfig().getString("messages.client-selector.only-players")));
        }

        // Always true, so Bukkit never adds the usage text from the command definition on top of
        // these messages.
        return true;
    }
}
