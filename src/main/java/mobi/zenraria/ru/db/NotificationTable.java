/*
 * Persists Notification objects in the Notifications table through the app's ContentResolver. The
 * query builders supply the uri, selection and projection that findById, findByAlias,
 * updateNotification and deleteById reuse, so those operations all match rows the same way.
 * toContentValues and readNotification hold the column mapping in both directions. Here the type
 * column is TEXT and is read back as a String, unlike the numeric type in the Items table.
 */
package mobi.zenraria.ru.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import mobi.zenraria.ru.AssistantApplication;
import mobi.zenraria.ru.notification.Notification;
import mobi.zenraria.ru.util.Logger;
import mobi.zenraria.ru.util.QueryParams;
import mobi.zenraria.ru.util.ContentNotifier;

public class NotificationTable {
    private static String[] projection = new String[] {
        "_id",
        "title",
        "ticker",
        "message",
        "data",
        "alias",
        "showTime",
        "timeExp",
        "type"
    };

    /**
     * _id is the primary key and is also UNIQUE with ON CONFLICT REPLACE, so inserting a
     * notification whose id is already stored replaces the old row instead of failing. showTime
     * and timeExp default to 0.
     */
    public static String createSql() {
        StringBuilder stb = new StringBuilder();
        stb.append("CREATE TABLE ").append("Notifications").append(" (");
        stb.append("_id").append(" INTEGER PRIMARY KEY").append(',');
        stb.append("title").append(" TEXT").append(',');
        stb.append("ticker").append(" TEXT").append(',');
        stb.append("message").append(" TEXT").append(',');
        stb.append("data").append(" TEXT").append(',');
        stb.append("alias").append(" TEXT").append(',');
        stb.append("type").append(" TEXT").append(',');
        stb.append("showTime").append(" INTEGER DEFAULT 0").append(',');
        stb.append("timeExp").append(" INTEGER DEFAULT 0").append(',');
        stb.append("UNIQUE (").append("_id").append(")");
        stb.append(" ON CONFLICT REPLACE");
        stb.append(");");
        return stb.toString();
    }

    /**
     * _id is unique, so this matches at most one row. No sort order is set, so the finds that pass
     * params.sortOrder pass whatever QueryParams holds by default.
     */
    public static QueryParams queryById(long id) {
        QueryParams params = new QueryParams();
        params.uri = DbUris.getNotificationsUri();
        params.selection = "_id" + "= ?";
        params.selectionArgs = new String[] { String.valueOf(id) };
        params.projection = projection;
        return params;
    }

    /**
     * alias has no uniqueness constraint, so this can match several rows.
     */
    public static QueryParams queryByAlias(String alias) {
        QueryParams params = new QueryParams();
        params.uri = DbUris.getNotificationsUri();
        params.selection = "alias" + "= ?";
        params.selectionArgs = new String[]{alias};
        params.projection = projection;
        return params;
    }

    /**
     * No selection, so every stored notification matches.
     */
    public static QueryParams queryAll() {
        QueryParams params = new QueryParams();
        params.uri = DbUris.getNotificationsUri();
        params.projection = projection;
        return params;
    }

    /**
     * Writes every column including _id, so the stored row takes its id from the note itself.
     * Returns null for a null note.
     */
    static ContentValues toContentValues(Notification note) {
        if (note == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put("_id", note.getId());
        values.put("title", note.getTitle());
        values.put("ticker", note.getTicker());
        values.put("message", note.getMessage());
        values.put("data", note.getData());
        values.put("alias", note.getAlias());
        values.put("showTime", note.getShowTime());
        values.put("timeExp", note.getTimeExp());
        values.put("type", note.getType());
        return values;
    }

    private static long readId(Cursor cursor) {
        return ContentNotifier.getLong(cursor, "_id", -1L);
    }

    /**
     * -1 is the fallback handed to the helper, while the table default for showTime and timeExp is
     * 0.
     */
    private static long readShowTime(Cursor cursor) {
        return ContentNotifier.getLong(cursor, "showTime", -1L);
    }

    private static long readTimeExp(Cursor cursor) {
        return ContentNotifier.getLong(cursor, "timeExp", -1L);
    }

    private static String readTitle(Cursor cursor) {
        return ContentNotifier.getString(cursor, "title");
    }

    private static String readTicker(Cursor cursor) {
        return ContentNotifier.getString(cursor, "ticker");
    }

    private static String readMessage(Cursor cursor) {
        return ContentNotifier.getString(cursor, "message");
    }

    private static String readData(Cursor cursor) {
        return ContentNotifier.getString(cursor, "data");
    }

    private static String readAlias(Cursor cursor) {
        return ContentNotifier.getString(cursor, "alias");
    }

    private static String readType(Cursor cursor) {
        return ContentNotifier.getString(cursor, "type");
    }

    /**
     * The cursor must already be on a row. Fields are read by column name, so the projection's
     * order does not matter.
     */
    public static Notification readNotification(Cursor cursor) {
        Notification item = new Notification();
        item.setId(readId(cursor));
        item.setTitle(readTitle(cursor));
        item.setTicker(readTicker(cursor));
        item.setMessage(readMessage(cursor));
        item.setAlias(readAlias(cursor));
        item.setData(readData(cursor));
        item.setShowTime(readShowTime(cursor));
        item.setTimeExp(readTimeExp(cursor));
        item.setType(readType(cursor));
        return item;
    }

    public static Notification findById(long id) {
        QueryParams params = queryById(id);
        ContentResolver resolver = AssistantApplication.getInstance().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(params.uri, params.projection, params.selection,
                    params.selectionArgs, params.sortOrder);
            if (cursor != null && cursor.moveToFirst()) {
                return readNotification(cursor);
            }
            return null;
        } finally {
            ContentNotifier.close(cursor);
        }
    }

    /**
     * Returns the first row of a possibly multi-row match, or null when none matches or no cursor
     * is returned.
     */
    public static Notification findByAlias(String alias) {
        QueryParams params = queryByAlias(alias);
        ContentResolver resolver = AssistantApplication.getInstance().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(params.uri, params.projection, params.selection,
                    params.selectionArgs, params.sortOrder);
            if (cursor != null && cursor.moveToFirst()) {
                return readNotification(cursor);
            }
            return null;
        } finally {
            ContentNotifier.close(cursor);
        }
    }

    /**
     * note must not be null, because its id is read to build the selection. The update only
     * touches the row whose _id equals that id; if no such row exists, nothing is written, unlike
     * saveNotification, which inserts.
     */
    public static void updateNotification(Notification note) {
        ContentValues values = toContentValues(note);
        QueryParams params = queryById(note.getId());
        ContentResolver resolver = AssistantApplication.getInstance().getContentResolver();
        resolver.update(params.uri, values, params.selection, params.selectionArgs);
        Logger.info(65536, "Update push id: " + note.getId());
    }

    /**
     * A new id adds a row, and an existing id replaces the stored row under the table's conflict
     * rule. The returned uri is only logged.
     */
    public static void saveNotification(Notification note) {
        ContentValues values = toContentValues(note);
        ContentResolver resolver = AssistantApplication.getInstance().getContentResolver();
        Uri uri = resolver.insert(DbUris.getNotificationsUri(), values);
        Logger.info(65536, "Save push Uri: " + uri);
    }

    /**
     * Removes the row with that id, if one exists; since _id is unique, at most one row goes.
     */
    public static void deleteById(long id) {
        QueryParams params = queryById(id);
        ContentResolver resolver = AssistantApplication.getInstance().getContentResolver();
        resolver.delete(params.uri, params.selection, params.selectionArgs);
    }
}
