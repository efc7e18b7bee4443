/*
 * Describes one entry in a file browser and can travel either as Serializable or as an Android
 * Parcel. Sorting a list with compareTo puts folders before files, then orders by name ignoring
 * case. The Parcel constructor and writeToParcel must handle the fields in the same order, and
 * CREATOR hands the constructor to Android for unparcelling.
 */
package com.zc.shortvideo.helper.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ExploreFileInfo implements Comparable<ExploreFileInfo>, Serializable, Parcelable {

    public String name;
    public String path;
    public String desc;
    public long size;
    public boolean isSelect;
    public boolean isDir;
    public boolean isImage;
    public boolean isVideo;
    public Bitmap drawable;
    public int iconRes;

    public static final Creator<ExploreFileInfo> CREATOR = new Creator<ExploreFileInfo>() {
        @Override
        public ExploreFileInfo createFromParcel(Parcel in) {
            return new ExploreFileInfo(in);
        }

        @Override
        public ExploreFileInfo[] newArray(int size) {
            return new ExploreFileInfo[size];
        }
    };

    @Override
    public int compareTo(ExploreFileInfo another) {
        // Folders rank before files; within the same kind, names compare lower-cased, so "b.mp4"
        // against "A.mp4" gives a positive result and "A.mp4" sorts first. Both names must be
        // non-null.
        if (this.isDir && !another.isDir) {
            return -1;
        } else if (!this.isDir && another.isDir) {
            return 1;
        } else {
            return this.name.toLowerCase().compareTo(another.name.toLowerCase());
        }
    }

    public ExploreFileInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; swapping any read would shift
     * every later value.
     */
    protected ExploreFileInfo(Parcel in) {
        name = in.readString();
        path = in.readString();
        desc = in.readString();
        size = in.readLong();
        // Booleans travel as one byte each, 1 for true and 0 for false.
        isSelect = in.readByte() != 0;
        isDir = in.readByte() != 0;
        isImage = in.readByte() != 0;
        isVideo = in.readByte() != 0;
        drawable = in.readParcelable(Bitmap.class.getClassLoader());
        iconRes = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(desc);
        dest.writeLong(size);
        dest.writeByte((byte) (isSelect ? 1 : 0));
        dest.writeByte((byte) (isDir ? 1 : 0));
        dest.writeByte((byte) (isImage ? 1 : 0));
        dest.writeByte((byte) (isVideo ? 1 : 0));
        dest.writeParcelable(drawable, flags);
        dest.writeInt(iconRes);
    }
}
