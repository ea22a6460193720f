package com.fentalor.stock.module.quote.api.bean;

/**
 * Where the cross line of the capital-flow chart stands: the day and its value.
 */
public class CrossStatus {
    private long day;
    private double value;

    public CrossStatus(long day, double value) {
        this.day = day;
        this.value = value;
    }

    public long getDay() {
        return day;
    }

    public double getValue() {
        return value;
    }
}
