/*
 * Lets code outside the db package read DataProvider's static URIs; each call reads the field
 * afresh, so once the provider has started the value is current.
 */
package mobi.zenraria.ru.db;

import android.net.Uri;

/**
 * The provider's collection URIs that the table helpers query. They are null until
 * DataProvider.onCreate has run.
 */
public class DbUris {
    public static Uri getItemsUri() {
        return DataProvider.itemUri;
    }

    public static Uri getMoodUri() {
        return DataProvider.moodUri;
    }

    public static Uri getNotificationsUri() {
        return DataProvider.notificationUri;
    }
}
