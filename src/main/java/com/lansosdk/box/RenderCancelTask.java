/*
 * Waits for the owner's render thread to exit, then clears the shared cancel thread and logs the
 * cancellation with this class name.
 */
package com.lansosdk.box;

final class RenderCancelTask implements Runnable {

    private LSOAexPlayerRender owner;

    RenderCancelTask(LSOAexPlayerRender owner){
        this.owner=owner;
    }

    @Override
    public void run() {
        LSOAexPlayerRender.waitRenderThreadExit(owner);
        LSOAexPlayerRender.clearCancelThread();
        LSOLog.d( getClass().getName() + " canceled ...");
    }
}
