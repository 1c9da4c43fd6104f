/*
 * Tests the chat filters end to end: global mute, anti-caps, character and message spam,
 * advertising, forbidden words, command spam, join and leave messages, and logging. Each test
 * starts a server with op Admin plus the players it names, then checks what each player received.
 * pause separates messages from one player, so time-based spam checks only fire where a test means
 * them to.
 */
package me.m0dex.xchat;

import static me.m0dex.xchat.Console.has;
import static me.m0dex.xchat.Console.lacks;
import static me.m0dex.xchat.Console.pause;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FilterIT {

    /**
     * Automatic mutes are awaited with expect after run returns, so the notice may come after the
     * marker reply.
     */
    private static final String MUTED = "has been successfully muted!";

    @TempDir
    Path dir;

    /** A server with an op, Admin, and players who are not ops. */
    private Console start(String... players) throws Exception {
        Console server = new Console(dir);
        server.run("join Admin", "op Admin");
        for (String player : players) {
            server.run("join " + player);
        }
        return server;
    }

    @Test
    void globalMuteHoldsBackChatOfNonOps() throws Exception {
        try (Console server = start("Bob")) {
            // Non-op Bob is held back while op Admin still chats.
            List<String> lines = server.run("Admin: /globalmute", "Bob: good morning everyone", "Admin: good morning everyone");
            has(lines, "[Bob] [XChat] Global mute turned on!", "[Bob] [XChat] You cannot write into chat when global mute is on!",
                    "[Bob] <Admin> good morning everyone");
            lacks(lines, "<Bob>");
            pause();
            has(server.run("Admin: /gmute", "Bob: see you all later"), "[Bob] [XChat] Global mute turned off!", "[Admin] <Bob> see you all later");
        }
    }

    @Test
    void antiCapsLowerCasesShouting() throws Exception {
        try (Console server = start("Bob", "Carl")) {
            // All-caps text is lowercased; ordinary capitals are left alone.
            has(server.run("Bob: HELLO THERE FRIEND", "Carl: Hello there friend"), "[Admin] <Bob> hello there friend", "[Admin] <Carl> Hello there friend");
        }
    }

    @Test
    void antiSpamCharactersCountsTowardActions() throws Exception {
        try (Console server = start("Bob", "Carl")) {
            List<String> lines = server.run("Bob: aaaaaaaab", "Carl: good morning everyone");
            has(lines, "[Bob] [XChat] Please do not spam in the chat.", "[Admin] <Carl> good morning everyone");
            lacks(lines, "<Bob>");
            // Two more hits after the one above make three, and the third mutes Bob.
            server.run("Bob: aaaaaaaab", "Bob: aaaaaaaab");
            server.expect("Player Bob " + MUTED);
        }
    }

    @Test
    void antiSpamMessagesAndItsActionAtTheCount() throws Exception {
        try (Console server = start("Bob")) {
            server.run("Bob: good morning everyone");
            pause();
            // A near-copy of the previous message, one "!" added, is blocked as a repeat.
            List<String> lines = server.run("Bob: good morning everyone!");
            has(lines, "[Bob] [XChat] Please do not spam in the chat.");
            lacks(lines, "<Bob>");
            pause();
            // Two messages sent back to back: the first passes and the second is dropped as too
            // fast.
            lines = server.run("Bob: see you all later", "Bob: what a lovely day");
            has(lines, "[Admin] <Bob> see you all later");
            lacks(lines, "lovely");
            // The third blocked message mutes Bob.
            server.run("Bob: how are you all");
            server.expect("Player Bob " + MUTED);
            // The counter started again after the last action: two more do nothing, the third mutes again.
            lines = server.run("xunmute Bob", "Bob: one more line", "Bob: and another one");
            lacks(lines, MUTED);
            server.run("Bob: and the last one");
            server.expect("Player Bob " + MUTED);
        }
    }

    @Test
    void antiAdStopsLinksButNotWhitelisted() throws Exception {
        try (Console server = start("Bob", "Carl", "Dave")) {
            // Both a domain and a bare IPv4 address are blocked, and ops are told who tried.
            List<String> lines = server.run("Bob: join play.example.com now", "Carl: connect to 203.0.113.7");
            has(lines, "[Bob] [XChat] Advertisements are not allowed on this server!", "[Admin] [XChat] Player Bob tried to advertise!",
                    "[Carl] [XChat] Advertisements are not allowed on this server!", "[Admin] [XChat] Player Carl tried to advertise!");
            // No chat line got through at all.
            lacks(lines, "<");
            server.edit("config.yml", "whitelist: []", "whitelist: [play.example.com]");
            // A whitelisted address passes after a reload.
            has(server.run("xchat reload", "Dave: join play.example.com now"), "[Admin] <Dave> join play.example.com now");
        }
    }

    @Test
    void forbiddenWordsAreStoppedAndCounted() throws Exception {
        try (Console server = start("Bob")) {
            // The word twice in one message still blocks the message.
            List<String> lines = server.run("Admin: /xchat fl add darn", "Bob: well darn it, darn");
            has(lines, "[Bob] [XChat] Please do not swear.");
            lacks(lines, "<Bob>");
            pause();
            // The word twice in one message counted once, so the second message still only warns.
            has(server.run("Bob: you darn fool"), "[Bob] [XChat] Please do not swear.");
            pause();
            // The third offending message mutes Bob.
            server.run("Bob: so darn annoying");
            server.expect("Player Bob " + MUTED);
        }
    }

    @Test
    void commandSpamIsStopped() throws Exception {
        try (Console server = start("Bob")) {
            // Bob's second /clear straight after the first is refused, while Admin's is not.
            List<String> lines = server.run("Bob: /clear -s", "Bob: /clear -s", "Admin: /clear -s", "Admin: /clear -s");
            has(lines, "[Bob] [XChat] Please do not spam commands");
            lacks(lines, "[Admin] [XChat] Please do not spam commands");
        }
    }

    @Test
    void joinAndLeaveMessagesAndKeptCaches() throws Exception {
        try (Console server = start("Bob", "Carl")) {
            server.edit("config.yml", "join-leave_messages:\n    enabled: false", "join-leave_messages:\n    enabled: true");
            server.edit("lang.yml", "has joined the game!", "has arrived!");
            // Records Bob's message and Carl's first character-spam hit before they quit.
            server.run("xchat reload", "Bob: good morning everyone", "Carl: aaaaaaaab");
            // After rejoining, Bob's identical message passes while Carl's count carries over. A
            // name with "$" appears as typed in the join message.
            List<String> lines = server.run("quit Bob", "join Bob", "Bob: good morning everyone", "quit Carl", "join Carl", "Carl: aaaaaaaab", "join Bo$s");
            has(lines, "[Admin] Bob has left the game!", "[Admin] Bob has arrived!", "[Admin] <Bob> good morning everyone", "[Admin] Bo$s has arrived!");
            server.run("Carl: aaaaaaaab");
            // This is Carl's third hit, counting the one made before he quit.
            server.expect("Player Carl " + MUTED);
        }
    }

    @Test
    void loggingWritesEachMessage() throws Exception {
        try (Console server = start("Bob")) {
            server.edit("config.yml", "logging:\n    enabled: false", "logging:\n    enabled: true");
            List<String> lines = server.run("xchat reload", "Bob: good morning everyone");
            // Logs the player's UUID, the message, its most frequent letter ("o", four times here)
            // and the similarity to the previous message, 0 for a first message.
            has(lines, "[XChat] Player: faa5dca3-c3d4-354b-ae1b-dde9e5a14b3b", "[XChat] Message: good morning everyone", "[XChat] o - 4 (21.05 %)",
                    "[XChat] Message similarity: 0.00 %");
        }
    }
}
