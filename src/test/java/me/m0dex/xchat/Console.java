/*
 * Starts a server as a child process in a given folder, with target/XChat.jar copied into
 * plugins/, and drives it through its console. A daemon thread puts every output line, with §
 * codes removed, into a queue. run types lines and then an unknown marker command. It returns the
 * output up to the server's "Unknown command" reply for that marker. expect fails the test when no
 * matching line arrives within 20 seconds. close sends stop and kills the process if it has not
 * exited 20 seconds later.
 */
package me.m0dex.xchat;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Server;

/**
 * The stand-in console server, started from a folder with target/XChat.jar in its plugins/, as a server owner starts
 * it. Lines it prints are read with § colour codes removed.
 */
final class Console implements AutoCloseable {
    /**
     * Static, so markers stay unique across every Console in the test JVM.
     */
    private static int markers;
    private final Path dir;
    private final Process process;
    private final Writer input;
    private final BlockingQueue<String> output = new LinkedBlockingQueue<>();
    /** What the server printed while starting. */
    final List<String> started;

    Console(Path dir, String... jvmOptions) throws Exception {
        this.dir = dir;
        Files.createDirectories(dir.resolve("plugins"));
        Files.copy(Path.of("target", "XChat.jar"), dir.resolve("plugins/XChat.jar"), StandardCopyOption.REPLACE_EXISTING);
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        command.addAll(Arrays.asList(jvmOptions));
        // The server is the jar that holds org.bukkit.Server, run with -jar. jvmOptions come
        // before -jar, so they set JVM properties such as a proxy.
        command.addAll(List.of("-jar", Path.of(Server.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString()));
        // The folder is the working directory, so plugins/ and the files the server writes land
        // there. stderr is merged so error output reaches the queue too.
        process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        input = new OutputStreamWriter(process.getOutputStream(), UTF_8);
        Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(process.getInputStream(), UTF_8)).lines()
                .forEach(line -> output.add(line.replaceAll("§.", ""))));
        reader.setDaemon(true);
        reader.start();
        // Blocks until the startup line holding "Done!"; every line up to it is kept.
        started = expect("Done!");
    }

    /** Types the lines and returns what the server printed for them. */
    List<String> run(String... lines) throws Exception {
        String marker = "marker" + ++markers;
        for (String line : lines) {
            input.write(line + "\n");
        }
        input.write(marker + "\n");
        input.flush();
        // The marker is typed after the lines, so its reply bounds their output; a line printed
        // later spills into the next read.
        return expect("Unknown command: " + marker);
    }

    /** Waits for a line holding the text; returns the lines read up to it. */
    List<String> expect(String text) throws InterruptedException {
        List<String> seen = new ArrayList<>();
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        // The loop runs until the newest line holds the text, so the matching line is the last one
        // returned.
        while (seen.isEmpty() || !seen.get(seen.size() - 1).contains(text)) {
            // The wait is whatever remains of one 20-second deadline for the whole call, not 20
            // seconds per line.
            String line = output.poll(end - System.nanoTime(), TimeUnit.NANOSECONDS);
            if (line == null) {
                fail("No line holding \"" + text + "\" in:\n" + String.join("\n", seen));
            }
            seen.add(line);
        }
        return seen;
    }

    /** A file under plugins/XChat. */
    Path file(String name) {
        return dir.resolve("plugins/XChat").resolve(name);
    }

    /** Replaces text in a file under plugins/XChat. */
    void edit(String name, String from, String to) throws IOException {
        String text = Files.readString(file(name));
        // A missing "from" fails the test rather than leaving the file silently unchanged.
        assertTrue(text.contains(from), () -> name + " holds no " + from);
        Files.writeString(file(name), text.replace(from, to));
    }

    /** Waits longer than the anti-spam time limits. */
    static void pause() throws InterruptedException {
        Thread.sleep(1100);
    }

    /**
     * Every expected string must equal a whole line, while lacks only needs a substring to fail.
     */
    static void has(List<String> lines, String... expected) {
        for (String line : expected) {
            assertTrue(lines.contains(line), () -> "No line \"" + line + "\" in:\n" + String.join("\n", lines));
        }
    }

    static void lacks(List<String> lines, String text) {
        assertTrue(lines.stream().noneMatch(line -> line.contains(text)), () -> "\"" + text + "\" in:\n" + String.join("\n", lines));
    }

    @Override
    public void close() throws Exception {
        if (process.isAlive()) {
            input.write("stop\n");
            input.flush();
        }
        // Waits for the stop to finish; a process still running after 20 seconds is killed.
        if (!process.waitFor(20, TimeUnit.SECONDS)) {
            process.destroyForcibly();
        }
    }
}
