/*
 * Popup that binds a volume bar, its value label and a loop check box to the LSOAudioLayer chosen
 * by setTotalLayer. The controls act on that layer while it is set, and the OK icon dismisses the
 * popup.
 */
package com.zc.shortvideo.helper.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lansosdk.box.LSOAudioLayer;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.base.BasePopupWindow;
import com.zc.shortvideo.helper.manager.TotalLayer;

/**
 * Volume and loop popup of an audio layer (type 1002): the bar sets the volume from 0 to 2 times
 * (100 = as recorded), the check box loops the audio to the end of the video.
 */
public class LockAndVolumeAttributePopipWindow extends BasePopupWindow {
    private final TextView tv_title, tv_volume_value;
    private final SeekBar sb_volume;
    private final CheckBox cb_loop_lock;
    private LSOAudioLayer lsoAudioLayer;

    public LockAndVolumeAttributePopipWindow(View contentView, int width, int height, Activity activity) {
        super(contentView, width, height, activity);
        tv_title = contentView.findViewById(R.id.tv_title);
        tv_volume_value = contentView.findViewById(R.id.tv_audio_volume_value);
        sb_volume = contentView.findViewById(R.id.sb_audio_volume);
        cb_loop_lock = contentView.findViewById(R.id.cb_loop_lock);
        // A maximum of 200 with progress / 100 gives volumes from 0 to 2.0; for example, progress
        // 150 sets 1.5.
        sb_volume.setMax(200);
        sb_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows the raw progress, so normal volume reads as 100.
                tv_volume_value.setText(String.valueOf(progress));
                // Only user drags change the layer. setProgress in setTotalLayer also reaches this
                // callback, but with fromUser false, so loading a layer only updates the label.
                if (fromUser && lsoAudioLayer != null) {
                    lsoAudioLayer.setAudioVolume(progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        cb_loop_lock.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // With no layer set, toggling changes only the box itself.
            if (lsoAudioLayer != null) {
                lsoAudioLayer.setLooping(isChecked);
            }
        });
        contentView.findViewById(R.id.iv_ok).setOnClickListener(v -> dismiss());
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setTotalLayer(TotalLayer totalLayer, int type) {
        // Any type other than 1002 clears the layer, so the controls then affect only the popup.
        lsoAudioLayer = type == 1002 ? totalLayer.getLsoAudioLayer() : null;
        if (lsoAudioLayer != null) {
            // A volume of 1.0 gives progress 100; the cast truncates, so 0.999 gives 99.
            sb_volume.setProgress((int) (lsoAudioLayer.getAudioVolume() * 100));
        }
    }
}
