/*
 * Single article-to-video entry: a text line with its audio path, image or video links and local
 * paths, selection and edit flags, and a sort position. It is Parcelable and Serializable. Its
 * parcel fields are exchanged by position, with each boolean sent as one byte.
 */
package com.zc.shortvideo.helper.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArticleVideoItem implements Parcelable, Serializable {
    /**
     * text starts as an empty string, so a new item never has null text. A parcel that carries a
     * null text still restores null.
     */
    public String text = "";
    public String textAudioPath;
    public String image;
    public String imagePath;
    public List<String> imgs = new ArrayList<>();
    public List<String> imagePaths = new ArrayList<>();

    /**
     * 区分视频or图片
     */
    public String video;
    public String videoPath;

    public boolean selected = false;
    /**
     * locationSort starts at 0, and nothing here keeps it unique among items.
     */
    public int locationSort =0;
    public boolean edit;

    public ArticleVideoItem() {
    }

    /**
     * Reads selected and edit first, each from a byte where any non-zero value means true. It then
     * reads the six strings and locationSort in the same order writeToParcel uses.
     */
    protected ArticleVideoItem(Parcel in) {
        selected = in.readByte() != 0;
        edit = in.readByte() != 0;
        text = in.readString();
        textAudioPath = in.readString();
        image = in.readString();
        imagePath = in.readString();
        video = in.readString();
        videoPath = in.readString();
        locationSort = in.readInt();
    }

    public static final Creator<ArticleVideoItem> CREATOR = new Creator<ArticleVideoItem>() {
        @Override
        public ArticleVideoItem createFromParcel(Parcel in) {
            return new ArticleVideoItem(in);
        }

        @Override
        public ArticleVideoItem[] newArray(int size) {
            return new ArticleVideoItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as 1 or 0 bytes. Keep this sequence in step with the Parcel
        // constructor.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (edit ? 1 : 0));
        dest.writeString(text);
        dest.writeString(textAudioPath);
        dest.writeString(image);
        dest.writeString(imagePath);
        dest.writeString(video);
        dest.writeString(videoPath);
        dest.writeInt(locationSort);
    }
}
