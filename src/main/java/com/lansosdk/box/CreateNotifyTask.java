/*
 * Calls the layout's create listener and then notifyCreated; with no listener set it logs an error
 * and skips notifyCreated.
 */
package com.lansosdk.box;

final class CreateNotifyTask implements Runnable {
    private LSOFrameLayout layout;

    CreateNotifyTask(LSOFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        if (this.layout.createListener != null) {
            this.layout.createListener.onCreate();
            this.layout.notifyCreated();
        } else {
            LSOLog.e("onCreateListener is null. error.");
        }
    }
}
