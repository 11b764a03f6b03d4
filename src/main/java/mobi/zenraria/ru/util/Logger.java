/*
 * Each level method maps to exactly one Log call. Callers pass loose values instead of a formatted
 * string, and nothing here filters by level.
 */
package mobi.zenraria.ru.util;

import android.util.Log;

import java.util.Arrays;

/**
 * Writes to android.util.Log. The category goes into the tag, and the parts are joined with
 * spaces into the message.
 */
public class Logger {
    private static String tag(int category) {
        // The category number is appended to a fixed prefix, so each category gets its own tag.
        return "zenraria." + category;
    }

    private static String join(Object... parts) {
        StringBuilder stb = new StringBuilder();
        for (Object part : parts) {
            // A space goes before every part but the first; if the first part is an empty string,
            // the length is still 0, so the next part gets no space.
            if (stb.length() > 0) {
                stb.append(' ');
            }
            // Arrays print their elements instead of a type and hash, and null becomes the text
            // null; for example, "a", null, new Object[]{1, 2} join to a null [1, 2].
            stb.append(part instanceof Object[] ? Arrays.toString((Object[]) part) : String.valueOf(part));
        }
        return stb.toString();
    }

    public static void trace(int category, Object... parts) {
        Log.v(tag(category), join(parts));
    }

    public static void debug(int category, Object... parts) {
        Log.d(tag(category), join(parts));
    }

    public static void info(int category, Object... parts) {
        Log.i(tag(category), join(parts));
    }

    public static void warn(int category, Object... parts) {
        Log.w(tag(category), join(parts));
    }

    public static void error(int category, Object... parts) {
        Log.e(tag(category), join(parts));
    }

    public static void errorMessage(int category, String message) {
        Log.e(tag(category), message);
    }

    /**
     * The Throwable goes to Log.e as its third argument, so its stack trace is logged too.
     */
    public static void exception(int category, Throwable e, Object... parts) {
        Log.e(tag(category), join(parts), e);
    }
}
