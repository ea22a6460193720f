/*
 * Receives the profit-loss result that queryOptionProfitLoss returns inside BaseResponse. Gson
 * fills a list of ListBean entries from the "list" array; each entry gives a break-even point, the
 * stock and strike price, and max/min bounds for loss and profit in nested objects. The entries
 * carry the same code, market, overlayStock, priceType and tradingType keys as
 * OptionProfitLossRequest.RequestBean.
 */
package com.yx.basic.model.http.api.option.response;

import androidx.annotation.Keep;

import java.util.List;

import com.google.gson.annotations.SerializedName;

@Keep
public class OptionProfitLossResponse {

    /**
     * Null when the response has no "list" key, so callers must check before iterating.
     */
    @SerializedName("list")
    private List<ListBean> mList;

    public List<ListBean> getList() {
        return mList;
    }

    public void setList(List<ListBean> list) {
        mList = list;
    }

    @Keep
    public static class ListBean {
        /**
         * Gson leaves primitive fields at 0 or false when their key is absent, so a missing
         * breakEvenPoint reads as 0.0, the same as a real zero value.
         */
        @SerializedName("breakEvenPoint")
        private double mBreakEvenPoint;
        @SerializedName("code")
        private String mCode;
        /**
         * Null when the "loss" object is absent, so getLoss().getMax() needs a null check first.
         */
        @SerializedName("loss")
        private LossBean mLoss;
        @SerializedName("market")
        private String mMarket;
        @SerializedName("overlayStock")
        private boolean mOverlayStock;
        /**
         * The JSON key is spelled "pofit" and is bound to mPorfit. The annotation value must match
         * the server's key exactly, while the field and accessor names can change freely.
         */
        @SerializedName("pofit")
        private PofitBean mPorfit;
        /**
         * priceType and tradingType are kept as the raw int values from the response, with no
         * mapping in this class.
         */
        @SerializedName("priceType")
        private int mPriceType;
        @SerializedName("stockPrice")
        private double mStockPrice;
        @SerializedName("strikePrice")
        private double mStrikePrice;
        @SerializedName("tradingType")
        private int mTradingType;

        public double getBreakEvenPoint() {
            return mBreakEvenPoint;
        }

        public void setBreakEvenPoint(double breakEvenPoint) {
            mBreakEvenPoint = breakEvenPoint;
        }

        public String getCode() {
            return mCode;
        }

        public void setCode(String code) {
            mCode = code;
        }

        public LossBean getLoss() {
            return mLoss;
        }

        public void setLoss(LossBean loss) {
            mLoss = loss;
        }

        public String getMarket() {
            return mMarket;
        }

        public void setMarket(String market) {
            mMarket = market;
        }

        public boolean isOverlayStock() {
            return mOverlayStock;
        }

        public void setOverlayStock(boolean overlayStock) {
            mOverlayStock = overlayStock;
        }

        public PofitBean getPorfit() {
            return mPorfit;
        }

        public void setPorfit(PofitBean porfit) {
            mPorfit = porfit;
        }

        public int getPriceType() {
            return mPriceType;
        }

        public void setPriceType(int priceType) {
            mPriceType = priceType;
        }

        public double getStockPrice() {
            return mStockPrice;
        }

        public void setStockPrice(double stockPrice) {
            mStockPrice = stockPrice;
        }

        public double getStrikePrice() {
            return mStrikePrice;
        }

        public void setStrikePrice(double strikePrice) {
            mStrikePrice = strikePrice;
        }

        public int getTradingType() {
            return mTradingType;
        }

        public void setTradingType(int tradingType) {
            mTradingType = tradingType;
        }

        /**
         * Has the same max/min shape as PofitBean but is a separate type, so code that handles
         * both sides cannot share one parameter type.
         */
        @Keep
        public static class LossBean {
            @SerializedName("max")
            private double mMax;
            @SerializedName("min")
            private double mMin;

            public double getMax() {
                return mMax;
            }

            public void setMax(double max) {
                mMax = max;
            }

            public double getMin() {
                return mMin;
            }

            public void setMin(double min) {
                mMin = min;
            }
        }

        @Keep
        public static class PofitBean {
            @SerializedName("max")
            private double mMax;
            @SerializedName("min")
            private double mMin;

            public double getMax() {
                return mMax;
            }

            public void setMax(double max) {
                mMax = max;
            }

            public double getMin() {
                return mMin;
            }

            public void setMin(double min) {
                mMin = min;
            }
        }
    }
}
