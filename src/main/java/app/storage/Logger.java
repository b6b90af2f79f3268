/*
 * Writes the app's debug and error lines under one tag.
 */
package app.storage;

import android.util.Log;

/**
 * The app's log. log() notes the place it was called from; logError keeps a failure with its stack.
 */
public class Logger {
    public static final String TAG = "QrCode";

    public static void log() {
        // [0] is getStackTrace itself and [1] is this method, so [2] is the caller.
        Log.d(TAG, String.valueOf(Thread.currentThread().getStackTrace()[2]));
    }

    public static void logError(Throwable throwable) {
        // The message is the throwable's toString, and passing the throwable also writes its stack
        // trace.
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
