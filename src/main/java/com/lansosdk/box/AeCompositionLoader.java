/*
 * Receives the loaded AE compositions and fills the image slots of the first drawable from the
 * render's asset list. It then adds that drawable as a layer to the render's execute or preview
 * pad and reports the outcome through the render's loaded listener. Only index 0 of the array is
 * used.
 */
package com.lansosdk.box;

import com.lansosdk.LanSongAe.LSOAeDrawable;
import com.lansosdk.LanSongAe.OnLSOAeJsonLoadedListener;

import java.util.Locale;

/**
 * 内部回调回来的callback,当AeJson加载完成后,会进入这里.
 */
final class AeCompositionLoader implements OnLSOAeJsonLoadedListener {
    private LSOAeExecuteRender render;

    AeCompositionLoader(LSOAeExecuteRender render) {
        this.render = render;
    }

    @Override
    public final void onCompositionsLoaded(LSOAeDrawable[] aeDrawables) {
        // A null or empty array does nothing, and the loaded listener is not called.
        if (aeDrawables != null && aeDrawables.length > 0) {
            LSOAeDrawable drawable = aeDrawables[0];

            for (int i = 0; i <render.assetPaths.size(); i++) {
                // Slot keys follow list order, so the asset at index 2 fills slot image_2.
                // Locale.US keeps the digits ASCII whatever the device locale.
                String key = String.format(Locale.US, "image_%d",i);

                String path = render.assetPaths.get(i);
                // A path that is neither a video nor an image is skipped, and its slot is left
                // unchanged.
                if(MediaUtils.isVideoPath(path)){
                    drawable.updateVideoBitmap(key,path);
                }else if(MediaUtils.isImagePath(path)) {
                    drawable.updateBitmap(key,render.assetPaths.get(i));
                }
            }

            // executePad takes precedence over previewPad. The drawable, with every asset in its
            // slot, is added as one layer; a null layer ends with failure.
            AEJsonLayer layer=null;
            if(render.executePad!=null){
                layer= render.executePad.addAeLayer(drawable);
            }else if(render.previewPad!=null){
                layer= render.previewPad.addAeLayer(drawable);
            }

            if(layer==null){
                render.onLoadedListener.onSuccess(false);
                return;
            }
            render.onLoadedListener.onSuccess(true);
        }
    }
}
