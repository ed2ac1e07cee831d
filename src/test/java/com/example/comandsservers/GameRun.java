package com.example.comandsservers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The README's start, as a user runs it: the console in its own process, fed lines, its output read back. */
final class GameRun implements AutoCloseable {
    private final Process process;
    private final Writer in;
    private final StringBuffer out = new StringBuffer();

    GameRun(Path dir, String... options) throws IOException {
        List<String> cmd = new ArrayList<>(List.of("java", "-cp", "target/classes:" + Files.readString(Path.of("target/classpath.txt")).trim(),
                "host.Console", "--dir", dir.toString()));
        cmd.addAll(List.of(options));
        process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        in = process.outputWriter(StandardCharsets.UTF_8);
        Thread reader = new Thread(() -> {
            try (BufferedReader r = process.inputReader(StandardCharsets.UTF_8)) {
                for (String l; (l = r.readLine()) != null; ) out.append(l).append('\n');
            } catch (IOException ignored) {}
        });
        reader.setDaemon(true);
        reader.start();
    }

    /** Runs the lines, then stop, and returns all that the console printed. */
    static String play(Path dir, String lines, String... options) throws Exception {
        try (GameRun run = new GameRun(dir, options)) {
            return run.send(lines + "\nstop").finish();
        }
    }

    /** Sends the lines to the console's standard input; await or finish reads what they did. */
    GameRun send(String lines) throws Exception {
        in.write(lines + "\n");
        in.flush();
        return this;
    }

    /** Waits for the text to appear in the output. */
    String await(String text) throws InterruptedException {
        for (int i = 0; i < 600 && out.indexOf(text) < 0; i++) Thread.sleep(50);
        return out.toString();
    }

    String finish() throws Exception {
        in.close();
        process.waitFor(120, TimeUnit.SECONDS);
        Thread.sleep(100);
        return out.toString();
    }

    /** The output after the echo of the first such line. */
    static String after(String output, String line) {
        int i = output.indexOf("> " + line + "\n");
        return i < 0 ? "" : output.substring(i + line.length() + 3);
    }

    /** The output between the echo of the first such line and the next echo. */
    static String of(String output, String line) {
        String rest = "\n" + after(output, line);
        int next = rest.indexOf("\n> ");
        return next < 0 ? rest.substring(1) : rest.substring(1, next + 1);
    }

    @Override public void close() { process.destroy(); }
}
