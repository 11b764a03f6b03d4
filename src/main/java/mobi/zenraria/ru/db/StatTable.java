/*
 * Makes CREATE TABLE Stat (_id INTEGER PRIMARY KEY,data TEXT); it uses a new StringBuilder on each
 * call, so the method keeps no state between calls.
 */
package mobi.zenraria.ru.db;

/**
 * Schema of the Stat table. data holds a row's payload.
 */
public class StatTable {
    public static String createSql() {
        StringBuilder stb = new StringBuilder();
        stb.append("CREATE TABLE ").append("Stat").append(" (");
        stb.append("_id").append(" INTEGER PRIMARY KEY").append(',');
        stb.append("data").append(" TEXT");
        stb.append(");");
        return stb.toString();
    }
}
