/*
 * Describes one filter field inside a GroupsBean: its key and display name, how it is queried, its
 * unit kind and the candidate values the user can pick from. Gson fills it from JSON, and it is
 * passed between components as a Parcelable that nests QueryValueListBean entries through their
 * CREATOR. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.yx.basic.model.http.api.stock.picker.response;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

import com.google.gson.annotations.SerializedName;

@Keep
public class ItemsBean implements Parcelable {

    @SerializedName("key")
    private String mKey;//   	N	String	字段key	EPS
    @SerializedName("name")
    private String mName;//	N	String	字段名称	每股盈利（历史）
    @SerializedName("queryType")
    private int mQueryType;//	N	INT	0： 精准查询，一次性数据获取  1：范围查询，推荐列表使用
    @SerializedName("unitType")
    private int mUnitType;

    /**
     * 0 --- 不存在范围类型
     */
    public static int UNIT_TYPE_NONE = 0;
    /**
     * UNIT_TYPE_RANGE shares the value 1 with UNIT_TYPE_PERCENT, and UNIT_TYPE_MULTI shares 2 with
     * UNIT_TYPE_NUM, so a stored unitType of 1 matches both constants and its meaning depends on
     * which set the caller compares against.
     */
    public static int UNIT_TYPE_RANGE = 1;
    public static int UNIT_TYPE_MULTI = 2;

    /**
     * 1 --↑ 百分比
     * 2 --↑ 单位（非百分比）
     */
    public static int UNIT_TYPE_PERCENT = 1;
    /**
     * These constants are static but not final, so any code can reassign them at run time and
     * change what every comparison against them means.
     */
    public static int UNIT_TYPE_NUM = 2;

    /**
     * 0 --- 精确查询   1 --- 范围查询
     */
    public static int QUERY_TYPE_EXACT = 0;
    /**
     * Each entry is a QueryValueListBean wrapping its own list of QueryValueItemBean choices,
     * giving a list of lists.
     */
    @SerializedName("queryValueList")
    private List<QueryValueListBean> mQueryValueList;

    public String getKey() {
        return mKey;
    }

    public String getName() {
        return mName;
    }

    public int getQueryType() {
        return mQueryType;
    }

    public List<QueryValueListBean> getQueryValueList() {
        return mQueryValueList;
    }

    public int getUnitType() {
        return mUnitType;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setQueryType(int queryType) {
        mQueryType = queryType;
    }

    public void setQueryValueList(List<QueryValueListBean> queryValueList) {
        mQueryValueList = queryValueList;
    }

    public void setUnitType(int unitType) {
        mUnitType = unitType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is key, name, queryType, unitType, then the value list, and the Parcel
        // constructor reads it back in exactly that sequence.
        dest.writeString(this.mKey);
        dest.writeString(this.mName);
        dest.writeInt(this.mQueryType);
        dest.writeInt(this.mUnitType);
        dest.writeTypedList(this.mQueryValueList);
    }

    public ItemsBean() {
    }

    /**
     * Sets only key and name; queryType and unitType stay 0 and the value list stays null.
     */
    public ItemsBean(String mKey, String mName) {
        this.mKey = mKey;
        this.mName = mName;
    }

    protected ItemsBean(Parcel in) {
        this.mKey = in.readString();
        this.mName = in.readString();
        this.mQueryType = in.readInt();
        this.mUnitType = in.readInt();
        this.mQueryValueList = in.createTypedArrayList(QueryValueListBean.CREATOR);
    }

    public static final Parcelable.Creator<ItemsBean> CREATOR = new Parcelable.Creator<ItemsBean>() {
        @Override
        public ItemsBean createFromParcel(Parcel source) {
            return new ItemsBean(source);
        }

        @Override
        public ItemsBean[] newArray(int size) {
            return new ItemsBean[size];
        }
    };
}
