/*
 * The top-level stock-picker parameter response: Gson fills the "groups" array, and each element
 * is a GroupsBean holding its filter items.
 */
package com.yx.basic.model.http.api.stock.picker.response;

import androidx.annotation.Keep;

import java.util.List;

import com.google.gson.annotations.SerializedName;

@Keep
public class StockPickerParameterResponse {

    @SerializedName("groups")
    private List<GroupsBean> mGroups;

    public List<GroupsBean> getGroups() {
        return mGroups;
    }

    public void setGroups(List<GroupsBean> groups) {
        mGroups = groups;
    }
}
