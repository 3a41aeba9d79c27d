/*
 * Compares a local version number with one fetched over HTTP for two artifacts, a zipped cache and
 * a client JAR, then downloads and installs whichever is newer. init is the entry point: it blocks
 * overlapping runs with a flag guarded by a lock and works out which updates are needed. It then
 * runs the cache update on the calling thread and the client update on a new thread, and restarts
 * the application afterwards. Both update paths retry, report progress to an optional listener and
 * the console, and write the installed version to a text file only after the download succeeds.
 * The force methods and the one-argument init only call the two-argument init.
 */
package com.bribevex;

import com.bribevex.ui.EnhancedUpdateDialog;
import com.bribevex.util.Unzip;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipFile;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class CacheDownloader {

    private static final String BASE_URL = Configuration.UPDATE_URL;
    private static final String CACHE_NAME = "Cache.zip";
    private static final String CACHE_DIR = Configuration.CACHE_DIR;
    private static final String CUR_CACHE_VERSION_FILE = "CurCacheVersion.txt";
    private static final String NEW_CACHE_VERSION_FILE = "NewCacheVersion.txt";
    private static final String CLIENT_JAR_NAME = "WorldPvPV3.8.jar";
    private static final String CUR_CLIENT_VERSION_FILE = "CurClientVersion.txt";
    private static final String NEW_CLIENT_VERSION_FILE = "NewClientVersion.txt";
    /**
     * Local version files sit in the cache directory. getVersionFromFile reads them and
     * writeVersionToFile writes them; when a file is missing its version counts as 1.0.
     */
    private static final String LOCAL_CACHE_VERSION = CACHE_DIR + "cache_version.txt";
    private static final String LOCAL_CLIENT_VERSION = CACHE_DIR + "client_version.txt";

    /**
     * Number of attempts per update. The same value is passed to the failure dialog.
     */
    private static final int MAX_RETRIES = 3;
    private static final int BUFFER_SIZE = 8192;

    /**
     * True while an update run is active, including the background client thread. It is read and
     * written only while holding updateLock.
     */
    private static boolean updateInProgress = false;
    private static final Object updateLock = new Object();

    /**
     * Progress notifier interface
     */
    public interface DownloadProgressListener {
        void onProgress(String message, int percent);
    }

    /**
     * Only one listener is kept, so a later call to setProgressListener replaces the earlier one.
     * When null, progress goes only to the console.
     */
    private static DownloadProgressListener progressListener;

    public static void setProgressListener(DownloadProgressListener listener) {
        progressListener = listener;
    }

    /**
     * The listener is called on whichever thread is doing the update, which for client updates is
     * the background thread started in init. Every message is also printed, so progress shows even
     * without a listener.
     */
    private static void notifyProgress(String message, int percent) {
        if (progressListener != null) {
            progressListener.onProgress(message, percent);
        }
        System.out.println(message + " (" + percent + "%)");
    }

    /**
     * Main initialization method with version checking
     */
    public static void init(boolean forceDownload, boolean forceClientDownload) {
        // The check and the set happen under one lock, so two callers cannot both get past it. The
        // second caller returns at once and does nothing.
        synchronized (updateLock) {
            if (updateInProgress) {
                System.out.println("Update already in progress, skipping duplicate call");
                return;
            }
            updateInProgress = true;
        }

        try {
            // Ensure cache directory exists
            new File(CACHE_DIR).mkdirs();

            // Check what needs updating
            boolean needsCacheUpdate = forceDownload || needsCacheUpdate();
            // A force flag short-circuits the check, so a forced update makes no remote version
            // request for that artifact.
            boolean needsClientUpdate = forceClientDownload || needsClientUpdate();

            // This early return skips the general release at the end, so the flag has to be
            // cleared here.
            if (!needsCacheUpdate && !needsClientUpdate) {
                System.out.println("No updates required");
                synchronized (updateLock) {
                    updateInProgress = false;
                }
                return;
            }

            boolean cacheUpdated = false;

            // Download cache first if needed
            if (needsCacheUpdate) {
                System.out.println("Cache update required...");
                notifyProgress("Cache update required", 0);
                // cacheUpdated only matters when no client update follows. Otherwise the method
                // returns before the cache restart below.
                cacheUpdated = updateCache();
            }

            // Then download client if needed
            if (needsClientUpdate) {
                // When a client update is needed, the flag stays set until the background thread
                // finishes, so any init call in between is skipped. The cache-only restart below
                // is not reached on this path.
                System.out.println("Client update required...");
                notifyProgress("Client update required", 0);
                // Run the client update on a separate thread
                new Thread(() -> {
                    try {
                        updateClient();
                    } finally {
                        // After client update completes (successfully or not), reset flag
                        synchronized (updateLock) {
                            updateInProgress = false;
                        }
                    }
                }).start();
                return; // Exit early, don't reset flag until client thread completes
            }

            // If only cache was updated, restart client
            if (cacheUpdated) {
                // A restart follows only a successful cache update. After a cache update that
                // failed on every attempt, the failure dialog has already been shown and control
                // falls through to release the flag.
                System.out.println("Cache updated successfully. Restarting client...");
                notifyProgress("Cache update complete", 100);
                Client.restartApplication();
            }

            synchronized (updateLock) {
                updateInProgress = false;
            }
        } catch (Exception e) {
            // The exception path must clear the flag too; otherwise every later init call would be
            // treated as a duplicate and skipped.
            synchronized (updateLock) {
                updateInProgress = false;
            }
            throw e;
        }
    }

    /**
     * Check if cache update is needed
     */
    private static boolean needsCacheUpdate() {
        try {
            double currentVersion = getCurrentCacheVersion();
            double remoteVersion = getRemoteCacheVersion();

            System.out.println("Cache - Current: " + currentVersion + ", Remote: " + remoteVersion);
            // Versions compare as doubles: local 2.0 and remote 2.1 gives true, while equal or
            // lower gives false. If the remote fetch fails it yields 1.0, so no update happens
            // unless the local version is below 1.0.
            return remoteVersion > currentVersion;

        } catch (Exception e) {
            System.err.println("Error checking cache version: " + e.getMessage());
            return false; // Don't update on error
        }
    }

    /**
     * Check if client update is needed
     */
    private static boolean needsClientUpdate() {
        try {
            double currentVersion = getCurrentClientVersion();
            double remoteVersion = getRemoteClientVersion();

            System.out.println("Client - Current: " + currentVersion + ", Remote: " + remoteVersion);
            // Same comparison as for the cache, applied to the client version files.
            return remoteVersion > currentVersion;

        } catch (Exception e) {
            System.err.println("Error checking client version: " + e.getMessage());
            return false; // Don't update on error
        }
    }

    /**
     * Update cache files with retry logic
     */
    private static boolean updateCache() {
        boolean updateSuccessful = false;
        int attempt = 0;
        // The remote version is fetched again here rather than reused from the check. This value
        // is what gets recorded after extraction.
        double targetVersion = getRemoteCacheVersion();

        // The loop stops at the first success or after the MAX_RETRIES-th failure.
        while (attempt < MAX_RETRIES && !updateSuccessful) {
            attempt++;
            try {
                System.out.println("Downloading cache, attempt " + attempt + "...");
                notifyProgress("Downloading cache (attempt " + attempt + ")", 1);
                downloadCache();

                notifyProgress("Verifying cache download", 6);
                verifyZip();

                notifyProgress("Extracting cache files", 7);
                // Extraction runs only after verifyZip has opened the archive without error.
                Unzip.unZipIt(CACHE_DIR + CACHE_NAME, CACHE_DIR, true);

                notifyProgress("Updating version file", 8);
                // The version is written last, so a failure in any earlier step leaves the old
                // number in place and the next check tries again.
                writeCacheVersion(targetVersion);
                updateSuccessful = true;
                notifyProgress("Cache updated successfully", 8);
                System.out.println("Cache updated to version " + targetVersion);

            } catch (Exception e) {
                System.err.println("Cache update attempt " + attempt + " failed: " + e.getMessage());
                e.printStackTrace();

                // Delete corrupted file
                File zipFile = new File(CACHE_DIR + CACHE_NAME);
                // Removing the zip means a leftover from a failed attempt cannot be extracted
                // later. The next attempt downloads it again.
                if (zipFile.exists()) {
                    zipFile.delete();
                }

                // There is a two-second pause between attempts but none after the last one. The
                // final failure shows a dialog with that attempt's error message.
                if (attempt < MAX_RETRIES) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException ie) {
                        // Ignore
                    }
                    System.out.println("Retrying cache download...");
                    notifyProgress("Retrying cache download", 0);
                } else {
                    // Show failure dialog
                    EnhancedUpdateDialog.showUpdateFailed(e.getMessage(), MAX_RETRIES);
                }
            }
        }

        return updateSuccessful;
    }

    /**
     * Update client JAR with retry logic
     */
    private static boolean updateClient() {
        boolean updateSuccessful = false;
        int attempt = 0;
        // As with the cache, the target version is fetched again and is written only after the JAR
        // is in place.
        double targetVersion = getRemoteClientVersion();
        JDialog progressDialog = null;

        while (attempt < MAX_RETRIES && !updateSuccessful) {
            attempt++;
            try {
                // Show progress dialog on first attempt
                if (progressDialog == null) {
                    // The dialog is created only once, on the first attempt, so its text keeps
                    // saying attempt 1 during retries. It is shown through invokeLater because
                    // this code runs on the background thread.
                    progressDialog = EnhancedUpdateDialog.createProgressDialog(
                        "Client Update",
                        "Downloading client update...\nAttempt " + attempt + " of " + MAX_RETRIES
                    );
                    final JDialog finalDialog = progressDialog;
                    SwingUtilities.invokeLater(() -> finalDialog.setVisible(true));
                }

                System.out.println("Downloading client update, attempt " + attempt + "...");
                notifyProgress("Downloading client (attempt " + attempt + ")", 50);
                downloadClientJar();

                notifyProgress("Finalizing update", 98);
                // downloadClientJar has already moved the complete file to its final name before
                // this line records the version.
                writeClientVersion(targetVersion);
                updateSuccessful = true;
                notifyProgress("Update complete", 100);

                // Close progress dialog when done
                final JDialog dialogToClose = progressDialog;
                SwingUtilities.invokeLater(() -> {
                    if (dialogToClose != null) {
                        dialogToClose.dispose();
                    }
                });

                // Small delay before showing success
                Thread.sleep(500);

                System.out.println("Client updated to version " + targetVersion);

                // Show simple success dialog with single restart button (on EDT)
                SwingUtilities.invokeLater(() -> {
                    // This block runs on the event thread. restartApplication is called once
                    // showCustomDialog returns, whichever way the dialog was closed.
                    EnhancedUpdateDialog.showCustomDialog(
                        "Download Complete",
                        "Client update has been downloaded successfully.\n\n" +
                        "The application will now restart to apply the update.",
                        new String[]{"Restart Now"},
                        4,
                        null
                    );

                    // After user clicks restart, automatically restart client
                    Client.restartApplication();
                });

            } catch (Exception e) {
                System.err.println("Client update attempt " + attempt + " failed: " + e.getMessage());
                e.printStackTrace();

                // Delete the partial download; the installed client stays
                File tempFile = new File(CACHE_DIR + CLIENT_JAR_NAME + ".tmp");
                // The move to the final JAR name happens only after a complete download, so a
                // failed attempt leaves at most this temporary file behind.
                if (tempFile.exists()) {
                    tempFile.delete();
                }

                if (attempt < MAX_RETRIES) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException ie) {
                        // Ignore
                    }
                    System.out.println("Retrying client download...");
                    notifyProgress("Retrying client download", 50);
                } else {
                    // Close progress dialog on failure
                    final JDialog dialogToClose = progressDialog;
                    // The progress dialog is disposed before the failure dialog appears, so the
                    // two are not shown together.
                    SwingUtilities.invokeLater(() -> {
                        if (dialogToClose != null) {
                            dialogToClose.dispose();
                        }
                    });

                    // Show failure dialog
                    EnhancedUpdateDialog.showUpdateFailed(e.getMessage(), MAX_RETRIES);

                    // If we've exhausted all retries, restart client
                    if (attempt >= MAX_RETRIES) {
                        System.out.println("Max retries reached. Restarting client...");
                        // After the last failed attempt the application restarts anyway.
                        Client.restartApplication();
                    }
                }
            }
        }

        // The thread started in init ignores this result; success or failure is reported only
        // through dialogs and the restart.
        return updateSuccessful;
    }

    /**
     * Download cache file
     */
    private static void downloadCache() throws Exception {
        // The download writes straight to the final zip path and overwrites any earlier file.
        // Unlike getVersionFromUrl, no timeouts are set here.
        URL url = new URL(BASE_URL + CACHE_NAME);
        File zipFile = new File(CACHE_DIR + CACHE_NAME);

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("User-Agent", "Mozilla/5.0");
        connection.connect();

        // This is -1 when the server sends no length. In that case percent stays 0 and progress
        // sits at 3 for the whole download.
        long fileSize = connection.getContentLengthLong();
        long startTime = System.currentTimeMillis();

        try (InputStream in = connection.getInputStream();
             FileOutputStream out = new FileOutputStream(zipFile)) {

            byte[] buffer = new byte[BUFFER_SIZE];
            long totalRead = 0;
            int bytesRead;
            int lastPercent = -1;

            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
                totalRead += bytesRead;

                // Calculate progress (cache download is 3-6% of total progress)
                int percent = fileSize > 0 ? (int) ((totalRead * 100) / fileSize) : 0;
                // For example, percent 50 gives 3 + 150/100 = 4 and percent 100 gives 6, using
                // integer division.
                int overallProgress = 3 + (percent * 3 / 100); // Maps to 3-6%

                // A notification goes out only when the whole-number percent changes, which caps
                // the count at about one hundred and one per download.
                if (percent != lastPercent) {
                    long elapsed = System.currentTimeMillis() - startTime;
                    if (elapsed > 0) {
                        // For example, 5 MiB read after 2000 ms gives 5 / 2.0 = 2.50 MB/s.
                        double speed = (totalRead / 1024.0 / 1024.0) / (elapsed / 1000.0);
                        notifyProgress("Downloading cache: " + percent + "% (" +
                                     String.format("%.2f MB/s)", speed), overallProgress);
                    } else {
                        notifyProgress("Downloading cache: " + percent + "%", overallProgress);
                    }
                    lastPercent = percent;
                }
            }
        }

        System.out.println("Cache download finished: " + zipFile.length() + " bytes");
        notifyProgress("Cache download complete", 6);
    }

    /**
     * Download client JAR file
     */
    private static void downloadClientJar() throws Exception {
        URL url = new URL(BASE_URL + CLIENT_JAR_NAME);
        File jarFile = new File(CACHE_DIR + CLIENT_JAR_NAME);
        // Writing to a separate temporary file keeps the JAR at its final name untouched until a
        // complete copy exists.
        File tempFile = new File(CACHE_DIR + CLIENT_JAR_NAME + ".tmp");

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("User-Agent", "Mozilla/5.0");
        connection.connect();

        long fileSize = connection.getContentLengthLong();
        long startTime = System.currentTimeMillis();

        // Download to temp file first
        try (InputStream in = connection.getInputStream();
             FileOutputStream out = new FileOutputStream(tempFile)) {

            byte[] buffer = new byte[BUFFER_SIZE];
            long totalRead = 0;
            int bytesRead;
            int lastPercent = -1;

            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
                totalRead += bytesRead;

                // Calculate progress (client download is 50-95% of total progress)
                int percent = fileSize > 0 ? (int) ((totalRead * 100) / fileSize) : 0;
                // For example, percent 50 gives 50 + 2250/100 = 72 and percent 100 gives 95.
                int overallProgress = 50 + (percent * 45 / 100); // Maps to 50-95%

                if (percent != lastPercent) {
                    long elapsed = System.currentTimeMillis() - startTime;
                    if (elapsed > 0) {
                        double speed = (totalRead / 1024.0 / 1024.0) / (elapsed / 1000.0);
                        notifyProgress("Downloading client: " + percent + "% (" +
                                     String.format("%.2f MB/s)", speed), overallProgress);
                    } else {
                        notifyProgress("Downloading client: " + percent + "%", overallProgress);
                    }
                    lastPercent = percent;
                }
            }
            // This length check runs while the streams are still open, and the move below happens
            // only if it passes. When the length is unknown (-1), it never throws.
            if (totalRead < fileSize) {
                throw new IOException("Client download ended after " + totalRead + " of " + fileSize + " bytes");
            }
        }

        // Replace old JAR with new one
        Files.move(tempFile.toPath(), jarFile.toPath(),
                  StandardCopyOption.REPLACE_EXISTING);

        System.out.println("Client JAR download finished: " + jarFile.length() + " bytes");
        notifyProgress("Client download complete", 95);
    }

    /**
     * Verify downloaded zip file integrity
     */
    private static void verifyZip() throws Exception {
        File zipFile = new File(CACHE_DIR + CACHE_NAME);

        // Opening a ZipFile reads the archive's central directory, so a truncated file or one that
        // is not a zip throws here. updateCache then counts that as a failed attempt. The entry
        // contents themselves are not read.
        try (ZipFile zf = new ZipFile(zipFile)) {
            System.out.println("Cache zip verified. Entries: " + zf.size());
        }
    }

    /**
     * Get current cache version from local file
     */
    private static double getCurrentCacheVersion() {
        // Falls back to 1.0 when the file is missing, empty or unparsable.
        return getVersionFromFile(LOCAL_CACHE_VERSION, 1.0);
    }

    /**
     * Get current client version from local file
     */
    private static double getCurrentClientVersion() {
        return getVersionFromFile(LOCAL_CLIENT_VERSION, 1.0);
    }

    /**
     * Get remote cache version from server
     */
    private static double getRemoteCacheVersion() {
        // Falls back to 1.0 when the server cannot be reached, returns a status other than 200, or
        // sends something that is not a number.
        return getVersionFromUrl(BASE_URL + NEW_CACHE_VERSION_FILE, 1.0);
    }

    /**
     * Get remote client version from server
     */
    private static double getRemoteClientVersion() {
        return getVersionFromUrl(BASE_URL + NEW_CLIENT_VERSION_FILE, 1.0);
    }

    /**
     * Read version from local file
     */
    private static double getVersionFromFile(String filepath, double defaultValue) {
        try {
            File file = new File(filepath);
            // Only the first line is read, after trimming: " 2.5 " gives 2.5. Text such as "abc"
            // throws NumberFormatException, which is caught, and the default is returned.
            if (file.exists()) {
                try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                    String line = reader.readLine();
                    if (line != null && !line.trim().isEmpty()) {
                        return Double.parseDouble(line.trim());
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("Could not read version from " + filepath + ": " + e.getMessage());
        }
        return defaultValue;
    }

    /**
     * Read version from remote URL
     */
    private static double getVersionFromUrl(String urlString, double defaultValue) {
        try {
            URL url = new URL(urlString);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36");
            // Connecting and reading each give up after ten seconds. The exception that follows is
            // caught below, and the default is returned.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);

            int responseCode = connection.getResponseCode();

            // Any status other than 200 skips reading the body and falls through to the default.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()))) {
                    String line = reader.readLine();
                    if (line != null && !line.trim().isEmpty()) {
                        return Double.parseDouble(line.trim());
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("Could not fetch version from " + urlString + ": " + e.getMessage());
        }
        return defaultValue;
    }

    /**
     * Update cache version in local file
     */
    private static void writeCacheVersion(double version) throws Exception {
        writeVersionToFile(LOCAL_CACHE_VERSION, version);
    }

    /**
     * Update client version in local file
     */
    private static void writeClientVersion(double version) throws Exception {
        writeVersionToFile(LOCAL_CLIENT_VERSION, version);
    }

    /**
     * Write version to local file
     */
    private static void writeVersionToFile(String filepath, double version) throws Exception {
        File file = new File(filepath);
        // FileWriter replaces the whole file. String.valueOf(3.0) writes "3.0", which
        // getVersionFromFile parses back to the same value.
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(String.valueOf(version));
        }
        System.out.println("Version " + version + " written to " + filepath);
    }

    /**
     * Restart the client with the new JAR
     */
    static void restartClient(boolean clientUpdated) {
        // When clientUpdated is false but a downloaded JAR exists in the cache directory, the else
        // branch still launches that JAR.
        try {
            String newJarPath = CACHE_DIR + CLIENT_JAR_NAME;
            File newJar = new File(newJarPath);

            if (!clientUpdated && !newJar.exists()) {
                // No client update and no downloaded JAR, restart with current JAR
                String currentJarPath = getCurrentJarPath();
                // Null comes back when the code is not running from a JAR. The exception thrown
                // then leads to the manual-restart dialog.
                if (currentJarPath != null) {
                    System.out.println("Restarting current JAR: " + currentJarPath);
                    ProcessBuilder pb = new ProcessBuilder("java", "-jar", currentJarPath);
                    pb.start();
                } else {
                    throw new Exception("Could not determine current JAR path");
                }
            } else {
                // Use the downloaded JAR
                System.out.println("Restarting with JAR: " + newJarPath);
                ProcessBuilder pb = new ProcessBuilder("java", "-jar", newJarPath);
                // Only the downloaded JAR gets the cache directory as its working directory; the
                // current-JAR branch keeps this process's directory.
                pb.directory(new File(CACHE_DIR));
                pb.start();
            }

            // Give new process time to start
            Thread.sleep(2000);
            // The process exits after the two-second wait whether or not the new process keeps
            // running.
            System.exit(0);

        } catch (Exception e) {
            System.err.println("Restart failed: " + e.getMessage());
            e.printStackTrace();

            // Both branches end with the same exit call below, so this process never keeps running
            // after a restart attempt.
            if (clientUpdated) {
                // Client was updated - suggest manual restart with the new JAR
                EnhancedUpdateDialog.showCustomDialog(
                    "Manual Restart Required",
                    "Update completed successfully!\n\n" +
                    "Please restart the client manually using:\n" +
                    CACHE_DIR + CLIENT_JAR_NAME,
                    new String[]{"OK"},
                    JOptionPane.INFORMATION_MESSAGE,
                    null
                );
            } else {
                // Show manual restart dialog
                EnhancedUpdateDialog.showUpdateComplete("Cache", false);
            }
            System.exit(0);
        }
    }

    /**
     * Get the path of the currently running JAR
     */
    private static String getCurrentJarPath() {
        try {
            // The code-source URI path on Windows starts with a slash, for example
            // "/C:/games/app.jar", which the next step turns into "C:/games/app.jar".
            String path = CacheDownloader.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();

            // Handle Windows paths
            if (System.getProperty("os.name").toLowerCase().contains("windows")) {
                if (path.startsWith("/")) {
                    path = path.substring(1);
                }
            }

            // Ensure it's a JAR file
            if (path.endsWith(".jar")) {
                // Only a path ending in ".jar" is accepted.
                return path;
            }

            // Running from a class directory lands here, so restartClient falls back to its
            // manual-restart dialog.
            return null;

        } catch (Exception e) {
            System.err.println("Error getting current JAR path: " + e.getMessage());
            return null;
        }
    }

    /**
     * Force cache download without version check
     */
    public static void forceCacheUpdate() {
        // Like every wrapper below, this call is skipped when an update run is already in
        // progress.
        init(true, false);
    }

    /**
     * Force client download without version check
     */
    public static void forceClientUpdate() {
        init(false, true);
    }

    /**
     * Force both cache and client updates
     */
    public static void forceAllUpdates() {
        init(true, true);
    }

    /**
     * Initialize with optional forced cache download, client version checked normally
     */
    public static void init(boolean forceDownload) {
        // The client version is still checked against the server, because only the cache can be
        // forced through this overload.
        init(forceDownload, false);
    }
}
