/*
 * One section of an article video: heading text, its items, text-audio entries, timing values,
 * image and video path lists, and a selection flag. It is both Parcelable and Serializable, with a
 * positional parcel layout that the two parcel methods must keep identical.
 */
package com.zc.shortvideo.helper.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArticleVideoSection implements Parcelable, Serializable {
    public boolean selected = false;
    public String section;
    public List<ArticleVideoItem> items = new ArrayList<>();
    public List<TextAudioInfo> textAudioInfos = new ArrayList<>();
    /**
     * duration, startTime and endTime are independent longs that all start at 0. Nothing here
     * keeps duration equal to endTime minus startTime.
     */
    public long duration, startTime, endTime;
    public List<String> imagePathList = new ArrayList<>();
    public List<String> videoPathList = new ArrayList<>();


    public ArticleVideoSection() {
    }

    protected ArticleVideoSection(Parcel in) {
        selected = in.readByte() != 0;
        section = in.readString();
        items = in.createTypedArrayList(ArticleVideoItem.CREATOR);
        // Nested lists are rebuilt through the CREATOR of ArticleVideoItem and TextAudioInfo. Each
        // of those classes must write and read its own fields in matching order.
        textAudioInfos = in.createTypedArrayList(TextAudioInfo.CREATOR);
        duration = in.readLong();
        startTime = in.readLong();
        endTime = in.readLong();
        imagePathList = in.createStringArrayList();
        videoPathList = in.createStringArrayList();

    }

    public static final Creator<ArticleVideoSection> CREATOR = new Creator<ArticleVideoSection>() {
        @Override
        public ArticleVideoSection createFromParcel(Parcel in) {
            return new ArticleVideoSection(in);
        }

        @Override
        public ArticleVideoSection[] newArray(int size) {
            return new ArticleVideoSection[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: the flag byte, section, two typed lists, three longs, then two string lists. The
        // constructor must read them in this same order.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(section);
        dest.writeTypedList(items);
        dest.writeTypedList(textAudioInfos);
        dest.writeLong(duration);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeStringList(imagePathList);
        dest.writeStringList(videoPathList);

    }
}
