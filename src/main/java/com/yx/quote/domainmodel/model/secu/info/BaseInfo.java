/*
 * Holds the static facts of a security as read-only fields: a currency code, lot size, listing
 * date, exchange, industry, concept, region, text notes and share counts. Nothing is derived or
 * validated, and each getter returns its field as set.
 */
package com.yx.quote.domainmodel.model.secu.info;

/**
 * Static facts of a security that the quote server sends with it.
 */
public class BaseInfo {
    private int currency;
    /**
     * An unset lot size reads as 0, so guard against it before dividing a quantity by it.
     */
    private int lot_size;
    private String listing_date;
    private String exchange;
    private String industry;
    private String concept;
    private String region;
    private String description;
    private String remark;
    private String notice;
    /**
     * The share counts are doubles, not longs, so compare them with a tolerance rather than with
     * exact equality.
     */
    private double total_shares;
    private double float_shares;
    private double issued_shares;

    public int getCurrency() {
        return currency;
    }

    public int getLot_size() {
        return lot_size;
    }

    public String getListing_date() {
        return listing_date;
    }

    public String getExchange() {
        return exchange;
    }

    public String getIndustry() {
        return industry;
    }

    public String getConcept() {
        return concept;
    }

    public String getRegion() {
        return region;
    }

    public String getDescription() {
        return description;
    }

    public String getRemark() {
        return remark;
    }

    public String getNotice() {
        return notice;
    }

    public double getTotal_shares() {
        return total_shares;
    }

    public double getFloat_shares() {
        return float_shares;
    }

    public double getIssued_shares() {
        return issued_shares;
    }
}
