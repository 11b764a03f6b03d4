/*
 * A mutable bag with public fields whose values are passed straight into ContentResolver.query; a
 * null field lets that argument take the query's default.
 */
package mobi.zenraria.ru.util;

import android.net.Uri;

/**
 * The arguments of one ContentResolver query, filled by the table helpers.
 */
public class QueryParams {
    public Uri uri;
    public String[] projection;
    public String selection;
    public String[] selectionArgs;
    public String sortOrder;
}
