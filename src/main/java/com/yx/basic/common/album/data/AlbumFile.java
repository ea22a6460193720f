/*
 * Holds one device image's path and its selection flag, and carries both across a Parcel.
 */
package com.yx.basic.common.album.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image on the device, and whether it is selected in the album.
 */
public class AlbumFile implements Parcelable {
    private String path;
    private boolean checked;

    public AlbumFile() {
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them (path, then flag); changing one
     * order without the other misreads the data.
     */
    protected AlbumFile(Parcel in) {
        path = in.readString();
        // Any non-zero byte means checked.
        checked = in.readByte() != 0;
    }

    /**
     * Used by Parcelable to rebuild instances and arrays on the receiving side.
     */
    public static final Creator<AlbumFile> CREATOR = new Creator<AlbumFile>() {
        @Override
        public AlbumFile createFromParcel(Parcel in) {
            return new AlbumFile(in);
        }

        @Override
        public AlbumFile[] newArray(int size) {
            return new AlbumFile[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        // The flag travels as one byte, 1 or 0.
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
