/*
 * Yields CREATE TABLE Profile (_id INTEGER PRIMARY KEY,data TEXT); the upgrade test expects
 * exactly these two columns, in this order, once the upgrade has run.
 */
package mobi.zenraria.ru.db;

/**
 * Schema of the Profile table. data holds a row's payload.
 */
public class ProfileTable {
    public static String createSql() {
        StringBuilder stb = new StringBuilder();
        stb.append("CREATE TABLE ").append("Profile").append(" (");
        stb.append("_id").append(" INTEGER PRIMARY KEY").append(',');
        stb.append("data").append(" TEXT");
        stb.append(");");
        return stb.toString();
    }
}
