/*
 * Each dispatched message redraws the layout and posts another empty message to layout.handler 40
 * ms later. When that handler is this one, the cycle repeats about 25 times a second.
 */
package com.lansosdk.box;

import android.os.Handler;
import android.os.Message;

final class RelativeLayoutRefreshHandler extends Handler {

    private LSOCamRelativeLayout layout;

    RelativeLayoutRefreshHandler(LSOCamRelativeLayout layout){
        this.layout=layout;
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        layout.postInvalidate();
        layout.handler.sendEmptyMessageDelayed(0,40);
    }
}
