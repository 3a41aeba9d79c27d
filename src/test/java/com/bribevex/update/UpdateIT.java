/*
 * Runs the update flow against TestUpdateServer. Two tests drive UpdateManager and CacheDownloader
 * inside this JVM, using the configured port and Configuration.CACHE_DIR. The others start the
 * client in a separate process through ClientProcess, pointed at a system-chosen port and a
 * per-test cache folder. They then check its output, the files it leaves, the server's request
 * counts and the processes it restarts. The cases covered are: versions that are not newer or not
 * numbers, a cache download, a client download with a restart, a download cut short, three failed
 * attempts, and a forced cache update.
 */
package com.bribevex.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bribevex.CacheDownloader;
import com.bribevex.ClientProcess;
import com.bribevex.Configuration;
import com.bribevex.TestUpdateServer;

import java.awt.Robot;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpdateIT {

    // The update URL that the build gives this test JVM
    private static final int CONFIGURED_PORT = 18431;

    @TempDir
    Path cacheDir;

    private static String version(Path file) throws Exception {
        // Trimmed so a trailing newline in a version file does not matter.
        return Files.readString(file).trim();
    }

    @Test
    void versionsThatAreNotNewerOrNotNumbersUpdateNothing() throws Exception {
        // The in-process tests work in the real configured cache folder, not the per-test one.
        Path cache = Path.of(Configuration.CACHE_DIR);
        Files.createDirectories(cache);
        List<String> events = new ArrayList<>();
        // The listener is static, so the finally clears it to keep later tests from writing into
        // this list.
        UpdateManager.setUpdateListener(new UpdateManager.UpdateListener() {
            public void onUpdateProgress(String message, int percentComplete) {
                events.add(message + " " + percentComplete);
            }

            public void onUpdateComplete(boolean success, String message) {
                events.add("complete " + message);
            }

            public void onVersionCheck(boolean cacheUpdateAvailable, boolean clientUpdateAvailable) {
                events.add("check " + cacheUpdateAvailable + " " + clientUpdateAvailable);
            }
        });

        try (TestUpdateServer server = new TestUpdateServer(CONFIGURED_PORT)) {
            // Local cache 2.0 equals the served cache version (asserted below), and with no local
            // client version the check reports nothing to update.
            Files.writeString(cache.resolve("cache_version.txt"), "2.0");
            Files.deleteIfExists(cache.resolve("client_version.txt"));
            // join waits for the asynchronous work, so the events are complete before they are
            // read.
            UpdateManager.initialize().join();
            assertTrue(events.contains("check false false"), events.toString());
            assertEquals("Update system ready 100", events.get(events.size() - 1));
            UpdateManager.performAutoUpdates().join();

            assertEquals(2.0, UpdateManager.getCurrentCacheVersion());
            assertEquals(2.0, UpdateManager.getRemoteCacheVersion());
            assertTrue(events.contains("Checking for updates... 10"), events.toString());
            assertEquals("No updates available 100", events.get(events.size() - 1));

            // not a number and empty: both count as 1.0
            Files.delete(cache.resolve("cache_version.txt"));
            // Changes only the served copy; the stubs stay as they were.
            server.put("NewCacheVersion.txt", "two\n");
            server.put("NewClientVersion.txt", "");
            UpdateManager.initialize().join();
            UpdateManager.performAutoUpdates().join();
            // An unparsable or empty remote version reads as 1.0, which is not newer than what is
            // installed.
            assertEquals(1.0, UpdateManager.getRemoteCacheVersion());
            assertEquals(1.0, UpdateManager.getRemoteClientVersion());
            assertEquals("No updates available 100", events.get(events.size() - 1));
            // Neither the cache zip nor the client jar may be fetched.
            assertEquals(0, server.requests("Cache.zip") + server.requests("WorldPvPV3.8.jar"));
        } finally {
            UpdateManager.setUpdateListener(null);
        }
    }

    @Test
    void newerCacheIsDownloadedExtractedAndTheClientRestarts() throws Exception {
        try (TestUpdateServer server = new TestUpdateServer(0);
             ClientProcess client = new ClientProcess(server.url(), cacheDir)) {
            // The first client must exit with 0 within 60 seconds.
            assertEquals(0, client.awaitExit(60));
            assertTrue(client.output().contains("Update Progress: Cache: Downloading cache (attempt 1) (5%)"),
                    "the download's progress reaches the loading screen");
            // The sprite lands at the top of the cache folder, and the zip is gone after
            // extraction.
            assertTrue(Files.isRegularFile(cacheDir.resolve("sprites/429.png")));
            assertFalse(Files.exists(cacheDir.resolve("Cache.zip")));
            assertEquals("2.0", version(cacheDir.resolve("cache_version.txt")));
            assertEquals(1, client.restarted().size(), "the restarted client runs");

            // the restarted client checks again, finds nothing newer and goes on
            for (int i = 0; i < 300 && server.requests("NewClientVersion.txt") < 3; i++) {
                Thread.sleep(100);
            }
            Thread.sleep(2000);
            assertEquals(1, server.requests("Cache.zip"));
            assertEquals(1, client.restarted().size());
        }
    }

    @Test
    void newerClientIsDownloadedAndRestartNowStartsIt() throws Exception {
        try (TestUpdateServer server = new TestUpdateServer(0)) {
            // The built jar is served under the name the client downloads, with a newer version,
            // 2.0.
            Files.copy(Path.of("target", "WorldPvP.jar"), server.folder.resolve("WorldPvPV3.8.jar"));
            server.put("NewClientVersion.txt", "2.0");
            // The cache is already at 2.0, so only the client is updated.
            Files.writeString(cacheDir.resolve("cache_version.txt"), "2.0");

            try (ClientProcess client = new ClientProcess(server.url(), cacheDir)) {
                assertTrue(client.awaitOutput("Client updated to version 2.0", 60), client.output());
                assertTrue(client.output().contains("Update Progress: Client: Update complete (100%)"));
                assertEquals("2.0", version(cacheDir.resolve("client_version.txt")));

                // "Restart Now" has the focus in the "Download Complete" dialog
                Robot robot = new Robot();
                // Presses space once a second, up to 20 times, until the restart message appears.
                for (int i = 0; i < 20 && !client.output().contains("Restarting with JAR"); i++) {
                    Thread.sleep(1000);
                    robot.keyPress(KeyEvent.VK_SPACE);
                    robot.keyRelease(KeyEvent.VK_SPACE);
                }
                assertEquals(0, client.awaitExit(30));
                List<ProcessHandle> restarted = client.restarted();
                assertEquals(1, restarted.size());
                String jar = cacheDir.resolve("WorldPvPV3.8.jar").toString();
                // The restarted process's arguments must name the downloaded jar; orElseThrow
                // fails when the platform does not report them.
                assertTrue(List.of(restarted.get(0).info().arguments().orElseThrow()).contains(jar));
                // The same size as the served jar shows the download was complete.
                assertEquals(Files.size(Path.of("target", "WorldPvP.jar")), Files.size(Path.of(jar)));
            }
        }
    }

    @Test
    void clientDownloadCutOffKeepsTheInstalledClient() throws Exception {
        Path installed = cacheDir.resolve("WorldPvPV3.8.jar");
        Files.copy(Path.of("target", "WorldPvP.jar"), installed);
        Files.writeString(cacheDir.resolve("client_version.txt"), "2.0");
        Files.writeString(cacheDir.resolve("cache_version.txt"), "2.0");
        try (TestUpdateServer server = new TestUpdateServer(0)) {
            Files.copy(installed, server.folder.resolve("WorldPvPV3.8.jar"));
            server.put("NewClientVersion.txt", "3.0");
            // Every download of the jar delivers only half its bytes.
            server.cut.add("WorldPvPV3.8.jar");

            try (ClientProcess client = new ClientProcess(server.url(), cacheDir)) {
                // Waits for the third attempt's failure message.
                assertTrue(client.awaitOutput("Client update attempt 3 failed", 60), client.output());
                Thread.sleep(1000); // the failed attempt clears up after its message
                // The installed jar keeps its size, no .tmp file is left and the recorded version
                // stays 2.0.
                assertEquals(Files.size(Path.of("target", "WorldPvP.jar")), Files.size(installed));
                assertFalse(Files.exists(cacheDir.resolve("WorldPvPV3.8.jar.tmp")));
                assertEquals("2.0", version(cacheDir.resolve("client_version.txt")));
            }
        }
    }

    @Test
    void failedDownloadIsTriedThreeTimesThenTheFailureIsShown() throws Exception {
        try (TestUpdateServer server = new TestUpdateServer(CONFIGURED_PORT)) {
            // Without the zip, each request for Cache.zip gets a 404.
            Files.delete(server.folder.resolve("Cache.zip"));
            // Runs on its own thread so this thread stays free to find and close the dialog.
            Thread update = new Thread(CacheDownloader::forceCacheUpdate);
            update.start();

            JDialog dialog = null;
            // Polls for up to 30 seconds for any showing JDialog.
            for (int i = 0; i < 300 && dialog == null; i++) {
                Thread.sleep(100);
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()) {
                        dialog = (JDialog) window;
                    }
                }
            }
            assertTrue(dialog != null, "the failure dialog");
            String message = String.valueOf(
                    ((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage());
            dialog.dispose();
            // Waits up to 10 seconds for the update thread after the dialog closes.
            update.join(10000);

            assertEquals("Update Failed", dialog.getTitle());
            assertTrue(message.contains("3 attempts"), message);
            assertTrue(message.contains(Configuration.getRemoteFileUrl("Cache.zip")), message);
            // Three attempts, one request each.
            assertEquals(3, server.requests("Cache.zip"));
            assertFalse(new File(Configuration.getLocalFilePath("Cache.zip")).exists());
            assertFalse(update.isAlive(), "no restart after a failure");
        }
    }

    @Test
    void forcedCacheUpdateIgnoresTheVersions() throws Exception {
        Files.writeString(cacheDir.resolve("cache_version.txt"), "3.0");
        try (TestUpdateServer server = new TestUpdateServer(0);
             ClientProcess client = new ClientProcess(server.url(), cacheDir, UpdateIT.class.getName())) {
            assertEquals(0, client.awaitExit(60));
            assertEquals(1, server.requests("Cache.zip"));
            // The version is set back to the served 2.0 despite the higher local value.
            assertEquals("2.0", version(cacheDir.resolve("cache_version.txt")));
            assertTrue(client.output().contains("Update Progress: Cache: Cache update complete (60%)"));
            assertEquals(1, client.restarted().size());
        }
    }

    /** Run by forcedCacheUpdateIgnoresTheVersions in a process of its own, since the update restarts. */
    public static void main(String[] args) {
        // join keeps this JVM alive until the forced update, including its restart, is done.
        UpdateManager.forceCacheUpdate().join();
    }
}
