/*
 * Runnable that calls release on the given EglTextureProcessor, letting that release run on an
 * executor thread.
 */
package com.lansosdk.box;

final class ReleaseTask implements Runnable
{
    private EglTextureProcessor processor;
    
    ReleaseTask(final EglTextureProcessor processor) {
        this.processor = processor;
    }
    
    public final void run() {
        this.processor.release();
    }
}
