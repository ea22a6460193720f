/*
 * Gson model for a price-gap table: two lists of PriceGap entries come from the "list_a" and
 * "list_b" keys, and an integer base comes from "price_base".
 */
package com.fentalor.stock.module.trade.api.response;

import androidx.annotation.Keep;

import com.fentalor.stock.module.trade.bean.PriceGap;

import java.util.List;

import com.google.gson.annotations.SerializedName;

@Keep
public class PriceGapTableResponse {


    @SerializedName(value = "list_a")
    private List<PriceGap> listA;
    @SerializedName(value = "list_b")
    private List<PriceGap> listB;
    /**
     * If a response lacks "price_base", this stays 0. If a list key is missing, that list stays
     * null rather than empty.
     */
    @SerializedName(value = "price_base")
    private int priceBase;


    public List<PriceGap> getListA() {
        return listA;
    }

    public void setListA(List<PriceGap> listA) {
        this.listA = listA;
    }

    public List<PriceGap> getListB() {
        return listB;
    }

    public void setListB(List<PriceGap> listB) {
        this.listB = listB;
    }

    public int getPriceBase() {
        return priceBase;
    }

    public void setPriceBase(int priceBase) {
        this.priceBase = priceBase;
    }
}
