package com.yx.basic.model.http.api.stock.picker.response;

import androidx.annotation.Keep;

import java.util.List;

import teh.twn_2;

/**
 * One page of stock query results. Primitive fields read 0 or false when never assigned, so a zero
 * cannot be told apart from an absent value.
 */
public class QueryResponse {

    @twn_2("list")
    private List<StockItem> stocks;//查询到的数据列表

    /**
     * Held apart from the list; nothing here ties it to stocks.size().
     */
    @twn_2("count")
    private int count;//返回的总数

    @twn_2("hasMore")
    private boolean hasMore;

    @twn_2("nextPageFrom")
    private int nextPageFrom;


    public List<StockItem> getStocks() {
        return stocks;
    }

    public int getCount() {
        return count;
    }


    /**
     * One result row. Getters are scattered away from their fields, so when adding a column, check
     * the annotation on the field itself. Prices, rates and ratios are double; volume, share
     * counts and the time fields are long.
     */
    public static class StockItem {

        /**
         * Carries no key annotation, unlike every other field here. It starts false on each item
         * and can be changed directly because it is public.
         */
        public boolean selected = false;

        @twn_2("insertTime")
        private long insertTime;
        //bvps    每股净资产（历史）
        @twn_2("bvps")
        private double bvps;
        //biYoyGRatio    营业利润  同比增长比率 （最新报告期）
        @twn_2("biYoyGRatio")
        private double biYoyGRatio;
        //floatCap	流通市值（PIT）
        @twn_2("floatCap")
        private double floatCap;
        @twn_2("netIncomeLtm")
        private double netIncomeLtm;

        /**
         * ah, hkschs, hsschk and margin are int flags, not boolean, and read 0 when never set.
         */
        @twn_2("ah")
        private int ah;

        @twn_2("hkschs")
        private int hkschs;

        public double getCittThan() {
            return cittThan;
        }

        //市盈率  -- 滚动市盈率
        @twn_2("peTTM")
        private double peTTM;


        @twn_2("market")
        private String market;
        //index    指数
        @twn_2("index")
        private List<Index> index;
        @twn_2("roa")
        private double roa;

        @twn_2("turnoverRate")
        private double turnoverRate;
        //pctchng    涨跌幅
        @twn_2("pctchng")
        private double pctchng;

        //volume    成交量
        @twn_2("volume")
        private long volume;

        public double getMainInflow() {
            return mainInflow;
        }


        //rangeChng5Day    五日涨幅
        @twn_2("rangeChng5Day")
        private double rangeChng5Day;

        /**
         * Returns the held list itself, not a copy, so changes made by a caller show up in this
         * item.
         */
        public List<String> getBoard() {
            return board;
        }

        @twn_2("board")
        private List<String> board;

        public double getRoe() {
            return roe;
        }

        @twn_2("roe")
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

        @twn_2("industry")
        private Industry industry;

        //netchng    涨跌
        @twn_2("netchng")
        private double netchng;

        //mainInflow    资金净流入（元，统计周期）
        @twn_2("mainInflow")
        private double mainInflow;
        //amount    成交额

        @twn_2("amount")
        private double amount;
        //price    价格
        @twn_2("price")
        private double price;
        //code    代码
        @twn_2("code")
        private String code;
        //pb    市净率（PIT）
        @twn_2("pb")
        private double pb;
        //rangeChngThisYear    年初至今涨幅
        @twn_2("rangeChngThisYear")
        private double rangeChngThisYear;

        public double getPrice() {
            return price;
        }

        public double getRangeChng250Day() {
            return rangeChng250Day;
        }

        @twn_2("rangeChng250Day")
        private double rangeChng250Day;


        //name	名称
        @twn_2("name")
        private String name;
        //hsschk    是否纳入深股通（PIT）
        @twn_2("hsschk")
        private int hsschk;
        //rangeChng10Day    十日涨幅
        @twn_2("rangeChng10Day")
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

        @twn_2("mktCap")
        private double mktCap;
        public double getVolRatio() {
            return volRatio;
        }

        @twn_2("volRatio")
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
        @twn_2("divYield")
        private double divYield;

        public double getNetIncomeLtm() {
            return netIncomeLtm;
        }

        public long getIssuedShare() {
            return issuedShare;
        }

        public double getEps() {
            return eps;
        }

        public double getBusinessIncome() {
            return businessIncome;
        }



        @twn_2("cittThan")
        private double cittThan;
        //rangeChng120Day    120日涨幅
        @twn_2("rangeChng120Day")
        private double rangeChng120Day;

        @twn_2("businessIncome")
        private double businessIncome;

        @twn_2("rangeChng30Day")
        private double rangeChng30Day;

        @twn_2("issuedShare")
        private long issuedShare;

        @twn_2("eps")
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
        @twn_2("priceBase")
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

        @twn_2("floatShare")
        private long floatShare;

        @twn_2("margin")
        private int margin;

        @twn_2("latestTime")
        private long latestTime;

        @twn_2("listDate")
        private long listDate;
        //netIncomeGRatio    归母净利润 同比增长比率 （最新报告期）
        @twn_2("netIncomeGRatio")
        private double netIncomeGRatio;

        @twn_2("rangeChng60Day")
        private double rangeChng60Day;

        //pe    市盈率 -- 静态
        @twn_2("pe")
        private double pe;

        @twn_2("exchange")
        private String exchange;
    }


    @Keep
    public static class Industry {
        public int type3;
        public String market;
        public String code;
        public String name;
        public int type2;
        public int type1;
    }

    /**
     * Has the same fields as Industry but is a separate type, so one cannot be passed where the
     * other is expected.
     */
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
