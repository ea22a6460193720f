/*
 * Enumerates the app's switchable features, each constant holding one fixed string key that
 * getLabel returns. Constants are grouped by area: watchlist, quotes, news, account opening,
 * deposits and withdrawals, transfers, regular investment, IPO, trade accounts, order types and
 * validity, smart and conditional orders, settings, login, marketing and options. The
 * TradePermissions checks take these constants. Its smart-order check walks values() and selects
 * constants by the prefix and suffix of their Java names, so for those constants the name matters
 * as much as the label.
 */
package app.feature2;

/**
 * A label is usually the constant name in lower case, but a few differ, so a key cannot be built
 * by lower-casing name(). Map a constant to its key with getLabel, and map a key back to its
 * constant by comparing labels.
 */
public enum TradeFeature {

    //自选
    /**
     * 自选市场
     */
    OPTIONAL_HK("optional_hk"),
    OPTIONAL_US("optional_us"),
    OPTIONAL_CN("optional_cn"),
    OPTIONAL_ZHT("optional_zht"),
    OPTIONAL_FUND("optional_fund"),
    OPTIONAL_CUSTOM("optional_custom"),
    OPTIONAL_LANDSCAPE("optional_landscape"),
    OPTIONAL_IMPORT("optional_import"),

    //行情
    /**
     * 行情市场
     */
    MARKET_HK("market_hk"),
    MARKET_HK_INDEX("market_hk_index"),
    MARKET_HK_INDEX_DELAY("market_hk_index_delay"),
    MARKET_US("market_us"),
    MARKET_CN("market_cn"),
    MARKET_CN_INDEX("market_cn_index"),
    MARKET_WARRANT("market_warrant"),
    MARKET_CRYPTOS_OSL("market_cryptos_osl"),
    MARKET_CRYPTOS_HASHKEY("market_cryptos_hashkey"),
    MARKET_WARRANT_SCORE("market_warrant_score"),
    MARKET_ZHT("market_zht"),
    MARKET_US_OPTION("market_us_option"),
    MARKET_HKGT("market_hkgt"),
    /**
     * 股票行情
     */
    STOCK_QUOTE("stock_quote"),
    STOCK_CYQ("stock_cyq"),
    /**
     * The label "stock_arcabook" has no underscore between arca and book, unlike the constant
     * name.
     */
    STOCK_ARCA_BOOK("stock_arcabook"),
    STOCK_DRAWLINE("stock_drawline"),
    STOCK_KLINE_COMPARE("stock_kline_compare"),
    STOCK_BROKER_HOLD("stock_broker_hold"),
    STOCK_SELL_RATIO("stock_sell_ratio"),
    STOCK_HKGT_RATIO("stock_hkgt_ratio"),
    STOCK_DAILY_SELL_NUM("stock_daily_sell_num"),
    STOCK_GREY_QUOTE_HUILI("stock_grey_quote_huili"),
    STOCK_GREY_QUOTE_FUTU("stock_grey_quote_futu"),
    STOCK_CLASSICS_QUOTE("stock_classics_quote"),
    /**
     * 股票资讯
     */
    STOCK_NEWS_HK("stock_news_hk"),
    STOCK_NEWS_US("stock_news_us"),
    STOCK_NEWS_CN("stock_news_cn"),
    /**
     * 股票公告
     */
    STOCK_ANNOUNCE_HK("stock_announce_hk"),
    STOCK_ANNOUNCE_US("stock_announce_us"),
    STOCK_ANNOUNCE_CN("stock_announce_cn"),
    /**
     * 股票资料
     */
    STOCK_PROFILE_HK("stock_profile_hk"),
    STOCK_PROFILE_US("stock_profile_us"),
    STOCK_PROFILE_CN("stock_profile_cn"),
    /**
     * 股票财报
     */
    STOCK_FINANCE_HK("stock_finance_hk"),
    STOCK_FINANCE_US("stock_finance_us"),
    STOCK_FINANCE_CN("stock_finance_cn"),
    /**
     * 股票扩展功能
     */
    STOCK_ENTRY_EXIT("stock_entry_exit"),
    STOCK_REMINDER_PRICE("stock_reminder_price"),
    STOCK_REMINDER_HANDICAP("stock_reminder_handicap"),
    STOCK_REMINDER_EVENT("stock_reminder_event"),
    STOCK_REMINDER_SIGNAL("stock_reminder_signal"),
    STOCK_REMINDER_OTHER("stock_reminder_other"),
    STOCK_QUOTE_UAT("stock_quote_uat"),

