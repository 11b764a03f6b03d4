/*
 * Static helpers over Cursor and ContentResolver. The getters read the row the cursor already
 * points at and fall back when the column is absent or holds SQL NULL. notifyChange logs first and
 * then tells every observer of the URI.
 */
package mobi.zenraria.ru.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads columns of the cursor's current row by name, and notifies observers of a table's URI.
 */
public class ContentNotifier {
    /**
     * Index of the column, or -1 when the cursor has no such column or its value is null.
     */
    private static int indexOf(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 && !cursor.isNull(index) ? index : -1;
    }

    public static long getLong(Cursor cursor, String column, long fallback) {
        int index = indexOf(cursor, column);
        // A NULL value yields the fallback rather than whatever Cursor.getLong gives for NULL, so
        // callers can pick their own default, such as -1.
        return index >= 0 ? cursor.getLong(index) : fallback;
    }

    public static int getInt(Cursor cursor, String column, int fallback) {
        int index = indexOf(cursor, column);
        return index >= 0 ? cursor.getInt(index) : fallback;
    }

    public static String getString(Cursor cursor, String column) {
        int index = indexOf(cursor, column);
        return index >= 0 ? cursor.getString(index) : null;
    }

    public static void close(Cursor cursor) {
        // Accepts null, so a finally block can close a cursor whose query returned null.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * table is used only for the log line; the null observer means no observer is skipped, and
     * syncToNetwork is passed on as given.
     */
    public static void notifyChange(ContentResolver resolver, Uri uri, String table, boolean syncToNetwork) {
        Logger.debug(256, "notify", table, uri);
        resolver.notifyChange(uri, null, syncToNetwork);
    }
}
