package com.bribevex.update;

import com.bribevex.ProgressCallback;

/**
 * Progress callback for the client download stage.
 */
class ClientProgressCallback implements ProgressCallback {
    final ProgressCallback callback;

    ClientProgressCallback(final ProgressCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgress(int progress, String message) {
        // Client download is 35% of total progress (65% to 100%)
        int totalProgress = 65 + (progress * 35 / 100);
        if (callback != null) {
            callback.onProgress(totalProgress, "Client: " + message);
        }
    }
}
