package com.bribevex;

/**
 * Callback interface for progress updates
 */
public interface ProgressCallback {
    void onProgress(int progress, String message);
}
