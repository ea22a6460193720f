/*
 * Builds a display snapshot of one quote. The constructor reads a QuoteInfo once and stores each
 * value already formatted or converted, mostly through QuoteDataUtils getters, then fills the
 * inherited name, code, market, now, roc, changeText and color fields. A null quoteInfo, or one
 * with no quote data, still produces a bean: the change fields come from 0, weekPosition stays 1,
 * gearingRatio stays 0, and name, code and market keep their inherited values. Nothing is
 * recomputed later, so a new quote needs a new bean.
 */
package com.fentalor.stock.bean.market;

import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.QuoteData;

import quote.QuoteDataUtils;

/**
 * Most fields are final; weekPosition, statusText, remark and gearingRatio can still be changed
 * after construction.
 */
public class MarketQuoteBean extends BaseQuoteBean {

    public final String yearHigh;
    /**
     * Stays 1 when there is no quote data or the 52-week high is not above the low; otherwise it
     * is (now - low) / (high - low) with no clamping, so a price outside the range gives a value
     * below 0 or above 1.
     */
    public float weekPosition = 1;//52周位置条的位置
    public final boolean tradable;//能不能交易

    /**
     * Comes from QuoteDataUtils.getPriceColor; the constructor also copies it into the inherited
     * color field.
     */
    public final int priceColor;//color
    public final String currency;//货币符号
    public final String openPrice;//开盘价
    public final String highPrice;//最高
    public final String lowPrice;//最低
    public final String closePrice;
    public final String amplitude; //振幅
    public final int changeFlag;
    public final String volume;//成交量
    public final int tradeFlag;
    public final int marketFlag;
    public final String marketName;
    public final String industryName; //行业
    public final String marketCap;//市值
    public final String peRatio;
    public final String pbRatio;
    public final String floatMarketCap;//流动市值
    public final String turnover;// 成交额
    public final String turnoverRate;//换手率
    public final String lotText;//每手
    public final String region;//国家
    public final String noticeText;//通知
    public final String extraText;
    public String statusText;
    public final int statusColor;
    public final String quoteType;
    public final String warrantText;
    public final String unitText;
    public final String issuer;// 发行商
    public final String listDate;//上市日期
    public final String totalShares;//发行股
    public final String floatShares;//流通股
    public final String exchange;
    public final String subMarket;
    /**
     * accelerate and the change*Day and change1Year fields hold the int that
     * QuoteDataUtils.toChangeColor returns for each percentage change, not the percentage itself.
     */
    public final int accelerate;
    public final int change5Day;
    public final int change10Day;
    public final int change30Day;
    public final int change60Day;
    public final int change120Day;
    public final int change250Day;
    public final int change1Year;
    public final String description;//描述
    public final String tagText;
    public final String plateText;
    public final String conceptName;//概念
    public String remark;//备注
    /**
     * The quote's gearing ratio cast to int, so any fraction is dropped (3.7 becomes 3); it stays
     * 0 without quote data.
     */
    public int gearingRatio;
    public final String boardLot;
    public final String subType;
    public final String plateCode;
    public final String sector;
    public final String boardName;
    public final String suspendText;
    /**
     * Kept so getQuoteLevel can read it later; it may be null.
     */
    public final QuoteInfo quoteInfo;

