/*
 * Maps shop entries to and from the Items table through the app's ContentResolver. createSql
 * defines the table and the projection lists the columns that reads fetch. toContentValues turns a
 * ShopEntry into a row, and fillFromCursor turns the current cursor row back into a ShopItem or
 * ShopProduct, so a new column has to be added in all four places to round-trip. The query
 * builders only return QueryParams for callers to run. The find methods run their own query, read
 * just the first row and close the cursor themselves, and bulkInsert sends rows as
 * ContentProviderOperation batches.
 */
package mobi.zenraria.ru.db;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import mobi.zenraria.ru.AssistantApplication;
import mobi.zenraria.ru.serverapi.model.ShopEntry;
import mobi.zenraria.ru.serverapi.model.ShopItem;
import mobi.zenraria.ru.serverapi.model.ShopProduct;
import mobi.zenraria.ru.util.Logger;
import mobi.zenraria.ru.util.QueryParams;
import mobi.zenraria.ru.util.ContentNotifier;
import mobi.zenraria.ru.util.DbException;

public class ItemsTable {
    /**
     * Columns fetched by every read in this class. Their order does not matter to the readers,
     * which pass each column to the helper by name.
     */
    private static String[] projection = new String[]{
            "_id",
            "alias",
            "title",
            "description",
            "image_url",
            "type",
            "price",
            "old_price",
            "badge",
            "hit",
            "special",
            "purchased",
            "data",
            "parent_alias",
            "position",
            "energy",
            "exp",
            "available",
            "version",
            "payment_method",
            "inapp_price",
            "product_id",
            "payment_id"
    };

    /**
     * The primary key is the pair (_id, type), so one _id can be stored once per type. ON CONFLICT
     * REPLACE makes a second row with the same pair overwrite the first instead of failing the
     * insert. Most integer columns default to -1; deleted, energy, exp and available default to 0.
     */
    public static String createSql() {
        StringBuilder stb = new StringBuilder();
        stb.append("CREATE TABLE ").append("Items").append(" (");
        stb.append("_id").append(" INTEGER").append(',');
        stb.append("alias").append(" TEXT").append(',');
        stb.append("title").append(" TEXT").append(',');
        stb.append("description").append(" TEXT").append(',');
        stb.append("image_url").append(" TEXT").append(',');
        stb.append("type").append(" INTEGER").append(" DEFAULT ").append(-1).append(',');
        stb.append("price").append(" INTEGER").append(" DEFAULT ").append(-1).append(',');
        stb.append("old_price").append(" INTEGER").append(" DEFAULT ").append(-1).append(',');
        stb.append("badge").append(" INTEGER").append(" DEFAULT ").append(-1).append(',');
        stb.append("hit").append(" INTEGER").append(" DEFAULT ").append(-1).append(',');
        stb.append("special").append(" INTEGER").append(" DEFAULT ").append(-1).append(',');
        stb.append("purchased").append(" INTEGER").append(" DEFAULT ").append(-1).append(',');
        stb.append("parent_alias").append(" TEXT").append(',');
        stb.append("data").append(" TEXT").append(',');
        stb.append("position").append(" INTEGER").append(" DEFAULT ").append(-1).append(',');
        stb.append("deleted").append(" INTEGER").append(" DEFAULT 0").append(',');
        stb.append("energy").append(" INTEGER").append(" DEFAULT 0").append(',');
        stb.append("exp").append(" INTEGER").append(" DEFAULT 0").append(',');
        stb.append("version").append(" TEXT").append(',');
        stb.append("available").append(" INTEGER").append(" DEFAULT 0").append(',');
        stb.append("payment_method").append(" TEXT").append(',');
        stb.append("inapp_price").append(" TEXT").append(',');
        stb.append("product_id").append(" TEXT").append(',');
        stb.append("payment_id").append(" INTEGER").append(" DEFAULT ").append(-1).append(',');
        stb.append("PRIMARY KEY (").append("_id").append(',').append("type").append(")");
        stb.append(" ON CONFLICT REPLACE");
        stb.append(");");
        return stb.toString();
    }

