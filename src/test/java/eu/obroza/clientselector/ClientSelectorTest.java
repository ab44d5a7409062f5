/*
 * Runs the plug-in end to end: before each test a fresh host loads it into an empty temporary
 * plugins folder and a staff player joins. Each test then feeds console lines through run and
 * checks the captured output and the YAML files on disk.
 */
package eu.obroza.clientselector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.StandInHost;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Each test drives the plug-in through the stand-in host, as a server owner does from its console.
class ClientSelectorTest {
    /**
     * JUnit gives each test a new empty directory, so files written by one test never reach
     * another.
     */
    @TempDir
    File plugins;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private StandInHost host;

    @BeforeEach
    void start() throws Exception {
        // Encoding as UTF-8 here and decoding as UTF-8 in run keeps the section sign of colour
        // codes intact.
        host = new StandInHost(plugins, new PrintStream(out, true, StandardCharsets.UTF_8));
        // Every test starts with this staff player, joined with the vanilla brand, which is the
        // join the first test finds in the log.
        run("join Alice vanilla", "perm Alice clientselector.staff");
    }

    private String run(String... lines) {
        out.reset();
        for (String line : lines) {
            host.run(line);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private String read(String name) throws Exception {
        return Files.readString(new File(plugins, "ClientSelector/" + name).toPath());
    }

    private void editConfig(String from, String to) throws Exception {
        Path config = new File(plugins, "ClientSelector/config.yml").toPath();
        // This is a plain text replacement: when from is not in the file verbatim, nothing
        // changes, though the reload is still asserted.
        Files.writeString(config, Files.readString(config).replace(from, to));
        assertTrue(run("Alice /clientselector reload").contains("Configuration reloaded."));
    }

    @Test
    void enablesFromPluginYmlWithDefaultConfigAndLog() throws Exception {
        assertTrue(read("config.yml").contains("channel-mode: blacklist"));
        assertTrue(read("log/client-log.yml").contains("] Alice joined the server with vanilla client."));
        assertTrue(run("/clientselector").contains("Only players can use this command."));
    }

    @Test
    void keepsTheBrandAndControlShowsIt() {
        // The host passes everything after the name as the brand, spaces included, and finds
        // players ignoring case, so bob works.
        String shown = run("join Bob Lunar Client", "Alice /clientselector control bob");
        assertTrue(shown.contains("Player last client: \u00a7cLunar Client"));
        assertTrue(shown.contains("Player clients: \u00a7cLunar Client"));
        assertTrue(run("Alice /clientselector control Zed").contains("\u00a7fZed \u00a77is not online."));
        run("join Dan");
        // Dan joined with no brand message, so no client was recorded and control prints null.
        assertTrue(run("Alice /clientselector control Dan").contains("Player clients: \u00a7cnull"));
        // An empty payload, without even a length byte, must record an empty client name, which
        // ends the line.
        ClientSelector.get().onPluginMessageReceived("minecraft:brand", Bukkit.getPlayer("Dan"), new byte[0]);
        assertTrue(run("Alice /clientselector control Dan").contains("Player clients: \u00a7c" + System.lineSeparator()));
    }

    @Test
    void logsNothingOnceLogIsTurnedOff() throws Exception {
        editConfig("log: true", "log: false");
        run("join Bob forge");
        assertFalse(read("log/client-log.yml").contains("Bob"));
    }

    @Test
    void blacklistKicksListedBrandsIgnoringCaseAndNotifiesStaff() throws Exception {
        // Notifications start off for the staff player, as the notify test shows, so the first
        // notify turns them on.
        run("Alice /clientselector notify", "Alice /clientselector add lunar");
        assertTrue(read("config.yml").contains("- lunar"));
        String joined = run("join Bob Lunar Client", "join Carol vanilla");
        // The entry is lowercase and the brand is not, so this kick shows the match ignores case.
        assertTrue(joined.contains("[kick Bob] \u00a7cYour client \u00a7fLunar Client \u00a7cis not allowed"));
        assertTrue(joined.contains("[SEVERE] Bob (127.0.0.1) joined with the blacklisted client Lunar Client"));
        assertTrue(joined.contains("[to Alice] \u00a7cClientSelector: \u00a7fBob \u00a77(127.0.0.1) was kicked"));
        assertFalse(joined.contains("Carol"));
    }

    @Test
    void whitelistKicksUnlistedBrandsOnceItHasAnEntry() throws Exception {
        editConfig("channel-mode: blacklist", "channel-mode: whitelist");
        assertFalse(run("join Dave forge").contains("[kick"));
        run("Alice /clientselector notify", "Alice /clientselector add vanilla");
        // Vanilla matches the lowercase entry, so Frank stays and leaves no line in the output.
        String joined = run("join Erin forge", "join Frank Vanilla");
        assertTrue(joined.contains("[kick Erin]"));
        assertTrue(joined.contains("[to Alice] \u00a7cClientSelector: \u00a7fErin \u00a77(127.0.0.1) was kicked for the disallowed client \u00a7fforge"));
        assertTrue(joined.contains("[SEVERE] Erin (127.0.0.1) joined with the client forge, which is not whitelisted"));
        assertFalse(joined.contains("Frank"));
        run("Alice /clientselector remove vanilla");
        assertFalse(read("config.yml").contains("- vanilla"));
    }

    @Test
    void helpForNoUnknownOrTooManyArguments() {
        String help = run("Alice /clientselector", "Alice /clientselector foo", "Alice /clientselector a b c");
        // split with limit -1 keeps trailing empty parts, so the number of parts minus one counts
        // the matches: "XaX" split on X gives three parts, which is two matches.
        assertEquals(3, help.split("Client Selector", -1).length - 1);
        assertEquals(3, help.split("/clientselector remove <client>", -1).length - 1);
    }

    @Test
    void notifyTurnsNotificationsOnAndOff() throws Exception {
        assertTrue(run("Alice /clientselector notify").contains("Notifications enabled."));
        assertTrue(run("Alice /clientselector notify").contains("Notifications disabled."));
        run("Alice /clientselector add forge");
        // With notifications turned off again, the kick sends the staff player no message.
        assertFalse(run("join Bob forge").contains("[to Alice]"));
    }

    @Test
    void guardsAndABadMode() throws Exception {
        run("join Bob vanilla");
        assertTrue(run("Bob /clientselector notify").contains("You have no permission to do that."));
        // Two arguments with an unknown subcommand give the usage line rather than the help.
        assertTrue(run("Alice /clientselector foo bar").contains("Usage: /clientselector"));
        editConfig("channel-mode: blacklist", "channel-mode: neither");
        assertTrue(run("Alice /clientselector add forge").contains("Bad configuration"));
    }
}
