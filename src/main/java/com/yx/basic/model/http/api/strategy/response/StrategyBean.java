package com.yx.basic.model.http.api.strategy.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps one entry of a strategy list. The strategy_type code says which of five nested beans
 * applies, and the is...Strategy checks compare that code with the TYPE_ constants. Gson fills
 * each bean field from its own JSON key, independent of the code, so more than one bean may be
 * set, or none. getStrategyData uses the code to pick one bean and hand it back cast to the
 * caller's BaseStrategy subtype. The setters let code build or change an instance without JSON.
 */
@Keep
public class StrategyBean {
    /**
     * 多头策略
     */
    public static final int TYPE_LONG = 1;
    /**
     * 空头策略
     */
    public static final int TYPE_SHORT = 2;

    /**
     * Etf策略
     */
    public static final int TYPE_ETF = 3;
    /**
     * manstrategy 策略
     */
    public static final int TYPE_ES = 4;

    /**
     * 基金策略
     */
    public static final int TYPE_FUND = 5;


    /**
     * Filled only when the JSON has an etfstrategy key; parsing does not check it against
     * strategy_type.
     */
    @SerializedName("etfstrategy")
    private EtfStrategyBean mEtfStrategyBean;

    @SerializedName("manstrategy")
    private ManStrategyBean mManStrategyBean;

    @SerializedName("fundstrategy")
    private FundStrategyBean mFundstrategyBean;

    /**
     * 策略类型，(1:多头,2:空头,3:etf,4:manstrategy,5:基金)
     */
    @SerializedName("strategy_type")
    private int mStrategyType;

    @SerializedName("longstrategy")
    private LongstrategyBean mLongstrategyBean;

    @SerializedName("shortstrategy")
    private ShortstrategyBean mShortstrategyBean;

    public EtfStrategyBean getEtfStrategyBean() {
        return mEtfStrategyBean;
    }

    public ManStrategyBean getManStrategyBean() {
        return mManStrategyBean;
    }

    public FundStrategyBean getFundstrategyBean() {
        return mFundstrategyBean;
    }

    public void setFundstrategyBean(FundStrategyBean fundstrategyBean) {
        this.mFundstrategyBean = fundstrategyBean;
    }

    public void setManStrategyBean(ManStrategyBean manStrategyBean) {
        this.mManStrategyBean = manStrategyBean;
    }

    /**
     * Picks the bean that matches strategy_type: 1 long, 2 short, 3 ETF, 5 fund. Any other value,
     * an unset 0 included, falls through to the man strategy bean. The cast is
     * unchecked, so a wrong T fails only in the caller. The result is null if that bean is absent.
     */
    @SuppressWarnings("unchecked")
    public <T extends BaseStrategy> T getStrategyData() {
        // Each check compares the same int with a different constant, so at most one can be true
        // and their order does not change the result.
        if (isLongStrategy()) {
            return (T) mLongstrategyBean;
        } else if (isShortStrategy()) {
            return (T) mShortstrategyBean;
        } else if (isEtfStrategy()) {
            return (T) mEtfStrategyBean;
        } else if (isFundStrategy()) {
            return (T) mFundstrategyBean;
        } else {
            return (T) mManStrategyBean;
        }
    }

    /**
     * Raw code; 0 when strategy_type was absent, a value that no TYPE_ constant matches.
     */
    public int getStrategyType() {
        return mStrategyType;
    }

    public boolean isEtfStrategy() {
        return this.mStrategyType == TYPE_ETF;
    }

    public boolean isLongStrategy() {
        return this.mStrategyType == TYPE_LONG;
    }

    public boolean isShortStrategy() {
        return this.mStrategyType == TYPE_SHORT;
    }

    /**
     * The only comparison with TYPE_ES; getStrategyData reaches the man bean through its final
     * else instead of calling this.
     */
    public boolean isManStrategy() {
        return this.mStrategyType == TYPE_ES;
    }

    public boolean isFundStrategy() {
        return this.mStrategyType == TYPE_FUND;
    }

    public LongstrategyBean getLongstrategyBean() {
        return mLongstrategyBean;
    }

    public void setLongstrategyBean(LongstrategyBean longstrategyBean) {
        this.mLongstrategyBean = longstrategyBean;
    }

    public ShortstrategyBean getShortstrategyBean() {
        return mShortstrategyBean;
    }

    public void setShortstrategyBean(ShortstrategyBean shortstrategyBean) {
        this.mShortstrategyBean = shortstrategyBean;
    }

    public void setEtfStrategyBean(EtfStrategyBean s) {
        this.mEtfStrategyBean = s;
    }

    /**
     * Changes which bean getStrategyData returns without touching any bean field, so the type and
     * the filled bean can disagree.
     */
    public void setStrategyType(int strategyType) {
        this.mStrategyType = strategyType;
    }
}
