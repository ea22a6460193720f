/*
 * Carries an existing order's fields to the order screen through a Parcel. Setters fill it,
 * writeToParcel writes the eleven fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. Two helpers turn raw codes into flags:
 * isAllowPreAfter for the trade period AB, and isShortOrder for the short-sell code Y.
 */
package ordermodel;

import com.yx.quote.domainmodel.model.Stock;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An existing order handed to the order screen for modification, built from an order list item.
 */
public class ModifyOrderInfo implements Parcelable {
    private String orderId;
    /** 委托类型 */
    private String entrustProp;
    /** 方向：B 买入，S 卖出 */
    private String entrustSide;
    /**
     * Boxed so that a missing price stays null. It is written with writeValue, which carries the
     * null through the Parcel, where writeDouble could not.
     */
    private Double entrustPrice;
    /** 委托数量 */
    private String entrustQty;
    /** 已成交数量 */
    private String businessQty;
    /** 有效期类型 */
    private String orderValidity;
    /** 有效期日期 */
    private String orderExpiryDate;
    private Stock stock;
    /** 交易时段：N 正常，AB 允许盘前盘后，G 暗盘 */
    private String tradePeriod;
    /** 是否卖空，Y 为是 */
    private String shortSell;

    public ModifyOrderInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A field added, removed or
     * moved in one method must change at the same position in the other, or every later field is
     * read from the wrong bytes.
     */
    protected ModifyOrderInfo(Parcel in) {
        orderId = in.readString();
        entrustProp = in.readString();
        entrustSide = in.readString();
        // readValue returns a boxed Double or null, so the cast keeps a null price null.
        entrustPrice = (Double) in.readValue(Double.class.getClassLoader());
        entrustQty = in.readString();
        businessQty = in.readString();
        orderValidity = in.readString();
        orderExpiryDate = in.readString();
        // Passing the Stock class loader lets Android find the Stock's creator. A null stock
        // written by writeParcelable reads back as null.
        stock = in.readParcelable(Stock.class.getClassLoader());
        tradePeriod = in.readString();
        shortSell = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(entrustProp);
        dest.writeString(entrustSide);
        dest.writeValue(entrustPrice);
        dest.writeString(entrustQty);
        dest.writeString(businessQty);
        dest.writeString(orderValidity);
        dest.writeString(orderExpiryDate);
        dest.writeParcelable(stock, flags);
        dest.writeString(tradePeriod);
        dest.writeString(shortSell);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags to report.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild a ModifyOrderInfo. newArray returns an
     * array of nulls of the requested size.
     */
    public static final Creator<ModifyOrderInfo> CREATOR = new Creator<ModifyOrderInfo>() {
        @Override
        public ModifyOrderInfo createFromParcel(Parcel in) {
            return new ModifyOrderInfo(in);
        }

        @Override
        public ModifyOrderInfo[] newArray(int size) {
            return new ModifyOrderInfo[size];
        }
    };

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getEntrustProp() {
        return entrustProp;
    }

    public void setEntrustProp(String entrustProp) {
        this.entrustProp = entrustProp;
    }

    public String getEntrustSide() {
        return entrustSide;
    }

    public void setEntrustSide(String entrustSide) {
        this.entrustSide = entrustSide;
    }

    public Double getEntrustPrice() {
        return entrustPrice;
    }

    public void setEntrustPrice(Double entrustPrice) {
        this.entrustPrice = entrustPrice;
    }

    public String getEntrustQty() {
        return entrustQty;
    }

    public void setEntrustQty(String entrustQty) {
        this.entrustQty = entrustQty;
    }

    public String getBusinessQty() {
        return businessQty;
    }

    public void setBusinessQty(String businessQty) {
        this.businessQty = businessQty;
    }

    public String getOrderValidity() {
        return orderValidity;
    }

    public void setOrderValidity(String orderValidity) {
        this.orderValidity = orderValidity;
    }

    public String getOrderExpiryDate() {
        return orderExpiryDate;
    }

    public void setOrderExpiryDate(String orderExpiryDate) {
        this.orderExpiryDate = orderExpiryDate;
    }

    public Stock getStock() {
        return stock;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    public String getTradePeriod() {
        return tradePeriod;
    }

    public void setTradePeriod(String tradePeriod) {
        this.tradePeriod = tradePeriod;
    }

    public String getShortSell() {
        return shortSell;
    }

    public void setShortSell(String shortSell) {
        this.shortSell = shortSell;
    }

    /**
     * True only for the exact code AB. A null period, or any other code such as N or G, gives
     * false.
     */
    public boolean isAllowPreAfter() {
        return "AB".equals(tradePeriod);
    }

    /**
     * True only for Y. A null value or any other code counts as not a short sell.
     */
    public boolean isShortOrder() {
        return "Y".equals(shortSell);
    }
}
