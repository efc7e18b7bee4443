// Stand-in for the GDT ad SDK manager (com.qq.e.comm.managers.GDTADManager): there is no ad
// service; initWith only records the app id and reports success of the local stand-in.
package com.qq.e.comm.managers;

import android.content.Context;

public final class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();
    private String appId;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean initWith(Context context, String appId) {
        this.appId = appId;
        return true;
    }
}
