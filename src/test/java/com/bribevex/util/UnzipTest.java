/*
 * Tests Unzip.unZipIt on zips built in a temporary folder. A leading Cache/ or Cache\ is removed
 * from entry names, and an entry that would land outside the target is skipped. The third argument
 * decides whether the zip is deleted after a successful extraction. A corrupt zip throws
 * IllegalStateException and is kept.
 */
package com.bribevex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UnzipTest {

    @TempDir
    Path folder;

    private Path zip(String... names) throws Exception {
        Path zip = folder.resolve("Cache.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip.toFile()))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                // Directory entries get no body; each file holds its own entry name, so a read
                // shows which entry landed where.
                if (!name.endsWith("/")) {
                    out.write(name.getBytes());
                }
                out.closeEntry();
            }
        }
        return zip;
    }

    @Test
    void extractsWithoutTheCachePrefixSkipsEscapesAndDeletesTheZip() throws Exception {
        // Includes a backslash-separated entry, one with "..", and one without the prefix.
        Path zip = zip("Cache/", "Cache/sprites/", "Cache/sprites/429.png", "Cache\\maps.dat",
                "Cache/../escaped.txt", "config.txt");
        Path cache = folder.resolve("cache");

        Unzip.unZipIt(zip.toString(), cache.toString(), true);

        assertEquals("Cache/sprites/429.png", Files.readString(cache.resolve("sprites/429.png")));
        // A backslash after Cache is stripped like a slash.
        assertEquals("Cache\\maps.dat", Files.readString(cache.resolve("maps.dat")));
        assertEquals("config.txt", Files.readString(cache.resolve("config.txt")));
        // Directory entries for the prefix create no Cache folder.
        assertFalse(Files.exists(cache.resolve("Cache")));
        // After stripping, "../escaped.txt" would resolve to the folder above the cache.
        assertFalse(Files.exists(folder.resolve("escaped.txt")), "an entry outside the cache is skipped");
        assertFalse(Files.exists(zip));
    }

    @Test
    void keepsTheZipWhenAskedAndFailsOnABrokenOne() throws Exception {
        Path zip = zip("Cache/a.txt");
        // false keeps the zip after extraction.
        Unzip.unZipIt(zip.toString(), folder.resolve("cache").toString(), false);
        assertTrue(Files.exists(zip));
        assertTrue(Files.exists(folder.resolve("cache/a.txt")));

        // Overwrites the zip with plain text, so opening it as a zip fails.
        Files.writeString(zip, "not a zip");
        assertThrows(IllegalStateException.class,
                () -> Unzip.unZipIt(zip.toString(), folder.resolve("other").toString(), true));
        // Even with deletion asked for, a failed extraction keeps the file.
        assertTrue(Files.exists(zip), "a failed extraction leaves the zip");
    }
}
