/*
 * Routes incoming deep-link URIs inside MainActivity to screens or tabs, and builds URIs in the
 * same format. route checks the scheme with isSchemeSupported and the host with isAppHost, then
 * records the URI in SingleManager's scheme record. It then dispatches on the path, reading query
 * parameters for each case. Any URI that passes both checks returns true, even when the path is
 * unknown or a needed parameter is missing. buildUri starts from baseUri, whose scheme and host
 * pass both checks, so built URIs can be fed back through route.
 */
package app.startup;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fentalor.stock.enter.MainActivity;
import com.fentalor.stock.module.quote.market.NewStockCenterActivity;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.module.trade.TradeOrderActivity;
import com.fentalor.stock.module.trade.hold.model.AccountTypes;
import com.fentalor.stock.module.trade.hold.model.AssetAccount;
import com.fentalor.stock.module.trade.order.AllOrderActivity;
import com.fentalor.stock.module.user.MineCenterActivity;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.TradeDisplayUtils;
import com.yx.basic.common.AppGlobal;
import com.yx.basic.common.SingleManager;
import com.yx.basic.utils.log.Logger2;
import com.yx.quote.domainmodel.model.Stock;

import app.util.CommonUtils;
import app.util.ObjectUtil;

import com.fentalor.stock.bean.KeyValuePair;

/**
 * {@link MainActivity} 内的外部 scheme 分发。
 *
 * <h3>当前已维护的路由</h3>
 * <ul>
 *   <li>{@code brokerapp://stock.example/stock_detail?market=&code=} — 股票详情</li>
 *   <li>{@code brokerapp://stock.example/stock_trade?market=&code=} — 拉起下单页</li>
 *   <li>{@code brokerapp://stock.example/main?tag=market|usmarket|hkmarket|hsmarket|market_warrants} — 行情 Tab</li>
 *   <li>{@code brokerapp://stock.example/main?tag=info} — 资讯 Tab</li>
 *   <li>{@code brokerapp://stock.example/main?tag=trade|trade_cryptos} — 交易 Tab</li>
 *   <li>{@code brokerapp://stock.example/main?tag=me} — 我的</li>
 *   <li>{@code brokerapp://stock.example/main?tag=optstocks} — 自选 Tab</li>
 *   <li>{@code brokerapp://stock.example/main?tag=fund} — 基金 Tab</li>
 *   <li>{@code brokerapp://stock.example/order_record?market=} — 订单记录</li>
 *   <li>{@code brokerapp://stock.example/holding_record?market=} — 持仓（{@code market=} 用于
 *   {@link com.fentalor.stock.utils.TradeDisplayUtils} 记忆账户类型，默认{@code hk}）</li>
 *   <li>{@code brokerapp://stock.example/ipo_center} — IPO</li>
 *   <li>{@code brokerapp://stock.example/h5_page?url=（https）&title=} — 受限 Web</li>
 * </ul>
 */
public abstract class SchemeUriRouter {

    public static boolean isAppHost(String host) {
        // Comparing from the literal side makes a null host return false instead of throwing.
        return "stock.example".equals(host) || "app.broker.example".equals(host);
    }

