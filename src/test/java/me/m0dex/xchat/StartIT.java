/*
 * Opens a Console on a temporary folder, reads the config.yml and lang.yml found there and checks
 * that muteDB.db exists. It then feeds server input lines and checks that the output holds the
 * command list and the global-mute reply.
 */
package me.m0dex.xchat;

import static me.m0dex.xchat.Console.has;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartIT {

    @TempDir
    Path dir;

    @Test
    void startWritesItsFilesAndAnswersCommands() throws Exception {
        try (Console server = new Console(dir)) {
            String config = Files.readString(server.file("config.yml"));
            assertTrue(config.startsWith("version: 1.0.0\n") && config.contains("oneCharPercentage: 30") && config.contains("'3': xmute %player% 1m"), config);
            assertTrue(Files.readString(server.file("lang.yml")).contains("global-mute-on: '&aGlobal mute turned on!'"));
            assertTrue(Files.exists(server.file("muteDB.db")));

            // The op line comes before the commands because a Player that is not op holds no
            // permission at all. Replies to Alice come back prefixed with [Alice], as
            // Player.sendMessage prints them.
            List<String> lines = server.run("join Alice", "op Alice", "Alice: /xchat", "Alice: /gmute");
            has(lines, "[Alice] List of available commands:", "[Alice] /globalmute (/gmute) - Toggles globalmute",
                    "[Alice] [XChat] Global mute turned on!");
        }
    }
}
