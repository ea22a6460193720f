/*
 * Defines the keys of the quote detail panel, the grid of labelled figures (pankou) such as
 * prices, volumes, valuation ratios and warrant, ETF, option and crypto figures. Every key is an
 * Android string resource id taken from R.string, so the key that names a panel item can also be
 * passed straight to a resource lookup to get that item's label. The constants are implicitly
 * public static final, and they are arranged in groups by instrument type.
 */
package com.fentalor.stock.cryptos;

import com.fentalor.stock.R;

/**
 * Each constant points at a differently named string resource, and distinct resources get distinct
 * ids, so no two keys here collide when they are used as identifiers.
 */
public interface IPankouKey {
    /**
     * These are the general stock figures: valuation, turnover, traded sum and volume, earnings
     * per share, and the day's high and low.
     */
    int PB = R.string.stock_detail_pb;
    int TURNOVER_RATE = R.string.stock_detail_turnover;
    int AMPLITUDE = R.string.stock_detail_amplitude;
    int SUM_TRADE = R.string.stock_detail_sum_trade;
    int VOL_TRADE = R.string.stock_detail_vol;
    int VOL_RATIO = R.string.stock_detail_vol_ratio;
    int EPS_TTM = R.string.stock_detail_eps_ttm;
    int EPS_STATIC = R.string.stock_detail_eps_static;
    int LAST_TRADE = R.string.stock_detail_last_trading;
    int STRIKE = R.string.stock_detail_strike;
    int PREMIUM = R.string.stock_detail_premium;
    int HIGH_PRICE = R.string.stock_detail_high;
    int LOW_PRICE = R.string.stock_detail_low;

    int DOWN_NUM = R.string.down_num;
    int DRAW_NUM = R.string.draw_num;
    int UP_NUM = R.string.up_num;

    /**
     * These are the price-limit, 52-week, capitalisation and warrant or convertible figures, which
     * are shown for stocks and derivatives.
     */
    int P_CLOSE = R.string.stock_detail_prve_close;
    int OPEN = R.string.stock_detail_open;
    int UPPER_LIMIT = R.string.stock_detail_upper_limit;
    int LOWER_LIMIT = R.string.stock_detail_lower_limit;
    int HIGHEST_52 = R.string.stock_detail_52w_high;
    int LOWEST_52 = R.string.stock_detail_52w_low;
    int MARKET_VALUE = R.string.stock_detail_mkt_cap;
    int CIRCULATING_CAP = R.string.stock_detail_circ_cap;
    int DUE_DATE = R.string.stock_detail_maturity;
    int OUTSTANDING_QUANTITY = R.string.stock_detail_outs_qty;
    int OUTSTANDiNG_RATIO = R.string.stock_detail_os;
    int INLINE_PRICE_FLLOR = R.string.warrants_lower_strike;
    int INLINE_PRICE_CEIL = R.string.warrants_upper_strike;
    int CONV_PRICE = R.string.stock_detail_conv_price;
    int CALL_PRICE = R.string.stock_detail_call;
    int BREAK_EVEN_POINT = R.string.stock_detail_breakeven;
    int IMPLIED_VOLATILITY = R.string.stock_detail_iv;
    int TOTAL_SHARE_CAPITAL = R.string.stock_detail_total_share;
    int CIRCUlATING_SHARE = R.string.stock_detail_circ_shares;
    int DELEGATION_RATIO = R.string.stock_detail_rate_ratio;
    int CB_IN_OUT = R.string.warrants_in_out;
    int GEARING = R.string.stock_detail_effect_gear;
    int CONVERTION_RATIO = R.string.stock_detail_ent_ratio;
    /**
     * TRADE_CURRENCY and ETF_TRADE_CURRENCY use two separate resources, trade_currency_2 and
     * trade_currency, so the stock key and the ETF key stay distinct.
     */
    int TRADE_CURRENCY = R.string.trade_currency_2;
    int INLINE_TO_FLOOR = R.string.warrants_to_lower_strike;
    int INLINE_TO_CEIL = R.string.warrants_to_upper_strike;
    int POST_AMOUNT = R.string.stockdetail_post_anount;
    int POST_VOLUME = R.string.stockdetail_post_volume;

    int SPOT_VS_CALL = R.string.warrants_spot_vs_call;

    //etf pankou
    int ETF_ASSET_TYPE = R.string.asset_type;
    int ETF_ASSET_TOTAL = R.string.asset_total;
    int ETF_NET_PS = R.string.net_ps;
    int ETF_TRADE_CURRENCY = R.string.trade_currency;
    //option pankou
    int IS_REGISTER_SYSTEM = R.string.quote_is_register_system;
    int OPTION_TYPE = R.string.quote_option_type;
    int OPTION_CONTRACT_SIZE = R.string.option_contract_size;
    int OPTION_OPEN_COUNT = R.string.option_open_count;
    int OPTION_PER_CONTRACT = R.string.option_per_contract;
    int OPTION_IMPLIED_VOLATILITY = R.string.option_chain_implied_volatility;
    int OPTION_TIME_VALUE = R.string.option_time_value;
    int OPTION_IN_VALUE = R.string.option_in_value;
    int PUBLISH_VOLUME = R.string.off_vol;

    int HISTORY_HIGH = R.string.quote_history_high;
    int HISTORY_LOW = R.string.quote_history_low;
    /**
     * DELTA uses quote_delta, while OPTION_DELTA further down uses option_delta, so the two can
     * label different panels.
     */
    int DELTA = R.string.quote_delta;
    int AVERRAGE_PRICE = R.string.quote_average_price;

    int IS_PROFIT = R.string.quote_is_profit;
    int IS_SAME_RIGHTS = R.string.quote_is_same_rights;

    int PERHAND = R.string.trading_unit;
    int PE_TTM = R.string.stock_detail_pe_ttm;
    int PE_STATIC = R.string.stock_detail_pe_static;

    /**
     * The combined high/low keys pair two figures under one label, for the day and for 52 weeks,
     * alongside the separate HIGH_PRICE, LOW_PRICE, HIGHEST_52 and LOWEST_52 keys.
     */
    int HIGH_LOW_TODAY = R.string.quote_today_high_low;
    int HIGH_LOW_52 = R.string.quote_52_high_low;

    int DIVIDEND = R.string.dividends_rate_ttm;
    int VOTE_DIFFERENT = R.string.quote_vote_different;
    int YIELD_RATIO = R.string.yield_ttm;
    int PROTOCOL_CONTROL_ARCHITECTURE = R.string.quote_protocol_control_architecture;

    //杠杆率
    int GEARING_RATE = R.string.gearing;

    /**
     * The crypto keys have their own cryptos_ resources, except for the amount key, which reuses
     * the stock_detail_24_amount resource.
     */
    int CRYPTOS_PRE_CLOSE = R.string.cryptos_pclose;
    int CRYPTOS_HIGH = R.string.cryptos_high;
    int CRYPTOS_LOW = R.string.cryptos_low;
    int CRYPTOS_OPEN = R.string.cryptos_open;
    int CRYPTOS_VOLUME = R.string.cryptos_volume;
    int CRYPTOS_AMOUNT = R.string.stock_detail_24_amount;

    //期权 统计数据
    int OPTION_VEGA = R.string.option_vega;
    /**
     * These are the option statistics keys, whose labels come from the option_ string resources.
     */
    int OPTION_RHO = R.string.option_rho;
    int OPTION_THETA = R.string.option_theta;
    int OPTION_MULTIPLIER = R.string.option_multiplier;
    int OPTION_DELTA = R.string.option_delta;
    int OPTION_GAMMA = R.string.option_gamma;
}
