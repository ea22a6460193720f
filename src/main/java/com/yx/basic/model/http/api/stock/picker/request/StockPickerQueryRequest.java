/*
 * Holds the screener query parameters sent as a request body, and can also pass between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in
 * the same order, because a Parcel stores values by position, not by name.
 */
package com.yx.basic.model.http.api.stock.picker.request;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.yx.basic.model.http.api.stock.picker.response.GroupsBean;

import java.util.ArrayList;

@Keep
public class StockPickerQueryRequest implements Parcelable {
    public String market;
    public String sortKey;
    public boolean asc;
    public boolean justCount;
    public int from;
    public int size;
    public ArrayList<GroupsBean> groups;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.market);
        dest.writeString(this.sortKey);
        // Each boolean is written as one byte, 1 or 0, and read back as true for any nonzero byte.
        dest.writeByte(this.asc ? (byte) 1 : (byte) 0);
        dest.writeByte(this.justCount ? (byte) 1 : (byte) 0);
        dest.writeInt(this.from);
        dest.writeInt(this.size);
        // writeTypedList records a null list differently from an empty one, so
        // createTypedArrayList restores whichever was written; GroupsBean.CREATOR rebuilds each
        // group.
        dest.writeTypedList(this.groups);
    }

    public StockPickerQueryRequest() {
    }

    protected StockPickerQueryRequest(Parcel in) {
        this.market = in.readString();
        this.sortKey = in.readString();
        this.asc = in.readByte() != 0;
        this.justCount = in.readByte() != 0;
        this.from = in.readInt();
        this.size = in.readInt();
        this.groups = in.createTypedArrayList(GroupsBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StockPickerQueryRequest> CREATOR = new Creator<StockPickerQueryRequest>() {
        @Override
        public StockPickerQueryRequest createFromParcel(Parcel source) {
            return new StockPickerQueryRequest(source);
        }

        @Override
        public StockPickerQueryRequest[] newArray(int size) {
            return new StockPickerQueryRequest[size];
        }
    };
}