    //快讯
    /**
     * 快讯市场
     */
    NEWS_ZH("news_zh"),
    NEWS_EN("news_en"),
    NEWS_US("news_us"),
    NEWS_CN("news_cn"),
    /**
     * 快讯
     */
    NEWS_FAST_HK("news_fast_hk"),
    NEWS_FAST_US("news_fast_us"),
    NEWS_FAST_CN("news_fast_cn"),
    /**
     * 日历
     */
    NEWS_CALENDAR_HK("news_calendar_hk"),
    NEWS_CALENDAR_US("news_calendar_us"),
    NEWS_CALENDAR_CN("news_calendar_cn"),
    /**
     * 主页面精华资讯
     */
    NEWS_CONTROL("news_control"),
    /**
     * 持仓资讯
     */
    NEWS_OPTIONAL_HK("news_optional_hk"),
    NEWS_OPTIONAL_US("news_optional_us"),
    NEWS_OPTIONAL_CN("news_optional_cn"),


    //开户
    ACCOUNT_OPEN_CASH("account_open_cash"),
    ACCOUNT_OPEN_MARGIN("account_open_margin"),
    ACCOUNT_OPEN_US("account_open_us"),
    ACCOUNT_OPEN_OF("account_open_of"),
    ACCOUNT_MARGIN_UPGRADE("account_margin_upgrade"),
    ACCOUNT_PI("account_pi"),
    ACCOUNT_UNFREEZE("account_unfreeze"),


    //入金
    /**
     * 入金-港股市场港币
     */
    DEPOSIT_ICON("deposit_icon"),
    /**
     * Deposit keys name the currency first (hkd, usd, cnh) and then the route; DEPOSIT_ICON names
     * neither.
     */
    DEPOSIT_HKD_EDDA("deposit_hkd_edda"),
    DEPOSIT_HKD_FPS("deposit_hkd_fps"),
    DEPOSIT_HKD_HK_BANK("deposit_hkd_hk_bank"),
    DEPOSIT_HKD_NO_HK_BANK("deposit_hkd_no_hk_bank"),

    /**
     * 入金-港股市场美金
     */
    DEPOSIT_USD_HK_BANK("deposit_usd_hk_bank"),
    /**
     * 入金-港股市场美金
     */
    DEPOSIT_USD_NO_HK_BANK("deposit_usd_no_hk_bank"),

    /**
     * 入金-港股市场离岸人民币
     */
    DEPOSIT_CNH_HK_BANK("deposit_cnh_hk_bank"),


    //出金
    /**
     * 出金ICon
     */
    WITHDRAW_ICON("withdraw_icon"),

    /**
     * 出金-美金
     */
    WITHDRAW_USD_BANK("withdraw_usd_bank"),

    /**
     * 出金-离岸人民币
     */
    WITHDRAW_CNH_BANK("withdraw_cnh_bank"),

    /**
     * 出金-港币
     */
    WITHDRAW_HKD_FAST("withdraw_hkd_fast"),

    /**
     * 货币兑换
     */
    CURRENCY_EXCHANGE("currency_exchange"),

    /**
     * 出入金记录
     */
    DEPOSIT_HISTORY("deposit_history"),
    WITHDRAW_HISTORY("withdraw_history"),
    CURRENCY_EXCHANGE_HISTORY("currency_exchange_history"),

    /**
     * 转仓--分市场
     */
    INTO_STOCK_HK("into_stock_hk"),
    INTO_STOCK_US("into_stock_us"),
    INTO_STOCK_CN("into_stock_cn"),

