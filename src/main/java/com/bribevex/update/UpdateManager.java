/*
 * Coordinates version checks and downloads of the cache and client on one single-threaded
 * executor, so the tasks it submits run one at a time in submission order. initialize reads the
 * local version files, then checkForUpdates fetches the remote version numbers and sets the two
 * availability flags. performAutoUpdates later reads those flags to decide which CacheDownloader
 * stages to run. Progress and results go to the console and, when one is set, to a single static
 * listener; downloader progress reaches that listener through forwardProgress. The version fields
 * and flags are static state shared by these tasks and the public getters.
 */
package com.bribevex.update;

import com.bribevex.CacheDownloader;
import com.bribevex.Configuration;
import com.bribevex.ProgressCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Central manager for all update operations.
 */
public class UpdateManager {

    /**
     * One worker thread, so an update task never overlaps a version check or another update task
     * submitted here.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Null means events are only printed to the console; setting a new listener replaces the
     * previous one.
     */
    private static UpdateListener updateListener;

    // Current version information
    private static double currentCacheVersion = 1.0;
    private static double currentClientVersion = 1.0;
    /**
     * Stays 1.0 until a check runs, and falls back to 1.0 whenever a remote fetch fails.
     */
    private static double remoteCacheVersion = 1.0;
    private static double remoteClientVersion = 1.0;

    /**
     * Written only by checkForUpdates, so performAutoUpdates finds nothing to do unless a check
     * has completed first.
     */
    private static boolean cacheUpdateAvailable = false;
    private static boolean clientUpdateAvailable = false;
    /**
     * Set true for the length of one update task and cleared in that task's finally block.
     */
    private static boolean updateInProgress = false;

    /**
     * Listener interface for update events.
     */
    public interface UpdateListener {
        /**
         * Called from the notifyProgress calls made inside the executor tasks, so those calls
         * arrive on the executor's thread rather than the caller's.
         */
        void onUpdateProgress(String message, int percentComplete);
        void onUpdateComplete(boolean success, String message);
        void onVersionCheck(boolean cacheUpdateAvailable, boolean clientUpdateAvailable);
    }

    /**
     * Sets the update listener for receiving update events.
     */
    public static void setUpdateListener(UpdateListener listener) {
        // Read at each notification, so a listener set mid-task starts receiving events from the
        // next notification on.
        updateListener = listener;
    }

    /**
     * Initializes the update manager and checks for updates.
     */
    public static CompletableFuture<Void> initialize() {
        // A failure while loading local versions is caught here, so the remote check that follows
        // still runs against the previous or default values.
        return CompletableFuture.runAsync(() -> {
            try {
                // Sent from the executor thread, so the first listener event arrives after
                // initialize has returned.
                notifyProgress("Initializing update system...", 0);

                // Load current local versions
                loadLocalVersions();

            } catch (Exception e) {
                System.err.println("Update manager initialization failed: " + e.getMessage());
                e.printStackTrace();
            }
        }, executor)
                // Check for updates; the check runs on the same executor, so it is queued after this task
                .thenCompose(loaded -> checkForUpdates())
                .thenRun(() -> notifyProgress("Update system ready", 100));
    }

    /**
     * Checks for available updates.
     */
    public static CompletableFuture<Void> checkForUpdates() {
        return CompletableFuture.runAsync(() -> {
            try {
                notifyProgress("Checking for updates...", 10);

                // Get latest cache version
                remoteCacheVersion = fetchRemoteVersion("NewCacheVersion.txt");
                // A strict comparison means equal versions count as up to date; for example, local
                // 1.0 and remote 2.5 set the flag, while local 2.5 and remote 2.5 do not.
                cacheUpdateAvailable = remoteCacheVersion > currentCacheVersion;

                notifyProgress("Checking client version...", 50);

                // Get latest client version
                remoteClientVersion = fetchRemoteVersion("NewClientVersion.txt");
                clientUpdateAvailable = remoteClientVersion > currentClientVersion;

                notifyProgress("Version check complete", 100);

                // The listener hears the result after both flags are set, so it can read either
                // getter consistently.
                if (updateListener != null) {
                    updateListener.onVersionCheck(cacheUpdateAvailable, clientUpdateAvailable);
                }

                // Log results
                System.out.println("Update Check Results:");
                System.out.println("Cache: " + currentCacheVersion + " -> " + remoteCacheVersion +
                        (cacheUpdateAvailable ? " (UPDATE AVAILABLE)" : " (UP TO DATE)"));
                System.out.println("Client: " + currentClientVersion + " -> " + remoteClientVersion +
                        (clientUpdateAvailable ? " (UPDATE AVAILABLE)" : " (UP TO DATE)"));

            } catch (Exception e) {
                // Remote fetch errors are already absorbed inside fetchRemoteVersion, so this
                // catch mainly handles exceptions thrown by listener callbacks; flags set before
                // the throw keep their new values.
                System.err.println("Version check failed: " + e.getMessage());
                notifyProgress("Version check failed", 0);
            }
        }, executor);
    }

