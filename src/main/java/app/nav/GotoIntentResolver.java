/*
 * Turns an internal goto URI into an Android Intent for the matching screen, or into null when the
 * path is not recognised or its parameters fail validation. createIntent switches on the exact
 * path string, reads query values through gotoUri.getParam, applies defaults or rejects bad input,
 * and copies the values into extras. Many paths reuse MainActivity and only differ in the tab tag
 * carried by a "/main" data URI built by SchemeUriRouter. Some branches check the login state held
 * by SingleManager, and the trade branches write market or tab state into TradeDisplayUtils before
 * the intent is returned. The two static helpers skip this class and delegate to the goto tool
 * registered in SingleManager.
 */
package app.nav;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.dialog.DialogUtils;

import com.acer.king.sec.hk.R;
import com.fentalor.stock.base.PdfActivity;
import com.fentalor.stock.enter.MainActivity;
import com.fentalor.stock.module.option.OptionChainActivity;
import com.fentalor.stock.module.option.OptionSearchActivity;
import com.fentalor.stock.module.quote.market.AHRankActivity;
import com.fentalor.stock.module.quote.market.AdrRankActivity;
import com.fentalor.stock.module.quote.market.DailyMarginStockActivity;
import com.fentalor.stock.module.quote.market.ETFRankActivity;
import com.fentalor.stock.module.quote.market.EtfMainActivity;
import com.fentalor.stock.module.quote.market.HotPlateRankActivity;
import com.fentalor.stock.module.quote.market.NewStockCenterActivity;
import com.fentalor.stock.module.quote.market.NewStockSubscribeRecordDetailActivity;
import com.fentalor.stock.module.quote.market.PreAfterStockActivity;
import com.fentalor.stock.module.quote.market.RangeRankActivity;
import com.fentalor.stock.module.quote.market.StockRankListActivity;
import com.fentalor.stock.module.quote.market.UsSubscribeConfirmActivity;
import com.fentalor.stock.module.quote.market.margin.MarginStockActivity;
import com.fentalor.stock.module.quote.monitor.MonitorElfActivity;
import com.fentalor.stock.module.quote.optional.OptIntradayStockActivity;
import com.fentalor.stock.module.quote.search.SearchActivity;
import com.fentalor.stock.module.quote.stockpicker.StockPickerActivity;
import com.fentalor.stock.module.quote.stockquote.EconomicDetailActivity;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.module.quote.stockquote.StockWarningActivity;
import com.fentalor.stock.module.quote.stockquote.api.response.EconomicResponse;
import com.fentalor.stock.module.quote.warrant.WarrantActivity;
import com.fentalor.stock.module.trade.TradeOrderActivity;
import com.fentalor.stock.module.trade.exchange.CurrencyExchangeActivity;
import com.fentalor.stock.module.trade.hold.model.AccountTypes;
import com.fentalor.stock.module.trade.hold.model.AssetAccount;
import com.fentalor.stock.module.trade.order.AllOrderActivity;
import com.fentalor.stock.module.user.AboutActivity;
import com.fentalor.stock.module.user.FeedbackActivity;
import com.fentalor.stock.module.user.LoginActivity;
import com.fentalor.stock.module.user.MessageCenterActivity;
import com.fentalor.stock.module.user.MessageSettingActivity;
import com.fentalor.stock.module.user.MineCenterActivity;
import com.fentalor.stock.module.user.SettingsActivity;
import com.fentalor.stock.module.user.fund.FundPwdLoginActivity;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.module.web.ConversionStockLogActivity;
import com.fentalor.stock.module.web.InfoDetailActivity;
import com.fentalor.stock.module.web.OpenAccountActivity;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.utils.TradeDisplayUtils;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.ServerUrls;
import com.yx.basic.utils.log.Logger2;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.secu.SecuID;

import app.util.CommonUtils;
import app.util.ObjectUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.navigation.GotoHandler;
import app.navigation.GotoUri;

import com.fentalor.stock.bean.KeyValuePair;

import app.startup.SchemeUriRouter;

/**
 * GotoHandler subclass that supplies the login screen, the rule for which paths need login, and
 * the path-to-Intent table. It holds no fields, so each call depends only on its arguments and on
 * global state read through SingleManager, YxUtils and TradeDisplayUtils.
 */
public class GotoIntentResolver extends GotoHandler {

    /**
     * Static entry point that does not use this class's table. It asks the shared goto tool from
     * SingleManager to resolve the raw URI string, so the result depends on whatever handler that
     * tool wraps.
     */
    public static Intent buildNativeIntent(Context context, String uri) {
        return SingleManager.getGotoNativeTools().resolveIntent(context, uri);
    }

    /**
     * Static check that forwards the context and the raw URI to the shared goto tool's
     * handleGotoUri. The boolean comes entirely from that tool.
     */
    public static boolean canHandle(Context context, String uri) {
        return SingleManager.getGotoNativeTools().handleGotoUri(context, uri);
    }

