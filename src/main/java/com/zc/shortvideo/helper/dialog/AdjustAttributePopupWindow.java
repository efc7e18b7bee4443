/*
 * A popup adjusts one edit layer. A base tab holds an opacity slider, and a position tab holds a
 * nine-cell grid and four nudge arrows. setTotalLayer binds the target, and setMenuType picks
 * which tabs and panels are visible. The slider and position controls act only on lsoLayer and do
 * nothing while it is null. Each position change is reported back through setLayerSelect, which
 * needs the host activity to be a VideoEditActivity. dismiss unbinds every layer, so setTotalLayer
 * must be called again before each showing.
 */
package com.zc.shortvideo.helper.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansosdk.box.LSOAudioLayer;
import com.lansosdk.box.LSOEffect;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.box.LSOLayerPosition;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.videoedit.VideoEditActivity;
import com.zc.shortvideo.helper.base.BasePopupWindow;
import com.zc.shortvideo.helper.manager.TotalLayer;
import com.zc.shortvideo.helper.view.NinePositionView;

public class AdjustAttributePopupWindow extends BasePopupWindow {
    private TextView  tv_title,tv_position,tv_base;
    private RelativeLayout rv_base,rv_position;
    /**透明度*/
    private IndicatorSeekBar transparencySeekBar;
    private NinePositionView positionView;
    private ImageView  upDirection ,  downDirection,leftDirection, rightDirection,confirm ,cancel;

    /**
     * setTotalLayer fills this and duration from the start time and display duration of whichever
     * layer it binds.
     */
    private float startTime = 0;
    private float duration = 0;
    private boolean isLoop = false;
    /**
     * Only one of lsoLayer, lsoAudioLayer and lsoEffect is set per setTotalLayer call, chosen by
     * the layer type. An audio or effect layer leaves lsoLayer null, so the opacity and position
     * controls have no effect on it.
     */
    private LSOLayer lsoLayer;
    private LSOAudioLayer lsoAudioLayer;
    private LSOEffect lsoEffect;
    private TotalLayer totalLayer;

