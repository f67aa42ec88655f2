/*
 * Parcelable pair of a flag and a count; CurrentUser treats a count above zero as liked.
 */
package com.cytavo.base.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Like implements Parcelable {

    public final boolean first;
    public final int second;

    public Like() {
        this.first = false;
        this.second = 0;
    }

    public Like(boolean first, int second) {
        this.first = first;
        this.second = second;
    }

    private Like(Parcel in) {
        // Only the byte 127 that writeToParcel emits for true reads back as true; any other byte,
        // including the -128 written for false, reads as false.
        this.first = in.readByte() == 127;
        this.second = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(first ? (byte) 127 : (byte) -128);
        dest.writeInt(second);
    }

    public static final Creator<Like> CREATOR = new Creator<Like>() {
        public Like createFromParcel(Parcel in) {
            return new Like(in);
        }

        public Like[] newArray(int size) {
            return new Like[size];
        }
    };
}
