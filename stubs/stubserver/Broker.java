// Stand-in for the broker's account and trade servers, which can't be reached here: it keeps, in memory, the accounts
// (sign-in by phone and password or by SMS code, the session token, the trade password and trade login, the security
// code), each account's watchlist groups, and answers the launch configuration from the broker data file
// (src/test/resources/stubserver/broker.tsv), whose HK broker seats also make the broker list release and each seat's
// net trades in a stock. Each sign-in opens a session under a new token; a call belongs to the
// session whose token it sends (X-User-Token), a call without one to the last session used. The trade part (orders,
// holdings, cash) is in Trading.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Broker {
    static final int CODE_FAILED = 1;
    /**
     * OptStockManager's version conflict: the watchlist changed since the client read it.
     */
    static final int CODE_VERSION_CONFLICT = 806901;
    /**
     * OptStockManager's answer to a watchlist read at the server's own version: nothing newer, the client uploads its
     * changes if it has any.
     */
    static final int CODE_UPLOAD_REQUIRED = 806916;
    /**
     * The password sign-in's refusals the login screens tell apart: unknown number, wrong password, no password set.
     */
    static final int CODE_UNREGISTERED = 300701;
    static final int CODE_WRONG_PASSWORD = 300702;
    static final int CODE_NO_PASSWORD = 300705;
    static final int CODE_OTP_NEEDED = 300125;

    static final class Account {
        final long uuid;
        String areaCode;
        String phone;
        /**
         * The login password was checked for a phone change (verify-replace-phone); the change uses it up.
         */
        boolean replacingPhone;
        final String fundAccount;
        /**
         * The second fund account (margin, assetProp "M"): only fund allocation moves cash in and out of it.
         */
        final String marginAccount;
        final Map<String, Double> marginCash = new LinkedHashMap<>();
        /**
         * The margin account is a day-margin account (business type 700): its orders are of intraday margin.
         */
        boolean dayMargin;
        /**
         * The fund account the user trades in (switch-fundAccount), the first until switched.
         */
        String fundInUse;
        String password;
        String tradePassword;
        /**
         * False for a user who has opened no securities account yet: no fund account is bound.
         */
        boolean opened = true;
        /**
         * The trade password was given by the broker: the fund account sign-in asks for a new one first.
         */
        boolean tradePasswordToChange;
        /**
         * A password sign-in also needs the SMS code sent to the phone (two-factor).
         */
        boolean twoFactor;
        /**
         * The fund account it signs in to is a US short-selling account (accountBusinessType 600).
         */
        boolean usShort;
        /**
         * The crypto (OSL) fund account (LoginResponse cryptosFundAccount), or null without one.
         */
        String cryptoAccount;
        /**
         * The extended permissions (LoginResponse extendStatus; bit 2: the US quote statement is signed).
         */
        int extendStatus;
        /**
         * The device whose quote session came last, which holds the quote levels (null before any).
         */
        volatile String quoteDevice;
        boolean tradeLoggedIn;
        boolean signedInBefore;
        /**
         * The account's display settings (LoginResponse languageHk, lineColorHk, quoteChartHk).
         */
        int languageHk;
        int lineColorHk;
        int quoteChartHk;
        /**
         * The trade password notices the user takes (LoginResponse resetTradePasswordNotice, unlockTradePasswordNotice).
         */
        int resetTradePasswordNotice;
        int unlockTradePasswordNotice;
        /**
         * The profile the user edits (null until set: the nickname is then made from the phone).
         */
        String nickname;
        String email;
        String avatar;
        String profile;
        /**
         * The security code (flow security code): the soft token's TOTP key the app's code dialog derives its codes
         * from (LoginResponse swToken, null while the code is off), the code's MD5 as the app sends it, and the random
         * code of the SMS code sent to set it (kept over a resend, used up by the check).
         */
        String swToken;
        String flowSecret;
        String flowOtpRandom;
        /**
         * The authenticator app's TOTP key the login token is bound to (LoginResponse bindLoginToken; null while none
         * is), and the key last given to bind one.
         */
        String loginToken;
        /**
         * The real-name ID the broker holds (IdentifyTypeResponse: 1 ID card, 2 HK ID card, 3 passport, 4 HK permanent
         * ID card) and its number, or null.
         */
        String[] identity;
        String loginTokenOffered;
        /**
         * The broker's own outside (old) token the account holds (broker.tsv `oldtoken`): its TOTP seed, the token
         * system's site id, and the key the app and the token app encrypt their parameters with; null while none.
         */
        String[] oldToken;
        int watchVersion;
        int sortflag;
        JsonArray watchGroups = new JsonArray();
        final Map<String, Double> cash = new LinkedHashMap<>();
        final List<Trading.Order> orders = new ArrayList<>();
        /**
         * The devices signed in to the account, by device id: {name, model, then each sign-in's time}.
         */
        final Map<String, List<String>> devices = new LinkedHashMap<>();
        final Map<MarketData.Sec, Trading.Holding> holdings = new LinkedHashMap<>();

        Account(long uuid, String areaCode, String phone) {
            this.uuid = uuid;
            this.areaCode = areaCode;
            this.phone = phone;
            this.fundAccount = String.valueOf(80_000_000L + uuid);
            this.marginAccount = String.valueOf(90_000_000L + uuid);
            this.fundInUse = fundAccount;
        }
    }

    final HttpStub http;
    final MarketData market;
    final List<String[]> settings = new ArrayList<>();
    private final Map<String, Account> accounts = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>();
    private final List<String[]> feedback = new ArrayList<>();
    /**
     * The app releases published per install channel: version, update mode (1 forced), title, notes.
     */
    final Map<String, String[]> releases = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextUuid = 100_001;
    Account current;
    /**
     * The account whose password sign-in waits for its second factor (no session yet), till an account signs in.
     */
    private Account otpPending;
    private String token;
    private final Map<String, Account> sessions = new HashMap<>();
    /**
     * The device the client runs on, as its guest sign-in named it.
     */
    private String clientDevice = "";

    Broker(HttpStub http, MarketData market) {
        this.http = http;
        this.market = market;
        try (InputStream in = Broker.class.getResourceAsStream("/stubserver/broker.tsv")) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    settings.add(line.split("\t"));
                }
            }
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("stubserver/broker.tsv is not on the class path", e);
        }
        for (String[] kept : settings("account")) {
            Account a = account(kept[0], kept[1]);
            a.password = kept[2];
            a.tradePassword = "-".equals(kept[3]) ? null : kept[3];
            a.languageHk = Integer.parseInt(kept[4]);
            a.lineColorHk = Integer.parseInt(kept[5]);
            a.quoteChartHk = Integer.parseInt(kept[6]);
            a.opened = kept.length < 8 || !"unopened".equals(kept[7]);
            a.tradePasswordToChange = kept.length >= 8 && "change".equals(kept[7]);
            a.twoFactor = kept.length >= 8 && "2fa".equals(kept[7]);
            a.usShort = kept.length >= 8 && "short".equals(kept[7]);
            a.dayMargin = kept.length >= 8 && "daymargin".equals(kept[7]);
            a.cryptoAccount = kept.length >= 8 && "crypto".equals(kept[7]) ? String.valueOf(70_000_000L + a.uuid) : null;
            if (kept.length >= 8 && "statement".equals(kept[7])) {
                a.extendStatus &= ~2;
            }
        }
        List<String> intraday = new ArrayList<>();
        for (String[] line : settings("intraday")) {
            intraday.add(line[0] + line[1]);
        }
        market.plates.put("DAYMARGIN_ALL", intraday);
        market.heldLevel = this::quoteLevel;
        for (String[] line : settings("market")) {
            MarketData.LOTS.put(line[0], Integer.parseInt(line[2]));
        }
        for (String[] email : settings("email")) {
            accounts.get("852" + email[0]).email = email[1];
        }
        for (String[] token : settings("token")) {
            accounts.get("852" + token[0]).loginToken = token[1];
        }
        for (String[] token : settings("oldtoken")) {
            accounts.get("852" + token[0]).oldToken = Arrays.copyOfRange(token, 1, 4);
        }
        for (String[] identify : settings("identify")) {
            accounts.get("852" + identify[0]).identity = new String[]{identify[1], identify[2]};
        }
        for (String[] device : settings("device")) {
            accounts.get("852" + device[0]).devices.put(device[1], new ArrayList<>(Arrays.asList(device).subList(2, device.length)));
        }
        // A kept account's watchlist groups on the server: it has signed in before (no first-login upload).
        for (String[] group : settings("watch")) {
            Account a = account("852", group[0]);
            JsonObject json = object("gid", Integer.parseInt(group[1]));
            json.addProperty("gname", group[2]);
            JsonArray list = new JsonArray();
            for (int i = 3; i < group.length; i++) {
                MarketData.Sec s = market.find(group[i].split(":")[0], group[i].split(":")[1]);
                JsonObject stock = object("market", s.market);
                stock.addProperty("symbol", s.code);
                stock.addProperty("sort", i - 3);
                stock.addProperty("type1", s.type1);
                list.add(stock);
            }
            json.add("list", list);
            a.watchGroups.add(json);
            a.watchVersion = 1;
            a.signedInBefore = true;
        }
    }

    /**
     * The broker data file's lines of one kind, less the kind.
     */
    List<String[]> settings(String kind) {
        List<String[]> found = new ArrayList<>();
        for (String[] line : settings) {
            if (line[0].equals(kind)) {
                String[] rest = new String[line.length - 1];
                System.arraycopy(line, 1, rest, 0, rest.length);
                found.add(rest);
            }
        }
        return found;
    }

    /**
     * A route that runs alone: the state is shared by all requests.
     */
    void on(String path, HttpStub.Route route) {
        http.route(path, call -> {
            synchronized (Broker.this) {
                if (call.token != null) {
                    current = sessions.get(call.token);
                    token = current == null ? null : call.token;
                }
                return route.answer(call);
            }
        });
    }

    Account signedIn() throws HttpStub.Refusal {
        if (current == null) {
            throw new HttpStub.Refusal(300101, "请先登录");
        }
        return current;
    }

    Account tradeSignedIn() throws HttpStub.Refusal {
        Account a = signedIn();
        if (!a.tradeLoggedIn) {
            throw new HttpStub.Refusal(CODE_FAILED, "请先登录交易账户");
        }
        return a;
    }

    static HttpStub.Refusal refuse(String msg) {
        return new HttpStub.Refusal(CODE_FAILED, msg);
    }

    void register() {
        // ---- Launch configuration ----
        on("/intel-trade/api/user/guests/v1", call -> {
            clientDevice = call.text("deviceId", clientDevice);
            return object("uuid", nextUuid++);
        });
        on("/broker/api/get-public-network", call -> object("ip", "127.0.0.1"));
        on("/config-manager/api/get-country-area/v1", call -> countryAreas());
        on("/broker/api/list-broker-function", call -> navigation());
        on("/config-manager/api/select-navigation-list/v1", call -> navigation());
        on("/config-manager/api/check-app-update/v1", this::release);
        on("/intel-trade/api/config/get-app-system-info/v2", this::organisation);
        on("/intel-trade/api/message-ad/get-advertising-splash-screen/v1", call -> object("list", new JsonArray()));
        on("/news-configserver/api/v1/query/broker_release_list", call -> seats((int) call.number("version", 0)));
        on("/quotes-analysis-app/api/v1/broker/list", this::brokerHoldings);
        on("/quotes-analysis-app/api/v1/broker/history", this::brokerHistory);
        // ---- Sign-in ----
        for (String path : new String[]{"/intel-trade/api/user/send-phone-captcha/v1", "/intel-trade/api/user/send-email-captcha/v1",
                "/intel-trade/api/user/send-selectEmail-captcha/v1"}) {
            on(path, call -> object("captcha", newCaptcha(call.text("areaCode", "86"), plain(call.text("phoneNumber", call.text("email", ""))))));
        }
        on("/intel-trade/api/user/token-send-phone-captcha/v1", call -> {
            Account a = signedIn();
            return object("captcha", newCaptcha(a.areaCode, a.phone));
        });
        on("/intel-trade/api/user/check-phone-captcha/v1", call -> {
            Account a = signedIn();
            checkCaptcha(a.areaCode, a.phone, call.text("captcha"));
            return object("captcha", call.text("captcha"));
        });
        on("/intel-trade/api/user/check-captcha-with-phone/v1", call -> {
            checkCaptcha(call.text("areaCode", "86"), plain(call.text("phoneNumber", "")), call.text("captcha"));
            return object("captcha", call.text("captcha"));
        });
        for (String path : new String[]{"/intel-trade/api/user/phone-captcha-login/v1", "/intel-trade/api/user/captcha/login/v1",
                "/aggregation-server/api/captcha-login-aggregation/v1", "/intel-trade/api/user/phone-captcha-register-login/v1",
                "/intel-trade/api/user/phone-captcha-activate-login/v1", "/aggregation-server/api/captcha-activate-login-aggregation/v1"}) {
            on(path, this::captchaLogin);
        }
        for (String path : new String[]{"/intel-trade/api/user/login-phone-pwd/v1", "/intel-trade/api/user/password/login/v2",
                "/intel-trade/api/user/login/v1"}) {
            on(path, this::passwordLogin);
        }
        // Sign-in by fund account (either of the user's two) and its password, the trade password.
        for (String path : new String[]{"/intel-trade/api/user/login-security-account/v1", "/intel-trade/api/user/security-account/login/v1",
                "/intel-trade/api/user/fundAccount/login/v1"}) {
            on(path, call -> {
                String number = call.text("fundAccount", "");
                for (Account a : accounts.values()) {
                    if ((a.fundAccount.equals(number) || a.marginAccount.equals(number))
                            && passwordMatches(a.tradePassword, plain(call.text("password", call.text("fundPassword"))))) {
                        if (a.tradePasswordToChange) {
                            throw new HttpStub.Refusal(600040, "请先修改初始密码");
                        }
                        a.tradeLoggedIn = true;
                        return signIn(a);
                    }
                }
                throw refuse("资金账号或密码错误");
            });
        }
        on("/intel-trade/api/user/sign-in/v1", call -> {
            String areaCode = call.text("areaCode", "86");
            String phone = plain(call.text("phoneNumber", ""));
            checkCaptcha(areaCode, phone, call.text("captcha"));
            if (accounts.containsKey(areaCode + phone)) {
                throw refuse("该手机号已注册");
            }
            Account a = account(areaCode, phone);
            a.password = plain(call.text("password"));
            configure(a, call);
            return signIn(a);
        });
        on("/intel-trade/api/user/set-login-password/v1", call -> {
            signedIn().password = plain(call.text("password"));
            return new JsonObject();
        });
        on("/intel-trade/api/user/update-login-password/v1", call -> {
            Account a = signedIn();
            if (!passwordMatches(a.password, plain(call.text("oldPassword")))) {
                throw new HttpStub.Refusal(CODE_WRONG_PASSWORD, "原密码错误");
            }
            a.password = plain(call.text("password"));
            return new JsonObject();
        });
        on("/intel-trade/api/user/reset-login-password/v1", call -> {
            String areaCode = call.text("areaCode", "86");
            String phone = plain(call.text("phoneNumber", ""));
            checkCaptcha(areaCode, phone, call.text("phoneCaptcha"));
            Account a = accounts.get(areaCode + phone);
            if (a == null) {
                throw refuse("该手机号未注册");
            }
            a.password = plain(call.text("password"));
            return new JsonObject();
        });
        on("/intel-trade/api/user/password/check/v1", call -> signed(call, passwordMatches(signedIn().password, plain(call.text("password")))));
        on("/intel-trade/api/user/refreshToken/v1", call -> signIn(signedIn()));
        on("/intel-trade/api/user/get-current-user/v1", call -> user(signedIn()));
        on("/intel-trade/api/user/update-base-user-info/v1", call -> {
            Account a = signedIn();
            String nickname = call.text("nickname");
            if (nickname != null && (nickname.trim().isEmpty() || nickname.length() > 20)) {
                throw new HttpStub.Refusal(300104, "昵称长度不符合要求");
            }
            a.nickname = nickname != null ? nickname : a.nickname;
            a.avatar = call.text("avatar", a.avatar);
            a.profile = call.text("profile", a.profile);
            return new JsonObject();
        });
        // Feedback is kept with the phone it came from; an empty text is refused.
        on("/intel-trade/api/config/add-feedback/v1", call -> {
            String content = call.text("content", "").trim();
            if (content.isEmpty()) {
                throw refuse("请输入反馈内容");
            }
            feedback.add(new String[]{call.text("areaCode", ""), plain(call.text("phoneNumber", "")), content});
            return new JsonObject();
        });
        on("/intel-trade/api/user/modify-user-config/v1", call -> {
            configure(signedIn(), call);
            return new JsonObject();
        });
        // Unregistering deletes the account; one with a bound fund account stays.
        on("/intel-trade/api/user/cancel/v1", call -> {
            Account a = signedIn();
            if (a.opened) {
                throw refuse("该账户已绑定证券账户，无法注销");
            }
            accounts.remove(a.areaCode + a.phone);
            endSession();
            return new JsonObject();
        });
        // Changing the phone: the login password first, then the new number's SMS code.
        on("/intel-trade/api/user/verify-replace-phone/v1", call -> {
            Account a = signedIn();
            if (!passwordMatches(a.password, plain(call.text("password")))) {
                throw new HttpStub.Refusal(CODE_WRONG_PASSWORD, "密码错误");
            }
            a.replacingPhone = true;
            return new JsonObject();
        });
        on("/intel-trade/api/user/replace-phone/v1", call -> {
            Account a = signedIn();
            String areaCode = call.text("areaCode", "86");
            String phone = plain(call.text("phoneNumber", ""));
            if (!a.replacingPhone) {
                throw new HttpStub.Refusal(300202, "身份验证已过期，请重新验证");
            }
            checkCaptcha(areaCode, phone, call.text("captcha"));
            if (accounts.containsKey(areaCode + phone)) {
                throw new HttpStub.Refusal(300700, "该手机号已注册");
            }
            accounts.remove(a.areaCode + a.phone);
            a.areaCode = areaCode;
            a.phone = phone;
            a.replacingPhone = false;
            accounts.put(areaCode + phone, a);
            return new JsonObject();
        });
        // Binding or changing the email: the code sent to it and the login password.
        on("/intel-trade/api/user/bindOrChangeEmail/v1", call -> {
            Account a = signedIn();
            String email = call.text("email", "");
            checkCaptcha(call.text("areaCode", "86"), email, call.text("captcha"));
            if (!passwordMatches(a.password, plain(call.text("tradePassword")))) {
                throw new HttpStub.Refusal(CODE_WRONG_PASSWORD, "密码错误");
            }
            a.email = email;
            return new JsonObject();
        });
        on("/intel-trade/api/user/logout/v1", call -> {
            endSession();
            return new JsonObject();
        });
        // ---- Login devices ----
        on("/intel-trade/api/user/getOnlineTokens/v1", call -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, List<String>> device : signedIn().devices.entrySet()) {
                JsonObject item = object("deviceID", device.getKey());
                item.addProperty("deviceName", device.getValue().get(0));
                item.addProperty("deviceInfo", device.getValue().get(1));
                item.addProperty("createTime", device.getValue().get(device.getValue().size() - 1));
                item.addProperty("ippDetails", "127.0.0.1");
                list.add(item);
            }
            return object("list", list);
        });
        // One device's logins, or with no deviceId the account's logins on all its devices; newest first.
        on("/intel-trade/api/user/listLoginLog/v1", call -> {
            String id = call.text("deviceId", "");
            Map<String, List<String>> devices = id.isEmpty() ? signedIn().devices : Map.of(id, device(call));
            List<JsonObject> logins = new ArrayList<>();
            devices.forEach((deviceId, device) -> {
                for (String time : device.subList(2, device.size())) {
                    JsonObject item = object("name", device.get(0));
                    item.addProperty("deviceID", deviceId);
                    item.addProperty("deviceInfo", device.get(1));
                    item.addProperty("createTime", time);
                    item.addProperty("ipDetails", "127.0.0.1");
                    logins.add(item);
                }
            });
            logins.sort((a, b) -> b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString()));
            JsonArray list = new JsonArray();
            logins.forEach(list::add);
            return object("list", list);
        });
        // The quote levels taken back by the client's device from another device's quote session.
        on("/quotes-authcheck/api/v1/reset", call -> {
            signedIn().quoteDevice = clientDevice;
            return new JsonObject();
        });
        // The US quote statement: signed (skip false), it sets extendStatus bit 2; skipped, it leaves it as it is.
        on("/user-account-server/api/save-cust-us-stock-market-statement/v1", call -> {
            if (!Boolean.parseBoolean(call.text("skip", "true"))) {
                signedIn().extendStatus |= 2;
            }
            return new JsonObject();
        });
        // Its page: the statement, and a button that signs it, then tells the app (the JS bridge's confirm).
        on("/webapp/statement/statement-example.html", call -> new HttpStub.Raw("text/html; charset=utf-8",
                "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>美股行情声明</title></head><body>"
                        + "<p>本人确认以非专业投资者身份使用美股行情。</p><button onclick=\"sign()\">签署</button><script>"
                        + "function sign(){fetch('/user-account-server/api/save-cust-us-stock-market-statement/v1',"
                        + "{method:'POST',headers:{'Content-Type':'application/json'},body:'{\"skip\":false}'}).then(function(){"
                        + "JSActionBridge.handlerAction('command_confirm_us_quote_statement','{\"status\":\"confirm\"}','','')})}"
                        + "</script></body></html>"));
        // My quotes (the broker's my_quote_hk/us functions): the signed-in user's quote level of each of those markets.
        on("/transaction/marketing/quotes.html", call -> {
            Map<String, String> shown = new LinkedHashMap<>();
            for (String[] level : quoteLevels(signedIn())) {
                for (String[] function : settings("function")) {
                    if (function[0].startsWith("my_quote_") && level[0].startsWith(function[0].substring("my_quote_".length()))) {
                        shown.put(level[0], level[2]);
                    }
                }
            }
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>我的行情</title></head><body><ul>");
            shown.forEach((market, name) -> html.append("<li>").append(market).append(" <b>").append(HttpStub.escape(name)).append("</b></li>"));
            return new HttpStub.Raw("text/html; charset=utf-8", html.append("</ul></body></html>").toString());
        });
        on("/intel-trade/api/user/modifyDeviceName/v1", call -> {
            device(call).set(0, call.text("deviceName"));
            return new JsonObject();
        });
        // A device logged out leaves the list; the client's own device ends the session.
        on("/intel-trade/api/user/kickout/v1", call -> {
            device(call);
            signedIn().devices.remove(call.text("deviceId"));
            if (call.text("deviceId").equals(clientDevice)) {
                endSession();
            }
            return new JsonObject();
        });
        on("/intel-trade/api/user/check-phone/v1", call ->
                object("registered", accounts.containsKey(call.text("areaCode", "86") + plain(call.text("phoneNumber", "")))));
        // The phone's users (PhoneCheckPresenter): one personal user (userType 0) when the number is registered.
        on("/intel-trade/api/user/new-check-phone/v1", call -> {
            JsonArray users = new JsonArray();
            if (accounts.containsKey(call.text("areaCode", "86") + plain(call.text("phoneNumber", "")))) {
                JsonObject user = object("userType", 0);
                user.addProperty("registered", true);
                users.add(user);
            }
            return object("list", users);
        });
        // ---- Trade password and trade login ----
        for (String path : new String[]{"/intel-trade/api/user/set-trade-password/v1", "/intel-trade/api/account/app-set-trade-pwd-2fa/v1"}) {
            on(path, call -> {
                Account a = signedIn();
                a.tradePassword = plain(call.text("appTraderPwd", call.text("password")));
                a.tradeLoggedIn = true;
                return new JsonObject();
            });
        }
        // The trade password changed: signed in, or (a broker-given one) by its fund account before the sign-in.
        for (String path : new String[]{"/intel-trade/api/account/update-trade-password/v1", "/intel-trade/api/account/app-modify-trade-pwd-2fa/v1"}) {
            on(path, call -> {
                Account a = signedIn();
                checkTradePassword(a, plain(call.text("oldPassword")));
                setTradePassword(a, call.text("password"));
                return new JsonObject();
            });
        }
        on("/intel-trade/api/account/update-trade-password-direct/v1", call -> {
            String number = call.text("account", "");
            for (Account a : accounts.values()) {
                if (a.fundAccount.equals(number) || a.marginAccount.equals(number)) {
                    checkTradePassword(a, plain(call.text("oldPassword")));
                    setTradePassword(a, call.text("password"));
                    return new JsonObject();
                }
            }
            throw refuse("资金账户不存在");
        });
        // The ID check before a trade password is set or found: the ID's type, then its number as the user types it.
        on("/intel-trade/api/account/get-customer-identify-type/v1", call -> object("identifyType", Integer.parseInt(identity(signedIn())[0])));
        on("/intel-trade/api/account/verify-identify-id/v1", call -> {
            if (!identity(signedIn())[1].equalsIgnoreCase(call.text("identifyId", ""))) {
                throw refuse("证件号码不正确");
            }
            return new JsonObject();
        });
        on("/intel-trade/api/account/app-forget-trade-pwd-2fa/v1", call -> {
            Account a = signedIn();
            checkCaptcha(a.areaCode, a.phone, call.text("phoneCaptcha"));
            setTradePassword(a, call.text("newTraderPwd"));
            return new JsonObject();
        });
        // Finding a fund account's password (the login's 2FA functions): a code to the account's phone or email, and
        // with it a new initial password sent the same way, to be changed at the next sign-in.
        on("/intel-trade/api/user/send-account-reset-phone-captcha/v1", call -> {
            Account a = fundAccountOwner(call.text("account", ""));
            newCaptcha(a.areaCode, a.phone);
            JsonObject json = object("areaCode", a.areaCode);
            json.addProperty("phoneNumber", masked(a.phone));
            return json;
        });
        on("/intel-trade/api/user/send-account-reset-email-captcha/v1", call -> {
            Account a = fundAccountOwner(call.text("account", ""));
            if (a.email == null) {
                throw refuse("资金账户未绑定邮箱");
            }
            newCaptcha("", a.email);
            return object("email", a.email.charAt(0) + "***" + a.email.substring(a.email.indexOf('@')));
        });
        on("/intel-trade/api/user/account-password-reset/v1", call -> {
            Account a = fundAccountOwner(call.text("account", ""));
            boolean byEmail = "2".equals(call.text("captchaType"));
            String areaCode = byEmail ? "" : a.areaCode;
            String to = byEmail ? a.email : a.phone;
            checkCaptcha(areaCode, to == null ? "" : to, call.text("captcha"));
            a.tradePassword = String.format("%06d", random.nextInt(1_000_000));
            a.tradePasswordToChange = true;
            captchas.put(areaCode + to, a.tradePassword);
            return new JsonObject();
        });
        // The trade unlock's reset (FundPwdLoginFragment): a new trade password mailed to the signed-in user's email.
        on("/intel-trade/api/user/forget-trade-password/v1", call -> {
            Account a = signedIn();
            if (a.email == null) {
                throw refuse("未绑定邮箱");
            }
            a.tradePassword = String.format("%06d", random.nextInt(1_000_000));
            a.tradePasswordToChange = true;
            captchas.put(a.email, a.tradePassword);
            return new JsonObject();
        });
        for (String path : new String[]{"/intel-trade/api/account/trade-login/v1", "/intel-trade/api/account/app-trade-login-2fa/v1"}) {
            on(path, call -> {
                Account a = signedIn();
                checkTradePassword(a, plain(call.text("appTraderPwd", call.text("password"))));
                a.tradeLoggedIn = true;
                return new JsonObject();
            });
        }
        // FundPwdLoginFragment's user-id login: loginName is one of the user's fund accounts, userId the trade password.
        on("/intel-trade/api/account/user-auth-login/v1", call -> {
            Account a = signedIn();
            String number = call.text("loginName", "");
            if (!number.equals(a.fundAccount) && !number.equals(a.marginAccount)) {
                throw refuse("资金账户不存在");
            }
            checkTradePassword(a, plain(call.text("userId")));
            a.tradeLoggedIn = true;
            return new JsonObject();
        });
        // The fund account traded in: one of the user's, with its password unless the account is authorised (all are).
        on("/intel-trade/api/account/switch-fundAccount/v1", call -> {
            Account a = signedIn();
            String number = call.text("fundAccount", "");
            if (!number.equals(a.fundAccount) && !number.equals(a.marginAccount)) {
                throw refuse("资金账户不存在");
            }
            if (!call.text("fundPassword", "").isEmpty()) {
                checkTradePassword(a, plain(call.text("fundPassword")));
            }
            a.fundInUse = number;
            return user(a);
        });
        on("/intel-trade/api/account/verify-trade-password/v1", call -> {
            checkTradePassword(signedIn(), plain(call.text("appTraderPwd", call.text("password"))));
            return new JsonObject();
        });
        // The password of one of the user's fund accounts (fund allocation asks for the out account's).
        on("/intel-trade/api/account/check-counter-pwd/v1", call -> {
            Account a = signedIn();
            String number = call.text("account", "");
            if (!number.equals(a.fundAccount) && !number.equals(a.marginAccount)) {
                throw refuse("资金账户不存在");
            }
            checkTradePassword(a, plain(call.text("password")));
            return new JsonObject();
        });
        on("/intel-trade/api/user/check-trade-password/v1", call -> {
            checkTradePassword(signedIn(), plain(MarketData.text(call.body, "password", null)));
            return new JsonObject();
        });
        on("/intel-trade/api/user/get-trade-password-token/v1", call -> {
            Account a = signedIn();
            checkTradePassword(a, plain(MarketData.text(call.body, "password", null)));
            a.tradeLoggedIn = true; // the token signs the app in to trade (TradeTokenObserver)
            return object("tradeToken", token + ":trade");
        });
        on("/intel-trade/api/account/app-verify-trade-pwd-2fa/v1", call ->
                signed(call, passwordMatches(signedIn().tradePassword, plain(call.text("appTraderPwd")))));
        // The security code: the SMS code to the user's phone, its check with the code that sets the soft token, a
        // change that needs the old code, and the close. The client the app names (account) is one of the user's.
        on("/intel-trade/api/user/get-flowCode-otp/v1", call -> {
            Account a = flowClient(call);
            newCaptcha(a.areaCode, a.phone);
            if (a.flowOtpRandom == null) {
                a.flowOtpRandom = UUID.randomUUID().toString().replace("-", "");
            }
            JsonObject json = object("otpRandomCode", a.flowOtpRandom);
            json.addProperty("otpType", "S");
            json.addProperty("otpDestination", "+" + a.areaCode + " " + masked(a.phone));
            return json;
        });
        on("/intel-trade/api/user/verify-flowCode-otp/v1", call -> {
            Account a = flowClient(call);
            if (a.flowOtpRandom == null || !a.flowOtpRandom.equals(call.text("randomCode"))) {
                throw refuse("验证码已失效，请重新获取");
            }
            checkCaptcha(a.areaCode, a.phone, call.text("otp"));
            captchas.remove(a.areaCode + a.phone);
            a.flowOtpRandom = null;
            a.flowSecret = call.text("secret");
            a.swToken = new com.warrenstrange.googleauth.GoogleAuthenticator().createCredentials().getKey();
            return flowKey(a);
        });
        on("/intel-trade/api/user/update-flowCode-secret/v1", call -> {
            Account a = signedIn();
            if (a.swToken == null) {
                throw refuse("未开启手机安全码");
            }
            if (!passwordMatches(a.flowSecret, call.text("oldSecret"))) {
                throw refuse("原安全码错误");
            }
            a.flowSecret = call.text("secret");
            return flowKey(a);
        });
        on("/intel-trade/api/user/close-flowCode/v1", call -> {
            Account a = signedIn();
            a.swToken = null;
            a.flowSecret = null;
            return new JsonObject();
        });
        // The authenticator app (login token): a new key to bind, the bind with the app's code from it, the unbind
        // with a code from the bound one.
        on("/intel-trade/api/user/getSecretKey/v1", call ->
                signedIn().loginTokenOffered = new com.warrenstrange.googleauth.GoogleAuthenticator().createCredentials().getKey());
        on("/intel-trade/api/user/bindLoginToken/v1", call -> {
            Account a = signedIn();
            checkTokenCode(a.loginTokenOffered, call.text("code"));
            a.loginToken = a.loginTokenOffered;
            a.loginTokenOffered = null;
            return new JsonObject();
        });
        on("/intel-trade/api/user/unbindLoginToken/v1", call -> {
            Account a = signedIn();
            checkTokenCode(a.loginToken, call.text("code"));
            a.loginToken = null;
            return new JsonObject();
        });
        on("/intel-trade/api/user/get-trade-status/v1", call -> object("status", signedIn().tradeLoggedIn ? 1 : 0));
        on("/intel-trade/api/user/trade-logout/v1", call -> {
            signedIn().tradeLoggedIn = false;
            return new JsonObject();
        });
        // ---- Watchlist ----
        on("/quotes-selfstock/api/v2/getgroup", call -> {
            Account a = signedIn();
            if (call.integer("version", -1) == a.watchVersion) {
                throw new HttpStub.Refusal(CODE_UPLOAD_REQUIRED, "自选股已是最新");
            }
            JsonObject json = object("version", a.watchVersion);
            json.addProperty("sortflag", a.sortflag);
            json.add("group", a.watchGroups.deepCopy());
            return json;
        });
        on("/quotes-selfstock/api/v2/setgroup", call -> {
            Account a = signedIn();
            if (call.integer("version", 0) != a.watchVersion) {
                throw new HttpStub.Refusal(CODE_VERSION_CONFLICT, "自选股已在别处修改");
            }
            JsonElement groups = call.body.get("group");
            a.watchGroups = groups != null && groups.isJsonArray() ? groups.getAsJsonArray() : new JsonArray();
            a.sortflag = call.integer("sortflag", 0);
            return object("version", ++a.watchVersion);
        });
        on("/quotes-search/api/v1/search", call -> market.searchAll(MarketData.merged(call), this::inWatchlist));
        on("/intel-trade/api/intraday/get_intraday-stock-list/v1", call -> intradayStocks());
        on("/intel-trade/api/stock-listBasicInfo/v1", this::marginRatios);
        on("/news-configserver/api/v1/query/self_selected_stock_front", call -> hotPicks());
    }

    /**
     * HotStockDtoResponse, the first run's picks: for each hotpick line a stock category of its market's most
     * traded securities.
     */
    private JsonObject hotPicks() {
        JsonArray categories = new JsonArray();
        for (String[] line : settings("hotpick")) {
            JsonObject category = object("category_type", 1);
            category.addProperty("category_title", line[0]);
            category.addProperty("category_subtitle", line[1]);
            JsonArray content = new JsonArray();
            for (JsonElement e : market.top(object("size", market.all.size())).getAsJsonArray("list")) {
                JsonObject s = e.getAsJsonObject();
                if (content.size() < Integer.parseInt(line[3]) && line[2].equals(MarketData.text(s, "market", ""))) {
                    JsonObject pick = object("code", MarketData.text(s, "market", "") + MarketData.text(s, "code", ""));
                    pick.addProperty("name", MarketData.text(s, "name", ""));
                    content.add(pick);
                }
            }
            category.add("content_list", content);
            categories.add(category);
        }
        return object("self_stock_category_list", categories);
    }

    /**
     * The stocks open to intraday margin trading (the data file's intraday lines), named from the market data.
     */
    private JsonArray intradayStocks() {
        JsonArray list = new JsonArray();
        for (String[] line : settings("intraday")) {
            MarketData.Sec s = market.find(line[0], line[1]);
            JsonObject stock = object("market", s.market);
            stock.addProperty("stockCode", s.code);
            stock.addProperty("stockName", s.name);
            stock.addProperty("leverageRatio", line[2]);
            stock.addProperty("minDeposit", line[3]);
            list.add(stock);
        }
        return list;
    }

    /**
     * MarginRatioResp for {uniqueCodes, market}: each asked stock's margin and short-sell ratios (the data file's
     * margin lines) and its intraday leverage (its intraday line), 0 where it has none, in its market's currency.
     */
    private JsonObject marginRatios(HttpStub.Call call) {
        String market = call.text("market", "").toLowerCase(java.util.Locale.ROOT);
        JsonArray list = new JsonArray();
        JsonElement codes = call.body.get("uniqueCodes");
        for (JsonElement code : codes != null && codes.isJsonArray() ? codes.getAsJsonArray() : new JsonArray()) {
            JsonObject ratio = object("code", code.getAsString());
            ratio.addProperty("market", market.toUpperCase(java.util.Locale.ROOT));
            ratio.addProperty("mortgageRatio", 0);
            ratio.addProperty("shortSellHoldRatio", 0);
            ratio.addProperty("leverageRatio", 0);
            for (String[] line : settings("market")) {
                if (line[0].equals(market)) {
                    ratio.addProperty("currency", line[1]);
                }
            }
            for (String[] line : settings("margin")) {
                if (line[0].equals(market) && line[1].equals(code.getAsString())) {
                    ratio.addProperty("mortgageRatio", Double.parseDouble(line[2]));
                    ratio.addProperty("shortSellHoldRatio", Double.parseDouble(line[3]));
                }
            }
            for (String[] line : settings("intraday")) {
                if (line[0].equals(market) && line[1].equals(code.getAsString())) {
                    ratio.addProperty("leverageRatio", Double.parseDouble(line[2]));
                }
            }
            list.add(ratio);
        }
        return object("list", list);
    }

    // ---- Configuration ----

    private JsonObject countryAreas() {
        JsonArray common = new JsonArray();
        JsonArray others = new JsonArray();
        for (String[] area : settings("area")) {
            JsonObject item = object("area", area[0]);
            item.addProperty("countryName", area[1]);
            item.addProperty("indexName", area[2]);
            ("common".equals(area[3]) ? common : others).add(item);
        }
        JsonObject json = object("version", settings("area").size());
        json.add("commonCountry", common);
        json.add("othersCountry", others);
        return json;
    }

    /**
     * CheckUpdateResponse: the release published for the asking channel, its file under the download server.
     */
    private JsonObject release(HttpStub.Call call) {
        String channel = call.text("channel", "");
        String[] release = releases.get(channel);
        JsonObject json = object("update", release != null);
        if (release != null) {
            json.addProperty("versionNo", release[0]);
            json.addProperty("updateMode", Integer.parseInt(release[1]));
            json.addProperty("title", release[2]);
            json.addProperty("content", release[3]);
            json.addProperty("filePath", "/download/" + channel + "/app-" + release[0] + ".apk");
            json.addProperty("systemTime", System.currentTimeMillis());
        }
        return json;
    }

    /**
     * BrokerReleaseListResponse: the HK broker seats of the data file as release 1; nothing newer for an app that has it.
     */
    private JsonObject seats(int version) {
        JsonArray list = new JsonArray();
        for (String[] seat : version < 1 ? settings("seat") : List.<String[]>of()) {
            JsonObject broker = object("code", seat[0]);
            broker.addProperty("name", seat[1]);
            list.add(broker);
        }
        JsonObject json = object("version", 1);
        json.add("brokerList", list);
        return json;
    }

    /**
     * EconomicResponse for {market, symbol, type (1 the day, 2 the week)}: the seats' net trades in an HK stock over
     * its last one or five trading days; each seat nets up to 2% of a day's volume, bought or sold by a wave of the day
     * and the seat (in lots of 100). bList the net buyers, sList the net sellers (their net sales), the largest first.
     */
    private JsonObject brokerHoldings(HttpStub.Call call) throws HttpStub.Refusal {
        MarketData.Sec s = hkStock(call);
        List<Long> days = MarketData.tradingDays(call.integer("type", 1) == 2 ? 5 : 1);
        List<String[]> seats = settings("seat");
        List<long[]> nets = new ArrayList<>();
        for (int i = 0; i < seats.size(); i++) {
            long net = 0;
            for (long day : days) {
                net += seatNet(s, i, day);
            }
            nets.add(new long[]{i, net});
        }
        nets.sort((a, b) -> Long.compare(Math.abs(b[1]), Math.abs(a[1])));
        JsonArray bought = new JsonArray();
        JsonArray sold = new JsonArray();
        for (long[] net : nets) {
            if (net[1] != 0) {
                JsonObject broker = object("brokerCode", seats.get((int) net[0])[0]);
                broker.addProperty("holdVolume", Math.abs(net[1]));
                (net[1] > 0 ? bought : sold).add(broker);
            }
        }
        JsonObject json = new JsonObject();
        json.add("bList", bought);
        json.add("sList", sold);
        json.addProperty("latestTime", java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS")));
        return json;
    }

    private MarketData.Sec hkStock(HttpStub.Call call) throws HttpStub.Refusal {
        MarketData.Sec s = market.find(call.text("market", ""), call.text("symbol", ""));
        if (s == null || !s.market.equals("hk")) {
            throw new HttpStub.Refusal(404, "no broker list for " + call.text("symbol", ""));
        }
        return s;
    }

    /** A seat's net trade in a stock on a day: up to 2% of the day's volume, in lots of 100. */
    private long seatNet(MarketData.Sec s, int seat, long day) {
        double volume = market.day(s, day, day == MarketData.today() ? MarketData.progress(s.market) : MarketData.sessionLength(s.market)).volume;
        return Math.round(volume * 0.02 * Math.sin(day * 0.7 + seat * 1.9 + s.phase) / 100) * 100;
    }

    /**
     * EconomicHistoryResponse for {market, symbol, brokerCode, nextPageRef, size}: a seat's holding of an HK stock over
     * its last 120 trading days, newest first from the day nextPageRef names (yyyyMMdd; the next page's first day):
     * each day's change its net trade (as in brokerHoldings), the holding the sum of the nets, starting from the
     * least stake that keeps it at or above 0.
     */
    private JsonObject brokerHistory(HttpStub.Call call) throws HttpStub.Refusal {
        MarketData.Sec s = hkStock(call);
        int seat = 0;
        List<String[]> seats = settings("seat");
        while (seat < seats.size() && !seats.get(seat)[0].equals(call.text("brokerCode", ""))) {
            seat++;
        }
        if (seat == seats.size()) {
            throw new HttpStub.Refusal(404, "no broker " + call.text("brokerCode", ""));
        }
        List<Long> days = MarketData.tradingDays(120);
        long[] nets = new long[days.size()];
        long[] holds = new long[days.size()];
        long least = 0;
        for (int i = 0; i < days.size(); i++) {
            nets[i] = seatNet(s, seat, days.get(i));
            holds[i] = (i == 0 ? 0 : holds[i - 1]) + nets[i];
            least = Math.min(least, holds[i]);
        }
        int from = days.size() - 1;
        String ref = call.text("nextPageRef", "");
        while (from >= 0 && !ref.isEmpty() && !String.valueOf(MarketData.yyyymmdd(days.get(from))).equals(ref)) {
            from--;
        }
        int to = Math.max(0, from + 1 - call.integer("size", 60));
        JsonArray list = new JsonArray();
        for (int i = from; i >= to; i--) {
            JsonObject day = object("date", String.valueOf(MarketData.yyyymmdd(days.get(i))));
            day.addProperty("holdVolume", holds[i] - least);
            day.addProperty("changeVolume", nets[i]);
            list.add(day);
        }
        JsonObject json = object("hasMore", to > 0);
        json.add("list", list);
        json.addProperty("nextPageRef", to > 0 ? String.valueOf(MarketData.yyyymmdd(days.get(to - 1))) : "");
        return json;
    }

    /**
     * NavigationConfigResponse: the functions the broker has switched on.
     */
    private JsonObject navigation() {
        JsonObject functions = new JsonObject();
        for (String[] function : settings("function")) {
            functions.addProperty(function[0], true);
        }
        JsonObject json = object("appType", 50);
        json.add("function", functions);
        json.addProperty("version", functions.size());
        return json;
    }

    /**
     * OrganizationInfoResponseV2 (serviceId "CorNa") and SystemConfigResponse share the path: the organisation's
     * fields with the service asked for.
     */
    private JsonObject organisation(HttpStub.Call call) {
        JsonObject json = object("serviceId", call.text("serviceId", ""));
        for (String[] field : settings("org")) {
            json.addProperty(field[0], field[1]);
        }
        return json;
    }

    // ---- Accounts and sign-in ----

    private String newCaptcha(String areaCode, String phone) throws HttpStub.Refusal {
        if (phone.isEmpty()) {
            throw refuse("请输入手机号");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        captchas.put(areaCode + phone, code);
        return code;
    }

    private void checkCaptcha(String areaCode, String phone, String captcha) throws HttpStub.Refusal {
        if (captcha == null || !captcha.equals(captchas.get(areaCode + phone))) {
            throw refuse("验证码错误");
        }
    }

    private Account account(String areaCode, String phone) {
        Account a = accounts.get(areaCode + phone);
        if (a == null) {
            a = new Account(nextUuid++, areaCode, phone);
            for (String[] status : settings("extendStatus")) {
                a.extendStatus = Integer.parseInt(status[0]);
            }
            for (String[] currency : settings("currency")) {
                a.cash.put(currency[0], Double.parseDouble(currency[3]));
                a.marginCash.put(currency[0], Double.parseDouble(currency[3]));
            }
            accounts.put(areaCode + phone, a);
        }
        return a;
    }

    /**
     * Sign-in by SMS code; an unknown phone number is registered.
     */
    private JsonObject captchaLogin(HttpStub.Call call) throws HttpStub.Refusal {
        String areaCode = call.text("areaCode", "86");
        String phone = plain(call.text("phoneNumber", call.text("account", "")));
        checkCaptcha(areaCode, phone, call.text("captcha"));
        captchas.remove(areaCode + phone);
        boolean registering = !accounts.containsKey(areaCode + phone);
        Account a = account(areaCode, phone);
        if (registering) {
            configure(a, call);
        }
        return signIn(a);
    }

    /**
     * The display settings a request carries become the account's (registration, modify-user-config).
     */
    private static void configure(Account a, HttpStub.Call call) {
        a.languageHk = call.integer("languageHk", a.languageHk);
        a.lineColorHk = call.integer("lineColorHk", a.lineColorHk);
        a.quoteChartHk = call.integer("quoteChartHk", a.quoteChartHk);
        a.resetTradePasswordNotice = call.integer("resetTradePasswordNotice", a.resetTradePasswordNotice);
        a.unlockTradePasswordNotice = call.integer("unlockTradePasswordNotice", a.unlockTradePasswordNotice);
    }

    private JsonObject passwordLogin(HttpStub.Call call) throws HttpStub.Refusal {
        Account a = accounts.get(call.text("areaCode", "86") + plain(call.text("phoneNumber", "")));
        if (a == null) {
            throw new HttpStub.Refusal(CODE_UNREGISTERED, "该手机号未注册");
        }
        if (a.password == null) {
            throw new HttpStub.Refusal(CODE_NO_PASSWORD, "未设置登录密码，请用验证码登录");
        }
        if (!a.password.equals(plain(call.text("password")))) {
            throw new HttpStub.Refusal(CODE_WRONG_PASSWORD, "密码错误");
        }
        if (a.twoFactor && call.text("otpCode") == null) {
            // the client (one, the fund account) and the second factors it may use
            JsonObject client = object("clientId", a.fundAccount);
            client.addProperty("email", a.email);
            client.addProperty("swToken", a.swToken);
            JsonObject json = object("needOtpAuth", true);
            JsonArray types = new JsonArray();
            if (a.swToken != null) {
                types.add("EMBEDDED_OLD_TOKEN"); // the security code, first
            }
            if (a.oldToken != null && settings("function").stream().anyMatch(f -> f[0].equals("setting_old_token"))) {
                // the broker's outside token app, in its mode: the client's code in it, the site and the key to open it
                client.addProperty("clientAccCode", a.fundAccount);
                client.addProperty("jumpSite", a.oldToken[1]);
                client.addProperty("jumpSecretKey", a.oldToken[2]);
                types.add("OLD_TOKEN");
            }
            types.add("SMS");
            if (a.email != null) {
                types.add("EMAIL");
            }
            if (a.loginToken != null) {
                types.add("TOKEN");
            }
            json.add("otpTypes", types);
            JsonArray clients = new JsonArray();
            clients.add(client);
            json.add("userClientInfolist", clients);
            otpPending = a;
            throw new HttpStub.Refusal(CODE_OTP_NEEDED, "请完成双重验证", json);
        }
        if (a.twoFactor && "TOKEN".equals(call.text("otpType"))) {
            checkTokenCode(a.loginToken, call.text("otpCode"));
        } else if (a.twoFactor && "OLD_TOKEN".equals(call.text("otpType"))) {
            checkTokenCode(a.oldToken == null ? null : a.oldToken[0], call.text("otpCode"));
        } else if (a.twoFactor && "EMBEDDED_OLD_TOKEN".equals(call.text("otpType"))) {
            if (!passwordMatches(a.flowSecret, call.text("otpCode"))) {
                throw refuse("安全码错误");
            }
        } else if (a.twoFactor && "EMAIL".equals(call.text("otpType"))) {
            // the code send-selectEmail-captcha mailed, kept under the area code it sends with (none: 86)
            checkCaptcha("86", a.email, call.text("otpCode"));
        } else if (a.twoFactor) {
            checkCaptcha(a.areaCode, a.phone, call.text("otpCode"));
        }
        return signIn(a);
    }

    private Account flowClient(HttpStub.Call call) throws HttpStub.Refusal {
        String client = call.text("account");
        // a two-factor sign-in's tips screen sets the code of the client it names before there is a session
        Account a = otpPending != null && otpPending.fundAccount.equals(client) ? otpPending : signedIn();
        if (client != null && !client.equals(a.fundAccount) && !client.equals(a.marginAccount)) {
            throw refuse("资金账户不存在");
        }
        return a;
    }

    /**
     * FlowSecurityCodeKeyResp: the soft token and its secret, the HmacSHA256 of the token keyed with the code's MD5
     * (a new code gives a new secret).
     */
    private static JsonObject flowKey(Account a) {
        JsonObject json = object("swToken", a.swToken);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(a.flowSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            json.addProperty("swTokenSecret", Base64.getEncoder().encodeToString(mac.doFinal(a.swToken.getBytes(StandardCharsets.UTF_8))));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /**
     * A six-digit code of the authenticator app with this TOTP key (the time steps next to this one count too).
     */
    private static void checkTokenCode(String key, String code) throws HttpStub.Refusal {
        if (key == null || code == null || !code.matches("\\d{6}")
                || !new com.warrenstrange.googleauth.GoogleAuthenticator().authorize(key, Integer.parseInt(code))) {
            throw refuse("验证码错误");
        }
    }

    private Account fundAccountOwner(String number) throws HttpStub.Refusal {
        for (Account a : accounts.values()) {
            if (a.fundAccount.equals(number) || a.marginAccount.equals(number)) {
                return a;
            }
        }
        throw refuse("资金账户不存在");
    }

    private static String masked(String phone) {
        return phone.length() > 7 ? phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4) : phone;
    }

    private String[] identity(Account a) throws HttpStub.Refusal {
        if (a.identity == null) {
            throw refuse("未完成实名认证");
        }
        return a.identity;
    }

    /** A trade password the user chose: it is not to be changed at the next sign-in. */
    private static void setTradePassword(Account a, String password) {
        a.tradePassword = plain(password);
        a.tradePasswordToChange = false;
    }

    private void checkTradePassword(Account a, String password) throws HttpStub.Refusal {
        if (a.tradePassword == null) {
            throw refuse("请先设置交易密码");
        }
        if (!a.tradePassword.equals(password)) {
            throw refuse("交易密码错误");
        }
    }

    /**
     * A value the app sent through SafetyUtil.getSafeValue (phone numbers, passwords), decrypted with the key both
     * sides derive from the app package and the namespace "safe_value"; a value sent plain stays as it is.
     */
    static String plain(String value) {
        if (value == null || value.isEmpty()) {
            return value;
        }
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            byte[] seed = sha.digest("com.fentalor.stock:safe_value".getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(seed, "AES"), new IvParameterSpec(Arrays.copyOf(sha.digest(seed), 16)));
            return new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
            return value;
        }
    }

    private static boolean passwordMatches(String expected, String given) {
        return expected != null && expected.equals(given);
    }

    private List<String> device(HttpStub.Call call) throws HttpStub.Refusal {
        List<String> device = signedIn().devices.get(call.text("deviceId", ""));
        if (device == null) {
            throw refuse("设备不存在");
        }
        return device;
    }

    private JsonObject signIn(Account a) {
        current = a;
        otpPending = null;
        a.devices.computeIfAbsent(clientDevice, id -> new ArrayList<>(Arrays.asList("Android", "Android")))
                .add(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, a);
        JsonObject json = user(a);
        a.signedInBefore = true;
        return json;
    }

    private void endSession() {
        sessions.remove(token);
        current = null;
        token = null;
    }

    /**
     * LoginResponse / UserInfoResponse of the account.
     */
    private JsonObject user(Account a) {
        JsonObject json = object("token", token);
        json.addProperty("expiration", System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        json.addProperty("uuid", a.uuid);
        json.addProperty("nickname", a.nickname != null ? a.nickname : "用户" + a.phone.substring(Math.max(0, a.phone.length() - 4)));
        json.addProperty("avatar", a.avatar);
        json.addProperty("profile", a.profile);
        json.addProperty("phoneNumber", a.phone);
        // The masked number the screens show.
        json.addProperty("encryptPhoneNumber", masked(a.phone));
        json.addProperty("areaCode", a.areaCode);
        json.addProperty("email", a.email);
        json.addProperty("encryptEmail", a.email == null ? null : a.email.charAt(0) + "***" + a.email.substring(a.email.indexOf('@')));
        json.addProperty("openedAccount", a.opened);
        json.addProperty("tradePassword", a.tradePassword != null);
        json.addProperty("setLoginPwd", a.password != null);
        json.addProperty("bindPhone", true);
        json.addProperty("firstLogin", !a.signedInBefore);
        json.addProperty("languageHk", a.languageHk);
        json.addProperty("lineColorHk", a.lineColorHk);
        json.addProperty("quoteChartHk", a.quoteChartHk);
        json.addProperty("resetTradePasswordNotice", a.resetTradePasswordNotice);
        json.addProperty("unlockTradePasswordNotice", a.unlockTradePasswordNotice);
        json.addProperty("fundAccount", a.opened ? a.fundInUse : null);
        json.addProperty("cryptosFundAccount", a.cryptoAccount);
        // Trade access is by user id (a fund account) and trade password; authStatus holds while the trade login does.
        // Not "client": the app counts a client session as trade-authed without 2FA (AccountHelper.isTradeAuthed), as
        // a sign-in by fund account is, and logs out one that shows the trade tab with no trade login (AssetContainerFragment).
        json.addProperty("authMode", "user");
        json.addProperty("authStatus", a.tradeLoggedIn);
        JsonArray funds = new JsonArray();
        for (String[] account : a.opened ? new String[][]{{a.fundAccount, "C"}, {a.marginAccount, "M"}} : new String[0][]) {
            JsonObject fund = object("fundAccount", account[0]);
            fund.addProperty("assetProp", account[1]);
            fund.addProperty("accountBusinessType", a.usShort && account[0].equals(a.fundAccount) ? "600"
                    : a.dayMargin && account[0].equals(a.marginAccount) ? "700" : "");
            fund.addProperty("fundAccountStatus", "D");
            fund.addProperty("authStatus", true);
            funds.add(fund);
        }
        json.add("accountStatusInfoList", funds);
        json.addProperty("extendStatus", a.extendStatus);
        json.addProperty("bindLoginToken", a.loginToken != null ? 1 : 0);
        if (a.swToken != null) {
            JsonObject key = flowKey(a);
            json.add("swToken", key.get("swToken"));
            json.add("swTokenSecret", key.get("swTokenSecret"));
        }
        JsonObject quotes = new JsonObject();
        // The client's device, when another device's quote session took the levels, keeps the delayed quotes (0).
        JsonObject held = new JsonObject();
        for (String[] level : quoteLevels(a)) {
            JsonObject permission = object("level", Integer.parseInt(level[1]));
            permission.addProperty("shorterName", level[2]);
            quotes.add(level[0] + "QuotePermission", permission);
            held.add(level[0] + "QuotePermission", kicked(a) ? object("level", 0) : permission.deepCopy());
        }
        json.add("userQuotationVOList", held);
        json.add("highestUserQuotationVOList", quotes);
        return json;
    }

    private boolean kicked(Account a) {
        return a.quoteDevice != null && !a.quoteDevice.equals(clientDevice);
    }

    /**
     * The quote level the account behind a session token holds in a security's market, as its user info gives it: a
     * guest's and a kicked device's 0.
     */
    synchronized int quoteLevel(String token, MarketData.Sec s) {
        Account a = sessions.get(token);
        String market = s.market.matches("sh|sz") ? "hs" : s.market.equals("usoption") ? "uso"
                : s.market.equals("us") && s.type1 == 6 ? "usIndex" : s.market;
        int level = 0;
        for (String[] held : a == null || kicked(a) ? List.<String[]>of() : quoteLevels(a)) {
            level = held[0].equals(market) ? Integer.parseInt(held[1]) : level;
        }
        return level;
    }

    /**
     * An account's quote levels, market, level and name: the free ones, then the packages it bought in their place.
     */
    List<String[]> quoteLevels(Account a) {
        List<String[]> levels = new ArrayList<>(settings("quote"));
        for (String[] bought : settings("package")) {
            if (bought[0].equals(a.phone)) {
                levels.add(Arrays.copyOfRange(bought, 1, 4));
            }
        }
        return levels;
    }

    boolean inWatchlist(MarketData.Sec s) {
        if (current == null) {
            return false;
        }
        for (JsonElement group : current.watchGroups) {
            JsonElement list = group.getAsJsonObject().get("list");
            if (list != null && list.isJsonArray()) {
                for (JsonElement stock : list.getAsJsonArray()) {
                    JsonObject o = stock.getAsJsonObject();
                    if (s.market.equals(MarketData.text(o, "market", "")) && s.code.equals(MarketData.text(o, "symbol", ""))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A signed answer (the two password checks): the envelope's compact JSON, with X-Request-Id and resp-sign, the
     * HmacSHA256 of the body and the request id keyed with the session token, as SafetyUtil.verifySignature reads it.
     */
    private HttpStub.Raw signed(HttpStub.Call call, boolean ok) {
        JsonObject body = object("code", ok ? 0 : CODE_FAILED);
        body.addProperty("msg", ok ? "" : "密码错误");
        String requestId = call.requestId != null ? call.requestId : String.valueOf(random.nextLong() & Long.MAX_VALUE);
        HttpStub.Raw raw = new HttpStub.Raw("application/json; charset=utf-8", body.toString());
        raw.headers.put("X-Request-Id", requestId);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(String.valueOf(token).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal((body + requestId).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            raw.headers.put("resp-sign", hex.toString());
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        return raw;
    }

    static JsonObject object(String name, Object value) {
        JsonObject json = new JsonObject();
        if (value instanceof JsonElement) {
            json.add(name, (JsonElement) value);
        } else if (value instanceof Number) {
            json.addProperty(name, (Number) value);
        } else if (value instanceof Boolean) {
            json.addProperty(name, (Boolean) value);
        } else {
            json.addProperty(name, String.valueOf(value));
        }
        return json;
    }
}
