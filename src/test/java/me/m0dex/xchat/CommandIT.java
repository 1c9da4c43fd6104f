/*
 * Tests the plugin's commands end to end, each test starting a server process in a JUnit temp
 * folder through Console. Tests type console lines, where "Name: text" is sent as that player's
 * chat or command. They then check printed lines with has and lacks, where a leading "[Bob]" marks
 * what Bob received. Several tests edit config.yml or lang.yml on disk and send a reload so the
 * plugin reads the edits. The update test serves files from a local HTTP server that the server's
 * JVM uses as its proxy.
 */
package me.m0dex.xchat;

import static me.m0dex.xchat.Console.has;
import static me.m0dex.xchat.Console.lacks;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import standin.UpdateServer;

class CommandIT {

    @TempDir
    Path dir;

    @Test
    void reloadReadsConfigAndLangAgain() throws Exception {
        try (Console server = new Console(dir)) {
            // The forbidden word is added by command first, so config.yml gains the "list:\n    -
            // darn\n" block that a later edit empties.
            server.run("join Admin", "op Admin", "join Bob", "Admin: /xchat fl add darn");
            server.edit("config.yml", "trigger: 60", "trigger: 20");
            server.edit("config.yml", "list:\n    - darn\n", "list: []\n");
            server.edit("lang.yml", "&cPlease do not spam in the chat.", "&cStop spamming!");
            server.edit("lang.yml", "&2XChat", "&2Chat");
            // File edits take effect only after this reload; Bob's message then passes with darn
            // no longer forbidden and is lowercased under the lowered trigger.
            List<String> lines = server.run("Admin: /xchat reload", "Bob: HELLO there darn friend");
            has(lines, "[Admin] [Chat] Plugin successfully reloaded!", "[Admin] <Bob> hello there darn friend");
            // aaaaaaaab trips character spam, so the changed lang text and the "[Chat]" prefix
            // both show the reload reached lang.yml.
            has(server.run("Bob: aaaaaaaab"), "[Bob] [Chat] Stop spamming!");
        }
    }

    @Test
    void forbiddenListIsManagedAndSaved() throws Exception {
        try (Console server = new Console(dir)) {
            server.run("join Admin", "op Admin", "join Bob", "Admin: /xchat fl add darn", "Admin: /xchat fl add heck");
            // Each fl add saves config.yml at once, as a YAML list indented four spaces.
            assertTrue(Files.readString(server.file("config.yml")).contains("list:\n    - darn\n    - heck\n"));
            has(server.run("Admin: /xchat fl show"), "[Admin] (0)darn (1)heck ");
            server.run("Admin: /xchat fl remove darn");
            assertTrue(Files.readString(server.file("config.yml")).contains("list:\n    - heck\n"));
            // After darn is removed, heck sits at index 0, so "iremove 0" removes it; "x" is not a
            // number, an unknown subcommand is rejected, and non-op Bob is refused.
            List<String> lines = server.run("Admin: /xchat fl iremove 0", "Admin: /xchat fl iremove x", "Admin: /xchat fl bogus word", "Bob: /xchat fl add bad");
            has(lines, "[Admin] [XChat] Forbidden word successfully removed from the list!", "[Admin] [XChat] Invalid index!", "[Admin] [XChat] Invalid arguments!");
            // Bob is sent nothing at all, not even a permission message.
            lacks(lines, "[Bob]");
            assertTrue(Files.readString(server.file("config.yml")).contains("list: []"));
        }
    }

    @Test
    void clearForEveryoneOrSelf() throws Exception {
        try (Console server = new Console(dir)) {
            List<String> lines = server.run("join Admin", "op Admin", "join Bob", "Admin: /clear -g");
            // /clear -g sends each player 100 lines whose text is blank, then a notice naming who
            // cleared.
            assertEquals(100, Collections.frequency(lines, "[Bob]  "));
            has(lines, "[Bob] [XChat] Chat has been cleared by Admin!");
            has(server.run("clear -g"), "[Bob] [XChat] Chat has been cleared by Console!");
            // -s clears only the sender's own chat, the console cannot use it, and an unknown flag
            // counts as invalid arguments.
            lines = server.run("Admin: /clear -s", "clear -s", "Admin: /clear -x");
            assertEquals(100, Collections.frequency(lines, "[Admin]  "));
            lacks(lines, "[Bob]");
            has(lines, "[Admin] [XChat] You've cleared your chat!", "[XChat] This is not a console command!", "[Admin] [XChat] Invalid arguments!");
        }
    }

    @Test
    void wrongArgumentCountShowsHelpToAdmins() throws Exception {
        try (Console server = new Console(dir)) {
            server.run("join Admin", "op Admin", "join Bob");
            has(server.run("Admin: /clear"), "[Admin] List of available commands:");
            // A non-op typing a command without arguments gets no help and no message.
            lacks(server.run("Bob: /xmute"), "[Bob]");
        }
    }

