package com.bribevex.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Unzip {

    /**
     * Extracts a zip file to the specified directory
     * @param zipFilePath Path to the zip file
     * @param destDirectory Destination directory for extracted files
     * @param deleteZipAfterExtraction Whether to delete the zip file after extraction
     */
    public static void unZipIt(String zipFilePath, String destDirectory, boolean deleteZipAfterExtraction) {
        // Create destination directory if it doesn't exist
        File destDir = new File(destDirectory);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        try (ZipFile zipFile = new ZipFile(zipFilePath)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();

                // Handle the "Cache/" prefix if present
                String relativePath = entryName;
                if (entryName.startsWith("Cache/") || entryName.startsWith("Cache\\")) {
                    relativePath = entryName.substring(6); // Remove "Cache/" or "Cache\"
                }

                // Skip if the path is empty after removing Cache/
                if (relativePath.trim().isEmpty()) {
                    continue;
                }

                File outputFile = new File(destDirectory, relativePath);

                if (!isWithin(destDir, outputFile)) {
                    System.err.println("Skipping entry outside destination directory: " + entryName);
                    continue;
                }

                if (entry.isDirectory()) {
                    // Create directory if it doesn't exist
                    outputFile.mkdirs();
                } else {
                    // Create parent directories if needed
                    File parentDir = outputFile.getParentFile();
                    if (!parentDir.exists()) {
                        parentDir.mkdirs();
                    }

                    // Extract the file
                    try (InputStream inputStream = zipFile.getInputStream(entry);
                         FileOutputStream outputStream = new FileOutputStream(outputFile)) {

                        byte[] buffer = new byte[8192];
                        int bytesRead;
                        while ((bytesRead = inputStream.read(buffer)) > 0) {
                            outputStream.write(buffer, 0, bytesRead);
                        }
                    }

                    System.out.println("Extracted: " + relativePath + " -> " + outputFile.getAbsolutePath());
                }
            }

        } catch (Exception e) {
            System.err.println("Error during extraction: " + e.getMessage());
            e.printStackTrace();
            throw new IllegalStateException("Error during extraction: " + e.getMessage(), e);
        }

        // Delete zip file if requested
        if (deleteZipAfterExtraction) {
            File zipFile = new File(zipFilePath);
            if (zipFile.delete()) {
                System.out.println("Deleted zip file: " + zipFilePath);
            } else {
                System.out.println("Failed to delete zip file: " + zipFilePath);
            }
        }

        System.out.println("Cache extraction completed successfully!");
    }

    private static boolean isWithin(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }
}
