/*
 * Builds CREATE TABLE Dances (_id INTEGER PRIMARY KEY,alias TEXT,data TEXT); for execSQL, with
 * alias as plain TEXT and no constraint in this statement.
 */
package mobi.zenraria.ru.db;

/**
 * Schema of the Dances table. data holds a row's payload.
 */
public class DancesTable {
    public static String createSql() {
        StringBuilder stb = new StringBuilder();
        stb.append("CREATE TABLE ").append("Dances").append(" (");
        stb.append("_id").append(" INTEGER PRIMARY KEY").append(',');
        stb.append("alias").append(" TEXT").append(',');
        stb.append("data").append(" TEXT");
        stb.append(");");
        return stb.toString();
    }
}
