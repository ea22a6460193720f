/*
 * Holds one named group of stock-picker filter fields, parsed by Gson from a JSON object with
 * "key", "name" and "items" and passed between Android components as a Parcelable. The nested
 * ItemsBean list is written to the parcel and rebuilt from it through ItemsBean.CREATOR. The
 * parcel constructor reads fields in exactly the order writeToParcel writes them.
 */
package com.yx.basic.model.http.api.stock.picker.response;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

import com.google.gson.annotations.SerializedName;

@Keep
public class GroupsBean implements Parcelable {

    @SerializedName("items")
    private List<ItemsBean> mItems;
    @SerializedName("key")
    private String mKey;
    @SerializedName("name")
    private String mName;

    public List<ItemsBean> getItems() {
        return mItems;
    }

    public String getKey() {
        return mKey;
    }

    public String getName() {
        return mName;
    }

    public void setItems(List<ItemsBean> items) {
        mItems = items;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setName(String name) {
        mName = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is key, name, items, which differs from the field declaration order; the
        // Parcel constructor must read in this same order or the strings and list land in the
        // wrong fields.
        dest.writeString(this.mKey);
        dest.writeString(this.mName);
        dest.writeTypedList(this.mItems);
    }

    public GroupsBean() {
    }

    /**
     * Leaves mItems null, so callers must null-check getItems before iterating.
     */
    public GroupsBean(String mKey, String mName) {
        this.mKey = mKey;
        this.mName = mName;
    }

    /**
     * A null items list written by writeTypedList reads back as null here, not as an empty list.
     */
    protected GroupsBean(Parcel in) {
        this.mKey = in.readString();
        this.mName = in.readString();
        this.mItems = in.createTypedArrayList(ItemsBean.CREATOR);
    }

    public static final Parcelable.Creator<GroupsBean> CREATOR = new Parcelable.Creator<GroupsBean>() {
        @Override
        public GroupsBean createFromParcel(Parcel source) {
            return new GroupsBean(source);
        }

        @Override
        public GroupsBean[] newArray(int size) {
            return new GroupsBean[size];
        }
    };
}