    /**
     * Supplies the explicit intent for LoginActivity, which GotoHandler can use when a path needs
     * a signed-in user.
     */
    @Override
    public Intent getLoginIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    /**
     * Login is demanded only for paths that YxUtils recognises as the IPO center scheme. Every
     * other path, including the trade and order pages below, is not gated here, so some branches
     * do their own isLogin check.
     */
    @Override
    public boolean requiresLogin(String path) {
        return YxUtils.isIpoCenterScheme(path);
    }

    /**
     * Builds the intent for one parsed goto URI. A branch either assigns a fully populated intent
     * or leaves intent null and breaks early, so callers must treat null as "nothing to open". The
     * flow inside every branch is the same: read params, validate or default them, create the
     * intent, add extras.
     */
    @Override
    protected Intent createIntent(Context context, GotoUri gotoUri) {
        Intent intent = null;
        String path = gotoUri.getPath();
        // Scratch holders shared by all branches and reassigned per case. Their meaning changes
        // from case to case, so read each branch's getParam calls to see what a key holds there.
        String key0, key1, key2, key3, key4;
        // String switch with exact, case-sensitive matching. Any path not listed falls through
        // without a match and the method returns null.
        switch (path) {
            // The three market paths differ only in the tag placed on the "/main" data URI.
            // MainActivity reads that tag to choose which tab to show.
            case "fentaLor-goto://main_hkmarket":
                intent = new Intent(context, MainActivity.class);
                intent.setData(SchemeUriRouter.buildUri("/main", new KeyValuePair<>("tag", "hkmarket")));
                break;
            case "fentaLor-goto://main_usmarket":
                intent = new Intent(context, MainActivity.class);
                intent.setData(SchemeUriRouter.buildUri("/main", new KeyValuePair<>("tag", "usmarket")));
                break;
            case "fentaLor-goto://main_hsmarket":
                intent = new Intent(context, MainActivity.class);
                intent.setData(SchemeUriRouter.buildUri("/main", new KeyValuePair<>("tag", "hsmarket")));
                break;

            case "fentaLor-goto://pre_after_rank":
                // PreAfterStockActivity.canOpen decides here. When it refuses, intent stays null
                // and nothing opens.
                if (PreAfterStockActivity.canOpen(context)) {
                    intent = new Intent(context, PreAfterStockActivity.class);
                }

                break;
            case "fentaLor-goto://adr":
                // A market value is required. Without one the ADR rank page is not opened. The
                // plate code is always fixed to "ADR_ALL" and only the market varies.
                key0 = gotoUri.getParam("market");
                if (TextUtils.isEmpty(key0)) {
                    break;
                }
                intent = new Intent(context, AdrRankActivity.class);
                intent.putExtra("platecode", "ADR_ALL");
                intent.putExtra("market", key0);
                intent.putExtra("title", ResUtils.getString(R.string.gy_));
                break;
            case "fentaLor-goto://ah_rank":
                intent = new Intent(context, AHRankActivity.class);
                break;
            case "fentaLor-goto://range_rank":
                // Range rank needs a market. An empty or absent value returns null instead of
                // guessing a default.
                key0 = gotoUri.getParam("market");
                if (TextUtils.isEmpty(key0)) {
                    break;
                }
                intent = new Intent(context, RangeRankActivity.class);
                intent.putExtra("key_market", key0);
                break;
            case "fentaLor-goto://hk_etf":
                // Fixed Hong Kong ETF entry. The market is hard-coded to "hk" and the title comes
                // from a string resource, so this path reads no params.
                intent = new Intent(context, EtfMainActivity.class);
                intent.putExtra("key_intent_market", "hk");
                intent.putExtra("key_title", ResUtils.getString(R.string.gyd));
                break;
            case "fentaLor-goto://etf_category":
                // Unlike hk_etf, the market here comes from the URI and falls back to "hk". The
                // title is passed through even when it is null.
                key0 = gotoUri.getParam("market");
                if (TextUtils.isEmpty(key0)) {
                    key0 = "hk";
                }
                key1 = gotoUri.getParam("title");
                intent = new Intent(context, EtfMainActivity.class);
                intent.putExtra("key_intent_market", key0);
                intent.putExtra("key_title", key1);
                break;
            case "fentaLor-goto://etf_rank":
                key0 = gotoUri.getParam("market");
                key1 = gotoUri.getParam("firstCategoryName");
                key2 = gotoUri.getParam("firstCategoryCode");
                key3 = gotoUri.getParam("secondCategoryCode");

                // Market, first category name and first category code are all mandatory. If any
                // one is missing, an error toast is shown as a side effect and null is returned.
                if (TextUtils.isEmpty(key0) || TextUtils.isEmpty(key1) || TextUtils.isEmpty(key2)) {
                    DialogUtils.showErrorToastRes(R.string.q3h);

                    break;
                }
                intent = new Intent(context, ETFRankActivity.class);

                intent.putExtra("key_intent_market", key0);
                intent.putExtra("key_intent_first_name", key1);
                intent.putExtra("key_intent_first_code", key2);
                // The second category code is optional. The extra is omitted rather than set to
                // null, so the receiving activity can tell "absent" apart from "empty".
                if (!TextUtils.isEmpty(key3))
                    intent.putExtra("key_intent_second", key3);
                break;

            case "fentaLor-goto://intraday_stocks":
                // Defaults the market to "hk". OptIntradayStockActivity builds the intent itself,
                // so its extras are defined there.
                key0 = gotoUri.getParam("market");
                if (TextUtils.isEmpty(key0)) {
                    key0 = "hk";
                }
                intent = OptIntradayStockActivity.createIntent(context, key0);

                break;
            case "fentaLor-goto://stock_price_remind":
                // This path always yields an intent, even with no params. Each of name, market and
                // code is copied only when non-empty, using the activity's own key constants.
                intent = new Intent(context, StockWarningActivity.class);

                String warningMarket = gotoUri.getParam(StockWarningActivity.KEY_MARKET);
                String warningCode = gotoUri.getParam(StockWarningActivity.KEY_CODE);
                String warningName = gotoUri.getParam(StockWarningActivity.KEY_NAME);
                if (!TextUtils.isEmpty(warningName)) {
                    intent.putExtra(StockWarningActivity.KEY_NAME, warningName);
                }
                if (!TextUtils.isEmpty(warningMarket)) {
                    intent.putExtra(StockWarningActivity.KEY_MARKET, warningMarket);
                }
                if (!TextUtils.isEmpty(warningCode)) {
                    intent.putExtra(StockWarningActivity.KEY_CODE, warningCode);
                }
                break;
            case "fentaLor-goto://main_optstocks":
                intent = new Intent(context, MainActivity.class);
                intent.setData(SchemeUriRouter.buildUri("/main", new KeyValuePair<>("tag", "optstocks")));
                break;
            case "fentaLor-goto://warrant_all":
                intent = new Intent(context, WarrantActivity.class);
                // Every warrant param is optional. Market defaults to "hk", the symbol extra is
                // set only when present, and the tab index defaults to 0.
                key0 = gotoUri.getParam("market");
                key1 = gotoUri.getParam("code");
                key2 = gotoUri.getParam("tabIndex");
                intent.putExtra("key_market", !TextUtils.isEmpty(key0) ? key0 : "hk");
                if (!TextUtils.isEmpty(key1)) {
                    intent.putExtra("key_symbol", key1);
                }
                // isDigitsOnly rules out signs and letters, and parseIntOrNull catches overflow.
                // For example, "2" gives tab 2, "x1" gives 0, and "99999999999" passes the digit
                // check, fails to parse and also gives 0.
                Integer tabIndex = !TextUtils.isEmpty(key2) && TextUtils.isDigitsOnly(key2) ? parseIntOrNull(key2) : null;
                intent.putExtra("tab_index", tabIndex != null ? tabIndex : 0);
                break;
            case "fentaLor-goto://market_warrants":
                intent = new Intent(context, MainActivity.class);
                intent.setData(SchemeUriRouter.buildUri("/main", new KeyValuePair<>("tag", "market_warrants")));
                break;
            case "fentaLor-goto://webview":
                // titleBarVisible is only compared with "false".
                key0 = gotoUri.getParam("title");
                key1 = gotoUri.getParam("url");
                key2 = gotoUri.getParam("titleBarVisible");
                // The url must be non-empty and accepted by CommonUtils.isWebUrl, or no web page
                // is opened.
                if (!ObjectUtil.isNotEmptyText(key1) || !CommonUtils.isWebUrl(key1)) {
                    break;
                }
                intent = new Intent(context, CommonWebViewActivity.class);
                intent.putExtra("key_url", key1);
                // Matching ignores case, so "FALSE" also hides the bar. When the bar is hidden the
                // title extra is not sent at all. Any other value, or none, keeps the bar and
                // passes the title.
                if ("false".equalsIgnoreCase(key2)) {
                    intent.putExtra("key_titlebar_visible", false);
                } else {
                    intent.putExtra("key_title", key0);
                }
                break;
            case "fentaLor-goto://flash_news":
                intent = new Intent(context, MainActivity.class);
                intent.setData(SchemeUriRouter.buildUri("/main", new KeyValuePair<>("tag", "seven_days_info")));
                break;
            // Both the square and home paths land on the same "squaremarket" tab.
            case "fentaLor-goto://square":
            case "fentaLor-goto://home":
                intent = new Intent(context, MainActivity.class);
                intent.setData(SchemeUriRouter.buildUri("/main", new KeyValuePair<>("tag", "squaremarket")));
                break;
            case "fentaLor-goto://info_video":
                intent = new Intent(context, MainActivity.class);
                intent.setData(SchemeUriRouter.buildUri("/main", new KeyValuePair<>("tag", "info_video")));
                break;
            case "fentaLor-goto://info_detail":
                key0 = gotoUri.getParam("title");
                // The news id and type are required, and the type must be plain digits.
                key1 = gotoUri.getParam("newsid");
                key2 = gotoUri.getParam("type");
                if (TextUtils.isEmpty(key1) || TextUtils.isEmpty(key2)
                        || !TextUtils.isDigitsOnly(key2)) {
                    break;
                }
                // The parse can still fail on digit strings that overflow int, which is why the
                // null check follows.
                Integer parsedType = parseIntOrNull(key2);
                if (parsedType == null) {
                    break;
                }
                int type = parsedType;
                // Only types 1 and 2 open the detail page. For example, "1" opens it and "3"
                // returns null.
                if (type != 1
                        && type != 2) {
                    break;
                }
                intent = new Intent(context, InfoDetailActivity.class);
                intent.putExtra("key_title", key0);
                intent.putExtra("key_info_type", type);
                intent.putExtra("key_news_id", key1);
                break;
            case "fentaLor-goto://stock_trade":
                key0 = gotoUri.getParam("market");
                key1 = gotoUri.getParam("code");
                key2 = gotoUri.getParam("type");
                // For the "hs", "hkfuture" and "cryptoosl" markets, the code is dropped and the
                // market is switched to "hk". The order screen then opens on an empty Hong Kong
                // stock instead of the requested one.
                if ("hs".equals(key0) || "hkfuture".equals(key0) || "cryptoosl".equals(key0)) {
                    key1 = "";
                    key0 = "hk";
                }
                Stock stock = Stock.newStock(key0, key1);
                // When Stock.newStock rejects the market and code pair, an empty Hong Kong stock
                // is used, so this path always produces an order intent.
                if (stock == null) {
                    stock = Stock.newStock("hk", "");
                }
                // The type selects the two boolean flags for TradeOrderActivity. "1" sets the
                // first flag, "2" sets the second, and anything else, including absence, sets
                // neither.
                if ("1".equals(key2)) {
                    intent = TradeOrderActivity.Companion.newIntent(context, stock, true, false);
                } else if ("2".equals(key2)) {
                    intent = TradeOrderActivity.Companion.newIntent(context, stock, false, true);
                } else {
                    intent = TradeOrderActivity.Companion.newIntent(context, stock, false, false);
                }
                break;
            case "fentaLor-goto://main_trade":
                String param = gotoUri.getParam("market");
                // This writes the requested market into TradeDisplayUtils as soon as the intent is
                // built. The write happens even if the caller never starts the activity, and
                // MainActivity's trade tab is expected to read it.
                TradeDisplayUtils.setMarketType(param);
                intent = new Intent(context, MainActivity.class);
                intent.setData(SchemeUriRouter.buildUri("/main", new KeyValuePair<>("tag", "trade")));

                break;
            case "fentaLor-goto://main_trade_cryptos":
                // Same market write as main_trade, but the tab tag is "trade_cryptos".
                param = gotoUri.getParam("market");
                TradeDisplayUtils.setMarketType(param);
                intent = new Intent(context, MainActivity.class);
                intent.setData(SchemeUriRouter.buildUri("/main", new KeyValuePair<>("tag", "trade_cryptos")));
                break;
            case "fentaLor-goto://hold_position":
                param = gotoUri.getParam("market");
                // Records "frag_hold" as the sub-page to show for the given market, then opens the
                // ordinary trade tab. The order matters: the state is stored before the tab is
                // shown.
                TradeDisplayUtils.setTabFragment(param, "frag_hold");
                intent = new Intent(context, MainActivity.class);
                intent.setData(SchemeUriRouter.buildUri("/main", new KeyValuePair<>("tag", "trade")));
                break;
            case "fentaLor-goto://today_order":
                param = gotoUri.getParam("market");
                // Same as hold_position, but it selects the "frag_today" sub-page.
                TradeDisplayUtils.setTabFragment(param, "frag_today");
                intent = new Intent(context, MainActivity.class);
                intent.setData(SchemeUriRouter.buildUri("/main", new KeyValuePair<>("tag", "trade")));
                break;
            case "fentaLor-goto://user_login":
                intent = new Intent(context, LoginActivity.class);
                break;
            case "fentaLor-goto://login_out":
                // The message is forwarded under "push_login_out" on a plain MainActivity intent
                // with no tab URI. The extra is put even when the param is absent.
                param = gotoUri.getParam("message");
                intent = new Intent(context, MainActivity.class);
                intent.putExtra("push_login_out", param);
                break;
            case "fentaLor-goto://funds_account_login":
                intent = new Intent(context, FundPwdLoginActivity.class);
                break;
            case "fentaLor-goto://smart_monitor":
                // Login is checked here instead of through requiresLogin. Signed-out users get the
                // login screen rather than null.
                if (SingleManager.getUserInfo().isLogin()) {
                    intent = new Intent(context, MonitorElfActivity.class);
                } else {
                    intent = new Intent(context, LoginActivity.class);
                }
                break;
            case "fentaLor-goto://purchase_record_detail":
                param = gotoUri.getParam("applyId");
                // Without an applyId, null is returned. The apply mode is always "3" for this
                // path.
                if (!TextUtils.isEmpty(param)) {
                    intent = new Intent(context, NewStockSubscribeRecordDetailActivity.class);
                    intent.putExtra("applyId", param);
                    intent.putExtra("applyMode", "3");
                }

                break;
            case "fentaLor-goto://main_fund":
                intent = new Intent(context, MainActivity.class);
                intent.setData(SchemeUriRouter.buildUri("/main", new KeyValuePair<>("tag", "fund")));
                break;
            case "fentaLor-goto://main_info":
                intent = new Intent(context, MainActivity.class);
                intent.setData(SchemeUriRouter.buildUri("/main", new KeyValuePair<>("tag", "info")));
                break;
            case "fentaLor-goto://main_personal":
                // Despite the main_ prefix, this opens MineCenterActivity directly rather than a
                // MainActivity tab.
                intent = new Intent(context, MineCenterActivity.class);
                break;
            case "fentaLor-goto://main_stockking":
                intent = new Intent(context, MainActivity.class);
                intent.setData(SchemeUriRouter.buildUri("/main", new KeyValuePair<>("tag", "stockking")));
                break;
            case "fentaLor-goto://market_rank":
                // 行情排行
                key0 = gotoUri.getParam("rankType");
                key1 = gotoUri.getParam("market");
                // The market defaults to "hk" before validation, so in practice only a missing
                // rankType stops this branch.
                if (TextUtils.isEmpty(key1)) {
                    key1 = "hk";
                }
                key2 = gotoUri.getParam("rankCode");
                if (TextUtils.isEmpty(key0) || TextUtils.isEmpty(key1)) {
                    break;
                }
                // A common rank needs a rankCode because the code becomes the plate code and
                // drives the title. The other rank types use fixed plate codes.
                if ("commonRank".equals(key0) && TextUtils.isEmpty(key2)) {
                    break;
                }
                // This nested switch's break statements exit only the inner switch. An unknown
                // rankType matches nothing, leaves intent null, and the outer break then returns
                // null.
                switch (key0) {
                    case "commonRank":
                        intent = new Intent(context, StockRankListActivity.class);
                        // The list opens sorted by sort type 1 in descending order. The title is
                        // derived by YxUtils from the market and the plate code.
                        intent.putExtra("market", key1)
                                .putExtra("SORT_TYPE", 1)
                                .putExtra("SORT_ASC", false)
                                .putExtra("platecode", key2)
                                .putExtra("title", YxUtils.getMarketTitle(key1, key2));
                        break;
                    case "concept":
                        // Concept and hot-industry ranks share HotPlateRankActivity and differ
                        // only in the fixed plate code, which also feeds the title.
                        intent = new Intent(context, HotPlateRankActivity.class);
                        intent.putExtra("market", key1);
                        intent.putExtra("platecode", "CONCEPT_ALL");
                        intent.putExtra("title", YxUtils.getMarketTitle(key1, "CONCEPT_ALL"));
                        break;
                    case "hotIndustry":
                        intent = new Intent(context, HotPlateRankActivity.class);
                        intent.putExtra("market", key1);
                        intent.putExtra("platecode", "INDUSTRY_ALL");
                        intent.putExtra("title", YxUtils.getMarketTitle(key1, "INDUSTRY_ALL"));
                        break;
                    case "marginableList":
                        // The marginable and day-margin lists take only the market, under
                        // "key_market" rather than "market".
                        intent = new Intent(context, MarginStockActivity.class);
                        intent.putExtra("key_market", key1);
                        break;
                    case "dayMarginList":
                        intent = new Intent(context, DailyMarginStockActivity.class);
                        intent.putExtra("key_market", key1);
                        break;
                }
                break;
            case "fentaLor-goto://stock_screener":
                // 股票筛选器
                key0 = gotoUri.getParam("market");
                if (TextUtils.isEmpty(key0)) {
                    key0 = "hk";
                }
                // Any market value is passed through to the stock screener unchecked, with "hk"
                // when it is absent.
                intent = new Intent(context, StockPickerActivity.class).putExtra("key_market", key0);
                break;
            case "fentaLor-goto://broker_stock_detail":
                try {
                    // The "param" value is itself a JSON object holding market, symbol, an
                    // optional index (default 0) and a brokerInfo array. A malformed or absent
                    // value throws, and the catch below turns that into a logged error and a null
                    // result.
                    JSONObject jsonObject = new JSONObject(gotoUri.getParam("param"));
                    key0 = jsonObject.optString("market");
                    key1 = jsonObject.optString("symbol");
                    int index = jsonObject.optInt("index", 0);
                    JSONArray jsonArray = jsonObject.optJSONArray("brokerInfo");
                    SecuID stockBroker = Stock.newStock(key0, key1);
                    // If the stock cannot be built, has an empty id, or brokerInfo is missing, the
                    // break leaves the switch from inside the try and the method returns null.
                    if (stockBroker == null || TextUtils.isEmpty(stockBroker.getId()) || jsonArray == null) {
                        break;
                    }
                    ArrayList<EconomicResponse.Economic> econlist = new ArrayList<>();
                    // Only entries that are JSON objects with a non-empty "code" become Economic
                    // items. For example, [{"code":"A"},{},"x"] yields one item.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.optJSONObject(i);
                        if (obj == null) {
                            continue;
                        }
                        String brokerCode = obj.optString("code");
                        if (TextUtils.isEmpty(brokerCode)) {
                            continue;
                        }
                        EconomicResponse.Economic economic = new EconomicResponse.Economic();
                        economic.setBrokerCode(brokerCode);
                        econlist.add(economic);
                    }
                    // If no broker entry survives filtering, no intent is created, even though the
                    // stock itself was valid.
                    if (!econlist.isEmpty()) {
                        intent = new Intent(context, EconomicDetailActivity.class);
                        intent.putExtra("key_stock", Stock.newStock(key0, key1));
                        intent.putExtra("KEY_BROKER_INDEX", index);
                        intent.putParcelableArrayListExtra("KEY_ECONOMIC_LIST", econlist);
                    }

                } catch (Exception e) {
                    // Any failure in parsing or building the intent is logged and swallowed, so
                    // this path never throws to the caller.
                    Logger2.error("YXGotoNativeTools", e);
                }
                break;
            case "fentaLor-goto://stock_quote":
                key0 = gotoUri.getParam("market");
                key1 = gotoUri.getParam("code");
                // Market and code are both required for the plain quote page.
                if (TextUtils.isEmpty(key0) || TextUtils.isEmpty(key1)) {
                    break;
                }
                intent = new Intent(context, StockDetailActivity.class);
                intent.putExtra("KEY_MARKET", key0);
                intent.putExtra("KEY_CODE", key1);
                break;
            case "fentaLor-goto://stock_quote_option_chain":
                key0 = gotoUri.getParam("market");
                key1 = gotoUri.getParam("code");
                key2 = gotoUri.getParam("isPeriod");
                key3 = gotoUri.getParam("optionType");
                key4 = gotoUri.getParam("maturityDate");
                // The market is lowercased when present, so "US" becomes "us". Unlike stock_quote,
                // no param here is required.
                if (!TextUtils.isEmpty(key0))
                    key0 = key0.toLowerCase();
                intent = new Intent(context, StockDetailActivity.class);
                intent.putExtra("KEY_MARKET", key0);
                intent.putExtra("KEY_CODE", key1);
                // Tab index 1 asks StockDetailActivity to open on its second tab. Option filters
                // travel in a nested Bundle under "option_param".
                intent.putExtra("KEY_TARGET_TAB_INDEX", 1);
                Bundle bundle = new Bundle();
                // The option type and maturity date go into the bundle only when they parse.
                // Non-numeric or overflowing values are dropped rather than failing the
                // navigation.
                Integer optionType = TextUtils.isEmpty(key3) ? null : parseIntOrNull(key3);
                if (optionType != null)
                    bundle.putInt("option_type", optionType);
                Long maturityDate = TextUtils.isEmpty(key4) ? null : parseLongOrNull(key4);
                if (maturityDate != null)
                    bundle.putLong("target_maturity_date", maturityDate);
                // Only the exact lowercase string "true" sets is_period. "True" or an absent value
                // gives false.
                bundle.putBoolean("is_period", "true".equals(key2));
                intent.putExtra("option_param", bundle);
                break;
            case "fentaLor-goto://order_record":
                key1 = gotoUri.getParam("market");
                // The account starts as Hong Kong, and each matching market name overrides it,
                // ignoring case. Unknown or absent markets stay Hong Kong, so this path always
                // opens the order list.
                AssetAccount assetAccount = AccountTypes.getHk();
                if ("us".equalsIgnoreCase(key1)) {
                    assetAccount = AccountTypes.getUs();
                }
                if ("hk".equalsIgnoreCase(key1)) {
                    assetAccount = AccountTypes.getHk();
                }
                if ("hs".equalsIgnoreCase(key1)) {
                    assetAccount = AccountTypes.getHs();
                }
                if ("usoption".equalsIgnoreCase(key1)) {
                    assetAccount = AccountTypes.getUsOption();
                }
                intent = new Intent(context, AllOrderActivity.class);
                // The order type is sent as the enum's ordinal, so AllOrderActivity must map the
                // int back through the same enum order.
                intent.putExtra("key_order_type", AllOrderActivity.OrderType.ORDER.ordinal());
                intent.putExtra("key_account_type", assetAccount.getType());
                break;
            case "fentaLor-goto://all_smart_orders":
                key0 = gotoUri.getParam("market");
                // Unlike order_record, the smart-order list refuses to open when no market is
                // given. Otherwise it uses the same market-to-account mapping and sends the
                // SMART_ORDER ordinal.
                if (TextUtils.isEmpty(key0)) {
                    break;
                }
                assetAccount = AccountTypes.getHk();
                if ("us".equalsIgnoreCase(key0)) {
                    assetAccount = AccountTypes.getUs();
                }
                if ("hk".equalsIgnoreCase(key0)) {
                    assetAccount = AccountTypes.getHk();
                }
                if ("hs".equalsIgnoreCase(key0)) {
                    assetAccount = AccountTypes.getHs();
                }
                if ("usoption".equalsIgnoreCase(key0)) {
                    assetAccount = AccountTypes.getUsOption();
                }
                intent = new Intent(context, AllOrderActivity.class);
                intent.putExtra("key_order_type", AllOrderActivity.OrderType.SMART_ORDER.ordinal());
                intent.putExtra("key_account_type", assetAccount.getType());
                break;
            case "fentaLor-goto://message_notice_settings":
                intent = new Intent(context, MessageSettingActivity.class);
                // the message notice settings page is opened
                break;
            case "fentaLor-goto://app_settings":
                intent = new Intent(context, SettingsActivity.class);
                break;
            case "fentaLor-goto://mine_collect":
                // A signed-in user gets a web view of the collection page built from the API base
                // URL. A signed-out user is sent to the login screen instead.
                if (SingleManager.getUserInfo().isLogin()) {
                    intent = new Intent(context, CommonWebViewActivity.class);
                    intent.putExtra("key_url", ServerUrls.buildApiUrl("/hqzx/market/my-collection.html"));
                } else {
                    intent = new Intent(context, LoginActivity.class);
                }
                break;
            case "fentaLor-goto://message_center":
                // MessageCenterActivity receives both a web URL and a title resource, but only
                // when the user is logged in. Otherwise the login screen opens.
                if (SingleManager.getUserInfo().isLogin()) {
                    intent = new Intent(context, MessageCenterActivity.class);
                    intent.putExtra("key_url", ServerUrls.buildApiUrl("/webapp/market/msg-center.html"));
                    intent.putExtra("key_title", ResUtils.getString(R.string.grq));
                } else {
                    intent = new Intent(context, LoginActivity.class);
                }
                break;
            case "fentaLor-goto://conversion_record":
                intent = new Intent(context, ConversionStockLogActivity.class);
                break;
            case "fentaLor-goto://about":
                intent = new Intent(context, AboutActivity.class);
                break;
            case "fentaLor-goto://feedback":
                intent = new Intent(context, FeedbackActivity.class);
                break;
            case "fentaLor-goto://pdf":
                key0 = gotoUri.getParam("title");
                key1 = gotoUri.getParam("url");
                // The url check is the same as the webview path. The title is passed through even
                // when it is null.
                if (!ObjectUtil.isNotEmptyText(key1)
                        || !CommonUtils.isWebUrl(key1)) {
                    break;
                }
                intent = new Intent(context, PdfActivity.class);
                intent.putExtra("key_url", key1);
                intent.putExtra("key_title", key0);
                break;
            case "fentaLor-goto://open_account":
                intent = new Intent(context, OpenAccountActivity.class);
                break;
            case "fentaLor-goto://withdrawal":
                // The market is appended after the "#/" fragment, so it belongs to the page's
                // client-side route rather than the server query. For example, market "us"
                // produces ".../withdraw.html#/?market=us".
                String withdrawUrl = ServerUrls.buildApiUrl("/transaction/open-account-sg/withdraw.html#/");
                key0 = gotoUri.getParam("market");
                if (!TextUtils.isEmpty(key0)) {
                    withdrawUrl = withdrawUrl + "?market=" + Uri.encode(key0);
                }
                intent = new Intent(context, CommonWebViewActivity.class);
                intent.putExtra("key_url", withdrawUrl);
                break;
            case "fentaLor-goto://deposit":
                // The URL is built the same way as for withdrawal, with the market encoded by
                // Uri.encode and placed after the fragment.
                String depositUrl = ServerUrls.buildApiUrl("/transaction/open-account-sg/deposit.html#/");
                key0 = gotoUri.getParam("market");
                if (!TextUtils.isEmpty(key0)) {
                    depositUrl = depositUrl + "?market=" + Uri.encode(key0);
                }
                intent = new Intent(context, CommonWebViewActivity.class);
                intent.putExtra("key_url", depositUrl);
                break;
            case "fentaLor-goto://tel":
                key0 = gotoUri.getParam("phoneNumber");
                // This is an implicit dial intent with no component. The system dialer shows the
                // number, but no call is placed without the user.
                intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + key0);
                intent.setData(data);
                break;
            case "fentaLor-goto://option_search":
                // The option permission check runs before anything is built. When it fails, null
                // is returned with no fallback screen.
                if (!OptionSearchActivity.checkPermission(context)) {
                    break;
                }

