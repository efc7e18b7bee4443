/*
 * Article-to-video payload: title, body, sections, all items, selected items, a large image, an
 * image list and a voice-over file path. It is both Parcelable and Serializable. The parcel format
 * is positional, so writeToParcel and the Parcel constructor must list the same fields in the same
 * order.
 */
package com.zc.shortvideo.helper.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArticleVideoInfo implements Parcelable, Serializable {
    public String title;
    public String content;
    /**
     * The lists start empty rather than null. The Parcel constructor replaces them with whatever
     * the parcel holds, and a list written as null comes back null.
     */
    public List<ArticleVideoSection> sections = new ArrayList<>();
    public List<ArticleVideoItem> items = new ArrayList<>();
    public List<ArticleVideoItem> selectItems = new ArrayList<>();
    public String largeImg;
    public List<String> imgs = new ArrayList<>();

    //关于配音的文件
    public String content_audio_path;
    public ArticleVideoInfo() {}

    /**
     * Reads title, content, the audio path, sections, items, selectItems, largeImg and imgs in
     * exactly that order. A single mismatch with writeToParcel shifts every later read.
     */
    protected ArticleVideoInfo(Parcel in) {
        title = in.readString();
        content = in.readString();
        content_audio_path = in.readString();
        // Typed lists are rebuilt through each element class's CREATOR, so ArticleVideoSection and
        // ArticleVideoItem must keep their own read and write orders matched.
        sections = in.createTypedArrayList(ArticleVideoSection.CREATOR);
        items = in.createTypedArrayList(ArticleVideoItem.CREATOR);
        selectItems = in.createTypedArrayList(ArticleVideoItem.CREATOR);
        largeImg = in.readString();
        imgs = in.createStringArrayList();
    }

    public static final Creator<ArticleVideoInfo> CREATOR = new Creator<ArticleVideoInfo>() {
        @Override
        public ArticleVideoInfo createFromParcel(Parcel in) {
            return new ArticleVideoInfo(in);
        }

        @Override
        public ArticleVideoInfo[] newArray(int size) {
            return new ArticleVideoInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This sequence mirrors the constructor above. Any new field must be added at the same
     * position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(content_audio_path);
        dest.writeTypedList(sections);
        dest.writeTypedList(items);
        dest.writeTypedList(selectItems);
        dest.writeString(largeImg);
        dest.writeStringList(imgs);
    }
}
