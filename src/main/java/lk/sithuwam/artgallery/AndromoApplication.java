/*
 * Captures the application context when the application starts, so static helpers can reach it;
 * before onCreate runs, the getter returns null.
 */
package lk.sithuwam.artgallery;

import android.app.Application;
import android.content.Context;

/**
 * The application; it hands its context to code that has none of its own.
 */
public class AndromoApplication extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
