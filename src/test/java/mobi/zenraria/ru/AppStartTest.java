/*
 * Checks that starting the provider under Robolectric sets up the static state other code relies
 * on: getInstance returns the running application, and DataProvider.baseUri is built from the
 * provider's authority.
 */
package mobi.zenraria.ru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.zenraria.ru.db.DataProvider;

/**
 * Starts the app in its host: Robolectric builds AssistantApplication from the manifest, and the
 * provider is resolved by its authority, as Android does at process start.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appAndProviderComeUp() {
        // This call runs DataProvider.onCreate, which sets baseUri; both assertions below depend
        // on it.
        Robolectric.setupContentProvider(DataProvider.class);

        assertSame(RuntimeEnvironment.getApplication(), AssistantApplication.getInstance());
        assertEquals("content://mobi.zenraria.ru.db.main", String.valueOf(DataProvider.baseUri));
        System.out.println(DataProvider.baseUri);
    }
}
