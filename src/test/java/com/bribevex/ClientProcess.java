package com.bribevex;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * For the tests: the built client, or another main on its class path, in a process of its own with
 * the two settings pointing at this machine. It keeps the processes that it starts, the restarted
 * client among them, so that close ends them all.
 */
public final class ClientProcess implements AutoCloseable {

    public final Process process;
    private final StringBuffer output = new StringBuffer();
    private final Set<ProcessHandle> started = ConcurrentHashMap.newKeySet();

    /** With no main class, runs the jar as its users do. */
    public ClientProcess(String updateUrl, Path cacheDir, String... mainClassAndArgs) throws IOException {
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        if (mainClassAndArgs.length == 0) {
            command.addAll(List.of("-jar", "target/WorldPvP.jar"));
        } else {
            command.addAll(List.of("-cp", System.getProperty("java.class.path")));
            command.addAll(List.of(mainClassAndArgs));
        }
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        builder.environment().put("WPVP_UPDATE_URL", updateUrl);
        builder.environment().put("WPVP_CACHE_DIR", cacheDir.toString() + File.separator);
        process = builder.start();

        Thread reader = new Thread(() -> {
            try (BufferedReader lines = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = lines.readLine()) != null; ) {
                    System.out.println("[client] " + line);
                    output.append(line).append('\n');
                }
            } catch (IOException e) {
                output.append(e).append('\n');
            }
        });
        reader.setDaemon(true);
        reader.start();

        Thread watcher = new Thread(() -> {
            while (process.isAlive()) {
                process.descendants().forEach(started::add);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        watcher.setDaemon(true);
        watcher.start();
    }

    public String output() {
        return output.toString();
    }

    /** Waits until the output holds the text; false after the seconds. */
    public boolean awaitOutput(String text, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!output().contains(text)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(100);
        }
        return true;
    }

    /** Waits for the process to end by itself and gives its exit code. */
    public int awaitExit(int seconds) throws InterruptedException {
        if (!process.waitFor(seconds, TimeUnit.SECONDS)) {
            throw new AssertionError("still running after " + seconds + " s:\n" + output());
        }
        return process.exitValue();
    }

    /** The java processes that this one started and that still run: the restarted client. */
    public List<ProcessHandle> restarted() {
        List<ProcessHandle> alive = new ArrayList<>();
        for (ProcessHandle handle : started) {
            if (handle.isAlive() && handle.info().command().orElse("").endsWith("java")) {
                alive.add(handle);
            }
        }
        return alive;
    }

    @Override
    public void close() {
        started.forEach(ProcessHandle::destroyForcibly);
        process.destroyForcibly();
        // their windows are gone once they have ended
        started.forEach(handle -> handle.onExit().join());
        process.onExit().join();
    }
}
