package com.fentalor.stock.bean.market;

import android.view.View;

/**
 * One entrance (icon and name) of a market page's entrance grid, with what a tap on it does; it
 * also carries the jump it stands for (jumpType, jumpUrl) and a label.
 */
public class ModuleEntranceItem {
    private final String moduleName;
    private final String label;
    private final int jumpType;
    private final String jumpUrl;
    private final View.OnClickListener clickListener;
    private final Integer iconResId;

    public ModuleEntranceItem(String moduleName, String label, int jumpType, String jumpUrl,
                              View.OnClickListener clickListener, Integer iconResId) {
        this.moduleName = moduleName;
        this.label = label;
        this.jumpType = jumpType;
        this.jumpUrl = jumpUrl;
        this.clickListener = clickListener;
        this.iconResId = iconResId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public Integer getIconResId() {
        return iconResId;
    }
}
