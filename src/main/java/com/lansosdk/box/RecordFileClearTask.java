/*
 * Under the renderer's lock, deletes the file behind each recorded entry and then empties the
 * list, so other holders of that lock see either all entries or none.
 */
package com.lansosdk.box;

/**
 * Clear record file task
 */
final class RecordFileClearTask implements Runnable {
    private LSOCameraRunnable renderer;

    RecordFileClearTask(LSOCameraRunnable renderer) {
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
