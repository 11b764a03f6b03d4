/*
 * Returns the statement as one string, CREATE TABLE Artifacts (_id INTEGER PRIMARY KEY,name
 * TEXT,data TEXT); with no space after the commas.
 */
package mobi.zenraria.ru.db;

/**
 * Schema of the Artifacts table. data holds a row's payload.
 */
public class ArtifactsTable {
    public static String createSql() {
        StringBuilder stb = new StringBuilder();
        stb.append("CREATE TABLE ").append("Artifacts").append(" (");
        stb.append("_id").append(" INTEGER PRIMARY KEY").append(',');
        stb.append("name").append(" TEXT").append(',');
        stb.append("data").append(" TEXT");
        stb.append(");");
        return stb.toString();
    }
}
