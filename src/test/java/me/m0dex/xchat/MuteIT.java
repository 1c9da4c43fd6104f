/*
 * Tests /xmute and /xunmute end to end: permanent and timed mutes, messages to muter and muted,
 * refusals, and what survives a restart. Tests that restart reuse one temp folder for each new
 * Console, so the next server process sees what the last one stored.
 */
package me.m0dex.xchat;

import static me.m0dex.xchat.Console.has;
import static me.m0dex.xchat.Console.lacks;
import static me.m0dex.xchat.Console.pause;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MuteIT {

    @TempDir
    Path dir;

    @Test
    void muteBlocksChat() throws Exception {
        try (Console server = new Console(dir)) {
            List<String> lines = server.run("join Admin", "op Admin", "join Bob", "Admin: /xmute Bob", "Bob: good morning everyone");
            has(lines, "[Admin] [XChat] Player Bob has been successfully muted!", "[Bob] [XChat] You've been muted. Time remaining: FOREVER.");
            lacks(lines, "<Bob>");
            // Besides the FOREVER text, some line shows the remaining time as days and hours.
            assertTrue(lines.stream().anyMatch(line -> line.matches("\\[Bob\\] \\[XChat\\] You've been muted\\. Time remaining: \\d+d \\d+h.*")), lines::toString);
        }
    }

    @Test
    void unmuteLetsChatThrough() throws Exception {
        try (Console server = new Console(dir)) {
            server.run("join Admin", "op Admin", "join Bob", "Admin: /xmute Bob");
            // The second unmute finds Bob no longer muted.
            List<String> lines = server.run("Admin: /xunmute Bob", "Bob: good morning everyone", "Admin: /xunmute Bob");
            has(lines, "[Admin] [XChat] Player Bob has been successfully unmuted!", "[Bob] [XChat] You've been unmuted.",
                    "[Admin] <Bob> good morning everyone", "[Admin] [XChat] Player Bob isn't muted.");
        }
    }

    @Test
    void muteSurvivesRestart() throws Exception {
        try (Console server = new Console(dir)) {
            // Typed at the console without "/", so no player sends the command.
            server.run("join Bob", "xmute Bob");
        }
        try (Console server = new Console(dir)) {
            // The new server still holds the mute, so Bob's chat is blocked until the console
            // unmutes him.
            List<String> lines = server.run("join Bob", "Bob: good morning everyone", "xunmute Bob");
            has(lines, "[Bob] [XChat] You've been unmuted.");
            lacks(lines, "<Bob>");
        }
        try (Console server = new Console(dir)) {
            // A third start shows the unmute was stored as well.
            has(server.run("join Bob", "Bob: good morning everyone"), "[Bob] <Bob> good morning everyone");
        }
    }

    @Test
    void timedMuteCountsDownAndExpires() throws Exception {
        try (Console server = new Console(dir)) {
            List<String> lines = server.run("join Bob", "xmute Bob 1m 30s", "xunmute Bob", "xmute Bob 2s", "Bob: good morning everyone");
            // The shown time matches Time.toString(90000): 90 s gives 1m and 30 s remain, so "1m
            // 30s".
            has(lines, "[Bob] [XChat] You've been muted. Time remaining: 1m 30s.", "[Bob] [XChat] You've been muted. Time remaining: 2s.");
            lacks(lines, "<Bob>");
            pause();
            // Two pauses, 2.2 s in all, outlast the 2 s mute.
            pause();
            // An expired mute lets chat through and counts as not muted.
            has(server.run("Bob: see you all later", "xunmute Bob"), "[Bob] <Bob> see you all later", "[XChat] Player Bob isn't muted.");
        }
        try (Console server = new Console(dir)) {
            // After a restart the expired mute does not return.
            has(server.run("join Bob", "Bob: good morning everyone"), "[Bob] <Bob> good morning everyone");
        }
    }

    @Test
    void muteIsRefused() throws Exception {
        try (Console server = new Console(dir)) {
            server.run("join Admin", "op Admin", "join Admin2", "op Admin2", "join Bob", "join Carl");
            List<String> lines = server.run("Admin: /xmute Nobody", "Admin: /xmute Admin2");
            // An offline name is refused, and another op cannot be muted.
            has(lines, "[Admin] [XChat] Player is not online!", "[Admin] [XChat] You can't mute this player.");
            server.run("Admin: /xmute Bob 10m");
            // A player already muted cannot be muted again.
            has(server.run("Admin: /xmute Bob"), "[Admin] [XChat] You can't mute this player.");
            // Non-op Carl gets no reply at all.
            lacks(server.run("Carl: /xmute Carl"), "[Carl]");
        }
    }
}
