package stall;

/**
 * One order-book row: bid and ask price, size and colour, and the quote row it was built from
 * (a stock or crypto position item). A blank row holds nulls and shows "--".
 */
public class StallItem {
    private Double bidPrice;
    private Double bidSize;
    private Double askPrice;
    private Double askSize;
    private int bidColor;
    private int askColor;
    private Object rawItem;

    public Double getBidPrice() {
        return bidPrice;
    }

    public void setBidPrice(Double bidPrice) {
        this.bidPrice = bidPrice;
    }

    public Double getBidSize() {
        return bidSize;
    }

    public void setBidSize(Double bidSize) {
        this.bidSize = bidSize;
    }

    public Double getAskPrice() {
        return askPrice;
    }

    public void setAskPrice(Double askPrice) {
        this.askPrice = askPrice;
    }

    public Double getAskSize() {
        return askSize;
    }

    public void setAskSize(Double askSize) {
        this.askSize = askSize;
    }

    public int getBidColor() {
        return bidColor;
    }

    public void setBidColor(int bidColor) {
        this.bidColor = bidColor;
    }

    public int getAskColor() {
        return askColor;
    }

    public void setAskColor(int askColor) {
        this.askColor = askColor;
    }

    public Object getRawItem() {
        return rawItem;
    }

    public void setRawItem(Object rawItem) {
        this.rawItem = rawItem;
    }
}
