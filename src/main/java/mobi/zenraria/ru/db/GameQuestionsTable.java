/*
 * Uses the same two-column layout as the other data tables: an _id that is the rowid and a TEXT
 * data column, built into one CREATE TABLE string.
 */
package mobi.zenraria.ru.db;

/**
 * Schema of the GameQuestions table. data holds a row's payload.
 */
public class GameQuestionsTable {
    public static String createSql() {
        StringBuilder stb = new StringBuilder();
        stb.append("CREATE TABLE ").append("GameQuestions").append(" (");
        stb.append("_id").append(" INTEGER PRIMARY KEY").append(',');
        stb.append("data").append(" TEXT");
        stb.append(");");
        return stb.toString();
    }
}