    //定投
    /**
     * 定投-分市场
     */
    AUTO_INVESTMENT_US("auto_investment_us"),
    AUTO_INVESTMENT_HK("auto_investment_hk"),
    AUTO_INVESTMENT_CN("auto_investment_cn"),

    /**
     * HKIPO
     */
    IPO_HK_CASH("ipo_hk_cash"),
    /**
     * HK IPO has separate keys for cash, margin and ECM subscription, while US has one key;
     * IPO_HISTORY and IPO_CALENDAR carry no market.
     */
    IPO_HK_MARGIN("ipo_hk_margin"),
    IPO_HK_ECM("ipo_hk_ecm"),
    IPO_US("ipo_us"),
    IPO_HISTORY("ipo_history"),
    IPO_CALENDAR("ipo_calendar"),

    //用券
    ACCOUNT_MARGIN("account_margin"),

    //账户信息
    TRADE_ACCOUNT_HK("trade_account_hk"),
    /**
     * isTradeEnabled checks TRADE_ACCOUNT_HK, this constant and TRADE_ACCOUNT_CN for a market
     * accepted by Stock.isHKStock, isUSStock or isHSStock respectively. The other TRADE_ACCOUNT_
     * keys, such as OSL, HASHKEY and BONDS, take no part there, and a market that none of the
     * three accepts yields false.
     */
    TRADE_ACCOUNT_US("trade_account_us"),
    TRADE_ACCOUNT_CN("trade_account_cn"),
    TRADE_ACCOUNT_OF("trade_account_of"),
    TRADE_ACCOUNT_OSL("trade_account_osl"),
    TRADE_ACCOUNT_HASHKEY("trade_account_hashkey"),
    TRADE_ACCOUNT_BONDS("trade_account_bonds"),
    TRADE_ACCOUNT_ASSET_ANALYSIS("trade_account_asset_analysis"),
    TRADE_ACCOUNT_PL_ANALYSIS("trade_account_pl_analysis"),
    HIDE_ZEROPOSITION("hide_zeroposition"),
    TRADE_ACCOUNT_HOLD_DETAIL("trade_account_hold_detail"),

    //正股的订单类型
    ORDER_MARKET_US("order_market_us"),
    ORDER_LIMIT_US("order_limit_us"),
    ORDER_BEFORE_AFTER_LIMIT_US("order_before_after_limit_us"),
    ORDER_SMART_BEFORE_AFTER_LIMIT_US("order_smart_before_after_limit_us"),
    ORDER_BAN_AFTER_LIMIT_US("order_ban_after_limit_us"),
    ORDER_US_SHORT("order_us_short"),
    ORDER_US_SHORT_ACCOUNT("order_us_short_account"),


    ORDER_LIMIT_HK("order_limit_hk"),
    ORDER_MARKET_HK("order_market_hk"),
    ORDER_BIDDING_HK("order_bidding_hk"),//竞价单
    ORDER_BIDDING_LIMIT_HK("order_bidding_limit_hk"),//竞价限价单
    ORDER_ODD_HK("order_odd_hk"),    //零股单
    ORDER_SPECIAL_LIMIT_HK("order_special_limit_hk"),//特别限价单
    ORDER_NORMAL_LIMIT_HK("order_normal_limit_hk"),//普通限价单

    ORDER_LIMIT_CN("order_limit_cn"),
    ORDER_LIMIT_CRYPTOS_OSL("order_limit_cryptos_osl"),
    ORDER_MARKET_CRYPTOS_OSL("order_market_cryptos_osl"),

    ORDER_LIMIT_CRYPTOS_HASHKEY("order_limit_cryptos_hashkey"),
    ORDER_MARKET_CRYPTOS_HASHKEY("order_market_cryptos_hashkey"),

