package com.yx.basic.model.http.api.stock.remind.request;

import androidx.annotation.Keep;

/**
 * Updates the price remind rule with this id; the other fields as for a new rule.
 */
@Keep
public class ModifyStockRemindRequestBody extends AddStockRemindRequestBody {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
