/*
 * Runnable started by the BitmapDecoder constructor. It decodes under the shared static
 * decodeLock, stores the result in the decoder, then clears decodeThread so later waits skip the
 * join.
 */
package com.lansosdk.box;

final class BitmapLoadTask implements Runnable {
    private BitmapDecoder owner;

    BitmapLoadTask(BitmapDecoder decoder) {
        this.owner = decoder;
    }

    @Override
    public final void run() {
        synchronized (BitmapDecoder.decodeLock) {
            owner.bitmap = owner.decodeFile(owner.path);
        }
        owner.decodeThread = null;
    }
}
