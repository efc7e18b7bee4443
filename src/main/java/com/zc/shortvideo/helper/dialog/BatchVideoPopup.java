/*
 * Inflates the batch-creation layout into a focusable popup window placed over an activity's root
 * view, and holds the tag list handed to it. showBatchVideoPop is the entry point, and keyboard
 * height reports arriving through the provider superclass are only logged.
 */
package com.zc.shortvideo.helper.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.model.ChannelInfo;
import com.zz.ui.keyboard.KeyboardHeightProvider;

import java.util.ArrayList;

/**
 * Full-screen transparent popup for batch video creation. One shared instance is reused across
 * calls from the same activity.
 */
public class BatchVideoPopup extends KeyboardHeightProvider {
    private String TAG=getClass().getSimpleName();
    /**
     * Shared popup; the context of its view tells which activity it was built for.
     */
    private static BatchVideoPopup batchVideoPopup;
    private final View view;
    private ArrayList<ChannelInfo> selectTags = new ArrayList<>();
    public BatchVideoPopup(Activity activity) {
        super(activity);
        LayoutInflater inflater = (LayoutInflater)activity .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the popup's size comes from the explicit MATCH_PARENT width
        // and height set below.
        view=inflater.inflate(R.layout.popup_batch_video_create,null);
        setContentView(view);
        //设置宽高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //popupwindow获取焦点
        setFocusable(true);
        //设置可以touch
        setOutsideTouchable(true);
        //设置透明背景
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        //设置touch监听
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves every touch to the popup's normal handling.
                return false;
            }
        });


        // Applies the settings made above to the window.
        update();
    }

    /**
     * A new activity passed in recreates the popup; later calls from the same activity only replace
     * the tags and show it again.
     */
    public static void showBatchVideoPop(Activity activity, View root,ArrayList<ChannelInfo> selectTags){
        if (batchVideoPopup==null || batchVideoPopup.view.getContext()!=activity){
            // The old popup is closed before it is replaced so it does not stay on screen.
            if (batchVideoPopup!=null && batchVideoPopup.isShowing()){
                batchVideoPopup.dismiss();
            }
            batchVideoPopup=new BatchVideoPopup(activity);
        }
        batchVideoPopup.setSelectTags(selectTags);
        // With NO_GRAVITY the offsets count from the window origin: x is half the root view's
        // width and y is 0.
        batchVideoPopup.showAtLocation(root, Gravity.NO_GRAVITY, (root.getWidth()/2), 0);
    }

    @Override
    public void notifyKeyboardHeightChanged(int height, int orientation) {
        Log.d(TAG, "onKeyboardHeightChanged: "+height+", "+orientation);
    }

    public ArrayList<ChannelInfo> getSelectTags() {
        return selectTags;
    }

    public void setSelectTags(ArrayList<ChannelInfo> selectTags) {
        this.selectTags = selectTags;
    }
}
