/*
 * Drives ItemsTable, which maps ShopEntry objects to rows of the Items table through the content
 * resolver. The tests cover bulk insert of a long list with nulls, failures wrapped in
 * DbException, product replacement by id and type, finders that give one ShopProduct or null, and
 * QueryParams builders whose results come back in position order. A final test round-trips every
 * field. Each test starts DataProvider in setUp, so DbUris has its URIs and the database is empty.
 */
package mobi.zenraria.ru.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.zenraria.ru.AssistantApplication;
import mobi.zenraria.ru.serverapi.model.ShopEntry;
import mobi.zenraria.ru.serverapi.model.ShopItem;
import mobi.zenraria.ru.serverapi.model.ShopProduct;
import mobi.zenraria.ru.util.DbException;
import mobi.zenraria.ru.util.QueryParams;

@RunWith(RobolectricTestRunner.class)
public class ItemsTableTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        // This call sets DataProvider's static URIs, which DbUris.getItemsUri and the QueryParams
        // built by ItemsTable read.
        Robolectric.setupContentProvider(DataProvider.class);
        resolver = AssistantApplication.getInstance().getContentResolver();
    }

    /**
     * Sets the five fields the tests vary and returns the same object, typed as the subclass
     * passed in, so one helper serves both ShopItem and ShopProduct; every other field keeps its
     * default.
     */
    private static <T extends ShopEntry> T entry(T entry, int id, int type, String alias, String parentAlias, int position) {
        entry.setId(id);
        entry.setType(type);
        entry.setAlias(alias);
        entry.setParentAlias(parentAlias);
        entry.setPosition(position);
        return entry;
    }

    /** Every field, so two entries compare field for field. */
    private static Object[] fields(ShopEntry e) {
        // The two arrays need only the same order. Ints and booleans are boxed, so
        // assertArrayEquals compares them by equals. A field added to ShopEntry but left out of
        // this list would not be compared.
        return new Object[]{e.getId(), e.getType(), e.getPrice(), e.getOldPrice(), e.getBadge(), e.getEnergy(),
                e.getExp(), e.getAvailable(), e.getPaymentId(), e.getPosition(), e.isHit(), e.isSpecial(),
                e.isPurchased(), e.getTitle(), e.getDescription(), e.getImageUrl(), e.getAlias(),
                e.getParentAlias(), e.getData(), e.getVersion(), e.getPaymentMethod(), e.getInappPrice(),
                e.getProductId()};
    }

    /**
     * Runs the QueryParams exactly as built, including its sort order, and keeps the cursor order,
     * so the tests see how ItemsTable sorted.
     */
    private List<Object> ids(QueryParams params) {
        ArrayList<Object> ids = new ArrayList<Object>();
        Cursor cursor = resolver.query(params.uri, params.projection, params.selection, params.selectionArgs, params.sortOrder);
        while (cursor.moveToNext()) {
            // getId is boxed to Integer, so the list compares equal to Arrays.asList of int
            // literals.
            ids.add(ItemsTable.readItem(cursor).getId());
        }
        cursor.close();
        return ids;
    }

    /**
     * Counts every Items row through DbUris.getItemsUri with no selection.
     */
    private int count() {
        Cursor cursor = resolver.query(DbUris.getItemsUri(), null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void bulkInsertStoresTheListInChunksSkippingNulls() {
        // A null list must be accepted without throwing and without writing anything.
        ItemsTable.bulkInsert(null);
        ArrayList<ShopItem> list = new ArrayList<ShopItem>();
        // Ids 1 to 1001, plus one null after the 500th, make 1002 elements.
        for (int i = 1; i <= 1001; i++) {
            list.add(entry(new ShopItem(), i, 1, "a" + i, null, i));
            if (i == 500) {
                list.add(null);
            }
        }
        ItemsTable.bulkInsert(list);

        // 1001 rows: the null was skipped, and no entry past the first thousand was lost.
        assertEquals(1001, count());
    }

    @Test
    public void bulkInsertFailureIsRethrownAsDbException() {
        // Creates the file ahead of the provider, empty but stamped with version 71, so the helper
        // runs neither onCreate nor onUpgrade and the Items table never exists.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                AssistantApplication.getInstance().getDatabasePath("zenraria").getPath(), null, SQLiteDatabase.OPEN_READWRITE
                        | SQLiteDatabase.CREATE_IF_NECESSARY);
        db.setVersion(71);
        db.close();
        try {
            // The insert fails on the missing table, and bulkInsert must turn that failure into a
            // DbException.
            ItemsTable.bulkInsert(Arrays.asList(entry(new ShopItem(), 1, 1, "a", null, 1)));
            fail("a batch on a file without the Items table must fail");
        } catch (DbException expected) {
            // The original SQL failure stays attached as the cause.
            assertNotNull(expected.getCause());
        }
    }

    @Test
    public void insertProductReplacesTheSameIdAndTypeAndKeepsAnUnsetPosition() {
        ShopProduct product = entry(new ShopProduct(), 5, 1, "first", null, 3);
        // Stored with id 5, type 1, alias first and position 3.
        ItemsTable.insertProduct(product);
        product.setAlias("second");
        // Same id and type, a new alias, and the position left unset at -1.
        product.setPosition(-1);
        ItemsTable.insertProduct(product);

        // One row: the entry replaced the old row instead of being added.
        assertEquals(1, count());
        ShopProduct stored = ItemsTable.findByAlias("second");
        assertEquals(5, stored.getId());
        // Position 3 survives because -1 means not set.
        assertEquals(3, stored.getPosition());
        // The old alias went away with the replaced row.
        assertNull(ItemsTable.findByAlias("first"));
    }

    @Test
    public void findersGiveTheRowsProductOrNull() {
        ShopProduct product = entry(new ShopProduct(), 1, 1, "alias", "parent", 1);
        product.setProductId("product.1");
        // Three products under the same parent: ids 1, 2 and 3 with types 1, 4 and 2 and positions
        // 1, 2 and 3.
        ItemsTable.bulkInsert(Arrays.asList(product, entry(new ShopProduct(), 2, 4, "four", "parent", 2),
                entry(new ShopProduct(), 3, 2, "two", "parent", 3)));

        assertEquals(1, ItemsTable.findByAlias("alias").getId());
        assertEquals(1, ItemsTable.findByProductId("product.1").getId());
        // Id 1 is both the lowest id and the lowest position among the three, so either ordering
        // gives this result.
        assertEquals(1, ItemsTable.findByParentAlias("parent").getId());
        // Only id 2 has type 4 under parent.
        assertEquals(2, ItemsTable.findType4ByParent("parent").getId());
        // Each finder gives null, not an empty entry, when nothing matches.
        assertNull(ItemsTable.findByAlias("none"));
        assertNull(ItemsTable.findByProductId("none"));
        assertNull(ItemsTable.findByParentAlias("none"));
        assertNull(ItemsTable.findType4ByParent("none"));
    }

    @Test
    public void queriesGiveTheirRowsInPositionOrder() {
        // Within each type and parent pair, the higher id has the lower position, so any order by
        // id instead of position would show.
        ItemsTable.bulkInsert(Arrays.asList(
                entry(new ShopItem(), 1, 1, "a", null, 2),
                entry(new ShopItem(), 2, 0, "b", null, 1),
                entry(new ShopItem(), 3, 2, "c", "p", 5),
                entry(new ShopItem(), 4, 2, "d", "p", 4),
                entry(new ShopItem(), 5, 2, "e", "q", 0),
                entry(new ShopItem(), 6, 3, "f", "p", 7),
                entry(new ShopItem(), 7, 3, "g", "p", 6),
                entry(new ShopItem(), 8, 4, "h", "p", 9),
                entry(new ShopItem(), 9, 4, "i", "p", 8)));

        // queryVisible gives the type 0 and type 1 rows, id 2 at position 1 and then id 1 at
        // position 2; the rows of types 2 to 4 are left out.
        assertEquals(Arrays.asList(2, 1), ids(ItemsTable.queryVisible()));
        // Type 2 under p: id 4 at position 4 comes before id 3 at 5, and id 5 is under q, so it is
        // left out.
        assertEquals(Arrays.asList(4, 3), ids(ItemsTable.queryType2ByParent("p")));
        // Type 3 under p: id 7 at position 6 comes before id 6 at 7.
        assertEquals(Arrays.asList(7, 6), ids(ItemsTable.queryType3ByParent("p")));
        // Type 4 under p: id 9 at position 8 comes before id 8 at 9.
        assertEquals(Arrays.asList(9, 8), ids(ItemsTable.queryType4ByParent("p")));
    }

    @Test
    public void rowsReadBackFieldForField() {
        // Every field gets its own value so that a swapped or dropped column shows in the
        // comparison; id 11, type 2, position 12 and the values 13 to 19 below are all distinct.
        ShopItem item = entry(new ShopItem(), 11, 2, "alias", "parent", 12);
        item.setPrice(13);
        item.setOldPrice(14);
        item.setBadge(15);
        item.setEnergy(16);
        item.setExp(17);
        item.setAvailable(18);
        item.setPaymentId(19);
        item.setHit(true);
        // special stays at its default false, so this round trip cannot tell it from a column that
        // is never written.
        item.setSpecial(false);
        item.setPurchased(true);
        item.setTitle("title");
        item.setDescription("description");
        item.setImageUrl("image");
        item.setData("data");
        item.setVersion("version");
        item.setPaymentMethod("method");
        item.setInappPrice("inapp");
        item.setProductId("product");
        ItemsTable.bulkInsert(Arrays.asList(item));

        // Type 2 with parent alias parent, so queryType2ByParent finds this one row.
        QueryParams params = ItemsTable.queryType2ByParent("parent");
        Cursor cursor = resolver.query(params.uri, params.projection, params.selection, params.selectionArgs, params.sortOrder);
        assertTrue(cursor.moveToFirst());
        // Both readers must give back all 23 fields of the same row.
        assertArrayEquals(fields(item), fields(ItemsTable.readItem(cursor)));
        // Called on the row readItem just read, so reading must not move the cursor.
        assertArrayEquals(fields(item), fields(ItemsTable.readProduct(cursor)));
        cursor.close();
    }
}
