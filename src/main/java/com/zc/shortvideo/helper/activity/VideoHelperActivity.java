/*
 * Relays a viewing intent: its data string is forwarded as the "path" extra to VideoActivity, and
 * this activity finishes at once without showing a layout.
 */
package com.zc.shortvideo.helper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zz.utils.DLog;

public class VideoHelperActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String path = getIntent().getDataString();
        DLog.d(TAG, "path: " + path);
        // With no data string nothing is launched.
        if (! TextUtils.isEmpty(path)) {
            Intent intent = new Intent(mContext, VideoActivity.class);
            intent.putExtra("path", path);
            startActivity(intent);
        }

        // Called on both branches, so this activity never stays on the back stack.
        finish();
    }

    @Override
    public void initViewAndEvent() {

    }
}
