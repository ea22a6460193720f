/*
 * A plain holder with a no-argument constructor, a constructor that sets all nine fields, and a
 * getter and setter for each field. It does no checking or conversion. id is a boxed Long, so
 * unlike the int fields it can hold null.
 */
package com.fentalor.stock.module.quote.view.drawLine.db;

/**
 * One saved drawing: the stock, K-line type and user it belongs to, its tool (drawType), style
 * and points as JSON, and its text for the text tool. Stored by DrawDbDao.
 */
public class DrawDb {
    private Long id;
    private String code;
    private String market;
    /**
     * kLineType and drawType are ints taken as given; nothing in this class checks their range.
     */
    private int kLineType;
    private int drawType;
    /**
     * drawConfigJson and pointJson are kept as plain strings; this class never parses them.
     */
    private String drawConfigJson;
    private String pointJson;
    private String drawText;
    /**
     * The uuid comes from whoever sets it; this class never generates one.
     */
    private String uuid;

    public DrawDb() {
    }

    /**
     * The arguments follow the field order, and every field, including id, is stored exactly as
     * passed.
     */
    public DrawDb(Long id, String code, String market, int kLineType, int drawType,
                  String drawConfigJson, String pointJson, String drawText, String uuid) {
        this.id = id;
        this.code = code;
        this.market = market;
        this.kLineType = kLineType;
        this.drawType = drawType;
        this.drawConfigJson = drawConfigJson;
        this.pointJson = pointJson;
        this.drawText = drawText;
        this.uuid = uuid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public int getKLineType() {
        return kLineType;
    }

    public void setKLineType(int kLineType) {
        this.kLineType = kLineType;
    }

    public int getDrawType() {
        return drawType;
    }

    public void setDrawType(int drawType) {
        this.drawType = drawType;
    }

    public String getDrawConfigJson() {
        return drawConfigJson;
    }

    public void setDrawConfigJson(String drawConfigJson) {
        this.drawConfigJson = drawConfigJson;
    }

    public String getPointJson() {
        return pointJson;
    }

    public void setPointJson(String pointJson) {
        this.pointJson = pointJson;
    }

    public String getDrawText() {
        return drawText;
    }

    public void setDrawText(String drawText) {
        this.drawText = drawText;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
