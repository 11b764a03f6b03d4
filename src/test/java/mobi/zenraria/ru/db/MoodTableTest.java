/*
 * Checks under Robolectric that MoodTable's install time and last visit each read 0 before being
 * written and read back exactly what was set.
 */
package mobi.zenraria.ru.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoodTableTest {
    @Test
    public void valuesReadBackAndSettingOneKeepsTheOther() {
        Robolectric.setupContentProvider(DataProvider.class);
        assertEquals(0, MoodTable.getInstallTime());

        MoodTable.setInstallTime(1000L);
        // Read after install time is set, so if both values shared one slot this would show 1000
        // instead of 0.
        assertEquals(0, MoodTable.getLastVisit());
        MoodTable.setLastVisit(2000L);

        assertEquals(1000L, MoodTable.getInstallTime());
        assertEquals(2000L, MoodTable.getLastVisit());
    }
}
