/*
 * Writes a debug-level Android log line under the given tag.
 */
package lib.core.common.util;

import android.util.Log;

/**
 * Debug log of the app's checks and flows.
 */
public class ConsentHelper {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
