/*
 * Bridges SQLiteOpenHelper's lifecycle to DataProvider. The helper compares the file's stored
 * version with the one given here and calls the matching method, and each method passes the
 * database straight to the provider, which owns the schema.
 */
package mobi.zenraria.ru.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Hands each open, create and version callback to the provider that owns the database. An upgrade
 * drops every table and creates them anew; a downgrade keeps the file as it is.
 */
class DatabaseHelper extends SQLiteOpenHelper {
    private final DataProvider provider;

    DatabaseHelper(DataProvider provider, Context context, String name, CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.provider = provider;
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        provider.onConfigure(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        provider.createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drop runs before the create so the new schema starts from nothing; every row is
        // lost, and onPostUpgrade then runs on the fresh tables.
        provider.dropTables(db);
        provider.createTables(db);
        provider.onPostUpgrade(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overrides SQLiteOpenHelper's default, which throws, so a file with a newer version still
        // opens with its data.
        provider.onDowngrade(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        provider.onOpen(db);
    }
}