                intent = new Intent(context, OptionSearchActivity.class);
                intent.putExtra("key_search_type", 3);

                break;
            case "fentaLor-goto://option_chain":
                if (!OptionSearchActivity.checkPermission(context)) {
                    break;
                }

                intent = new Intent(context, OptionChainActivity.class);
                // The stock is built straight from the market and code params, with no emptiness
                // check before the intent is created.
                intent.putExtra("key_stock", Stock.newStock(gotoUri.getParam("market"), gotoUri.getParam("code")));

                break;
            case "fentaLor-goto://search":
                intent = new Intent(context, SearchActivity.class);
                break;
            case "fentaLor-goto://ipo_waiting":
                intent = new Intent(context, NewStockCenterActivity.class);
                // Sets defaultIndex to 2, so the IPO center opens on its third tab. ipo_center
                // below omits the extra and keeps the activity's default.
                intent.putExtra("defaultIndex", 2);
                break;
            case "fentaLor-goto://ipo_center":
                intent = new Intent(context, NewStockCenterActivity.class);
                break;
            case "fentaLor-goto://ipo_detail":
                key0 = gotoUri.getParam("market");
                key1 = gotoUri.getParam("code");
                if (TextUtils.isEmpty(key0) || TextUtils.isEmpty(key1)) {
                    break;
                }
                intent = new Intent(context, CommonWebViewActivity.class);
                // The market is converted to a numeric exchange code by TradeDisplayUtils and made
                // a string by concatenation. The stock code is URL-encoded before being placed in
                // the fragment query.
                String ipoDetailUrl = ServerUrls.buildApiUrl(String.format("/acct/ecm/index.html#/subscription-information?exchangeType=%s&stockCode=%s",
                        TradeDisplayUtils.getMarketCode(key0) + "", Uri.encode(key1)));
                intent.putExtra("key_url", ipoDetailUrl);
                break;
            case "fentaLor-goto://ipo_purchase_order":
                String ipoId = gotoUri.getParam("ipoId");
                String exchangeType = gotoUri.getParam("exchangeType");
                String stockCode = gotoUri.getParam("stockCode");
                // A missing or non-numeric exchangeType makes parseIntOrNull return null, because
                // Integer.valueOf throws NumberFormatException for null as well as for bad text.
                // This path then returns null.
                Integer exchangeTypeValue = parseIntOrNull(exchangeType);
                if (exchangeTypeValue == null) {
                    break;
                }
                // Exchange type 5 opens the native US subscription confirm screen. Any other
                // number, for example 1, opens the web subscription page with all three values
                // encoded into its fragment query.
                if (exchangeTypeValue == 5) {
                    intent = new Intent(context, UsSubscribeConfirmActivity.class);
                    intent.putExtra("ipoID", ipoId);
                    intent.putExtra("stockCode", stockCode);
                } else {
                    intent = new Intent(context, CommonWebViewActivity.class);
                    String purchasePath = String.format("/acct/ecm/index.html#/subscription-public?ipoId=%s&stockCode=%s&exchangeType=%s"
                            , Uri.encode(ipoId), Uri.encode(stockCode), Uri.encode(exchangeType));
                    intent.putExtra("key_url", ServerUrls.buildApiUrl(purchasePath));
                }
                break;
            case "fentaLor-goto://currency_exchange":
                // The checks run in order: not logged in leads to the login screen, logged in
                // without an opened account leads to the trade tab, and only a user with an opened
                // account reaches CurrencyExchangeActivity.
                if (!SingleManager.getUserInfo().isLogin()) {
                    intent = new Intent(context, LoginActivity.class);
                } else if (!SingleManager.getUserInfo().isOpenedAccount()) {
                    intent = new Intent(context, MainActivity.class);
                    intent.setData(SchemeUriRouter.buildUri("/main", KeyValuePair.of("tag", "trade")));
                } else {
                    String market = gotoUri.getParam("market");
                    intent = new Intent(context, CurrencyExchangeActivity.class);
                    // The market extra is optional and is omitted when empty, leaving the choice
                    // to the exchange screen.
                    if (!TextUtils.isEmpty(market)) {
                        intent.putExtra("market", market);
                    }
                }
                break;
        }

        // This can be null for unknown paths, failed validation, refused permission checks, or a
        // broker payload that throws.
        return intent;
    }

    /**
     * Wraps Integer.valueOf and maps NumberFormatException to null. That covers null input, empty
     * or non-numeric text, and overflow. For example, "12" gives 12, while "" and "2147483648"
     * give null.
     */
    private static Integer parseIntOrNull(String value) {
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Long counterpart used for the maturity date. "20240101" gives that long value, and "abc" or
     * a value beyond the long range gives null.
     */
    private static Long parseLongOrNull(String value) {
        try {
            return Long.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