    /**
     * @return {@code true} 表示 scheme 与 host 均受支持，已由本类处理。
     */
    public static boolean route(MainActivity activity, Uri uri) {
        // A null URI or an unsupported scheme returns false without logging. A wrong host is
        // logged before returning false.
        if (uri == null || !isSchemeSupported(uri.getScheme())) return false;
        if (!isAppHost(uri.getHost())) {
            Logger2.w("AppStockScheme", "host:" + uri.getHost() + " is not find!");
            return false;
        }
        // The URI is recorded before the path is examined, so even a bare or unknown path leaves
        // it recorded.
        SingleManager.getSchemeRecord().setUri(uri);
        String path = uri.getPath();
        // A URI with no path only brings the app up and still counts as handled.
        if (TextUtils.isEmpty(path)) {
            Logger2.i("AppStockScheme", "only start app");
            return true;
        }
        switch (path) {
            case "/stock_detail":
                String market = uri.getQueryParameter("market");
                String code = uri.getQueryParameter("code");
                // Both parameters must be non-empty. Otherwise nothing opens, but the URI is still
                // reported as handled.
                if (ObjectUtil.isNotEmptyText(market) && ObjectUtil.isNotEmptyText(code)) {
                    StockDetailActivity.startActivity(activity, market, code);
                }
                break;
            case "/stock_trade":
                String tradeMarket = uri.getQueryParameter("market");
                if (ObjectUtil.isEmptyText(tradeMarket)) {
                    // Only the market gets a default. A missing code is handed to Stock.newStock
                    // as it is, and the order page opens only if that returns a stock.
                    tradeMarket = "hk";
                }
                String tradeCode = uri.getQueryParameter("code");
                Stock stock = Stock.newStock(tradeMarket, tradeCode);
                if (stock != null) {
                    TradeOrderActivity.Companion.openWithStock(activity, stock);
                }
                break;
            case "/main":
                String tag = uri.getQueryParameter("tag");
                if (ObjectUtil.isNotEmptyText(tag)) {
                    // The first argument to switchToTab is the tab index: 0 for optstocks, 1 for
                    // every market tag, 2 for info, 3 for both trade tags and 5 for fund. The raw
                    // tag goes along as the second argument. The tag me opens a separate activity,
                    // and unknown tags do nothing.
                    switch (tag) {
                        case "market":
                        case "market_warrants":
                        case "usmarket":
                        case "hkmarket":
                        case "hsmarket":
                            activity.switchToTab(1, tag);
                            break;
                        case "optstocks":
                            activity.switchToTab(0, tag);
                            break;
                        case "info":
                            activity.switchToTab(2, tag);
                            break;
                        case "trade":
                        case "trade_cryptos":
                            activity.switchToTab(3, tag);
                            break;
                        case "fund":
                            activity.switchToTab(5, tag);
                            break;
                        case "me":
                            MineCenterActivity.start(activity);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case "/order_record":
                String orderMarket = uri.getQueryParameter("market");
                // The account starts as HK, and each matching check overrides it
                // case-insensitively. For example, market=US selects the US account. A missing or
                // unrecognized market keeps HK and is still passed to launch as given.
                AssetAccount accountType = AccountTypes.getHk();
                if ("us".equalsIgnoreCase(orderMarket)) {
                    accountType = AccountTypes.getUs();
                }
                if ("hk".equalsIgnoreCase(orderMarket)) {
                    accountType = AccountTypes.getHk();
                }
                if ("hs".equalsIgnoreCase(orderMarket)) {
                    accountType = AccountTypes.getHs();
                }
                if ("usoption".equalsIgnoreCase(orderMarket)) {
                    accountType = AccountTypes.getUsOption();
                }
                AllOrderActivity.launch(activity, orderMarket,
                        AllOrderActivity.OrderType.ORDER, accountType);
                break;
            case "/holding_record":
                String holdMarket = uri.getQueryParameter("market");
                String acct = "hk";
                // Unlike order_record, this match is case-sensitive and accepts only hs or us, so
                // HS or usoption fall back to hk. The chosen account and the frag_hold key are set
                // before switching to trade tab index 3.
                if ("hs".equals(holdMarket) || "us".equals(holdMarket)) {
                    acct = holdMarket;
                }
                TradeDisplayUtils.setTabFragment(acct, "frag_hold");
                activity.switchToTab(3, "trade");
                break;
            case "/ipo_center":
                activity.startActivity(new Intent(activity, NewStockCenterActivity.class));
                break;
            case "/h5_page":
                String title = uri.getQueryParameter("title");
                String url = uri.getQueryParameter("url");
                String titleBarVisible = uri.getQueryParameter("titleBarVisible");
                if (ObjectUtil.isNotEmptyText(url) && CommonUtils.isWebUrl(url)) {
                    // Outside debug builds, a URL not starting with https is dropped silently but
                    // still returns true. Debug builds open any URL that passes
                    // CommonUtils.isWebUrl.
                    if (!AppGlobal.isDebug() && !url.startsWith("https://")) {
                        return true;
                    }
                    // The title bar is hidden only when titleBarVisible equals false, ignoring
                    // case. A missing value opens the page with the given title.
                    if ("false".equalsIgnoreCase(titleBarVisible)) {
                        CommonWebViewActivity.openWithoutTitleBar(activity, url);
                    } else {
                        CommonWebViewActivity.openWithTitle(activity, title, url);
                    }
                }
                break;
            default:
                Logger2.w("AppStockScheme", "path:" + path + " is not find!");
                break;
        }
        return true;
    }

    public static boolean isSchemeSupported(String scheme) {
        return "broker-hk".equals(scheme) || "brokerapp".equals(scheme);
    }

    /**
     * Parameters are appended in the order given, and a repeated key is appended again rather than
     * replaced. For example, path /stock_detail with pairs market=hk and code=00700 yields the
     * base URI with that path and query market=hk&code=00700, which route sends to the stock
     * detail page.
     */
    public static Uri buildUri(String path, KeyValuePair<String, String>... pairs) {
        String base = baseUri();
        Uri.Builder lastBuilder = Uri.parse(base).buildUpon();
        lastBuilder.path(path);
        if (pairs.length > 0) {
            for (KeyValuePair<String, String> pair : pairs) {
                lastBuilder.appendQueryParameter(pair.key, pair.value);
            }
        }
        return lastBuilder.build();
    }


    public static String baseUri() {
        return "broker-hk://stock.example";
    }
}
