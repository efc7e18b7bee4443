/*
 * Collects advertising ids for the application and passes them to an AppIdsUpdater. getDeviceIds
 * returns without contacting any service, so the updater given to the constructor receives
 * nothing.
 */
package com.zc.shortvideo.helper.utils;

import android.content.Context;

/**
 * Reads the device's advertising ids (OAID) through the MSA device-identifier service and hands
 * them to an AppIdsUpdater. Stand-in: the MSA SDK is not part of this build, so no device here
 * reports an OAID and the updater is never called.
 */
public class MiitHelper {
    private final AppIdsUpdater appIdsUpdater;

    public MiitHelper(AppIdsUpdater appIdsUpdater) {
        this.appIdsUpdater = appIdsUpdater;
    }

    public void getDeviceIds(Context context) {
        // no identifier service on this device: nothing to report
    }

    /**
     * Receives the ids as one string, through the method name as written.
     */
    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);
    }
}
