/*
 * Holds one caption segment (its text, an audio file path, a time window and drawing settings) and
 * lets it pass between Android components inside a Parcel. writeToParcel writes the eleven fields
 * in a fixed order. The Parcel constructor, reached through CREATOR, reads them back in that same
 * order.
 */
package com.zc.shortvideo.helper.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

public class TextAudioInfo implements Parcelable {
    public String text;//文字内容
    public String audio;//语音路径
    public long startTime;//开始时间
    public long endTime;//结束时间
    public long duration;//语音时长

    //文字配置参数
    public int textColor = Color.WHITE;
    public int textBgColor = Color.TRANSPARENT;
    public int textShadowColor = Color.BLACK;
    public int textSize = 60;
    public int x;//视频绘制位置x
    public int y;//视频绘制位置y

    public TextAudioInfo(){

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on one side only would shift every later value.
     */
    protected TextAudioInfo(Parcel in) {
        text = in.readString();
        audio = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
        duration = in.readLong();
        textColor = in.readInt();
        textBgColor = in.readInt();
        textShadowColor = in.readInt();
        textSize = in.readInt();
        x = in.readInt();
        y = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(audio);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeLong(duration);
        dest.writeInt(textColor);
        dest.writeInt(textBgColor);
        dest.writeInt(textShadowColor);
        dest.writeInt(textSize);
        dest.writeInt(x);
        dest.writeInt(y);
    }

    @Override
    public int describeContents() {
        // Returns zero, so no flag such as CONTENTS_FILE_DESCRIPTOR is set; only strings and
        // primitives are written.
        return 0;
    }

    /**
     * Android finds this static field by the name CREATOR when unparcelling, and newArray lets it
     * build typed arrays.
     */
    public static final Creator<TextAudioInfo> CREATOR = new Creator<TextAudioInfo>() {
        @Override
        public TextAudioInfo createFromParcel(Parcel in) {
            return new TextAudioInfo(in);
        }

        @Override
        public TextAudioInfo[] newArray(int size) {
            return new TextAudioInfo[size];
        }
    };
}
