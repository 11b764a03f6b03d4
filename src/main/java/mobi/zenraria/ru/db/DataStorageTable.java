/*
 * Builds a two-column CREATE TABLE for DataStorage; _id INTEGER PRIMARY KEY aliases the SQLite
 * rowid, so an insert without _id gets the largest id plus one.
 */
package mobi.zenraria.ru.db;

/**
 * Schema of the DataStorage table. data holds a row's payload.
 */
public class DataStorageTable {
    public static String createSql() {
        StringBuilder stb = new StringBuilder();
        stb.append("CREATE TABLE ").append("DataStorage").append(" (");
        stb.append("_id").append(" INTEGER PRIMARY KEY").append(',');
        stb.append("data").append(" TEXT");
        stb.append(");");
        return stb.toString();
    }
}