    public MarketQuoteBean(String tag, QuoteInfo quoteInfo) {
        setTag(tag);
        this.quoteInfo = quoteInfo;
        this.priceColor = QuoteDataUtils.getPriceColor(quoteInfo);
        this.changeFlag = QuoteDataUtils.getChangeFlag(quoteInfo);
        this.marketFlag = QuoteDataUtils.getMarketFlag(quoteInfo);
        this.tradeFlag = QuoteDataUtils.getTradeFlag(quoteInfo);
        this.closePrice = QuoteDataUtils.getClosePrice(quoteInfo);
        this.openPrice = QuoteDataUtils.getOpenPrice(quoteInfo);
        this.highPrice = QuoteDataUtils.getHighPrice(quoteInfo);
        this.lowPrice = QuoteDataUtils.getLowPrice(quoteInfo);
        this.volume = QuoteDataUtils.getVolume(quoteInfo);
        this.turnover = QuoteDataUtils.getTurnover(quoteInfo);
        this.amplitude = QuoteDataUtils.getAmplitude(quoteInfo);
        this.turnoverRate = QuoteDataUtils.getTurnoverRate(quoteInfo);
        this.peRatio = QuoteDataUtils.getPeRatio(quoteInfo);
        this.pbRatio = QuoteDataUtils.getPbRatio(quoteInfo);
        this.marketCap = QuoteDataUtils.getMarketCap(quoteInfo);
        this.floatMarketCap = QuoteDataUtils.getFloatMarketCap(quoteInfo);
        this.totalShares = QuoteDataUtils.getTotalShares(quoteInfo);
        this.floatShares = QuoteDataUtils.getFloatShares(quoteInfo);
        this.industryName = QuoteDataUtils.getIndustryName(quoteInfo);
        this.conceptName = QuoteDataUtils.getConceptName(quoteInfo);
        this.region = QuoteDataUtils.getRegion(quoteInfo);
        this.listDate = QuoteDataUtils.getListDate(quoteInfo);
        this.lotText = QuoteDataUtils.getLotText(quoteInfo);
        this.yearHigh = QuoteDataUtils.getYearHigh(quoteInfo);
        this.quoteType = QuoteDataUtils.getQuoteType(quoteInfo);
        this.tradable = QuoteDataUtils.isTradable(quoteInfo);
        this.exchange = QuoteDataUtils.getExchange(quoteInfo);
        this.statusColor = QuoteDataUtils.getStatusColor(quoteInfo);
        this.sector = QuoteDataUtils.getSector(quoteInfo);
        // The null guard is repeated inline here because quote data is read directly, not through
        // a QuoteDataUtils getter; a missing quote feeds 0 to toChangeColor.
        this.accelerate = QuoteDataUtils.toChangeColor(quoteInfo != null && quoteInfo.getQuote_data() != null ? quoteInfo.getQuote_data().getAccer() : 0);
        this.boardName = QuoteDataUtils.getBoardName(quoteInfo);
        this.currency = QuoteDataUtils.getCurrency(quoteInfo);
        this.suspendText = QuoteDataUtils.getSuspendText(quoteInfo);
        this.unitText = QuoteDataUtils.getUnitText(quoteInfo);
        this.boardLot = QuoteDataUtils.getBoardLot(quoteInfo);
        this.warrantText = QuoteDataUtils.getWarrantText(quoteInfo);
        this.issuer = QuoteDataUtils.getIssuer(quoteInfo);
        this.plateText = QuoteDataUtils.getPlateText(quoteInfo);
        this.change5Day = QuoteDataUtils.toChangeColor(quoteInfo != null && quoteInfo.getQuote_data() != null ? quoteInfo.getQuote_data().getPctChg5day() : 0);
        this.subType = QuoteDataUtils.getSubType(quoteInfo);
        this.change10Day = QuoteDataUtils.toChangeColor(quoteInfo != null && quoteInfo.getQuote_data() != null ? quoteInfo.getQuote_data().getPctChg10day() : 0);
        this.marketName  = QuoteDataUtils.getMarketName(quoteInfo);
        this.change30Day = QuoteDataUtils.toChangeColor(quoteInfo != null && quoteInfo.getQuote_data() != null ? quoteInfo.getQuote_data().getPctChg30day() : 0);
        this.subMarket = QuoteDataUtils.getSubMarket(quoteInfo);
        this.change60Day = QuoteDataUtils.toChangeColor(quoteInfo != null && quoteInfo.getQuote_data() != null ? quoteInfo.getQuote_data().getPctChg60day() : 0);
        this.description = QuoteDataUtils.getDescription(quoteInfo);
        this.change120Day = QuoteDataUtils.toChangeColor(quoteInfo != null && quoteInfo.getQuote_data() != null ? quoteInfo.getQuote_data().getPctChg120day() : 0);
        this.plateCode = QuoteDataUtils.getPlateCode(quoteInfo);
        this.change250Day = QuoteDataUtils.toChangeColor(quoteInfo != null && quoteInfo.getQuote_data() != null ? quoteInfo.getQuote_data().getPctChg250day() : 0);
        this.tagText = QuoteDataUtils.getTagText(quoteInfo);
        this.change1Year = QuoteDataUtils.toChangeColor(quoteInfo != null && quoteInfo.getQuote_data() != null ? quoteInfo.getQuote_data().getPctChg1year() : 0);
        // gearingRatio and weekPosition are computed only when quote data is present; otherwise
        // they keep 0 and 1.
        if (quoteInfo != null && quoteInfo.getQuote_data() != null) {
            QuoteData quoteData = quoteInfo.getQuote_data();
            gearingRatio = (int) quoteData.getGearingRatio();
            // The strict > keeps the divisor positive. For example, a price equal to the low gives
            // 0 and a price equal to the high gives 1.
            if (quoteData.getWeek52_high() > quoteData.getWeek52_low()) {
                weekPosition = (float) ((quoteData.getNow() - quoteData.getWeek52_low()) / (quoteData.getWeek52_high() - quoteData.getWeek52_low()));
            } else {
                weekPosition = 1;
            }
        }
        this.noticeText = QuoteDataUtils.getNoticeText(quoteInfo);
        this.extraText = QuoteDataUtils.getExtraText(quoteInfo);
        this.statusText = QuoteDataUtils.getStatusText(quoteInfo);
        this.remark = QuoteDataUtils.getRemark(quoteInfo);
        // Name, code and market come from the stock part and are set only when it exists.
        if (quoteInfo != null && quoteInfo.getStock() != null) {
            this.name = quoteInfo.getStock().getName();
            this.code = quoteInfo.getStock().getCode();
            this.market = quoteInfo.getStock().getMarket();
        }
        // Inherited display texts are filled last, and color mirrors priceColor.
        this.now = QuoteDataUtils.getNowPriceText(quoteInfo);
        this.roc = QuoteDataUtils.getRocText(quoteInfo);
        this.changeText = QuoteDataUtils.getChangeText(quoteInfo);
        this.color = priceColor;
    }


    /**
     * Reads the level straight from quoteInfo, so it needs a bean built with a non-null quote.
     */
    public int getQuoteLevel() {
        return quoteInfo.getQuote_level();
    }

}