    @Test
    void splitChatKeepsChatInWorldGroups() throws Exception {
        try (Console server = new Console(dir)) {
            // "join Name world" places a player in that world; Admin and Dave are in
            // world_the_end, Bob in the default world and Carl in world_nether.
            server.run("join Admin world_the_end", "op Admin", "join Bob", "join Carl world_nether", "join Dave world_the_end");
            has(server.run("Admin: /spy"), "[Admin] [XChat] Splitchat is not enabled!");
            server.edit("config.yml", "splitchat:\n  enabled: false", "splitchat:\n  enabled: true");
            List<String> lines = server.run("xchat reload", "Bob: good morning everyone", "Admin: !good morning everyone", "Carl: !see you all later");
            // Ordinary chat reaches Carl but not Dave, so the default world and world_nether share
            // a group that world_the_end is not in. A leading "!" sends to everyone, prefixed
            // [GLOBAL].
            has(lines, "[Carl] <Bob> good morning everyone", "[Dave] [GLOBAL] Admin » good morning everyone", "[Bob] [GLOBAL] Admin » good morning everyone");
            lacks(lines, "[Dave] <Bob>");
            lacks(lines, "see you all later");
            // Waits out the anti-spam limits so Bob's next message is judged on its own.
            Console.pause();
            // A message of colour codes alone is still kept inside the group.
            lines = server.run("Bob: &a");
            has(lines, "[Carl] <Bob> &a");
            lacks(lines, "[Dave] <Bob>");
            Console.pause();
            // With spy on, Admin sees chat from outside its group, prefixed by the sender's world;
            // the console cannot toggle spy.
            has(server.run("Admin: /spy", "Carl: what a lovely day", "spy"), "[Admin] [XChat] Spy enabled!", "[Admin] [world_nether] Carl » what a lovely day",
                    "[XChat] This is not a console command!");
            lines = server.run("Admin: /spy", "Bob: see you all later");
            has(lines, "[Admin] [XChat] Spy disabled!");
            lacks(lines, "[Admin] [world]");
            // Players who stay online through a server reload can still use the commands.
            has(server.run("reload", "Admin: /spy"), "Reload complete.", "[Admin] [XChat] Spy enabled!");
        }
    }

    @Test
    void updateDownloadsANewerVersion() throws Exception {
        Path site = Files.createDirectories(dir.resolve("site"));
        byte[] newJar = "the newer jar".getBytes();
        Files.write(site.resolve("XChat-1.1.0.jar"), newJar);
        HttpServer http = UpdateServer.start(site, 0);
        String[] proxy = {"-Dhttp.proxyHost=127.0.0.1", "-Dhttp.proxyPort=" + http.getAddress().getPort()};
        // The first download breaks off part way.
        http.createContext("/XChat-1.1.0.jar", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(newJar, 0, 5);
            exchange.getResponseBody().flush();
            throw new IOException("connection lost");
        });
        try {
            writeVersions(site, "1.1.0");
            try (Console server = new Console(dir.resolve("new"), proxy)) {
                // The version file lists 1.1.0, newer than the running plugin, so an update notice
                // is printed while starting.
                has(server.started, "[XChat] [UPDATER]: An update is avaiable (1.1.0)");
                has(server.run("xupdate"), "[XChat] The updater was unable to update XChat. See the console for more information.");
                // A failed download leaves the installed jar byte for byte as it was.
                assertArrayEquals(Files.readAllBytes(Path.of("target", "XChat.jar")), Files.readAllBytes(dir.resolve("new/plugins/XChat.jar")));
                // With the breaking handler gone, the next request gets the full file.
                http.removeContext("/XChat-1.1.0.jar");
                has(server.run("xupdate"), "[XChat] Successfully updated XChat. Please restart the server to apply changes.");
            }
            // Checked after the server has stopped: the plugin jar now holds the downloaded bytes.
            assertArrayEquals(newJar, Files.readAllBytes(dir.resolve("new/plugins/XChat.jar")));
            writeVersions(site, "1.0.0");
            try (Console server = new Console(dir.resolve("same"), proxy)) {
                // Listing 1.0.0, the version that is running, reports nothing newer.
                has(server.run("xupdate"), "[XChat] There isn't a newer version of this plugin!");
            }
        } finally {
            http.stop(0);
        }
    }

    /**
     * The download link is the same for every version written; only the version number changes.
     */
    private static void writeVersions(Path site, String version) throws Exception {
        Files.writeString(site.resolve("versions_xchat.html"), "<versions>\n<item>\n<version>" + version + "</version>\n"
                + "<download>http://xchat-updates.example/XChat-1.1.0.jar</download>\n<changelog>Faster filters</changelog>\n</item>\n</versions>\n");
    }
}
