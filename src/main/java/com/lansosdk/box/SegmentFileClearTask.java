/*
 * Under the segment runnable's lock, deletes each recorded file from disk and then empties the
 * list, so lock holders never see a partly cleared list.
 */
package com.lansosdk.box;

final class SegmentFileClearTask implements Runnable {
    private LSOCameraSegmentRunnable renderer;

    SegmentFileClearTask(LSOCameraSegmentRunnable renderer) {
        this.renderer = renderer;
    }

    @Override
    public final void run() {
        synchronized (this.renderer.lock) {
            for (int i = 0; i < this.renderer.recordFiles.size(); i++) {
                FileUtils2.delete(((LSORecordFile) this.renderer.recordFiles.get(i)).path);
            }
            this.renderer.recordFiles.clear();
        }
    }
}
