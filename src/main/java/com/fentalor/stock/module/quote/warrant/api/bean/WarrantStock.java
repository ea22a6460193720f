package com.fentalor.stock.module.quote.warrant.api.bean;

/**
 * One warrant of the warrant list: its HK code and name, today's price, change (%) and turnover, its
 * strike band, whether its underlying lies in the band (moneyness 1 in, 2 out) and how far (%) each
 * strike is from the underlying, its maturity (yyyy-MM-dd) and the street's share (%) of its issue.
 */
public class WarrantStock {
    public String code;
    public String name;
    public double price;
    public double roc;
    public double amount;
    public double upper_strike;
    public double lower_strike;
    public int moneyness;
    public double to_upper_strike;
    public double to_lower_strike;
    public String maturity_date;
    public double outstanding_ratio;
}
