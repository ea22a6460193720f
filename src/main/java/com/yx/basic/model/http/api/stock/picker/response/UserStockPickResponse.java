/*
 * Holds a user's saved stock-pick entries from JSON, each a ListBeanX with an id, name, market and
 * the GroupsBean filter groups it uses. Only the entries are Parcelable, so each one is passed on
 * by itself and its groups are nested through GroupsBean.CREATOR. The fields have no
 * SerializedName, so JSON keys must match the field names exactly.
 */
package com.yx.basic.model.http.api.stock.picker.response;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class UserStockPickResponse {


    /**
     * Null when the JSON has no "list" key.
     */
    public List<ListBeanX> list;

    @Keep
    public static class ListBeanX implements Parcelable {

        /**
         * Gson maps this from a JSON key spelled exactly "Id", matching case; a key named "id"
         * would leave it at 0.
         */
        public int Id;
        public String name;
        public String market;
        public List<GroupsBean> group;

        /**
         * The write order is Id, name, market, then group, and the Parcel constructor reads in
         * that order; a null group list reads back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.Id);
            dest.writeString(this.name);
            dest.writeString(this.market);
            dest.writeTypedList(this.group);
        }

        public ListBeanX() {
        }

        protected ListBeanX(Parcel in) {
            this.Id = in.readInt();
            this.name = in.readString();
            this.market = in.readString();
            this.group = in.createTypedArrayList(GroupsBean.CREATOR);
        }

        public static final Creator<ListBeanX> CREATOR = new Creator<ListBeanX>() {
            @Override
            public ListBeanX createFromParcel(Parcel source) {
                return new ListBeanX(source);
            }

            @Override
            public ListBeanX[] newArray(int size) {
                return new ListBeanX[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

    }
}
