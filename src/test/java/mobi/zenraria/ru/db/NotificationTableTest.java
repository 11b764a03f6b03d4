/*
 * Exercises NotificationTable's save, lookup by id and alias, update and delete against a content
 * provider set up fresh before each test under Robolectric. Expected values are rebuilt with the
 * same note helper and compared field by field through fields. Row counts come from running
 * queryAll's parameters through the application's content resolver.
 */
package mobi.zenraria.ru.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.zenraria.ru.AssistantApplication;
import mobi.zenraria.ru.notification.Notification;
import mobi.zenraria.ru.util.QueryParams;

@RunWith(RobolectricTestRunner.class)
public class NotificationTableTest {
    @Before
    public void setUp() {
        Robolectric.setupContentProvider(DataProvider.class);
    }

    /**
     * Builds a notification whose text fields and times all derive from id, so rebuilding it with
     * the same id and alias gives equal fields; for example, id 1 gets show time 101 and expiry
     * 201.
     */
    private static Notification note(long id, String alias) {
        Notification note = new Notification();
        note.setId(id);
        note.setAlias(alias);
        note.setTitle("title" + id);
        note.setTicker("ticker" + id);
        note.setMessage("message" + id);
        note.setData("data" + id);
        note.setType("type" + id);
        note.setShowTime(100 + id);
        note.setTimeExp(200 + id);
        return note;
    }

    /**
     * Lists the nine compared properties in a fixed order, so assertArrayEquals can match a stored
     * note against a rebuilt one element by element.
     */
    private static Object[] fields(Notification n) {
        return new Object[]{n.getId(), n.getShowTime(), n.getTimeExp(), n.getTitle(), n.getTicker(),
                n.getMessage(), n.getData(), n.getAlias(), n.getType()};
    }

    private static int countAll() {
        QueryParams params = NotificationTable.queryAll();
        Cursor cursor = AssistantApplication.getInstance().getContentResolver().query(params.uri,
                params.projection, params.selection, params.selectionArgs, params.sortOrder);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void notificationsAreSavedFoundUpdatedAndDeleted() {
        NotificationTable.saveNotification(note(1, "one"));
        NotificationTable.saveNotification(note(2, "two"));

        assertArrayEquals(fields(note(1, "one")), fields(NotificationTable.findById(1)));
        assertArrayEquals(fields(note(2, "two")), fields(NotificationTable.findByAlias("two")));
        assertEquals(2, countAll());

        Notification changed = note(1, "one");
        changed.setTitle("changed");
        NotificationTable.updateNotification(changed);
        // Id 3 was never saved, so this update adds no row and the count below stays 2.
        NotificationTable.updateNotification(note(3, "three"));
        assertEquals("changed", NotificationTable.findById(1).getTitle());
        assertEquals(2, countAll());

        NotificationTable.deleteById(1);
        assertNull(NotificationTable.findById(1));
        assertNull(NotificationTable.findByAlias("one"));
        assertEquals(1, countAll());
    }
}
