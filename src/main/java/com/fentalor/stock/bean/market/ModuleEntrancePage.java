/*
 * Wraps the entrance items of a market page's grid as one row, keeping the list it is given as it
 * is, without a copy or a null check.
 */
package com.fentalor.stock.bean.market;

import java.util.List;

/**
 * The entrance grid row of a market page.
 */
public class ModuleEntrancePage extends BaseQuoteBean {
    private final List<ModuleEntranceItem> entranceItemList;

    public ModuleEntrancePage(List<ModuleEntranceItem> entranceItemList) {
        this.entranceItemList = entranceItemList;
    }

    public List<ModuleEntranceItem> getEntranceItemList() {
        return entranceItemList;
    }
}
