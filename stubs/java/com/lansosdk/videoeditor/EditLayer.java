package com.lansosdk.videoeditor;

import android.content.Context;

import com.lansosdk.box.LSOLayer;

/** Stand-in for the layers LSOEditPlayer builds (concat/overlay video, picture, gif, effect): size and time only, no decoder or texture. */
class EditLayer extends LSOLayer {
    static final int CONCAT_VIDEO = 1, CONCAT_BITMAP = 2, BITMAP = 3, VIDEO_EFFECT = 5, VIDEO = 7;

    EditLayer(int type, Context ctx, int width, int height, long durationUs) {
        super(type, ctx);
        setAssetInfo(null, width, height, durationUs);
    }

    void moveTo(long startUs) {
        shiftStartTime(startUs);
    }
}