    /**
     * Builds parameters only; the caller runs the query and owns the resulting cursor.
     */
    public static QueryParams queryVisible() {
        QueryParams params = new QueryParams();
        params.uri = DbUris.getItemsUri();
        params.selection = "type" + " IN (?, ?, ?)";
        params.selectionArgs = new String[]{
                String.valueOf(1),
                String.valueOf(0)
        };
        params.projection = projection;
        // Ascending position puts rows stored without a position first, since they hold the table
        // default -1, ahead of any row with position 0 or more.
        params.sortOrder = "position" + " " + "ASC";
        return params;
    }

    /**
     * The three ByParent builders differ only in the type number they bind, 2, 3 or 4, paired with
     * the given parent alias, and each sorts by position.
     */
    public static QueryParams queryType2ByParent(String parentAlias) {
        QueryParams params = new QueryParams();
        params.uri = DbUris.getItemsUri();
        params.selection = "type" + "=?" + " AND " + "parent_alias" + "=?";
        params.selectionArgs = new String[]{
                String.valueOf(2),
                parentAlias
        };
        params.projection = projection;
        params.sortOrder = "position" + " " + "ASC";
        return params;
    }

    public static QueryParams queryType3ByParent(String parentAlias) {
        QueryParams params = new QueryParams();
        params.uri = DbUris.getItemsUri();
        params.selection = "type" + "=?" + " AND " + "parent_alias" + "=?";
        params.selectionArgs = new String[]{
                String.valueOf(3),
                parentAlias
        };
        params.projection = projection;
        params.sortOrder = "position" + " " + "ASC";
        return params;
    }

    public static QueryParams queryType4ByParent(String parentAlias) {
        QueryParams params = new QueryParams();
        params.uri = DbUris.getItemsUri();
        params.selection = "type" + "=?" + " AND " + "parent_alias" + "=?";
        params.selectionArgs = new String[]{
                String.valueOf(4),
                parentAlias
        };
        params.projection = projection;
        params.sortOrder = "position" + " " + "ASC";
        return params;
    }

    /**
     * Reads an item from the current cursor position.
     */
    public static ShopItem readItem(Cursor cursor) {
        ShopItem item = new ShopItem();
        fillFromCursor(item, cursor);
        return item;
    }

    /**
     * Same mapping as readItem, but into a ShopProduct; the find methods below all return this
     * type.
     */
    public static ShopProduct readProduct(Cursor cursor) {
        ShopProduct product = new ShopProduct();
        fillFromCursor(product, cursor);
        return product;
    }

    /**
     * Copies each projection column from the cursor's current row into the given entry and returns
     * that same entry. The cursor must already sit on a row, because nothing here moves it.
     */
    private static ShopEntry fillFromCursor(ShopEntry itm, Cursor cursor) {
        itm.setId(readId(cursor));
        itm.setTitle(readTitle(cursor));
        itm.setDescription(readDescription(cursor));
        itm.setImageUrl(readImageUrl(cursor));
        itm.setType(readType(cursor));
        itm.setPrice(readPrice(cursor));
        itm.setOldPrice(readOldPrice(cursor));
        itm.setBadge(readBadge(cursor));
        itm.setHit(readHit(cursor));
        itm.setSpecial(readSpecial(cursor));
        itm.setPurchased(readPurchased(cursor));
        itm.setData(readData(cursor));
        itm.setParentAlias(readParentAlias(cursor));
        itm.setAlias(readAlias(cursor));
        itm.setPosition(readPosition(cursor));
        itm.setEnergy(readEnergy(cursor));
        itm.setExp(readExp(cursor));
        itm.setAvailable(readAvailable(cursor));
        itm.setVersion(readVersion(cursor));
        itm.setPaymentMethod(readPaymentMethod(cursor));
        itm.setInappPrice(readInappPrice(cursor));
        itm.setProductId(readProductId(cursor));
        itm.setPaymentId(readPaymentId(cursor));
        return itm;
    }

    /**
     * The -1 passed here is the helper's fallback, which differs from this column's table default
     * of 0; exp and available below do the same.
     */
    public static int readEnergy(Cursor cursor) {
        return ContentNotifier.getInt(cursor, "energy", -1);
    }

    public static int readExp(Cursor cursor) {
        return ContentNotifier.getInt(cursor, "exp", -1);
    }
    public static int readAvailable(Cursor cursor) {
        return ContentNotifier.getInt(cursor, "available", -1);
    }

