/*
 * Keeps a strip's checked and clip-enabled flags plus a list of key-frame x positions held in
 * ascending order, and draws a bitmap centred on each position while the strip is checked. A
 * single stored index, set through showKeyFrameInStatus, picks the key frame drawn with the
 * highlight bitmap and the one deleteKeyFrame removes, so it refers to a position in the sorted
 * list.
 */
package com.zc.shortvideo.helper.view.timeview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaseStrip {
    private List<Float> keyFrames =new ArrayList<>();
    private boolean checked =false;
    private boolean clipEnable =true;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isClipEnable() {
        return clipEnable;
    }

    public void setClipEnable(boolean clipEnable) {
        this.clipEnable = clipEnable;
    }


    /**
     * Draws nothing unless checked; each key-frame value is the x centre and currentValue the y
     * centre, so every bitmap is offset by half its width and height.
     */
    public void drawKeyFramesIcon(Canvas canvas, Paint paint, float currentValue, Bitmap checkBitmap, Bitmap normalBitmap) {
            if (isChecked()) {
                if (keyFrames==null||keyFrames.size() == 0) return;
                for (int i = 0; i < keyFrames.size(); i++) {
                   if (keyFrameInStatusIndex!=-1&&i==keyFrameInStatusIndex){
                       canvas.drawBitmap(checkBitmap,keyFrames.get(i)-checkBitmap.getWidth()/2, currentValue-checkBitmap.getHeight()/2, paint);
                   }else {
                       canvas.drawBitmap(normalBitmap,keyFrames.get(i)-normalBitmap.getWidth()/2, currentValue-normalBitmap.getHeight()/2, paint);
                   }
                }
        }
    }
    int keyFrameInStatusIndex =-1;
    public void showKeyFrameInStatus(int index) {
        keyFrameInStatusIndex = index;
    }

    /**
     * Sorting after each append keeps the list ascending, so adding a time before existing ones
     * shifts the indices of the later key frames by one.
     */
    public void addKeyFrame(float time) {
        if (keyFrames != null) keyFrames.add(time);
        if (keyFrames.size()>1)  Collections.sort(keyFrames);
    }

    public void deleteKeyFrame(){
        if (keyFrameInStatusIndex!=-1&&keyFrames.size() != 0){
            keyFrames.remove(keyFrameInStatusIndex);
        }
    }

    public void deleteAllKeyFrame(){
        if (keyFrames != null&&keyFrames.size() != 0){
            keyFrames.clear();
        }
    }

    /**
     * 更新所有关键帧
     * @param updateValue
     */
    public void updateKeyFrame(float updateValue) {
        // Adds the same offset to every key frame, so order is kept: [10, 50] shifted by 5 becomes
        // [15, 55].
        if (keyFrames.size() != 0) {
            for (int i = 0; i < keyFrames.size(); i++) {
                float frames = keyFrames.get(i);
                keyFrames.set(i, frames + updateValue);
            }
        }
    }
}
