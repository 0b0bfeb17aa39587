/*
 * Writes error messages to the Android log under one tag, gated by a settable verbosity level.
 */
package im.getsocial.sdk.core.util;

/**
 * The SDK's log. Level 0 is silent, 1 logs errors, 2 is verbose.
 */
public class Log {

    private static final String TAG = "GetSocial";
    private static int verbosityLevel = 1;

    public static void setVerbosityLevel(int level) {
        verbosityLevel = level;
    }

    public static void e(String message) {
        e(TAG, message);
    }

    public static void e(String tag, String message) {
        // Levels 1 and 2 both log errors, while 0 and any negative level stay silent.
        if (verbosityLevel > 0) {
            // String.valueOf turns a null message into "null".
            android.util.Log.e(tag, String.valueOf(message));
        }
    }
}