    public AdjustAttributePopupWindow(View contentView, int width, int height , Activity activity) {
        super(contentView, width, height,activity);
        transparencySeekBar =contentView.findViewById(R.id.adjust_attribute_transparent_seekbar);
        tv_title = contentView.findViewById(R.id.dialog_tv_title);
        tv_base = contentView.findViewById(R.id.adjust_attribute_base_tv);
        tv_position = contentView.findViewById(R.id.adjust_attribute_position_tv);
        rv_base = contentView.findViewById(R.id.adjust_attribute_base_rv);
        rv_position = contentView.findViewById(R.id.adjust_attribute_position_rv);

        upDirection = contentView.findViewById(R.id.adjust_attribute_up_direction);
        downDirection = contentView.findViewById(R.id.adjust_attribute_down_direction);
        leftDirection = contentView.findViewById(R.id.adjust_attribute_left_direction);
        rightDirection = contentView.findViewById(R.id.adjust_attribute_right_direction);
        confirm = contentView.findViewById(R.id.adjust_attribute_iv_confirm);
        cancel=contentView.findViewById(R.id.iv_close);
        positionView =contentView.findViewById(R.id.ninePositon_view);

        // Selects the base tab: its label is highlighted, the position label is dimmed, and only
        // the base panel is shown.
        tv_base.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_base.setTextColor(contentView.getResources().getColor(R.color.video_dialog_color));
                tv_position.setTextColor(contentView.getResources().getColor(R.color.watermark_popup_item_uncheck));
                rv_base.setVisibility(View.VISIBLE);
                rv_position.setVisibility(View.GONE);
            }
        });
        // Mirror of the base tab handler: it highlights the position label and shows only the
        // position panel.
        tv_position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_base.setTextColor(contentView.getResources().getColor(R.color.watermark_popup_item_uncheck));
                tv_position.setTextColor(contentView.getResources().getColor(R.color.video_dialog_color));
                rv_base.setVisibility(View.GONE);
                rv_position.setVisibility(View.VISIBLE);
            }
        });
        transparencySeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                if(lsoLayer != null){
                    // The progress is treated as a 0 to 100 scale and mapped to a 0 to 1 fraction.
                    // For example, progress 40 gives an opacity of 0.4.
                    float percent = seekParams.progress *1.0f / 100;
                    lsoLayer.setOpacityPercent(percent);
                }
            }
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
        positionView.setOnClickPosition(new NinePositionView.onClickPosition() {
            @Override
            public void onClickPos(int index) {
                if(lsoLayer == null){
                    return;
                }
                // Cells are numbered row by row from the top-left, so index 4 is the center and
                // index 7 is the bottom middle. An index outside 0 to 8 leaves the position
                // unchanged but is still reported to the activity.
                switch (index) {
                    case 0:
                        lsoLayer.setPosition(LSOLayerPosition.LEFT_TOP);
                        break;
                    case 1:
                        lsoLayer.setPosition(LSOLayerPosition.TOP);
                        break;
                    case 2:
                        lsoLayer.setPosition(LSOLayerPosition.RIGHT_TOP);
                        break;
                    case 3:
                        lsoLayer.setPosition(LSOLayerPosition.LEFT);
                        break;
                    case 4:
                        lsoLayer.setPosition(LSOLayerPosition.CENTER);
                        break;
                    case 5:
                        lsoLayer.setPosition(LSOLayerPosition.RIGHT);
                        break;
                    case 6:
                        lsoLayer.setPosition(LSOLayerPosition.LEFT_BOTTOM);
                        break;
                    case 7:
                        lsoLayer.setPosition(LSOLayerPosition.BOTTOM);
                        break;
                    case 8:
                        lsoLayer.setPosition(LSOLayerPosition.RIGHT_BOTTOM);
                        break;
                }
                ((VideoEditActivity) activity).setLayerSelect(lsoLayer);
            }
        });
        upDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(lsoLayer != null){
                    // Y grows downward, as the down arrow adds 3, so each tap moves the layer up 3
                    // units. For example, Y 100 becomes 97.
                    lsoLayer.setPosition(lsoLayer.getPositionX(), lsoLayer.getPositionY() + -3);
                    ((VideoEditActivity) activity).setLayerSelect(lsoLayer);
                }
            }
        });
        downDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(lsoLayer != null){
                    lsoLayer.setPosition(lsoLayer.getPositionX(), lsoLayer.getPositionY() + 3);
                    ((VideoEditActivity) activity).setLayerSelect(lsoLayer);
                }
            }
        });
        leftDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(lsoLayer != null){
                    // Each tap moves the layer 3 units left. Like the other arrows, it reports the
                    // new position to the activity right away.
                    lsoLayer.setPosition(lsoLayer.getPositionX() - 3, lsoLayer.getPositionY());
                    ((VideoEditActivity) activity).setLayerSelect(lsoLayer);
                }
            }
        });
        rightDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(lsoLayer != null){
                    lsoLayer.setPosition(lsoLayer.getPositionX() + 3, lsoLayer.getPositionY());
                    ((VideoEditActivity) activity).setLayerSelect(lsoLayer);
                }
            }
        });
        // Edits are applied live while the controls are used, so confirm and close both just
        // dismiss. Closing does not undo changes.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setTotalLayer(TotalLayer totalLayer) {
        this.totalLayer = totalLayer;
        // totalLayer must be non-null. Types 1000, 1005 and 1006 bind a visual layer, 1002 binds
        // an audio layer, and 1003 binds an effect. Any other type stores totalLayer but binds
        // nothing and leaves startTime and duration as they were.
        switch (totalLayer.getType()){
            case 1000:
            case 1005:
            case 1006:
                lsoLayer = totalLayer.getLsoLayer();
                startTime = lsoLayer.getStartTimeOfComp();
                duration = lsoLayer.getDisplayDurationUs();
                break;
            case 1002:
                lsoAudioLayer = totalLayer.getLsoAudioLayer();
                startTime = lsoAudioLayer.getStartTimeOfComp();
                duration = lsoAudioLayer.getDisplayDurationUs();
                break;
            case 1003:
                lsoEffect = totalLayer.getLsoEffect();
                startTime = lsoEffect.getStartTimeOfComp();
                duration = lsoEffect.getDisplayDurationUs();
                break;
        }
    }

    /**
     * "sticker" and "water_mark" produce the same layout: both tabs shown, with base selected.
     * "subtitle" shows only the position tab. "effect" and "audio" hide all tabs and panels. Any
     * other string leaves the current visibility unchanged.
     */
    public void setMenuType(String type){
        if("sticker".equals(type)){
            tv_base.setVisibility(View.VISIBLE);
            tv_position.setVisibility(View.VISIBLE);
            tv_base.setTextColor(activity.getResources().getColor(R.color.video_dialog_color));
            tv_position.setTextColor(activity.getResources().getColor(R.color.watermark_popup_item_uncheck));
            rv_base.setVisibility(View.VISIBLE);
            rv_position.setVisibility(View.GONE);
        }
        if("water_mark".equals(type)){
            tv_base.setVisibility(View.VISIBLE);
            tv_position.setVisibility(View.VISIBLE);
            tv_base.setTextColor(activity.getResources().getColor(R.color.video_dialog_color));
            tv_position.setTextColor(activity.getResources().getColor(R.color.watermark_popup_item_uncheck));
            rv_base.setVisibility(View.VISIBLE);
            rv_position.setVisibility(View.GONE);
        }
        if("subtitle".equals(type)){
            tv_base.setVisibility(View.GONE);
            tv_position.setVisibility(View.VISIBLE);
            tv_position.setTextColor(activity.getResources().getColor(R.color.video_dialog_color));
            rv_base.setVisibility(View.GONE);
            rv_position.setVisibility(View.VISIBLE);
        }
        if("effect".equals(type)){
            tv_base.setVisibility(View.GONE);
            tv_position.setVisibility(View.GONE);
            rv_base.setVisibility(View.GONE);
            rv_position.setVisibility(View.GONE);
        }
        if("audio".equals(type)){
            tv_base.setVisibility(View.GONE);
            tv_position.setVisibility(View.GONE);
            rv_base.setVisibility(View.GONE);
            rv_position.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The bound layers are dropped so that a reused window cannot edit a previous layer.
        // clearCheck resets the grid selection for the next showing.
        lsoEffect=null;
        lsoLayer=null;
        lsoAudioLayer=null;
        totalLayer = null;
        positionView.clearCheck();
    }

    public void setTips(final String tips) {
        tv_title.setText(tips);
    }
}
