/*
 * Stand-in for the media picker's entity com.dmcbig.mediapicker.entity.Media, which no registry
 * here serves: a picked file, with the one member the app reads.
 */
package com.dmcbig.mediapicker.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Media implements Parcelable {
    public String path;

    public Media(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in.readString());
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
}
