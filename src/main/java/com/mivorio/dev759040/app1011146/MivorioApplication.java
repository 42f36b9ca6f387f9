/*
 * Stores itself in a static field during onCreate. Until the application has been created,
 * getInstance returns null, so static helpers that rely on it must run after that point.
 */
package com.mivorio.dev759040.app1011146;

import android.app.Application;

/**
 * The app's Application; getInstance() gives the running instance to code that has no context.
 */
public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
