// Stand-in for the Minecraft server, not the real one: it enables the plug-in that plugin.yml names,
// takes console lines (join NAME [BRAND], perm NAME PERMISSION, NAME /LABEL ARGS..., /LABEL ARGS...)
// and prints what players are sent, each kick and the server log.
package org.bukkit.plugin.java;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.bukkit.plugin.messaging.PluginMessageListenerRegistration;
import org.yaml.snakeyaml.Yaml;

public class StandInHost implements Server, Messenger {
    private final PrintStream out;
    private final Logger logger = Logger.getAnonymousLogger();
    private final Map<String, PluginMessageListener> listeners = new HashMap<>();
    private final Map<String, Client> players = new LinkedHashMap<>();
    private final JavaPlugin plugin;

    public StandInHost(File pluginsFolder, PrintStream out) throws ReflectiveOperationException {
        this.out = out;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] " + record.getMessage());
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(out);
                }
            }

            public void flush() {
            }

            public void close() {
            }
        });
        Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.dataFolder = new File(pluginsFolder, (String) description.get("name"));
        for (Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
            plugin.commands.put(name.toString().toLowerCase(), new PluginCommand(name.toString()));
        }
        Bukkit.setServer(this);
        plugin.onEnable();
        logger.info("Enabled " + description.get("name"));
    }

    public void run(String line) {
        String[] words = line.trim().split(" +");
        if (words[0].equals("join") && words.length > 1) {
            Client player = new Client(words[1]);
            players.put(words[1].toLowerCase(), player);
            PluginMessageListener listener = listeners.get("minecraft:brand");
            if (listener != null && words.length > 2) {
                byte[] brand = line.trim().split(" +", 3)[2].getBytes(StandardCharsets.UTF_8);
                byte[] payload = new byte[brand.length + 1];
                payload[0] = (byte) brand.length;
                System.arraycopy(brand, 0, payload, 1, brand.length);
                listener.onPluginMessageReceived("minecraft:brand", player, payload);
            }
        } else if (words[0].equals("perm") && words.length > 2 && players.containsKey(words[1].toLowerCase())) {
            players.get(words[1].toLowerCase()).permissions.add(words[2]);
        } else if (words[0].startsWith("/")) {
            dispatch(message -> out.println("[console] " + message), words);
        } else if (words.length > 1 && words[1].startsWith("/") && players.containsKey(words[0].toLowerCase())) {
            dispatch(players.get(words[0].toLowerCase()), Arrays.copyOfRange(words, 1, words.length));
        } else {
            out.println("Unknown line. Type: join NAME [BRAND], perm NAME PERMISSION, NAME /LABEL ARGS... or /LABEL ARGS...");
        }
    }

    private void dispatch(CommandSender sender, String[] words) {
        String label = words[0].substring(1);
        PluginCommand command = plugin.getCommand(label);
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command.");
        } else {
            // The executor's result is ignored; Bukkit sends the plugin.yml usage text when it
            // returns false.
            command.getExecutor().onCommand(sender, command, label, Arrays.copyOfRange(words, 1, words.length));
        }
    }

    public Messenger getMessenger() {
        return this;
    }

    public Logger getLogger() {
        return logger;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    public Player getPlayer(String name) {
        // Only the whole name matches, ignoring case; Bukkit also accepts the start of an online
        // player's name.
        return players.get(name.toLowerCase());
    }

    public PluginMessageListenerRegistration registerIncomingPluginChannel(Plugin source, String channel, PluginMessageListener listener) {
        // A second listener on a channel replaces the first; Bukkit keeps each registration.
        listeners.put(channel, listener);
        return new PluginMessageListenerRegistration();
    }

    private class Client implements Player {
        private final String name;
        private final Set<String> permissions = new HashSet<>();

        Client(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public UUID getUniqueId() {
            return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        }

        public InetSocketAddress getAddress() {
            // Every player reports this same fixed address.
            return new InetSocketAddress("127.0.0.1", 25565);
        }

        public boolean hasPermission(String permission) {
            // Only permissions from perm lines count; Bukkit also applies plugin.yml defaults and
            // operator status.
            return permissions.contains(permission);
        }

        public void sendMessage(String message) {
            out.println("[to " + name + "] " + message);
        }

        public void kickPlayer(String message) {
            players.remove(name.toLowerCase());
            out.println("[kick " + name + "] " + message);
        }
    }

    public static void main(String[] args) throws Exception {
        StandInHost host = new StandInHost(new File("plugins"), System.out);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null; ) {
            try {
                if (!line.isBlank()) {
                    host.run(line);
                }
            } catch (RuntimeException e) {
                host.logger.log(Level.SEVERE, "Error on line: " + line, e);
            }
        }
    }
}
