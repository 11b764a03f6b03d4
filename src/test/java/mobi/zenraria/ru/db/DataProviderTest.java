/*
 * Drives DataProvider end to end through the application's content resolver: schema creation and
 * version handling on the database file, MIME types, upserts and by-key calls on all eleven
 * tables, selection and sort on collection URIs, change notifications, batches and
 * notifyDataChanged. Each test starts the provider afresh in setUp. The helpers build value sets,
 * count rows, record observer callbacks, and write a database file with a chosen version before
 * the provider first opens it.
 */
package mobi.zenraria.ru.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.zenraria.ru.AssistantApplication;

/**
 * The provider's calls through the content resolver, as the app's other code makes them.
 */
@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {
    /**
     * Taken from the application object, so every call goes through the authority the provider
     * registered.
     */
    private ContentResolver resolver;

    @Before
    public void setUp() {
        // Starting the provider sets DataProvider's static URIs; tables() and every test read
        // them, so nothing may touch them before this call.
        Robolectric.setupContentProvider(DataProvider.class);
        resolver = AssistantApplication.getInstance().getContentResolver();
    }

    /** Collection URI, by-key URI, key column, a value column and the MIME type's last part. */
    private static Object[][] tables() {
        // The array is built anew on each call because the URI fields are set only once the
        // provider starts; a static array would have captured nulls. Dances keys on alias,
        // Artifacts on name, and Mood's value column is level; every other table keys on _id and
        // stores data.
        return new Object[][]{
                {DataProvider.profileUri, DataProvider.profileByIdUri, "_id", "data", "profile"},
                {DataProvider.paymentUri, DataProvider.paymentByIdUri, "_id", "data", "payment"},
                {DataProvider.itemUri, DataProvider.itemByIdUri, "_id", "data", "item"},
                {DataProvider.danceUri, DataProvider.danceByIdUri, "alias", "data", "dance"},
                {DataProvider.artifactUri, DataProvider.artifactByIdUri, "name", "data", "artifact"},
                {DataProvider.statUri, DataProvider.statByIdUri, "_id", "data", "stat"},
                {DataProvider.dataStorageUri, DataProvider.dataStorageByIdUri, "_id", "data", "datastorage"},
                {DataProvider.moodUri, DataProvider.moodByIdUri, "_id", "level", "mood"},
                {DataProvider.notificationUri, DataProvider.notificationByIdUri, "_id", "data", "notification"},
                {DataProvider.gameLevelUri, DataProvider.gameLevelByIdUri, "_id", "data", "gamelevel"},
                {DataProvider.gameQuestionUri, DataProvider.gameQuestionByIdUri, "_id", "data", "gamequestion"},
        };
    }

    /**
     * Arguments alternate key, value, key, value. Each value is stored as its String form, so 7
     * goes in as "7", and SQLite's INTEGER affinity turns it back into a number for _id. An odd
     * count would read past the end of the array.
     */
    private static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return values;
    }

    /**
     * No projection or selection, so getCount is the number of rows in the table; a null cursor
     * from an unknown URI would throw here, so only known URIs are passed in.
     */
    private int count(Uri uri) {
        Cursor cursor = resolver.query(uri, null, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /**
     * Records every URI it is told about, in arrival order, so a test can check both how many
     * notifications came and for which URIs.
     */
    private static class Heard extends ContentObserver {
        final ArrayList<Uri> uris = new ArrayList<Uri>();

        Heard() {
            // A null Handler makes dispatchChange call onChange directly on the delivering thread,
            // so the list can be read right after the call that caused the change.
            super(null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            uris.add(uri);
        }
    }

    /**
     * With descendants true the observer also hears URIs below uri, such as a collection URI with
     * a key appended; with false it hears uri itself only.
     */
    private Heard listen(Uri uri, boolean descendants) {
        Heard heard = new Heard();
        resolver.registerContentObserver(uri, descendants, heard);
        return heard;
    }

    /**
     * Writes the database file before the test's first resolver call: it runs the given SQL and
     * then stamps the version, so the provider's helper later sees this number and chooses create,
     * upgrade or downgrade.
     */
    private File databaseFile(int version, String... sql) {
        File file = AssistantApplication.getInstance().getDatabasePath("zenraria");
        // The databases directory may not exist yet, and openOrCreateDatabase cannot create a file
        // inside a missing directory.
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String statement : sql) {
            db.execSQL(statement);
        }
        db.setVersion(version);
        db.close();
        return file;
    }

    private static String[] columns(SQLiteDatabase db, String table) {
        // The limit "0" returns no rows, but the cursor still carries the table's column names in
        // declared order.
        Cursor cursor = db.query(table, null, null, null, null, null, null, "0");
        try {
            return cursor.getColumnNames();
        } finally {
            cursor.close();
        }
    }

    @Test
    public void firstUseCreatesVersion71WithAllElevenTables() {
        // The first query opens the file, so the provider creates the schema before the file is
        // read directly below.
        assertEquals(0, count(DataProvider.profileUri));

        File file = AssistantApplication.getInstance().getDatabasePath("zenraria");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            assertEquals(71, db.getVersion());
            // Android adds android_metadata and AUTOINCREMENT adds sqlite_sequence, so excluding
            // both leaves only the provider's tables, sorted by name.
            Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT IN ('android_metadata', 'sqlite_sequence') ORDER BY name", null);
            ArrayList<String> names = new ArrayList<String>();
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
            cursor.close();
            assertEquals(Arrays.asList("Artifacts", "Dances", "DataStorage", "GameLevels", "GameQuestions",
                    "Items", "Mood", "Notifications", "Payment", "Profile", "Stat"), names);
        } finally {
            db.close();
        }
    }

    @Test
    public void olderFileIsDroppedAndMadeAnew() {
        // Version 70 is below 71, so the helper's onUpgrade drops both tables with their rows and
        // creates the full schema again.
        File file = databaseFile(70,
                "CREATE TABLE Profile (_id INTEGER PRIMARY KEY, old TEXT)",
                "INSERT INTO Profile VALUES (1, 'kept?')",
                "CREATE TABLE Items (_id INTEGER, title TEXT)",
                "INSERT INTO Items VALUES (1, 'kept?')");

        // Both tables read empty: the old rows did not survive the upgrade.
        assertEquals(0, count(DataProvider.profileUri));
        assertEquals(0, count(DataProvider.itemUri));

        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            assertEquals(71, db.getVersion());
            // Profile now has the columns from ProfileTable, not the old _id and old pair.
            assertArrayEquals(new String[]{"_id", "data"}, columns(db, "Profile"));
            // Items is checked for payment_id, a column of the new schema that the version-70
            // table lacked.
            assertTrue(Arrays.asList(columns(db, "Items")).contains("payment_id"));
            // Only android_metadata is excluded, and the count is eleven, so no old table is left
            // over and no sqlite_sequence exists.
            assertEquals(11, DatabaseUtils.longForQuery(db, "SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name != 'android_metadata'", null));
        } finally {
            db.close();
        }
    }

    @Test
    public void newerFileIsOpenedAndKeepsItsRows() {
        // Version 80 is above 71, so onDowngrade hands the file to the provider without dropping
        // anything; only Profile exists in it, yet the query on that table works.
        databaseFile(80,
                "CREATE TABLE Profile (_id INTEGER PRIMARY KEY, data TEXT)",
                "INSERT INTO Profile VALUES (1, 'kept')");

        // The key 1 is appended to the by-key URI and picks the row whose _id is 1.
        Cursor cursor = resolver.query(Uri.withAppendedPath(DataProvider.profileByIdUri, "1"), null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("kept", cursor.getString(cursor.getColumnIndexOrThrow("data")));
        cursor.close();
    }

    @Test
    public void getTypeNamesTheTableForBothUris() {
        for (Object[] table : tables()) {
            // Both URI forms give the single-row vnd.android.cursor.item form, ending in the
            // package name and the last entry of the tables() row.
            String expected = "vnd.android.cursor.item/mobi.zenraria.ru." + table[4];
            assertEquals(expected, resolver.getType((Uri) table[0]));
            // The key k matches no row, so the MIME type depends only on the shape of the URI.
            assertEquals(expected, resolver.getType(Uri.withAppendedPath((Uri) table[1], "k")));
        }
    }

    @Test
    public void unknownUriGivesNullAndZero() {
        // A path under the provider's authority that none of its URIs covers.
        Uri unknown = Uri.withAppendedPath(DataProvider.baseUri, "nothing");

        // Every operation on the unknown URI declines without an exception: getType, insert and
        // query give null, and update and delete give zero.
        assertNull(resolver.getType(unknown));
        assertNull(resolver.insert(unknown, values("_id", 1)));
        assertNull(resolver.query(unknown, null, null, null, null));
        assertEquals(0, resolver.update(unknown, values("data", "x"), null, null));
        assertEquals(0, resolver.delete(unknown, null, null));
    }

    @Test
    public void everyTableUpsertsOnItsKeyAndActsOnTheKeyAloneByKeyUri() {
        for (Object[] table : tables()) {
            Uri uri = (Uri) table[0];
            // The by-key URI for key 7; for Dances and Artifacts the key is an alias or a name,
            // here the string "7".
            Uri byKey = Uri.withAppendedPath((Uri) table[1], "7");
            String key = (String) table[2];
            String column = (String) table[3];

            // insert answers with the collection URI plus the key, not with the by-key URI.
            assertEquals(Uri.withAppendedPath(uri, "7"), resolver.insert(uri, values(key, 7, column, "one")));
            // The same key again replaces the row instead of failing or adding one: the returned
            // URI is unchanged and the count below stays at 2.
            assertEquals(Uri.withAppendedPath(uri, "7"), resolver.insert(uri, values(key, 7, column, "two")));
            resolver.insert(uri, values(key, 8, column, "other"));
            // Key 7, now holding two, and key 8; the table URI serves as the failure message.
            assertEquals(uri.toString(), 2, count(uri));

            // by-key URIs ignore a selection that would match nothing
            Cursor cursor = resolver.query(byKey, null, "1 = 0", null, "nothing");
            assertTrue(cursor.moveToFirst());
            assertEquals(uri.toString(), "two", cursor.getString(cursor.getColumnIndexOrThrow(column)));
            assertEquals(1, cursor.getCount());
            cursor.close();
            // By key, update and delete each touch exactly the one row despite the 1 = 0
            // selection, and key 8 is left alone.
            assertEquals(1, resolver.update(byKey, values(column, "three"), "1 = 0", null));
            assertEquals(1, resolver.delete(byKey, "1 = 0", null));
            // Only key 8 remains.
            assertEquals(1, count(uri));
        }
    }

    @Test
    public void keylessInsertReturnsTheNewRowIdWhereTheTableGivesOne() {
        Uri[] uris = {DataProvider.dataStorageUri, DataProvider.moodUri, DataProvider.notificationUri,
                DataProvider.gameLevelUri, DataProvider.gameQuestionUri};
        for (Uri uri : uris) {
            // Row 4 goes in first, so the largest _id in the table is 4.
            resolver.insert(uri, values("_id", 4));
            // With no _id given, SQLite assigns one more than the largest rowid, 4 + 1 = 5, and
            // the provider returns it in the URI.
            assertEquals(Uri.withAppendedPath(uri, "5"), resolver.insert(uri, new ContentValues()));
        }
    }

    @Test
    public void collectionUrisUseSelectionArgumentsAndSortOrder() {
        for (Object[] table : tables()) {
            Uri uri = (Uri) table[0];
            String key = (String) table[2];
            String column = (String) table[3];
            // Keys 1 and 3 get a, and key 2 gets b.
            resolver.insert(uri, values(key, 1, column, "a"));
            resolver.insert(uri, values(key, 2, column, "b"));
            resolver.insert(uri, values(key, 3, column, "a"));

            // The ? is bound to a and key DESC puts 3 first; because only the key is projected,
            // column 0 is the key.
            Cursor cursor = resolver.query(uri, new String[]{key}, column + " = ?", new String[]{"a"}, key + " DESC");
            assertEquals(uri.toString(), 2, cursor.getCount());
            cursor.moveToFirst();
            // getString on the integer key 3 gives "3".
            assertEquals("3", cursor.getString(0));
            cursor.close();
            // Both a rows become c, so the delete then removes those same two rows, and key 2 is
            // the one left.
            assertEquals(2, resolver.update(uri, values(column, "c"), column + " = ?", new String[]{"a"}));
            assertEquals(2, resolver.delete(uri, column + " = ?", new String[]{"c"}));
            assertEquals(1, count(uri));
        }
    }

    @Test
    public void changesAreNotifiedOnlyWhenRowsChange() {
        // descendants is true so the keyed URI that insert notifies is heard under the collection
        // URI.
        Heard collection = listen(DataProvider.statUri, true);
        // A second observer on the by-key base URI; it hears only notifications sent for keyed
        // URIs below it.
        Heard byKey = listen(DataProvider.statByIdUri, true);

        resolver.insert(DataProvider.statUri, values("_id", 1, "data", "a"));
        // Exactly one notification, for the collection URI with key 1 appended.
        assertEquals(Arrays.asList(Uri.withAppendedPath(DataProvider.statUri, "1")), collection.uris);

        // Key 2 does not exist, so these four calls, by key and by selection, change nothing and
        // must notify no one.
        assertEquals(0, resolver.update(Uri.withAppendedPath(DataProvider.statByIdUri, "2"), values("data", "b"), null, null));
        assertEquals(0, resolver.delete(Uri.withAppendedPath(DataProvider.statByIdUri, "2"), null, null));
        assertEquals(0, resolver.update(DataProvider.statUri, values("data", "b"), "_id = ?", new String[]{"2"}));
        assertEquals(0, resolver.delete(DataProvider.statUri, "_id = ?", new String[]{"2"}));
        // Only the insert's notification so far, and the by-key observer has heard nothing.
        assertEquals(1, collection.uris.size());
        assertTrue(byKey.uris.isEmpty());

        // Key 1 exists, so the update and the delete each change one row and each send one
        // notification that the by-key observer hears.
        assertEquals(1, resolver.update(Uri.withAppendedPath(DataProvider.statByIdUri, "1"), values("data", "b"), null, null));
        assertEquals(1, resolver.delete(Uri.withAppendedPath(DataProvider.statByIdUri, "1"), null, null));
        assertEquals(2, byKey.uris.size());
    }

    @Test
    public void batchAppliesAllOrNone() throws Exception {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // Two inserts in one applyBatch; each gives one result.
        operations.add(ContentProviderOperation.newInsert(DataProvider.profileUri).withValues(values("_id", 1)).build());
        operations.add(ContentProviderOperation.newInsert(DataProvider.profileUri).withValues(values("_id", 2)).build());
        assertEquals(2, resolver.applyBatch(DataProvider.authority, operations).length);
        assertEquals(2, count(DataProvider.profileUri));

        // The list still holds the first two inserts, so this batch upserts _id 1 and 2, inserts
        // 3, and then expects one row updated at key 9, which does not exist.
        operations.add(ContentProviderOperation.newInsert(DataProvider.profileUri).withValues(values("_id", 3)).build());
        operations.add(ContentProviderOperation.newUpdate(Uri.withAppendedPath(DataProvider.profileByIdUri, "9"))
                .withValues(values("data", "x")).withExpectedCount(1).build());
        // The expected-count check fails on the last operation, and OperationApplicationException
        // must reach the caller.
        try {
            resolver.applyBatch(DataProvider.authority, operations);
            fail("the failing operation must reach the caller");
        } catch (OperationApplicationException expected) {
        }
        // Still two rows: the insert of 3 ran inside the batch but was undone with it, so a batch
        // is all or nothing.
        assertEquals(2, count(DataProvider.profileUri));

        ArrayList<ContentProviderOperation> linked = new ArrayList<ContentProviderOperation>();
        // No _id is given, so SQLite picks the new DataStorage row's id.
        linked.add(ContentProviderOperation.newInsert(DataProvider.dataStorageUri).withValues(values("data", "d")).build());
        // The back reference takes _id from result 0, which ContentProviderOperation parses from
        // the last segment of that result's URI.
        linked.add(ContentProviderOperation.newInsert(DataProvider.statUri).withValueBackReference("_id", 0).build());
        ContentProviderResult[] results = resolver.applyBatch(DataProvider.authority, linked);
        // Both result URIs end in the same id, so the Stat row took its key from the DataStorage
        // row.
        assertEquals(results[0].uri.getLastPathSegment(), results[1].uri.getLastPathSegment());
    }

    @Test
    public void notifyDataChangedReachesProfileItemsAndArtifactsOnly() {
        // descendants is false here, so only a notification for the exact collection URI counts.
        Heard profile = listen(DataProvider.profileUri, false);
        Heard items = listen(DataProvider.itemUri, false);
        Heard artifacts = listen(DataProvider.artifactUri, false);
        // Stat listens with descendants to show that it receives nothing at all.
        Heard stat = listen(DataProvider.statUri, true);

        // Notifies the Profile, Items and Artifacts collection URIs once each, and no other table.
        DataProvider.notifyDataChanged();

        assertEquals(Arrays.asList(DataProvider.profileUri), profile.uris);
        assertEquals(Arrays.asList(DataProvider.itemUri), items.uris);
        assertEquals(Arrays.asList(DataProvider.artifactUri), artifacts.uris);
        // Not even a descendant notification reaches Stat.
        assertTrue(stat.uris.isEmpty());
    }
}
