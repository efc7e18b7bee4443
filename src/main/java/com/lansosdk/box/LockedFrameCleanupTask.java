/*
 * Deletes every frame file of a GifFrameCache while holding its frameLock, so the list is not
 * scanned or appended to meanwhile, then drops the list.
 */
package com.lansosdk.box;

final class LockedFrameCleanupTask implements Runnable
{
    private GifFrameCache owner;
    
    LockedFrameCleanupTask(final GifFrameCache owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        synchronized (this.owner.frameLock) {
            if (this.owner.frames != null) {
                for (int i = 0; i < this.owner.frames.size(); ++i) {
                    FileUtils2.deleteFile(((FrameEntry)this.owner.frames.get(i)).path);
                }
                this.owner.frames = null;
            }
        }
        this.owner.frames = null;
    }
}
