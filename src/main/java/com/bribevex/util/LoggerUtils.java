package com.bribevex.util;

import java.util.logging.Logger;

/**
 * Logging utilities for the client.
 */
public final class LoggerUtils {

    /**
     * Gets a logger instance for the given class.
     *
     * @param clazz The class requesting the logger
     * @return Logger named after the class
     */
    public static Logger getLogger(Class<?> clazz) {
        return Logger.getLogger(clazz.getName());
    }
}
