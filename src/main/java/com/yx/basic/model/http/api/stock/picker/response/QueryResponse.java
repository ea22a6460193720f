/*
 * Holds the result page of a stock-picker query, parsed by Gson from JSON with a "list" of stocks
 * plus paging fields. Each StockItem carries quote, valuation and financial metrics. It can also
 * carry an Industry object and a list of Index objects. Gson sets the fields directly by name, so
 * a JSON key that is absent leaves a numeric field at 0, a boolean at false and a reference at
 * null.
 */
package com.yx.basic.model.http.api.stock.picker.response;

import androidx.annotation.Keep;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class QueryResponse {

    /**
     * Null when the JSON has no "list" key, so callers of getStocks must null-check.
     */
    @SerializedName("list")
    private List<StockItem> stocks;//查询到的数据列表

    /**
     * Per its comment this is the total returned, which need not equal the size of the stocks list
     * on this page.
     */
    @SerializedName("count")
    private int count;//返回的总数

    /**
     * Together with nextPageFrom this describes the next page; both default to false and 0 when
     * the keys are missing.
     */
    @SerializedName("hasMore")
    private boolean hasMore;

    @SerializedName("nextPageFrom")
    private int nextPageFrom;


    public List<StockItem> getStocks() {
        return stocks;
    }

    public int getCount() {
        return count;
    }


    /**
     * Field and getter order here does not matter for parsing, because Gson matches JSON keys to
     * the SerializedName values. Primitive metrics cannot tell a reported zero from a missing
     * value: a stock without "roe", for example, reads back as 0.0.
     */
    public static class StockItem {

        /**
         * Has no SerializedName, so Gson still maps it from a JSON key named exactly "selected" if
         * one appears; otherwise it starts false and is flipped by caller code.
         */
        public boolean selected = false;

        /**
         * Kept as long because millisecond-style timestamps overflow an int; listDate and
         * latestTime are stored the same way.
         */
        @SerializedName("insertTime")
        private long insertTime;
        //bvps    每股净资产（历史）
        @SerializedName("bvps")
        private double bvps;
        //biYoyGRatio    营业利润  同比增长比率 （最新报告期）
        @SerializedName("biYoyGRatio")
        private double biYoyGRatio;
        //floatCap	流通市值（PIT）
        @SerializedName("floatCap")
        private double floatCap;
        @SerializedName("netIncomeLtm")
        private double netIncomeLtm;

        /**
         * Declared as int, so Gson accepts a JSON number here, but a JSON true or false for "ah"
         * makes parsing fail with a JsonSyntaxException; hkschs, hsschk and margin behave the
         * same.
         */
        @SerializedName("ah")
        private int ah;

        @SerializedName("hkschs")
        private int hkschs;

        /**
         * Returns cittThan, which is declared further down; Java allows a getter above its field.
         */
        public double getCittThan() {
            return cittThan;
        }

        //市盈率  -- 滚动市盈率
        @SerializedName("peTTM")
        private double peTTM;


        /**
         * Plain string as sent by the server; it is not checked against any fixed set here.
         */
        @SerializedName("market")
        private String market;
        //index    指数
        @SerializedName("index")
        private List<Index> index;
        @SerializedName("roa")
        private double roa;

        @SerializedName("turnoverRate")
        private double turnoverRate;
        //pctchng    涨跌幅
        @SerializedName("pctchng")
        private double pctchng;

        //volume    成交量
        @SerializedName("volume")
        private long volume;

        public double getMainInflow() {
            return mainInflow;
        }


        //rangeChng5Day    五日涨幅
        @SerializedName("rangeChng5Day")
        private double rangeChng5Day;

        /**
         * Null when "board" is absent, and otherwise holds whatever strings the server sends.
         */
        public List<String> getBoard() {
            return board;
        }

        @SerializedName("board")
        private List<String> board;

        public double getRoe() {
            return roe;
        }

        @SerializedName("roe")
        private double roe;

        public long getInsertTime() {
            return insertTime;
        }

        public double getFloatCap() {
            return floatCap;
        }

        public double getNetchng() {
            return netchng;
        }

        public double getRangeChng5Day() {
            return rangeChng5Day;
        }

        public Industry getIndustry() {
            return industry;
        }

        public double getRangeChng10Day() {
            return rangeChng10Day;
        }

        /**
         * A single nested object, unlike index, which is a list; it is null when the key is
         * missing.
         */
        @SerializedName("industry")
        private Industry industry;

        //netchng    涨跌
        @SerializedName("netchng")
        private double netchng;

        //mainInflow    资金净流入（元，统计周期）
        @SerializedName("mainInflow")
        private double mainInflow;
        //amount    成交额

        @SerializedName("amount")
        private double amount;
        //price    价格
        @SerializedName("price")
        private double price;
        //code    代码
        @SerializedName("code")
        private String code;
        //pb    市净率（PIT）
        @SerializedName("pb")
        private double pb;
        //rangeChngThisYear    年初至今涨幅
        @SerializedName("rangeChngThisYear")
        private double rangeChngThisYear;

        public double getPrice() {
            return price;
        }

        public double getRangeChng250Day() {
            return rangeChng250Day;
        }

        @SerializedName("rangeChng250Day")
        private double rangeChng250Day;


        //name	名称
        @SerializedName("name")
        private String name;
        //hsschk    是否纳入深股通（PIT）
        @SerializedName("hsschk")
        private int hsschk;
        //rangeChng10Day    十日涨幅
        @SerializedName("rangeChng10Day")
        private double rangeChng10Day;


        public String getName() {
            return name;
        }

        public double getAmount() {
            return amount;
        }

        public String getCode() {
            return code;
        }

        public List<Index> getIndex() {
            return index;
        }

        public double getPb() {
            return pb;
        }

        public long getVolume() {
            return volume;
        }

        public double getTurnoverRate() {
            return turnoverRate;
        }

        public double getRoa() {
            return roa;
        }

        public double getMktCap() {
            return mktCap;
        }

        /**
         * Read through getMktCap; the field comes after its getter, which Java permits.
         */
        @SerializedName("mktCap")
        private double mktCap;
        public double getVolRatio() {
            return volRatio;
        }

        @SerializedName("volRatio")
        private double volRatio;
        public double getRangeChngThisYear() {
            return rangeChngThisYear;
        }

        public int getHsschk() {
            return hsschk;
        }

        public double getBvps() {
            return bvps;
        }

        public double getDivYield() {
            return divYield;
        }
        //divYield    股息率（PIT）
        @SerializedName("divYield")
        private double divYield;

        public double getNetIncomeLtm() {
            return netIncomeLtm;
        }

        /**
         * Stored as long because share counts can exceed the int range of about 2.1 billion;
         * floatShare and volume are also long for this reason.
         */
        public long getIssuedShare() {
            return issuedShare;
        }

        public double getEps() {
            return eps;
        }

        public double getBusinessIncome() {
            return businessIncome;
        }



        /**
         * Kept as a double with no unit given here; it is exposed through getCittThan.
         */
        @SerializedName("cittThan")
        private double cittThan;
        //rangeChng120Day    120日涨幅
        @SerializedName("rangeChng120Day")
        private double rangeChng120Day;

        @SerializedName("businessIncome")
        private double businessIncome;

        @SerializedName("rangeChng30Day")
        private double rangeChng30Day;

        @SerializedName("issuedShare")
        private long issuedShare;

        @SerializedName("eps")
        private double eps;

        public double getRangeChng120Day() {
            return rangeChng120Day;
        }

        public double getRangeChng30Day() {
            return rangeChng30Day;
        }

        public double getPctchng() {
            return pctchng;
        }

        public String getMarket() {
            return market;
        }

        public String getExchange() {
            return exchange;
        }

        public double getPeTTM() {
            return peTTM;
        }

        public double getBiYoyGRatio() {
            return biYoyGRatio;
        }

        public long getListDate() {
            return listDate;
        }

        public double getNetIncomeGRatio() {
            return netIncomeGRatio;
        }

        public int getHkschs() {
            return hkschs;
        }

        public double getRangeChng60Day() {
            return rangeChng60Day;
        }

        public double getPe() {
            return pe;
        }

        public int getAh() {
            return ah;
        }


        //priceBase    股价复权类型
        @SerializedName("priceBase")
        private int priceBase;

        public long getFloatShare() {
            return floatShare;
        }

        public int getMargin() {
            return margin;
        }

        public long getLatestTime() {
            return latestTime;
        }

        @SerializedName("floatShare")
        private long floatShare;

        @SerializedName("margin")
        private int margin;

        @SerializedName("latestTime")
        private long latestTime;

        @SerializedName("listDate")
        private long listDate;
        //netIncomeGRatio    归母净利润 同比增长比率 （最新报告期）
        @SerializedName("netIncomeGRatio")
        private double netIncomeGRatio;

        @SerializedName("rangeChng60Day")
        private double rangeChng60Day;

        //pe    市盈率 -- 静态
        @SerializedName("pe")
        private double pe;

        /**
         * A separate string from market, exposed through getExchange.
         */
        @SerializedName("exchange")
        private String exchange;
    }


    /**
     * Has no SerializedName annotations, so Gson maps JSON keys to these field names directly;
     * Keep stops code shrinking from renaming them, which would break that mapping.
     */
    @Keep
    public static class Industry {
        public int type3;
        public String market;
        public String code;
        public String name;
        public int type2;
        public int type1;
    }

    @Keep
    public static class Index {
        public int type3;
        public String market;
        public String code;
        public String name;
        public int type2;
        public int type1;
    }
}
