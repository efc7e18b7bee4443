/*
 * Reuses the text layer's settings panel for image layers; the listener type adds nothing to the
 * text one. setTimeControlVisible shows or hides the tv_text_duration tab.
 */
package com.zc.shortvideo.helper.dialog;

import android.content.Context;
import android.view.View;

import com.zc.shortvideo.helper.R;

/**
 * Settings of an image layer (picture, picture-in-picture) in the editor: the text layer's panel
 * (position, start and duration, delete), whose duration tab can be hidden where the time line
 * sets the timing.
 */
public class BitmapLayerSettingsDialog extends TextLayerSettingsDialog {

    public BitmapLayerSettingsDialog(Context context, OnMenuListener onMenuListener) {
        super(context, onMenuListener);
    }

    public interface OnMenuListener extends TextLayerSettingsDialog.OnMenuListener {
    }

    public void setTimeControlVisible(boolean visible) {
        View tab = findViewById(R.id.tv_text_duration);
        // If the panel has no tv_text_duration view, the call does nothing.
        if (tab != null) {
            tab.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
