/*
 * Keeps the running Application in a static field once onCreate has run; before that, getInstance
 * returns null, so code running earlier cannot use it.
 */
package mobi.zenraria.ru;

import android.app.Application;

/**
 * The application object. It keeps itself in onCreate, so static helpers reach the content
 * resolver through getInstance.
 */
public class AssistantApplication extends Application {
    private static AssistantApplication instance;

    public static AssistantApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
