/*
 * A popup menu exposes three public rows, for in, out and combination animations, for the caller
 * to attach its own click handlers. Only the back arrow is wired here, and it closes the window.
 */
package com.zc.shortvideo.helper.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.base.BasePopupWindow;

public class AnimationPopupwindow extends BasePopupWindow {
    /**动画*/
   public LinearLayout animation_in, animation_out, animation_group;
    ImageView   back;

    public AnimationPopupwindow(View contentView, int width, int height, Activity activity) {
        super(contentView, width, height,activity);
        animation_in =contentView.findViewById(R.id.animation_pop_video_in);
        animation_out = contentView.findViewById(R.id.animation_pop_video_out);
        animation_group = contentView.findViewById(R.id.animation_pop_video_group);
         // The back arrow only dismisses; choosing an animation kind is left to handlers set on
         // the public rows.
         back = contentView.findViewById(R.id.iv_animation_return);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

}
