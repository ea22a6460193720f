/*
 * Wraps one list of QueryValueItemBean choices for a filter field, filled by Gson from the "list"
 * key and sent as a Parcelable. Each ItemsBean holds a list of these wrappers.
 */
package com.yx.basic.model.http.api.stock.picker.response;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

import com.google.gson.annotations.SerializedName;

@Keep
public class QueryValueListBean implements Parcelable {

    @SerializedName("list")
    private List<QueryValueItemBean> mList;

    public List<QueryValueItemBean> getList() {
        return mList;
    }

    public void setList(List<QueryValueItemBean> list) {
        mList = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList records a null list as a length of -1, so the constructor's
        // createTypedArrayList returns null rather than an empty list.
        dest.writeTypedList(this.mList);
    }

    public QueryValueListBean() {
    }

    protected QueryValueListBean(Parcel in) {
        this.mList = in.createTypedArrayList(QueryValueItemBean.CREATOR);
    }

    public static final Parcelable.Creator<QueryValueListBean> CREATOR = new Parcelable.Creator<QueryValueListBean>() {
        @Override
        public QueryValueListBean createFromParcel(Parcel source) {
            return new QueryValueListBean(source);
        }

        @Override
        public QueryValueListBean[] newArray(int size) {
            return new QueryValueListBean[size];
        }
    };
}
