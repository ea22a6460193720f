/*
 * Holds the application's amount, quantity and total, all doubles, and subscripSelect as an int,
 * each read through a getter and assigned nowhere in this class.
 */
package com.fentalor.stock.module.quote.api.bean;

/**
 * The user's application to an international offer.
 */
public class ECMRecordInfo {
    private double applyAmount;
    private double applyQuantity;
    private double totalAmount;
    private int subscripSelect;

    public double getApplyAmount() {
        return applyAmount;
    }

    public double getApplyQuantity() {
        return applyQuantity;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public int getSubscripSelect() {
        return subscripSelect;
    }
}