    /**
     * _id alone does not identify a row, because the key is _id together with type.
     */
    public static int readId(Cursor cursor) {
        return ContentNotifier.getInt(cursor, "_id", -1);
    }

    public static String readAlias(Cursor cursor) {
        return ContentNotifier.getString(cursor, "alias");
    }

    public static String readVersion(Cursor cursor) {
        return ContentNotifier.getString(cursor, "version");
    }

    public static String readTitle(Cursor cursor) {
        return ContentNotifier.getString(cursor, "title");
    }

    public static String readDescription(Cursor cursor) {
        return ContentNotifier.getString(cursor, "description");
    }

    public static String readImageUrl(Cursor cursor) {
        return ContentNotifier.getString(cursor, "image_url");
    }

    public static int readType(Cursor cursor) {
        return ContentNotifier.getInt(cursor, "type", -1);
    }

    public static int readPrice(Cursor cursor) {
        return ContentNotifier.getInt(cursor, "price", -1);
    }

    public static int readOldPrice(Cursor cursor) {
        return ContentNotifier.getInt(cursor, "old_price", -1);
    }

    public static int readBadge(Cursor cursor) {
        return ContentNotifier.getInt(cursor, "badge", -1);
    }

    /**
     * Flags are stored as numbers and count as true only when the value is exactly 1, so the
     * default -1 and a stored 0 both read as false; special and purchased follow the same rule.
     */
    public static boolean readHit(Cursor cursor) {
        return ContentNotifier.getInt(cursor, "hit", -1) == 1;
    }

    public static int readPosition(Cursor cursor) {
        return ContentNotifier.getInt(cursor, "position", -1);
    }

    public static boolean readSpecial(Cursor cursor) {
        return ContentNotifier.getInt(cursor, "special", -1) == 1;
    }

    public static boolean readPurchased(Cursor cursor) {
        return ContentNotifier.getInt(cursor, "purchased", -1) == 1;
    }

    public static String readData(Cursor cursor) {
        return ContentNotifier.getString(cursor, "data");
    }

    public static String readParentAlias(Cursor cursor) {
        return ContentNotifier.getString(cursor, "parent_alias");
    }

    public static String readPaymentMethod(Cursor cursor) {
        return ContentNotifier.getString(cursor, "payment_method");
    }

    public static String readInappPrice(Cursor cursor) {
        return ContentNotifier.getString(cursor, "inapp_price");
    }

    public static String readProductId(Cursor cursor) {
        return ContentNotifier.getString(cursor, "product_id");
    }

    public static int readPaymentId(Cursor cursor) {
        return ContentNotifier.getInt(cursor, "payment_id", -1);
    }

    /**
     * Single-row insert, unlike the batches in bulkInsert. Under the table's REPLACE rule, an
     * existing row with the same _id and type is overwritten.
     */
    public static void insertProduct(ShopProduct shopProduct) {
        ContentResolver resolver = AssistantApplication.getInstance().getContentResolver();
        ContentValues values = ItemsTable.toContentValues(shopProduct);
        resolver.insert(DbUris.getItemsUri(), values);
    }

