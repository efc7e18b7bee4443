/*
 * Carries an id, a name and an optional icon bitmap between Android components as a Parcelable,
 * with CREATOR rebuilding it from a Parcel.
 */
package com.zc.shortvideo.helper.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class LibraryInfo implements Parcelable {

    public int id;
    public String name;
    public Bitmap icon;

    /**
     * Reads an int, a string, then a bitmap, the same order writeToParcel writes them; any
     * mismatch would misread the stream.
     */
    protected LibraryInfo(Parcel in) {
        id = in.readInt();
        name = in.readString();
        icon = in.readParcelable(Bitmap.class.getClassLoader());
    }

    public LibraryInfo() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeParcelable(icon, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LibraryInfo> CREATOR = new Creator<LibraryInfo>() {
        @Override
        public LibraryInfo createFromParcel(Parcel in) {
            return new LibraryInfo(in);
        }

        @Override
        public LibraryInfo[] newArray(int size) {
            return new LibraryInfo[size];
        }
    };
}
