/*
 * Deletes every frame file listed by a GifFrameCache and then drops its list, without taking the
 * cache's frameLock.
 */
package com.lansosdk.box;

final class FrameCleanupTask implements Runnable
{
    private GifFrameCache owner;
    
    FrameCleanupTask(final GifFrameCache owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        for (int i = 0; i < this.owner.frames.size(); ++i) {
            FileUtils2.deleteFile(this.owner.frames.get(i).path);
        }
        this.owner.frames = null;
    }
}
