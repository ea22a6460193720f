package com.fentalor.stock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.ArrayList;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserInfo;
import com.yx.basic.common.UserManager;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.request.CaptchaLoginRequestBody;
import com.yx.basic.model.http.api.user.request.CaptchaRequestBody;

import app.setting.GlobalSettingManager;
import app.util.CountryAreaUtil;
import com.fentalor.stock.utils.StringHelper;
import com.fentalor.stock.views.AuthInputView;
import com.fentalor.stock.views.GridPasswordView;
import com.fentalor.stock.views.PhoneInputView;
import io.reactivex.rxjava3.core.Observable;
import stubserver.StubServers;

/**
 * The program's start for tests and the start command: the server stand-in, then the manifest's launcher
 * activity, the privacy agreement as a user gives it, and the main screen the launcher goes on to.
 */
public final class StartSupport {
    /** The bottom tabs of the main screen, by MainActivity's tab index. */
    public static final int[] TAB_IDS = {R.id.radio_optional, R.id.radio_market, R.id.radio_info,
            R.id.radio_trade, R.id.radio_mine, R.id.radio_fund};
    /**
     * The account the stand-in keeps from its start (broker.tsv): phone (area code 852, the login screen's
     * default), login password and trade password.
     */
    public static final String PHONE = "61234567";
    public static final String PASSWORD = "abc12345";
    public static final String TRADE_PASSWORD = "246810";
    /** A second kept account with the same passwords, for the tests that change an account. */
    public static final String SECOND_PHONE = "61234568";
    /** A third kept account, for the tests that change its login password. */
    public static final String THIRD_PHONE = "61234569";
    /** The screens opened since the start, the top one last, each with the request that opened it. */
    private static final Deque<Screen> screens = new ArrayDeque<>();

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final ShadowActivity.IntentForResult request;

