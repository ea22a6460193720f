package com.yx.quote.domainmodel.model;

import android.os.Parcel;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.yx.quote.domainmodel.model.constant.GreyType;
import com.yx.quote.domainmodel.model.secu.SecuID;
import com.yx.quote.domainmodel.model.secu.info.BaseInfo;
import com.yx.quote.domainmodel.model.secu.info.OptionInfo;
import com.yx.quote.domainmodel.model.secu.info.StockInfo;
import com.yx.quote.domainmodel.model.secu.info.WarrantInfo;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One security: its market and code (the id is the two joined, e.g. "hk00700"), name and the
 * type1/type2/type3 classification, plus the static info the quote server sends with it. It
 * travels in parcels as its JSON form.
 */
public class Stock extends SecuID {
    /**
     * Known market prefixes, longest first, so "usoption..." is not read as "us".
     */
    private static final String[] MARKETS = {"usoption", "cryptoosl", "cryptohash", "cryptobn", "fund", "hk", "us", "sh", "sz", "hs"};
    private static final Gson GSON = new Gson();

    private String name;
    private String pinyin;
    private int type1;
    private int type2;
    private int type3;
    private int grey_flag;
    /**
     * A bit mask of the GreyType values whose grey quotes exist for this security.
     */
    private int supportGreyMarkets;
    private int accessFlag;
    private String pageId;
    /**
     * The tick-size table this security trades on.
     */
    private int stc;
    private double marginRatio;
    private double dailyMarginGearing;
    private boolean lowAdr;
    private boolean otcAdrTrade;
    private boolean tradable = true;
    private boolean ggtSh;
    private boolean ggtSz;
    private boolean shGgt;
    private boolean szGgt;
    private boolean hkCas;
    private boolean hkPos;
    private boolean margin;
    private boolean inlineWarrant;
    private BaseInfo info;
    private OptionInfo optionInfo;
    private WarrantInfo warrantInfo;
    private StockInfo stockInfo;

    public Stock() {
    }

    public Stock(String market, String code) {
        super(market, code);
    }

    /**
     * The one stock of each id that newStock gives out: what is known of a security (its name and
     * types, as the watchlist's file or its quotes tell them) reaches every list built from ids.
     */
    private static final Map<String, Stock> STOCKS = new ConcurrentHashMap<>();

    /**
     * Null when the market is empty or the code is missing; an empty code stands for the whole market
     * (as a rank list's "All" tab and the order screen's default stock use it).
     */
    public static Stock newStock(String market, String code) {
        if (TextUtils.isEmpty(market) || code == null) {
            return null;
        }
        String lower = market.toLowerCase(Locale.ENGLISH);
        return STOCKS.computeIfAbsent(lower + code, id -> new Stock(lower, code));
    }

    /**
     * The stock of this id, named when a name is given.
     */
    public static Stock newStock(String market, String code, String name) {
        Stock stock = newStock(market, code);
        if (stock != null && !TextUtils.isEmpty(name)) {
            stock.setName(name);
        }
        return stock;
    }

    /**
     * Splits an id such as "hk00700" or "usoptionAAPL..." at its market prefix; null when the id
     * starts with no known market or has no code after it.
     */
    public static Stock newStock(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        String lower = id.toLowerCase(Locale.ENGLISH);
        for (String market : MARKETS) {
            if (lower.startsWith(market) && id.length() > market.length()) {
                return newStock(market, id.substring(market.length()));
            }
        }
        return null;
    }

    public static boolean isUSStock(String market) {
        return "us".equalsIgnoreCase(market);
    }

    public static boolean isHKStock(String market) {
        return "hk".equalsIgnoreCase(market);
    }

    public static boolean isHSStock(String market) {
        return "sh".equalsIgnoreCase(market) || "sz".equalsIgnoreCase(market) || "hs".equalsIgnoreCase(market);
    }

    public static boolean isCryptosCoin(String market) {
        return market != null && market.toLowerCase(Locale.ENGLISH).startsWith("crypto");
    }

    public boolean equalsId(Stock stock) {
        return stock != null && TextUtils.equals(getId(), stock.getId());
    }

    public boolean isUSStock() {
        return isUSStock(getMarket());
    }

    public boolean isUSStockOpt() {
        return "usoption".equalsIgnoreCase(getMarket());
    }

    public boolean isHKStock() {
        return isHKStock(getMarket());
    }

