package com.bribevex.update;

import com.bribevex.ProgressCallback;

/**
 * Progress callback for the cache download stage.
 */
class CacheProgressCallback implements ProgressCallback {
    final ProgressCallback callback;

    CacheProgressCallback(final ProgressCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgress(int progress, String message) {
        // Cache download maps to 5% to 60% of total progress
        int totalProgress = 5 + (progress * 55 / 100);
        if (callback != null) {
            callback.onProgress(totalProgress, "Cache: " + message);
        }
    }
}