    /**
     * Only type 1 rows match, and no sort order is passed, so when several rows share the parent
     * alias the provider decides which comes first. Returns null when nothing matches or the
     * resolver returns no cursor. The finally block closes the cursor on every path, including the
     * one that returns a product.
     */
    public static ShopProduct findByParentAlias(String parentAlias) {
        ContentResolver resolver = AssistantApplication.getInstance().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(DbUris.getItemsUri(),
                    ItemsTable.projection,
                    "parent_alias" + "=? AND " + "type" + "=?",
                    new String[]{parentAlias, String.valueOf(1)},
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                return ItemsTable.readProduct(cursor);
            }
            return null;
        } finally {
            ContentNotifier.close(cursor);
        }
    }

    /**
     * Matches on alias alone, across all types, so an alias stored under several types yields only
     * the first row returned.
     */
    public static ShopProduct findByAlias(String alias) {
        ContentResolver resolver = AssistantApplication.getInstance().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(DbUris.getItemsUri(),
                    ItemsTable.projection,
                    "alias" + "=?",
                    new String[]{alias},
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                return ItemsTable.readProduct(cursor);
            }
            return null;
        } finally {
            ContentNotifier.close(cursor);
        }
    }

    /**
     * Single-row counterpart of queryType4ByParent: returns the first type 4 row under the parent,
     * or null, without the position ordering that the builder applies.
     */
    public static ShopProduct findType4ByParent(String parentAlias) {
        ContentResolver resolver = AssistantApplication.getInstance().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(DbUris.getItemsUri(),
                    ItemsTable.projection,
                    "type" + "=? AND " + "parent_alias" + "=?",
                    new String[]{String.valueOf(4), parentAlias},
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                return ItemsTable.readProduct(cursor);
            }
            return null;
        } finally {
            ContentNotifier.close(cursor);
        }
    }

    /**
     * Exact match on product_id with no type filter; returns null when no row has that id.
     */
    public static ShopProduct findByProductId(String productId) {
        ContentResolver resolver = AssistantApplication.getInstance().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(DbUris.getItemsUri(), ItemsTable.projection,
                    "product_id" + " = ?", new String[]{productId}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return readProduct(cursor);
            }
            return null;
        } finally {
            ContentNotifier.close(cursor);
        }
    }

    /**
     * A null list is logged and ignored, not thrown. Null entries are logged and skipped because
     * toContentValues returns null for them. Operations accumulate and are applied once more than
     * 1000 are pending, then the remainder goes at the end: 2500 entries go out as batches of
     * 1001, 1001 and 498. Batches applied before a failure stay applied. Any exception is logged
     * and rethrown as a DbException carrying code 4.
     */
    public static void bulkInsert(Iterable<? extends ShopEntry> itmList) {
        if (itmList == null) {
            Logger.error(256);
            return;
        }
        Logger.trace(256);
        ContentResolver resolver = AssistantApplication.getInstance().getContentResolver();
        try {
            ArrayList<ContentProviderOperation> list = new ArrayList<ContentProviderOperation>();
            for (ShopEntry itm : itmList) {
                ContentValues values = toContentValues(itm);
                if (values == null) {
                    Logger.errorMessage(256, "values=null");
                    continue;
                }
                ContentProviderOperation.Builder builder =
                        ContentProviderOperation.newInsert(DataProvider.itemUri);
                builder.withValues(values);
                list.add(builder.build());
                // flush in chunks so a single batch does not grow too large
                if (list.size() > 1000) {
                    resolver.applyBatch(DataProvider.authority, list);
                    list.clear();
                }
            }
            // Runs even when nothing is pending, as after an empty list or an exact multiple of
            // 1001 entries.
            resolver.applyBatch(DataProvider.authority, list);
        } catch (Exception e) {
            Logger.exception(256, e);
            throw new DbException(e).withCode(4);
        }
    }

    /**
     * Returns null for a null entry, which bulkInsert treats as a skip. Every mapped column except
     * position is always written, so a row written again loses no field it was given. When
     * position is -1 it is left out, and a newly created row then takes the table default, also
     * -1.
     */
    static ContentValues toContentValues(ShopEntry item) {
        if (item == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put("_id", item.getId());
        values.put("title", item.getTitle());
        values.put("description", item.getDescription());
        values.put("image_url", item.getImageUrl());
        values.put("type", item.getType());
        values.put("price", item.getPrice());
        values.put("old_price", item.getOldPrice());
        values.put("badge", item.getBadge());
        values.put("hit", item.isHit());
        values.put("special", item.isSpecial());
        values.put("purchased", item.isPurchased());
        values.put("alias", item.getAlias());
        values.put("parent_alias", item.getParentAlias());
        values.put("data", item.getData());
        values.put("energy", item.getEnergy());
        values.put("exp", item.getExp());
        values.put("available", item.getAvailable());
        values.put("version", item.getVersion());
        values.put("payment_method", item.getPaymentMethod());
        values.put("inapp_price", item.getInappPrice());
        values.put("product_id", item.getProductId());
        values.put("payment_id", item.getPaymentId());
        // position is only written when it was set
        if (item.getPosition() != -1) {
            values.put("position", item.getPosition());
        }
        return values;
    }
}