    /**
     * Day validity has a single key with no market suffix, while GTC, GTD, FOK and FAK come per
     * market. The A-share variants end in _ASHARE rather than the _CN used elsewhere.
     */
    ORDER_TIME_DAY("order_time_day"),
    ORDER_TIME_GTC_HK("order_time_gtc_hk"),
    ORDER_TIME_GTD_HK("order_time_gtd_hk"),
    ORDER_TIME_FOK_HK("order_time_fok_hk"),
    ORDER_TIME_FAK_HK("order_time_fak_hk"),
    ORDER_TIME_GTC_US("order_time_gtc_us"),
    ORDER_TIME_GTD_US("order_time_gtd_us"),
    ORDER_TIME_FOK_US("order_time_fok_us"),
    ORDER_TIME_FAK_US("order_time_fak_us"),
    ORDER_TIME_GTC_ASHARE("order_time_gtc_ashare"),
    ORDER_TIME_GTD_ASHARE("order_time_gtd_ashare"),
    ORDER_TIME_FOK_ASHARE("order_time_fok_ashare"),
    ORDER_TIME_FAK_ASHARE("order_time_fak_ashare"),

    ORDER_ADD_ON_NONE("order_add_on_none"),
    ORDER_ADD_ON_TAKE_PROFIT("order_add_on_take_profit"),
    ORDER_ADD_ON_STOP_LOSS("order_add_on_stop_loss"),
    ORDER_ADD_ON_BRACKET("order_add_on_bracket"),

    ORDER_HIDE_POSITION_US("order_hide_position_us"),//下单页--隐藏持仓和资金相关入口

    ORDER_TRADE_PRO("order_trade_pro"), //Trade Pro下单
    ORDER_TRADE_TD("order_trade_td"), //Trade TD下单

    ORDER_FACEFINGERPRINT("order_facefingerprint"),//生物识别鉴权
    SETTING_LOGIN_BIOMETRICLOGIN("setting_login_biometriclogin"),//生物识别登录
    ORDER_CANCEL_ALL("order_cancel_all"),// 一键撤单
    ORDER_BCAN_HK("order_bcan_hk"),
    ORDER_DERIVATIVES_RISK_ALERTS("order_derivatives_risk_alerts"),//算法衍生品风险提示
    ORDER_DERIVATIVES_RISK_ALERTS_VA("order_derivatives_risk_alerts_va"),//植入打通，算法衍生品风险提示(总开关)
    ORDER_TRADE_AMOUNT_US("order_trade_amount_us"),//是否显示美股客户已成交金额

    ORDER_STATEMENT("order_statement"),  //月结单

    ORDER_STATEMENT_LANGUAGE("order_statement_language"),//	月结单语言

    ORDER_MYBANKACCOUNT("order_mybankaccount"),//	绑定/解绑银行卡
    ORDER_COMMISSION("order_commission"),//	手续费文件
    ORDER_DAYMARGIN_HK("order_daymargin_hk"),//--当日保证额
    ORDER_DAYMARGIN_US("order_daymargin_us"),//当日保证额
    ORDER_TRANSFERFUND("order_transferfund"),//划转资金
    ACCOUNT_ADDACCT("account_addacct"), //多账户
    ACCOUNT_ADDACCTCRYPTOS_OSL("account_addacctcryptos_osl"), //OSL多账户
    ACCOUNT_ADDACCTCRYPTOS_HASHKEY("account_addacctcryptos_hashkey"), //Hashkey多账户


    ORDER_GREY_LIMIT("order_grey_limit"),// 混沌限价单

