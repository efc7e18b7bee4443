// Stand-in for the GDT express ad view (com.qq.e.ads.nativ.NativeExpressADView): the "no ad"
// stand-in never hands one out.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    public NativeExpressADView(Context context) {
        super(context);
    }

    /**
     * Empty here; the GDT SDK's view renders its ad.
     */
    public void render() {
    }
}
