/*
 * Extends the base row with a signal id, a count and a describe string. Equality and hashing use
 * only the text and the signal id, so a count change leaves a row equal to its old copy.
 */
package com.fentalor.stock.module.quote.monitor.api.bean;

import androidx.annotation.Nullable;

public class MonitorItemBean extends MonitorBaseBean {
    private int signalId;
    private int count;
    private String describe;

    public MonitorItemBean() {
    }

    /**
     * Two items are equal when both texts are non-null and equal and the signal ids match. Title,
     * type, count and describe are ignored, and a null text on either side gives false.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof MonitorItemBean) {
            if (text != null && ((MonitorItemBean) obj).text != null) {
                return text.equals(((MonitorItemBean) obj).text) && signalId == ((MonitorItemBean) obj).signalId;
            }
            return false;
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // Combines text and id in the same way `equals` does, e.g. null text with id 3 hashes to
        // 3.
        return 31 * (text != null ? text.hashCode() : 0) + signalId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDescribe() {
        return describe;
    }

    public int getCount() {
        return count;
    }

    /**
     * `signalId` has no getter or setter, so these constructors are the only way to set it.
     */
    public MonitorItemBean(String title, String text, int id, int type) {
        super(title, text, type);
        this.signalId = id;
    }

    public MonitorItemBean(String title, String text, int id, int type, int count) {
        super(title, text, type);
        this.count = count;
        this.signalId = id;
    }

    public MonitorItemBean(String title, String text, int id, int type, int count, String describe) {
        super(title, text, type);
        this.count = count;
        this.signalId = id;
        this.describe = describe;
    }
}
