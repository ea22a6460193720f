/*
 * Robolectric tests of the app's web pages, its JS bridge, its goto links, deep links and push
 * messages, all served by the stub server. Most bridge tests build a CommonWebViewActivity over
 * the stub server's help page and call the page's YXWebView bridge through handlerAction with two
 * callback names. They then run the main looper briefly and read the last script the shadow web
 * view evaluated, whose leading callback name shows which way the action ended. The other tests
 * follow recorded intents instead: SchemeActivity or LauncherActivity hand an intent to
 * MainActivity through onNewIntent, the push service posts notifications whose tap intents are
 * inspected, and GotoIntentResolver turns a goto link into an intent. The answer, await and
 * textShown helpers are shared by the tests below them and above them.
 */
package com.fentalor.stock.module.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.fentalor.stock.R;
import com.fentalor.stock.StartSupport;
import com.fentalor.stock.banner.CommBanner;
import com.fentalor.stock.enter.LauncherActivity;
import com.fentalor.stock.enter.MainActivity;
import com.fentalor.stock.enter.SchemeActivity;
import com.fentalor.stock.module.push.YXFirebaseMessageService;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.module.trade.TradeOrderJobTest;
import com.fentalor.stock.module.trade.api.TradeLoader;
import com.fentalor.stock.module.trade.api.request.EntrustOrderRequest;
import com.fentalor.stock.module.trade.order.AllOrderActivity;
import com.fentalor.stock.module.user.LoginActivity;
import com.fentalor.stock.module.user.MessageCenterActivity;
import com.fentalor.stock.module.user.MessageSettingActivity;
import com.yx.basic.common.ConnEnvHelper;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.webview.YXWebView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import app.nav.GotoIntentResolver;
import event.AssetChangeEvent;
import app.util.PrefsHolder;
import io.reactivex.rxjava3.core.Observable;
import stubserver.StubServers;

/**
 * Web pages of the server stand-in, the links in them, the JS bridge a page calls and the app's deep links.
 */
@RunWith(RobolectricTestRunner.class)
public class WebJobTest {
    /**
     * JUnit runs this after every test, whether it passed or failed, so StartSupport.closeAll is
     * reached even when an assertion stops a test partway through.
     */
    @After
    public void tearDown() {
        StartSupport.closeAll();
    }

    /**
     * Goes from a page inside the News tab to a goto link, then to the web screen that link
     * starts, then to four bridge actions on that screen, checking each one's effect in turn.
     */
    @Test
    public void aLinkInAWebPageOpensItsPageWhoseBridgeServesThePage() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        Fragment info = StartSupport.showTab(main, 2);
        ((ViewGroup) ((ViewGroup) info.getView().findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(4).performClick();
        StartSupport.idle(500);
        YXWebView calendar = StartSupport.find(info.getView(), YXWebView.class);

        String help = StubServers.start().baseUrl() + "/webapp/market/help.html";
        // A true return means the web view client takes the goto link over itself instead of
        // letting the page navigate; the link carries the title and the url to open, and here the
        // url is the stub server's help page.
        assertTrue(shadowOf(calendar).getWebViewClient()
                .shouldOverrideUrlLoading(calendar, "fentaLor-goto://webview?title=帮助中心&url=" + help));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), opened.getComponent().getClassName());
        // The shadow only records the started intent without running it, so the screen is built
        // from that intent to see which url its web view loads.
        CommonWebViewActivity screen = Robolectric.buildActivity(CommonWebViewActivity.class, opened).setup().get();
        YXWebView page = StartSupport.find(screen.getWindow().getDecorView(), YXWebView.class);
        assertEquals(help, shadowOf(page).getLastLoadedUrl());

        // handlerAction takes the action name, its JSON parameters, a success callback and a
        // failure callback; the reply comes back as a javascript: call to one of them, and the
        // shadow keeps it as the last evaluated script.
        page.getJSActionBridge().handlerAction("get_user_info", "{}", "onUser", "onFailed");
        StartSupport.idle(300);
        String answer = shadowOf(page).getLastEvaluatedJavascript();
        // The reply's JSON sits inside a quoted string, hence the backslash-quote pairs; it must
        // call onUser with code 0 and a userId equal to the current user's XUid, and the full
        // script is the failure message.
        assertTrue(answer, answer.startsWith("javascript:onUser(") && answer.contains("\\\"code\\\":0")
                && answer.contains("\\\"userId\\\":\\\"" + SingleManager.getUserInfo().getXUid() + "\\\""));