        Screen(ActivityController<? extends Activity> controller, ShadowActivity.IntentForResult request) {
            this.controller = controller;
            this.request = request;
        }
    }

    private StartSupport() {
    }

    /**
     * Starts the server stand-in and has the app read the setting that points it there and ask for the areas of
     * the phone numbers again (the Application made these requests before a test can run).
     */
    public static StubServers startServers() {
        StubServers servers = StubServers.start();
        GlobalSettingManager.getInstance().refreshSetting();
        CountryAreaUtil.requestIfStale();
        return servers;
    }

    /**
     * Starts the servers, launches the activity the manifest names for the launcher, agrees to the privacy
     * dialog and returns the activity the launcher starts next (created, started and resumed).
     */
    public static FragmentActivity startApp() throws Exception {
        signOutEarlierUsers();
        startServers();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = build(launch);
        idleUntil(() -> agreeIfAsked() || shadowOf(launcher).peekNextStartedActivity() != null, 30_000);
        idleUntil(() -> shadowOf(launcher).peekNextStartedActivity() != null, 30_000);
        screens.clear();
        ActivityController<? extends Activity> launching = controller;
        FragmentActivity main = (FragmentActivity) build(shadowOf(launcher).getNextStartedActivityForResult().intent);
        screens.push(new Screen(controller, null));
        // the launcher finished itself: it stops and is destroyed once the main screen shows
        if (launcher.isFinishing()) {
            launching.pause().stop().destroy();
        }
        idle(500);
        // a first launch opens the login screen over the main screen: the user leaves it with back
        ShadowActivity.IntentForResult first = shadowOf(main).peekNextStartedActivityForResult();
        if (first != null && first.intent.getComponent().getClassName().endsWith(".LoginActivity")) {
            openNext(main);
            back();
        }
        return main;
    }

    /**
     * Each test has a new Application, but the app's singletons (SingleManager) outlive it: users an earlier test
     * signed in are dropped, as a fresh install has none.
     */
    private static void signOutEarlierUsers() {
        UserManager users = SingleManager.getUserManager();
        for (UserInfo user : users.getUserList()) {
            users.deleteUser(user);
        }
        users.deleteUser(users.getCurrentUser());
    }

    /**
     * Signs in as a user does: the Mine tab's login header, the login screen's phone-password tab, the stand-in's
     * kept account, the policy box and the login button; returns once the login screen has closed and the main
     * screen is resumed again, signed in.
     */
    public static void signIn(FragmentActivity main) throws Exception {
        signIn(main, PHONE);
    }

    /** Signs in as signIn(main) does, with the kept account of this phone. */
    public static void signIn(FragmentActivity main, String phone) throws Exception {
        signInOnLogin(openLogin(main), phone);
    }

    /** Signs in on this login screen (the top screen) with the kept account of this phone; returns once it closed. */
    public static void signInOnLogin(Activity login, String phone) throws Exception {
        loginWith((FragmentActivity) login, 1, phone, PASSWORD);
        idleUntil(login::isFinishing, 30_000);
        back();
        idle(500);
    }

    /**
     * Types the account (tab 1: the phone, tab 2: the fund account) and the password into the login screen's tab of
     * this index, ticks the policy box and taps login.
     */
    public static void loginWith(FragmentActivity login, int tab, String account, String password) {
        View page = loginTab(login, tab);
        (tab == 1 ? ((PhoneInputView) page.findViewById(R.id.etPhoneNumber)).getEditText()
                : ((AuthInputView) page.findViewById(R.id.etFundAccount)).getEditText()).setText(account);
        ((AuthInputView) page.findViewById(R.id.etPassword)).getEditText().setText(password);
        page.findViewById(R.id.cb_policy).performClick();
        page.findViewById(R.id.btnLogin).performClick();
    }

    /**
     * Signs in by SMS code through the app's UserLoader, as the login screen's code tab sends it: the stand-in's
     * code for this phone (area code 86), then the code login; a new number is registered by it.
     */
    public static void signInByCode(String phone) {
        UserLoader users = new UserLoader();
        CaptchaRequestBody ask = new CaptchaRequestBody();
        ask.setAreaCode("86");
        ask.setPhoneNumber(StringHelper.transform(phone));
        CaptchaLoginRequestBody byCode = new CaptchaLoginRequestBody();
        byCode.setPhoneNumber(StringHelper.transform(phone));
        byCode.setCaptcha(await(users.getCaptcha(ask)).getData().getCaptcha());
        SingleManager.getUserManager().login(await(users.phoneCaptchaLogin(byCode)).getData());
    }

    /** The first answer of a request, the main looper running meanwhile (the loaders answer on it). */
    private static <T> T await(Observable<T> request) {
        AtomicReference<T> answer = new AtomicReference<>();
        AtomicReference<Throwable> failed = new AtomicReference<>();
        request.subscribe(answer::set, failed::set);
        idleUntil(() -> answer.get() != null || failed.get() != null, 10_000);
        if (failed.get() != null) {
            throw new AssertionError(failed.get());
        }
        return answer.get();
    }

    /** Opens the login screen from the Mine tab's header, as a guest does. */
    public static FragmentActivity openLogin(FragmentActivity main) throws Exception {
        showTab(main, 4);
        main.findViewById(R.id.user_info_layout).performClick();
        return openNext(main);
    }

    /** Taps the login screen's tab of this index (0 SMS, 1 phone and password, 2 account) and returns its page. */
    public static View loginTab(FragmentActivity login, int index) {
        ((ViewGroup) ((ViewGroup) login.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(index).performClick();
        idle(300);
        for (Fragment fragment : login.getSupportFragmentManager().getFragments()) {
            if (fragment.isResumed()) {
                return fragment.requireView();
            }
        }
        return null;
    }

    /**
     * Opens the screen that the top screen (from) started last, as Android does: from pauses, the new screen is
     * created, started and resumed, then from stops. Returns the new screen.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openNext(Activity from) throws ClassNotFoundException {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        Screen below = screens.peek();
        below.controller.pause();
        T next = (T) build(request.intent);
        below.controller.saveInstanceState(new Bundle()).stop();
        screens.push(new Screen(controller, request));
        return next;
    }

    /**
     * Closes the top screen (finished, or left with the back key) as Android does: it pauses, the screen below
     * gets its result when it asked for one and comes back, then the top screen stops and is destroyed.
     */
    public static void back() {
        Screen top = screens.pop();
        Activity closing = top.controller.get();
        if (!closing.isFinishing()) {
            closing.onBackPressed();
        }
        top.controller.pause();
        ActivityController<? extends Activity> below = screens.peek().controller;
        if (top.request.requestCode >= 0) {
            shadowOf(below.get()).receiveResult(top.request.intent, shadowOf(closing).getResultCode(),
                    shadowOf(closing).getResultIntent());
        }
        below.restart().resume();
        top.controller.stop().destroy();
    }

    /**
     * Closes the screens still open, the top one first, as a test ends: their windows go, so an answer that comes
     * after the test lays none of them out while the next test's app is being created.
     */
    public static void closeAll() {
        while (!screens.isEmpty()) {
            screens.pop().controller.close();
        }
    }

    /**
     * Sends the app to the background for this long (the top screen stops, the clock moves on) and brings it back.
     */
    public static void leaveFor(Duration away) {
        ActivityController<? extends Activity> top = screens.peek().controller;
        top.pause().saveInstanceState(new Bundle()).stop();
        ShadowSystemClock.advanceBy(away);
        top.restart().resume();
        idle(500);
    }

    /** The texts of the shown text views under this view, in drawing order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The first view of this type under this view (itself included), or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first shown text view under this view whose text holds this text, or null. */
    public static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the shown text view under this view that shows this text. */
    public static void clickText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
            idle(300);
            return;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            clickText(((ViewGroup) view).getChildAt(i), text);
        }
    }

    /** Taps the bottom tab of this index and returns the fragment the main screen shows for it. */
    public static Fragment showTab(FragmentActivity main, int index) {
        main.findViewById(TAB_IDS[index]).performClick();
        idle(1000);
        return visibleFragment(main);
    }

    /** The tab fragment in the main screen's content that is not hidden. */
    public static Fragment visibleFragment(FragmentActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.content && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Installs a token app with its launcher screen.
     */
    public static void installTokenApp(Activity main, String packageName) throws Exception {
        PackageInfo tokenApp = new PackageInfo();
        tokenApp.packageName = packageName;
        tokenApp.applicationInfo = new ApplicationInfo();
        tokenApp.applicationInfo.packageName = packageName;
        shadowOf(main.getPackageManager()).installPackage(tokenApp);
        ComponentName launcher = new ComponentName(packageName, packageName + ".MainActivity");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    /** Types these passwords into the grid one after the other, digit by digit, as a user does: while it shows. */
    public static void type(GridPasswordView grid, String... passwords) {
        for (char digit : String.join("", passwords).toCharArray()) {
            if (!grid.isShown()) {
                throw new AssertionError("the password grid closed before " + digit);
            }
            grid.getInputView().append(String.valueOf(digit));
        }
    }

    /** Runs the main looper and the app's clock for about this long, letting background work finish too. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Runs the main looper and the app's clock until the condition holds; fails after the timeout, which is 30 s at
     * least: the suite runs beside other builds, and the stand-in's and the app's threads then answer slowly.
     */
    public static void idleUntil(BooleanSupplier condition, long timeoutMillis) {
        timeoutMillis = Math.max(timeoutMillis, 30_000);
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the start did not go on within " + timeoutMillis + " ms");
            }
            step();
        }
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The controller of the activity build made last. */
    private static ActivityController<? extends Activity> controller;

    private static Activity build(Intent intent) throws ClassNotFoundException {
        ComponentName component = intent.getComponent();
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** Agrees to the privacy dialog when it shows; true once agreed. */
    private static boolean agreeIfAsked() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View agree = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tv_confirm);
        if (agree == null) {
            return false;
        }
        agree.performClick();
        return true;
    }
}