    //港股
    SMART_GRID_HK("smart_grid_hk"),                                //网格单
    /**
     * For a market that Stock.isHKStock accepts, isSmartOrderEnabled returns true as soon as any
     * constant whose name starts with SMART_ and ends with _HK passes isRestricted, so this block
     * from SMART_GRID_HK down to SMART_RELATED_ASSET_HK forms the HK group. A constant added with
     * that prefix and suffix joins the group with no other change, and renaming one out of the
     * pattern drops it. The loop stops at the first match, so the order of constants does not
     * change the result.
     */
    SMART_BREAK_BUY_HK("smart_break_buy_hk"),//突破单
    SMART_LOW_BUY_HK("smart_low_buy_hk"),//低吸单
    SMART_HIGH_SELL_HK("smart_high_sell_hk"),//高抛单
    SMART_BREAK_SELL_HK("smart_break_sell_hk"),//破位单
    SMART_TAKE_PROFIT_HK("smart_take_profit_hk"),//止盈单
    SMART_STOP_LOSS_HK("smart_stop_loss_hk"),//止损单
    SMART_TRAILING_STOP_HK("smart_trailing_stop_hk"),//移动止损单
    SMART_TWAP_HK("smart_twap_hk"),//时间加权平均价单
    SMART_VWAP_HK("smart_vwap_hk"),//成交量加权平均价单
    /**
     * Only HK has a price-triggering key; it still counts toward the HK smart-order group because
     * its name matches SMART_ and _HK.
     */
    SMART_PRICE_ORDER_TRIGGERING_HK("smart_price_order_triggering_hk"),//计划订单列表-价格单触发
    SMART_RELATED_ASSET_HK("smart_related_asset_hk"),//相关资产

    //美股
    SMART_GRID_US("smart_grid_us"),//网格单
    /**
     * The US group is used when Stock.isUSStock accepts the market. If only SMART_VWAP_US passes
     * isRestricted and every other SMART_*_US key fails it, the check still returns true.
     */
    SMART_BREAK_BUY_US("smart_break_buy_us"),//突破单
    SMART_LOW_BUY_US("smart_low_buy_us"),//低吸单
    SMART_HIGH_SELL_US("smart_high_sell_us"),//高抛单
    SMART_BREAK_SELL_US("smart_break_sell_us"),//破位单
    SMART_TAKE_PROFIT_US("smart_take_profit_us"),//止盈单
    SMART_STOP_LOSS_US("smart_stop_loss_us"),//止损单
    SMART_TRAILING_STOP_US("smart_trailing_stop_us"),//移动止损单
    SMART_TWAP_US("smart_twap_us"),//时间加权平均价单
    SMART_VWAP_US("smart_vwap_us"),//成交量加权平均价单
    SMART_RELATED_ASSET_US("smart_related_asset_us"),//相关资产

    // A 股
    SMART_BREAK_BUY_CN("smart_break_buy_cn"),//突破单
    /**
     * The CN group, from SMART_BREAK_BUY_CN down, is chosen by Stock.isHSStock. It has no grid,
     * TWAP or VWAP key, so only these eight decide smart orders for that market. A market that
     * none of the three Stock checks accepts gets false without any constant being looked at.
     */
    SMART_LOW_BUY_CN("smart_low_buy_cn"),//低吸单
    SMART_HIGH_SELL_CN("smart_high_sell_cn"),//高抛单
    SMART_BREAK_SELL_CN("smart_break_sell_cn"),//破位单
    SMART_TAKE_PROFIT_CN("smart_take_profit_cn"),//止盈单
    SMART_STOP_LOSS_CN("smart_stop_loss_cn"),//止损单
    SMART_TRAILING_STOP_CN("smart_trailing_stop_cn"),//移动止损单
    SMART_RELATED_ASSET_CN("smart_related_asset_cn"),//相关资产


    //Ayers
    AYERS_CONDITION_RISES_TO_TRIGGER_PRICE("ayers_condition_rises_to_trigger_price"), // 上涨至触发价
    AYERS_CONDITION_FALLS_TO_TRIGGER_PRICE("ayers_condition_falls_to_trigger_price"),// 下跌至触发价
    AYERS_CONDITION_STOP_LOSS_CALL("ayers_condition_stop_loss_call"), // 追保盈警
    AYERS_CONDITION_TWOWAY_LIMIT_ORDER("ayers_condition_twoway_limit_order"), // 双向限价盘
    //HS
    HS_CONDITION_RISES_TO_TRIGGER_PRICE("hs_condition_rises_to_trigger_price"), // 上涨至触发价
    /**
     * HS_CONDITION_ keys, like the AYERS_CONDITION_ block above, start with something other than
     * SMART_, so isSmartOrderEnabled never counts them.
     */
    HS_CONDITION_FALLS_TO_TRIGGER_PRICE("hs_condition_falls_to_trigger_price"),// 下跌至触发价
    HS_CONDITION_STOP_LOSS_CALL("hs_condition_stop_loss_call"), // 追保盈警
    HS_CONDITION_TWOWAY_LIMIT_ORDER("hs_condition_twoway_limit_order"), // 双向限价盘