    /**
     * Performs all available updates automatically.
     */
    public static CompletableFuture<Void> performAutoUpdates() {
        return CompletableFuture.runAsync(() -> {
            // When set, the task returns without resetting the flag, because the finally block
            // below is outside this early return.
            if (updateInProgress) {
                System.out.println("Update already in progress, skipping auto update");
                return;
            }

            try {
                updateInProgress = true;
                boolean anyUpdates = false;

                // With neither flag set, it reports 100% and returns, and the finally block still
                // clears updateInProgress.
                if (!cacheUpdateAvailable && !clientUpdateAvailable) {
                    notifyProgress("No updates available", 100);
                    return;
                }

                // Update cache if available
                if (cacheUpdateAvailable) {
                    notifyProgress("Cache update available - downloading...", 10);
                    // Installed before init so the download's own progress is forwarded from its
                    // start; the client stage below replaces this listener with its own.
                    forwardProgress(new CacheProgressCallback(UpdateManager::notifyStageProgress));
                    CacheDownloader.init(true, false); // Cache only
                    anyUpdates = true;
                }

                // Update client if available
                if (clientUpdateAvailable) {
                    // The cache stage runs first and, if it throws, the client stage is skipped
                    // and the catch reports failure.
                    notifyProgress("Client update available - downloading...", 70);
                    forwardProgress(new ClientProgressCallback(UpdateManager::notifyStageProgress));
                    CacheDownloader.init(false, true); // Client only
                    anyUpdates = true;
                }

                if (anyUpdates) {
                    notifyComplete(true, "Updates completed successfully");
                } else {
                    notifyComplete(false, "Updates were available but disabled in configuration");
                }

            } catch (Exception e) {
                System.err.println("Auto update failed: " + e.getMessage());
                e.printStackTrace();
                notifyComplete(false, "Auto update failed: " + e.getMessage());
            } finally {
                // Clearing here means a thrown download error does not leave every later update
                // refused.
                updateInProgress = false;
            }
        }, executor);
    }

    /**
     * Forces an update of the cache only.
     */
    public static CompletableFuture<Void> forceCacheUpdate() {
        return CompletableFuture.runAsync(() -> {
            if (updateInProgress) {
                System.out.println("Update already in progress");
                return;
            }

            try {
                updateInProgress = true;
                notifyProgress("Forcing cache update...", 0);
                // Routes downloader progress before the forced download begins.
                forwardProgress(new CacheProgressCallback(UpdateManager::notifyStageProgress));

                CacheDownloader.forceCacheUpdate();
                notifyComplete(true, "Cache update completed");

            } catch (Exception e) {
                System.err.println("Force cache update failed: " + e.getMessage());
                e.printStackTrace();
                notifyComplete(false, "Cache update failed: " + e.getMessage());
            } finally {
                updateInProgress = false;
            }
        }, executor);
    }

    /**
     * Forces an update of the client only.
     */
    public static CompletableFuture<Void> forceClientUpdate() {
        return CompletableFuture.runAsync(() -> {
            if (updateInProgress) {
                System.out.println("Update already in progress");
                return;
            }

            try {
                updateInProgress = true;
                notifyProgress("Forcing client update...", 0);
                forwardProgress(new ClientProgressCallback(UpdateManager::notifyStageProgress));

                CacheDownloader.forceClientUpdate();
                // Reports success as false even when forceClientUpdate returns normally.
                notifyComplete(false, "Client update completed but restart failed");

            } catch (Exception e) {
                System.err.println("Force client update failed: " + e.getMessage());
                e.printStackTrace();
                notifyComplete(false, "Client update failed: " + e.getMessage());
            } finally {
                updateInProgress = false;
            }
        }, executor);
    }

