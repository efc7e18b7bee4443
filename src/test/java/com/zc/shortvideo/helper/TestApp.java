/*
 * Subclasses the app's application class so Robolectric tests start it with DLog.EnableLog set.
 */
package com.zc.shortvideo.helper;

import com.zc.shortvideo.helper.application.MyApplication;
import com.zz.utils.DLog;

/**
 * Test-only application: the app's own start with the debug flag on, as a debug build runs it
 * (so the release signature check is skipped). Select with @Config(application = TestApp.class).
 */
public class TestApp extends MyApplication {
    @Override
    public void onCreate() {
        // Set before super.onCreate() so the parent's startup already reads the flag as true.
        DLog.EnableLog = true;
        super.onCreate();
    }
}