    /**
     * isConditionOrderEnabled pairs CONDITION_HKMKT, CONDITION_USMKT and CONDITION_CNMKT with HK,
     * US and isHSStock markets; CONDITION_GTDORDER is not part of that check.
     */
    CONDITION_HKMKT("condition_hkmkt"),//港股交易时段
    CONDITION_USMKT("condition_usmkt"),//美股交易时段
    CONDITION_CNMKT("condition_cnmkt"),//A股交易时段
    CONDITION_GTDORDER("condition_gtdorder"),//GTD订单

    //公司行为
    COMPANY_STOCK_DIVIDEND("company_stock_dividend"),//赠股
    COMPANY_RIGHTS_ISSUES("company_rights_issues"),//供股
    //更多栏目中的设置
    SETTING_THEME("setting_theme"),//主题
    SETTING_LANG_EN("setting_lang_en"),//英文版的语言
    SETTING_ACCOUNT_FACEFINGERPRINT("setting_account_facefingerprint"),//账号维度的生物识别
    SETTING_NEW_DEVICE_FORCED_ACTIVATION("setting_new_device_forced_activation"),//新设备强制激活
    SETTING_LOGIN_FACEFINGERPRINT("setting_login_facefingerprint"),//设备维度的生物识别
    /**
     * The label keeps the upper-case "2FA" from the name, so any case-sensitive comparison must
     * match it exactly.
     */
    SETTING_2FA("setting_2FA"),//2FA开关
    SETTING_PASSWORD_ID_VERIFICATION("setting_password_id_verification"),//—身份证密码校验
    SETTING_NOT_EDIT_PHONE_MAIL("setting_not_edit_phone_mail"),//不允许修改手机号和邮箱接口

    SETTING_LOGIN_TOKEN("setting_login_token"),//直接登陆使用tempoken
    SETTING_OLD_TOKEN("setting_old_token"),
    SETTING_EMBEDDED_OLDTOKEN("setting_embedded_oldtoken"),//是否允许植入打通使用oldtoken
    SETTING_LANG_SIMPLE("setting_lang_simple"),//简体版的语言
    SETTING_LOGIN2FA_MAIL_VERIFICATION("setting_login2fa_mail_verification"),//登录MAIL验证
    SETTING_LOGIN2FA_SMS_VERIFICATION("setting_login2fa_sms_verification"),//登录sms验证


    //自选
    BMP_QUOTE_HK("bmp_quote_hk"),
    MY_QUOTE_HK("my_quote_hk"),
    MY_QUOTE_US("my_quote_us"),
    // 风险评估
    RISK_ASSESSMENT("risk_assessment"),
    // 申请手续费方案
    MY_COMMISSION("my_commission"),
    HELP_CENTER("help_center"),  //帮助中心
    CS_ONLINE("cs_online"),  // 在线客服
    TRADE_FUND("trade_fund"),  //基金
    //登录
    LOGIN_INVESTOR("login_investor"),//投资者登录
    DIRECT_LOGIN("direct_login"), //直接登录
    ACCOUNT_LOGIN("account_login"), //普通账号登录
    ACCOUNT_HIDE_LOGIN("account_hide_login"),//隐形账号登录
    LOGIN_THIRD("login_third"), //第三方登录