    /**
     * Loads local version information.
     */
    private static void loadLocalVersions() {
        // A missing or unreadable file leaves the version at 1.0.
        currentCacheVersion = readVersionFile(Configuration.getLocalFilePath("cache_version.txt"), 1.0);
        currentClientVersion = readVersionFile(Configuration.getLocalFilePath("client_version.txt"), 1.0);

        System.out.println("Loaded local versions - Cache: " + currentCacheVersion + ", Client: " + currentClientVersion);
    }

    /**
     * Fetches a version number from a remote file, falling back to 1.0.
     */
    private static double fetchRemoteVersion(final String fileName) {
        // Every failure path returns 1.0: a non-200 status, an empty first line, a non-numeric
        // value or any exception. This means a failed fetch can flag an update only when the local
        // version is below 1.0.
        try {
            String remoteFileUrl = Configuration.getRemoteFileUrl(fileName);
            URL url = new URL(remoteFileUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            // Set headers to mimic browser request
            connection.setRequestProperty("User-Agent",
                    "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36");
            // Both limits are in milliseconds, so a stalled server makes the check give up after
            // about 15 seconds per phase instead of blocking the single executor thread.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()))) {
                    // Only the first line is read; for example, a body of " 2.5 \n" trims and
                    // parses to 2.5.
                    String line = reader.readLine();
                    if (line != null && !line.trim().isEmpty()) {
                        double remoteVersion = Double.parseDouble(line.trim());
                        System.out.println("Fetched remote version from " + fileName + ": " + remoteVersion);
                        return remoteVersion;
                    }
                }
            } else {
                // The response code is cached by the connection, so this second call does not send
                // another request.
                System.err.println("HTTP " + connection.getResponseCode() + " when fetching " + fileName);
            }
        } catch (Exception e) {
            System.err.println("Failed to fetch remote version from " + fileName + ": " + e.getMessage());
        }
        return 1.0; // fallback version
    }

    /**
     * Reads version from file.
     */
    private static double readVersionFile(String filePath, double defaultVersion) {
        // Returns defaultVersion when the file is absent, empty or unparsable; for example, "1.5"
        // yields 1.5, while "abc" throws NumberFormatException and yields the default.
        try {
            File file = new File(filePath);
            if (file.exists()) {
                try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                    String line = reader.readLine();
                    if (line != null && !line.trim().isEmpty()) {
                        return Double.parseDouble(line.trim());
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("Could not read version from " + filePath + ": " + e.getMessage());
        }
        return defaultVersion;
    }

    /**
     * Notifies listeners of progress.
     */
    private static void notifyProgress(String message, int percent) {
        // Console output happens even without a listener, so every progress step is logged.
        System.out.println("Update Progress: " + message + " (" + percent + "%)");
        if (updateListener != null) {
            updateListener.onUpdateProgress(message, percent);
        }
    }

    /**
     * Passes CacheDownloader's progress on to the listener through the stage's callback.
     */
    private static void forwardProgress(ProgressCallback stage) {
        // CacheDownloader reports (message, percent), while ProgressCallback takes (percent,
        // message), so the arguments are swapped here. Each call replaces the downloader's
        // previous listener.
        CacheDownloader.setProgressListener((message, percent) -> stage.onProgress(percent, message));
    }

    /**
     * Swaps the order back to notifyProgress's (message, percent), so a stage callback can be
     * built from a method reference to this method.
     */
    private static void notifyStageProgress(int progress, String message) {
        notifyProgress(message, progress);
    }

    /**
     * Notifies listeners of completion.
     */
    private static void notifyComplete(boolean success, String message) {
        // Sent on success and failure alike, so listeners can treat it as the end of a task.
        System.out.println("Update Complete: " + message + " (Success: " + success + ")");
        if (updateListener != null) {
            updateListener.onUpdateComplete(success, message);
        }
    }

    // Getters
    public static double getCurrentCacheVersion() { return currentCacheVersion; }
    public static double getCurrentClientVersion() { return currentClientVersion; }
    public static double getRemoteCacheVersion() { return remoteCacheVersion; }
    public static double getRemoteClientVersion() { return remoteClientVersion; }
    public static boolean isCacheUpdateAvailable() { return cacheUpdateAvailable; }
    public static boolean isClientUpdateAvailable() { return clientUpdateAvailable; }
    public static boolean isUpdateInProgress() { return updateInProgress; }

    /**
     * Shuts down the update manager.
     */
    public static void shutdown() {
        // Already queued tasks still run, but any later call that submits a task here will have
        // its submission rejected.
        executor.shutdown();
    }
}
