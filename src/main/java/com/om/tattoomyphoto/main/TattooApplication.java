/*
 * Creates the shared settings helper when the process starts, before any activity asks for it.
 */
package com.om.tattoomyphoto.main;

import android.app.Application;

public class TattooApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceHelper.init(this);
    }
}
