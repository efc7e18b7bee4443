/*
 * Waits for the owner's waitForPause to return, then clears the static cancelThread field of
 * LSOBookPagePlayerRender and logs.
 */
package com.lansosdk.box;

final class BookPageRenderCancelTask implements Runnable {

    private LSOBookPagePlayerRender owner;

    BookPageRenderCancelTask(LSOBookPagePlayerRender owner){
        this.owner=owner;
    }

    @Override
    public void run() {
        owner.waitForPause();

        LSOBookPagePlayerRender.cancelThread = null;
        LSOLog.d("Render canceled ...");
    }
}
