package com.bribevex;

/**
 * Where the client fetches its updates and keeps its cache. Both settings come from environment
 * variables, so a client restarted by the updater keeps them. Each ends with a separator, since
 * file names are appended to it.
 */
public final class Configuration {

    public static final String UPDATE_URL = setting("WPVP_UPDATE_URL", "https://downloads.example/");
    public static final String CACHE_DIR = setting("WPVP_CACHE_DIR", "C:\\WPvPCache\\");

    private Configuration() {
    }

    private static String setting(String name, String defaultValue) {
        String value = System.getenv(name);
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    public static String getRemoteFileUrl(String fileName) {
        return UPDATE_URL + fileName;
    }

    public static String getLocalFilePath(String fileName) {
        return CACHE_DIR + fileName;
    }
}
