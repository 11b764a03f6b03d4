/*
 * Keeps install and visit timestamps, plus a set of integer counter columns, in the Mood table,
 * all on one row. Reads build a single-column query for that row and fall back to 0 when nothing
 * comes back. Writes insert the row id with one column. Only installTime and lastVisit have
 * accessors here.
 */
package mobi.zenraria.ru.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import mobi.zenraria.ru.AssistantApplication;
import mobi.zenraria.ru.util.QueryParams;
import mobi.zenraria.ru.util.ContentNotifier;

public class MoodTable {
    /**
     * Every column except _id is an INTEGER with default 0, so an unset counter or timestamp reads
     * the same as one set to 0.
     */
    public static String createSql() {
        StringBuilder stb = new StringBuilder();
        stb.append("CREATE TABLE ").append("Mood").append(" (");
        stb.append("_id").append(" INTEGER PRIMARY KEY").append(',');
        stb.append("installTime").append(" INTEGER DEFAULT 0").append(',');
        stb.append("longPress").append(" INTEGER DEFAULT 0").append(',');
        stb.append("neck").append(" INTEGER DEFAULT 0").append(',');
        stb.append("shoulder_right").append(" INTEGER DEFAULT 0").append(',');
        stb.append("waist_right").append(" INTEGER DEFAULT 0").append(',');
        stb.append("waist_left").append(" INTEGER DEFAULT 0").append(',');
        stb.append("waistTap").append(" INTEGER DEFAULT 0").append(',');
        stb.append("waistDoubleTap").append(" INTEGER DEFAULT 0").append(',');
        stb.append("lastVisit").append(" INTEGER DEFAULT 0").append(',');
        stb.append("motivation").append(" INTEGER DEFAULT 0").append(',');
        stb.append("level").append(" INTEGER DEFAULT 0").append(',');
        stb.append("visitCount").append(" INTEGER DEFAULT 0").append(',');
        stb.append("suiteChangeCount").append(" INTEGER DEFAULT 0").append(',');
        stb.append("suiteTime").append(" INTEGER DEFAULT 0").append(',');
        stb.append("UNIQUE (").append("_id").append(")");
        stb.append(" ON CONFLICT REPLACE");
        stb.append(");");
        return stb.toString();
    }

    // the mood data lives in a single row with the fixed id 666
    public static QueryParams queryMoodKey(String key) {
        // The key goes into the projection as a column name, not as a bound argument, so it has to
        // be one of the columns created in createSql.
        QueryParams params = new QueryParams();
        params.uri = DbUris.getMoodUri();
        params.projection = new String[]{key};
        params.selection = "_id" + "=? ";
        params.selectionArgs = new String[]{String.valueOf(666)};
        return params;
    }

    /**
     * Returns 0 both when the row is missing and when the column holds 0. For example,
     * getInstallTime gives 0 until setInstallTime has stored a value. The cursor is opened before
     * the try, and the finally block closes it after the read.
     */
    private static long readLongValue(String key) {
        QueryParams params = queryMoodKey(key);
        ContentResolver resolver = AssistantApplication.getInstance().getContentResolver();
        Cursor cursor = resolver.query(params.uri, params.projection, params.selection, params.selectionArgs, null);
        long result = 0;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result =  ContentNotifier.getLong(cursor, key, 0L);
            }
        } finally {
            ContentNotifier.close(cursor);
        }
        return result;
    }

    public static long getInstallTime() {
        return readLongValue("installTime");
    }

    /**
     * Writes one column on row 666 through an insert. The provider updates that row when it exists
     * and creates it the first time, so the other columns keep their values.
     */
    private static void putLongValue(String key, long value) {
        ContentResolver resolver = AssistantApplication.getInstance().getContentResolver();
        ContentValues values = new ContentValues();
        // The id has to be 666 so the write lands on the same row that readLongValue queries.
        values.put("_id", 666);
        values.put(key, value);
        resolver.insert(DbUris.getMoodUri(), values);
    }

    public static void setInstallTime(long value) {
        putLongValue("installTime", value);
    }

    public static void setLastVisit(long value) {
        putLongValue("lastVisit", value);
    }

    public static long getLastVisit() {
        return readLongValue("lastVisit");
    }
}