    public boolean isHSStock() {
        return isHSStock(getMarket());
    }

    public boolean isCryptosCoin() {
        return isCryptosCoin(getMarket());
    }

    /**
     * type1: 1 stock, 2 fund, 4 trust, 5 warrant, 6 index, 9 plate.
     */
    public boolean isStandStock() {
        return type1 == 1;
    }

    public boolean isFundStock() {
        return type1 == 2;
    }

    public boolean isIndexStock() {
        return type1 == 6;
    }

    public boolean isPlate() {
        return type1 == 9;
    }

    public boolean isIndexLike() {
        return isIndexStock() || isPlate();
    }

    public boolean isHKWarrant() {
        return isHKStock() && type1 == 5;
    }

    /**
     * Callable bull/bear contracts are the HK warrants of type3 50202.
     */
    public boolean isHKCbbc() {
        return isHKWarrant() && type3 == 50202;
    }

    public boolean isInlineWarrant() {
        return inlineWarrant;
    }

    /**
     * An OTC fund is quoted in the market "fund" under its ISIN, as the trade side names a fund's market.
     */
    public boolean isOtcFundStock() {
        return "fund".equalsIgnoreCase(getMarket());
    }

    public boolean isLowAdr() {
        return lowAdr;
    }

    public boolean canOtcAdrTrade() {
        return otcAdrTrade;
    }

    public boolean canTradeStock() {
        return tradable && !isIndexLike();
    }

    /**
     * STAR market shares: Shanghai codes 688xxx.
     */
    public boolean isStmStock() {
        return "sh".equalsIgnoreCase(getMarket()) && getCode() != null && getCode().startsWith("688");
    }

    /**
     * ChiNext shares: Shenzhen codes 300xxx.
     */
    public boolean isGemStock() {
        return "sz".equalsIgnoreCase(getMarket()) && getCode() != null && getCode().startsWith("300");
    }

    public boolean isGGT_SH() {
        return ggtSh;
    }

    public boolean isGGT_SZ() {
        return ggtSz;
    }

    public boolean isSH_GGT() {
        return shGgt;
    }

    public boolean isSZ_GGT() {
        return szGgt;
    }

    public boolean isHK_CAS() {
        return hkCas;
    }

    public boolean isHK_POS() {
        return hkPos;
    }

    public boolean isSupportMargin() {
        return margin;
    }

    public boolean isGrey_flag() {
        return grey_flag != 0;
    }

    public boolean isSupportPmpGrey() {
        return (supportGreyMarkets & GreyType.NORMAL) != 0;
    }

    public boolean isSupportFutuGrey() {
        return (supportGreyMarkets & GreyType.GREY) != 0;
    }

    public boolean isSupportAllGrey() {
        return isSupportPmpGrey() && isSupportFutuGrey();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getType1() {
        return type1;
    }

    public void setType1(int type1) {
        this.type1 = type1;
    }

    public int getType2() {
        return type2;
    }

    public void setType2(int type2) {
        this.type2 = type2;
    }

    public int getType3() {
        return type3;
    }

    public void setType3(int type3) {
        this.type3 = type3;
    }

    public int getGrey_flag() {
        return grey_flag;
    }

    public void setGrey_flag(int grey_flag) {
        this.grey_flag = grey_flag;
    }

    public int getSupportGreyMarkets() {
        return supportGreyMarkets;
    }

    public void setSupportGreyMarkets(int supportGreyMarkets) {
        this.supportGreyMarkets = supportGreyMarkets;
    }

    public int getAccessFlag() {
        return accessFlag;
    }

    public String getPageId() {
        return pageId;
    }

    public int getStc() {
        return stc;
    }

    public double getMarginRatio() {
        return marginRatio;
    }

    public double getDailyMarginGearing() {
        return dailyMarginGearing;
    }

    public BaseInfo getInfo() {
        return info;
    }

    public OptionInfo getOptionInfo() {
        return optionInfo;
    }

    public WarrantInfo getWarrantInfo() {
        return warrantInfo;
    }

    public StockInfo getStockInfo() {
        return stockInfo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GSON.toJson(this));
    }

    public static final Creator<Stock> CREATOR = new Creator<Stock>() {
        @Override
        public Stock createFromParcel(Parcel in) {
            return GSON.fromJson(in.readString(), Stock.class);
        }

        @Override
        public Stock[] newArray(int size) {
            return new Stock[size];
        }
    };
}