        // The content value of the parameters must end up as the first item of the system
        // clipboard's primary clip.
        page.getJSActionBridge().handlerAction("command_copy_to_pasteboard", "{\"content\":\"00700\"}", "onCopied", "onFailed");
        StartSupport.idle(300);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("00700", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The page itself opens a native screen, so the intent is read from the web screen's
        // shadow rather than main's; the link's newsid becomes the key_news_id extra.
        page.getJSActionBridge().handlerAction("goto_native_module",
                "{\"url\":\"fentaLor-goto://info_detail?newsid=N1002&type=1\"}", "onOpened", "onFailed");
        StartSupport.idle(300);
        Intent article = shadowOf(screen).getNextStartedActivity();
        assertEquals(InfoDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("N1002", article.getStringExtra("key_news_id"));

        // Asks the web screen to close itself, which must leave the activity finishing.
        page.getJSActionBridge().handlerAction("command_close_webview", "{}", "onClosed", "onFailed");
        StartSupport.idle(300);
        assertTrue(screen.isFinishing());
    }

    /**
     * Each call gives a different failure callback name, so each assertion can only pass on that
     * call's own reply and never on a stale script left by the call before it.
     */
    @Test
    public void theBridgeAnswersAnActionItCannotServeWithAnError() {
        String base = StartSupport.startServers().baseUrl();
        // A bare FragmentActivity only serves as the Context for the explicit intent, and key_url
        // names the page the web screen loads.
        Intent intent = new Intent(Robolectric.buildActivity(FragmentActivity.class).get(), CommonWebViewActivity.class)
                .putExtra("key_url", base + "/webapp/market/help.html");
        CommonWebViewActivity screen = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        YXWebView page = StartSupport.find(screen.getWindow().getDecorView(), YXWebView.class);

        // An action name the bridge does not know must answer through the failure callback.
        page.getJSActionBridge().handlerAction("play_music", "{}", "onDone", "onFailed");
        StartSupport.idle(300);
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().startsWith("javascript:onFailed("));
        // A copy request with empty content must also answer through the failure callback instead
        // of filling the clipboard.
        page.getJSActionBridge().handlerAction("command_copy_to_pasteboard", "{\"content\":\"\"}", "onCopied", "onEmpty");
        StartSupport.idle(300);
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().startsWith("javascript:onEmpty("));
        // A goto link naming no known page is answered with the failure callback rather than
        // starting any screen.
        page.getJSActionBridge().handlerAction("goto_native_module", "{\"url\":\"fentaLor-goto://no_such_page\"}", "onOpened", "onNoPage");
        StartSupport.idle(300);
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().startsWith("javascript:onNoPage("));
    }

    /**
     * The stored public IP, read under key_public_network_ip, must come back as the data field of
     * the bridge's reply.
     */
    @Test
    public void theBridgeAnswersThePublicIpOnceWithTheStoredAddress() {
        String base = StartSupport.startServers().baseUrl();
        Intent intent = new Intent(Robolectric.buildActivity(FragmentActivity.class).get(), CommonWebViewActivity.class)
                .putExtra("key_url", base + "/webapp/market/help.html");
        CommonWebViewActivity screen = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        YXWebView page = StartSupport.find(screen.getWindow().getDecorView(), YXWebView.class);

        String ip = PrefsHolder.getInstance().getString("key_public_network_ip", "");
        String answer = answer(page, "command_get_public_network_ip", "{}"); // the last reply the page got
        assertTrue(answer, answer.contains("\\\"data\\\":\\\"" + ip + "\\\""));
    }

    /**
     * Runs several bridge actions through the answer helper, which always names onDone and
     * onFailed, so a passing action shows as a script starting with javascript:onDone(.
     */
    @Test
    public void theBridgeGivesAPageTheAppsDataAndRunsItsCommands() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        // GotoIntentResolver builds the intent for a webview goto link in the same way the app
        // would for a tapped link.
        Intent opened = GotoIntentResolver.buildNativeIntent(main,
                "fentaLor-goto://webview?url=" + StubServers.start().baseUrl() + "/webapp/market/help.html");
        CommonWebViewActivity screen = Robolectric.buildActivity(CommonWebViewActivity.class, opened).setup().get();
        YXWebView page = StartSupport.find(screen.getWindow().getDecorView(), YXWebView.class);

        String stocks = answer(page, "get_subscribed_stock", "{\"groupId\":0}"); // the watchlist's stocks
        // Success means the onDone callback with a stockCode of HSI among the stocks of group 0.
        assertTrue(stocks, stocks.startsWith("javascript:onDone(") && stocks.contains("\\\"stockCode\\\":\\\"HSI\\\""));
        // The reply must contain the connection environment string that ConnEnvHelper reports.
        assertTrue(answer(page, "get_app_connect_environment", "{}").contains(ConnEnvHelper.getConnEnv()));
        answer(page, "command_user_login", "{}"); // a visitor signs in first
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        answer(page, "command_open_system_settings", "{}");
        // The system settings request must start an intent whose action is
        // Settings.ACTION_SETTINGS.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        answer(page, "command_refresh_data", "{\"refresh_page\":\"ask_stock_list\"}");
        // Refreshing ask_stock_list must leave the web screen's result code set to RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /**
     * Checks the Watchlist tab's marquee notice and banner one by one: each is shown first, and a
     * tap on its own close button hides it.
     */
    @Test
    public void theWatchlistTabShowsTheBrokersBannerAndNoticeEachUntilClosed() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        Fragment watch = StartSupport.showTab(main, 0);
        // The one second idle comes before the notice and the banner are searched for.
        StartSupport.idle(1000);
        ArrayList<View> notice = new ArrayList<>();
        watch.getView().findViewsWithText(notice, "港股市场将于圣诞节前夕只进行上午半日交易。", View.FIND_VIEWS_WITH_TEXT);
        // If the notice text is not on the tab, get(0) throws and the test fails at this point.
        assertTrue(notice.get(0).isShown());
        ((ViewGroup) notice.get(0).getParent()).getChildAt(1).performClick(); // its close button
        assertFalse(watch.getView().findViewById(R.id.marquee_view).isShown());

        CommBanner banner = StartSupport.find(watch.getView().findViewById(R.id.bannerContainer), CommBanner.class);
        assertTrue(banner.isShown());
        assertEquals(1, banner.getPageCount());
        // The first child of the banner's RecyclerView is the page being shown, and a tap on it
        // must open article N1003.
        View page = StartSupport.find(banner, RecyclerView.class).getChildAt(0);
        page.performClick();
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(InfoDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("N1003", article.getStringExtra("key_news_id"));
        ((ViewGroup) page).getChildAt(1).performClick(); // its close button hides the banner
        assertFalse(banner.isShown());
    }

    @Test
    public void aDeepLinkGoesThroughTheMainScreenToTheStockPage() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("brokerapp://app.broker.example/stock_detail?market=hk&code=00700"));
        SchemeActivity trampoline = Robolectric.buildActivity(SchemeActivity.class, link).setup().get();
        Intent next = shadowOf(trampoline).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(trampoline.isFinishing());

        // Hands the forwarded intent to the already running main screen, as the system does
        // through onNewIntent.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, next);
        List<String> opened = new ArrayList<>(); // on a first launch the sign-in page opens over it
        // Drains every intent the main screen started and only checks membership, because the
        // sign-in page may come first.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            opened.add(started.getComponent().getClassName());
        }
        assertTrue(opened.toString(), opened.contains(StockDetailActivity.class.getName()));
    }

    /**
     * A buy order placed through TradeLoader must cause an in-app fill pop-up, an asset change
     * event and an unread flag, and the message centre page clears that flag again.
     */
    @Test
    public void aFilledOrderComesAsAnInAppMessageAndWaitsInTheMessageCentre() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        TradeOrderJobTest.signIn("13800000026", true);
        EntrustOrderRequest order = new EntrustOrderRequest();
        order.setMarket("hk");
        order.setSymbol("00700");
        order.setEntrustSide("B");
        order.setEntrustProp("LMT");
        order.setEntrustQty("100");
        order.setEntrustPrice(1000.0); // above the market: filled at once
        List<AssetChangeEvent> changes = new CopyOnWriteArrayList<>(); // what the trade pages refresh on
        // The subscription is made before the order is sent, so an AssetChangeEvent raised while
        // the order is being answered is not missed.
        SingleManager.getRxBus().toObservable(AssetChangeEvent.class).subscribe(changes::add);
        // await throws an AssertionError if the order call fails, so only a successful answer gets
        // as far as isSuccess.
        assertTrue(await(TradeLoader.get().entrustOrder(1, order)).isSuccess());

        // the quote session brings the fill notice as a pop-up over the screen shown
        StartSupport.idleUntil(() -> textShown(main, "成交通知") != null, 20_000);
        // At least one AssetChangeEvent must arrive within 5 seconds after the pop-up appears.
        StartSupport.idleUntil(() -> !changes.isEmpty(), 5_000);
        ((View) textShown(main, "成交通知").getParent()).performClick();
        StartSupport.idle(300);
        // A tap on the pop-up, through the parent of its 成交通知 text, must open the order list.
        Intent record = shadowOf(main).getNextStartedActivity();
        assertEquals(AllOrderActivity.class.getName(), record.getComponent().getClassName());

        // the message centre counts it unread until its page says all are read
        String unread = "key_msg_" + SingleManager.getUserInfo().getUuid();
        // The unread flag is stored per user under key_msg_ followed by the user's uuid, and the
        // test waits up to 10 seconds for it to turn true.
        StartSupport.idleUntil(() -> PrefsHolder.getInstance().getBoolean(unread, false), 10_000);
        Fragment info = StartSupport.showTab(main, 2);
        info.getView().findViewById(R.id.iv_message).performClick();
        Intent centre = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(), centre.getComponent().getClassName());
        MessageCenterActivity screen = Robolectric.buildActivity(MessageCenterActivity.class, centre).setup().get();
        YXWebView page = StartSupport.find(screen.getWindow().getDecorView(), YXWebView.class);
        // The message centre must load the stub server's msg-center page in its web view.
        assertEquals(StubServers.start().baseUrl() + "/webapp/market/msg-center.html", shadowOf(page).getLastLoadedUrl());
        page.getJSActionBridge().handlerAction("command_all_msg_read", "{\"read\":true}", "onRead", "onFailed");
        StartSupport.idle(300);
        // The default here is true, so the assertion passes only if false was actually stored, not
        // if the key had simply been removed.
        assertFalse(PrefsHolder.getInstance().getBoolean(unread, true));
    }

    /**
     * A notification push posts a system notification, and a tap on it opens the linked article
     * through LauncherActivity and the main screen.
     */
    @Test
    public void aPushNotificationsTapOpensItsLinkedPageInTheApp() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        Bundle push = new Bundle();
        push.putString("gcm.n.e", "1"); // a notification message
        push.putString("gcm.n.title", "新闻提醒");
        push.putString("gcm.n.body", "英伟达市值再创新高");
        // zaldavex_push_param holds JSON whose gotoNativeUrl is the goto link that a tap on the
        // notification should open.
        push.putString("zaldavex_push_param", "{\"gotoNativeUrl\":\"fentaLor-goto://info_detail?newsid=N1002&type=1\"}");
        // The service is created and given the message directly, with no connection to Firebase
        // involved.
        Robolectric.buildService(YXFirebaseMessageService.class).create().get().onMessageReceived(new RemoteMessage(push));
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the first notification the manager holds is checked.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("新闻提醒", shown.extras.getString(Notification.EXTRA_TITLE));

        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent(); // the launcher hands it to the main screen
        // The launcher is only created, and the 300 ms idle comes before the intent it started is
        // read.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, tapped).create().get();
        StartSupport.idle(300);
        Intent handed = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), handed.getComponent().getClassName());
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, handed);
        Intent article = null; // on a first launch the sign-in page opens over it
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            // Keeps the last InfoDetailActivity intent among all the started ones; if none was
            // started, article stays null and the next line throws.
            article = InfoDetailActivity.class.getName().equals(started.getComponent().getClassName()) ? started : article;
        }
        assertEquals("N1002", article.getStringExtra("key_news_id"));
    }

    /**
     * Two pushes, with titles N1001 and N1002, must each keep their own link on the notification
     * made for them.
     */
    @Test
    public void eachOfTwoPushNotificationsOpensItsOwnLink() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        // One service instance receives both messages, in the same way one running service would.
        YXFirebaseMessageService service = Robolectric.buildService(YXFirebaseMessageService.class).create().get();
        for (String news : new String[]{"N1001", "N1002"}) {
            Bundle push = new Bundle();
            push.putString("gcm.n.e", "1");
            push.putString("gcm.n.title", news);
            push.putString("gcm.n.body", "英伟达市值再创新高");
            push.putString("zaldavex_push_param", "{\"gotoNativeUrl\":\"fentaLor-goto://info_detail?newsid=" + news + "&type=1\"}");
            service.onMessageReceived(new RemoteMessage(push));
        }
        List<Notification> shown = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Two notifications must be held, so the second push did not take the first one's place.
        assertEquals(2, shown.size());
        for (Notification notification : shown) {
            // The title is the news id, so each tap intent's push parameter must contain its own
            // notification's id and not the other one's.
            String link = shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("zaldavex_push_param");
            assertTrue(link, link.contains(notification.extras.getString(Notification.EXTRA_TITLE)));
        }
    }

    @Test
    public void aNewPushTokenIsRegisteredWithThePushServerForTheUser() {
        StartSupport.startServers();
        // onNewToken is called directly, and the stub server must then record that token against
        // the current user's XUid within 10 seconds.
        Robolectric.buildService(YXFirebaseMessageService.class).create().get().onNewToken("fcm-token-26");
        String user = String.valueOf(SingleManager.getUserInfo().getXUid());
        StartSupport.idleUntil(() -> "fcm-token-26".equals(StubServers.start().pushToken(user)), 10_000);
    }

    /**
     * Only the servers are started here, and for a visitor the message_center link must resolve
     * straight to the sign-in screen.
     */
    @Test
    public void theMessageCentreLinkAsksAVisitorToSignInFirst() {
        StartSupport.startServers();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Intent intent = GotoIntentResolver.buildNativeIntent(activity, "fentaLor-goto://message_center");
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
    }

    /**
     * The message_notice_settings link resolves to MessageSettingActivity without any sign-in step
     * in between.
     */
    @Test
    public void theMessageNoticeSettingsLinkOpensTheMessageSettings() {
        StartSupport.startServers();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Intent intent = GotoIntentResolver.buildNativeIntent(activity, "fentaLor-goto://message_notice_settings");
        assertEquals(MessageSettingActivity.class.getName(), intent.getComponent().getClassName());
    }

    /** The page's callback after the bridge ran this action. */
    private static String answer(YXWebView page, String action, String params) {
        // The callback names are always onDone and onFailed, so callers read success or failure
        // from the reply's prefix.
        page.getJSActionBridge().handlerAction(action, params, "onDone", "onFailed");
        // The 300 ms idle lets the bridge post its reply before it is read; an action that never
        // replies leaves an earlier script as the result.
        StartSupport.idle(300);
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    /** Subscribes and runs the main looper until the answer comes. */
    private static <T> T await(Observable<T> answer) {
        AtomicReference<T> got = new AtomicReference<>();
        AtomicReference<Throwable> failed = new AtomicReference<>();
        // Both handlers are given, so an error ends the wait as well as a value does.
        answer.subscribe(got::set, failed::set);
        StartSupport.idleUntil(() -> got.get() != null || failed.get() != null, 10_000);
        // The error from the call is thrown again as an AssertionError with that error as its
        // cause, which fails the test there.
        if (failed.get() != null) {
            throw new AssertionError(failed.get());
        }
        return got.get();
    }

    /** The text view showing this text on the activity's window, or null. */
    private static TextView textShown(FragmentActivity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // TextView's findViewsWithText matches views whose text contains the given text, ignoring
        // case, anywhere under the window's decor view.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Only the first match is returned, and it is cast to TextView.
        return found.isEmpty() ? null : (TextView) found.get(0);
    }

    /**
     * Opening a sign-in only page from a web page while waiting for a result must take a visitor
     * to the sign-in screen first.
     */
    @Test
    public void aPageWaitingOnASignInOnlyPageAsksAVisitorToSignInFirst() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        Intent opened = GotoIntentResolver.buildNativeIntent(main,
                "fentaLor-goto://webview?url=" + StubServers.start().baseUrl() + "/webapp/market/help.html");
        CommonWebViewActivity screen = Robolectric.buildActivity(CommonWebViewActivity.class, opened).setup().get();
        YXWebView page = StartSupport.find(screen.getWindow().getDecorView(), YXWebView.class);

        // isWaitingResult marks that the web page expects an answer back from the native screen it
        // opens.
        answer(page, "goto_native_module", "{\"url\":\"fentaLor-goto://ipo_center\",\"isWaitingResult\":true}");
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
