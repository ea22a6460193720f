/*
 * Fixed once built: the constructor sets all five fields, and there are no getters or setters, so
 * the fields are read only by whatever serializes the body.
 */
package com.yx.basic.model.http.api.stock.picker.request;

import androidx.annotation.Keep;

import com.yx.basic.model.http.api.stock.picker.response.GroupsBean;

import java.util.List;

/**
 * Saves a stock-picker strategy: saveMode, market, id and name, and its condition groups.
 */
@Keep
public class EditStockPickRequest {
    private int saveMode;
    private String market;
    private int strategyId;
    private String strategyName;
    private List<GroupsBean> groups;

    /**
     * The groups list is stored as given, not copied, so changing that list before the request is
     * sent changes the body.
     */
    public EditStockPickRequest(int saveMode, String market, int strategyId, String strategyName, List<GroupsBean> groups) {
        this.saveMode = saveMode;
        this.market = market;
        this.strategyId = strategyId;
        this.strategyName = strategyName;
        this.groups = groups;
    }
}