    //营销管理-运营配置
    MARKETING_MANAGEMENT("marketing_management"), //运营配置总开关
    MARKETING_BANNER("marketing_banner"),  //banner开关
    MARKETING_FLASHSCREEN("marketing_flashscreen"),  //闪屏开关
    MARKETING_OTHER("marketing_other"),  //全局角标和独立Tab开关

    //期权
    //自选
    OPTION_OPTIONAL("option_optional"), //自选期权
    //行情
    OPTION_STOCK_OP("option_stock_op"), //行情期权
    OPTION_STOCK_OP_LIST_T("option_stock_op_list_t"), //全部期权(主计划)
    OPTION_STOCK_OP_LIST("option_stock_op_list"), //全部期权(子计划)
    OPTION_PRICE_CALCULATOR("option_price_calculator"), //理论价格计算
    OPTION_PRICE_CHART("option_price_chart"), //理论价格图表
    //下单
    OPTION_ACCOUNT_OPEN("option_account_open"), //开通
    OPTION_SHORTSELLING_ACCOUNT_OPEN("option_shortselling_account_open"),//开通沽空权限
    OPTION_ORDER_LIMIT("option_order_limit"), //正股限价单
    OPTION_ORDER_MARKET("option_order_market"),  //正股市价单
    OPTION_ORDER_TIME_DAY("option_order_time_day"),
    ORDER_USOPTION_ACCOUNT("order_usoption_account"),//-美股期权账户信息
    OPTION_ORDER_TIME_GTC("option_order_time_gtc"),
    OPTION_ORDER_TIME_GTD("option_order_time_gtd"),
    OPTION_ORDER_ADD_ON_NONE("option_order_add_on_none"),
    OPTION_ORDER_ADD_ON_TAKE_PROFIT("option_order_add_on_take_profit"),
    OPTION_ORDER_ADD_ON_STOP_LOSS("option_order_add_on_stop_loss"),
    OPTION_ORDER_ADD_ON_BRACKET("option_order_add_on_bracket"),
    OPTION_ORDER_STATEMENT("option_order_statement"),  //月结单
    /**
     * Option smart-order keys start with OPTION_ and carry no market suffix, so
     * isSmartOrderEnabled never counts them for any market, though their order types mirror the
     * SMART_ groups.
     */
    OPTION_SMART_GRID("option_smart_grid"),// 网格单
    OPTION_SMART_BREAK_BUY("option_smart_break_buy"),// 突破单
    OPTION_SMART_LOW_BUY("option_smart_low_buy"),// 低吸单
    OPTION_SMART_HIGH_SELL("option_smart_high_sell"),// 高抛单
    OPTION_SMART_BREAK_SELL("option_smart_break_sell"),// 破位单
    OPTION_SMART_TAKE_PROFIT("option_smart_take_profit"),// 止盈单
    OPTION_SMART_STOP_LOSS("option_smart_stop_loss"),// 止损单
    OPTION_SMART_TRAILING_STOP("option_smart_trailing_stop"),// 移动止损单

    OPTION_SMART_RELATED_ASSET("option_smart_related_asset"), //实时跟踪
    //按次购买权限
    MORE_HKSTOCK_PAY_PER_TIME("more_hkstock_pay_per_time"),

    // 多账号登绑定理列表
    SETTING_LOGIN_MANAGEMENT("setting_login_management"),

    /**
     * ACCOUNT_MODIFY after this constant ends the list with the semicolon, and its label is the
     * shortened "account_modi", not "account_modify".
     */
    COUPON_CENTER("coupon_center"), // 优惠券中心

    //个人信息
    ACCOUNT_MODIFY("account_modi"); // 修改账号信息

    // the feature's string key
    private String label;

    /**
     * Enum constructors are implicitly private, so labels come only from the constant list above,
     * and no code elsewhere can create another TradeFeature.
     */
    TradeFeature(String label) {
        this.label = label;
    }

    /**
     * Returns the key given at declaration; for example ORDER_TIME_GTC_ASHARE yields
     * "order_time_gtc_ashare". It is set once in the constructor, and no method here changes it.
     */
    public String getLabel() {
        return label;
    }
}
