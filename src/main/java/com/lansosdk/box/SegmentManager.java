/*
 * Loads the TenLineJni native library when the class is initialized and exposes a singleton that
 * pairs the SegmentEngine singleton with an EglTextureProcessor. init must succeed before process
 * does any work; until then process returns -1. destroy drops both references and clears the
 * singleton so the next getInstance builds a new manager.
 */
package com.lansosdk.box;

import android.content.Context;
import android.util.Log;

public class SegmentManager
{
    private static SegmentManager instance;
    private SegmentEngine engine;
    private EglTextureProcessor processor;
    
    static {
        System.loadLibrary("TenLineJni");
    }
    
    private SegmentManager() {
        this.engine = SegmentEngine.getInstance();
    }
    
    public static SegmentManager getInstance() {
        if (SegmentManager.instance == null) {
            synchronized (SegmentManager.class) {
                if (SegmentManager.instance == null) {
                    SegmentManager.instance = new SegmentManager();
                }
            }
        }
        return SegmentManager.instance;
    }
    
    public final int process(final boolean drawTexture, final int textureId, final float[] texCoord, final int width, final int height) throws Exception {
        if (this.processor != null) {
            return this.processor.process(drawTexture, textureId, texCoord, width, height);
        }
        return -1;
    }
    
    public final boolean init(final Context context, final String key, final String param, final String modelPath) throws Exception {
        if (this.processor != null) {
            this.processor = null;
        }
        this.processor = new EglTextureProcessor(this.engine);
        if (!this.engine.init(context, key, param, modelPath)) {
            Log.e("tenLine", "please check write permission!");
            return false;
        }
        // Buffers are allocated only after engine init succeeds, since their size comes from
        // TLibSegment.a() and TLibSegment.b().
        this.processor.allocateBuffers();
        return true;
    }
    
    public final void releaseProcessor() {
        if (this.processor != null) {
            this.processor.releaseOnGlThread();
        }
    }
    
    public final void destroy() {
        if (this.engine != null) {
            // SegmentEngine's own singleton is not cleared here, so a later manager gets the same
            // engine instance.
            SegmentEngine.initNative();
            this.engine = null;
        }
        if (this.processor != null) {
            this.processor = null;
        }
        SegmentManager.instance = null;
    }
}
