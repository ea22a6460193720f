package com.yx.basic.common;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.yx.basic.model.http.api.user.QuotePermission;
import com.yx.basic.model.http.api.user.response.LoginResponse;
import com.yx.basic.model.http.api.user.response.UserInfoResponse;

import java.util.ArrayList;
import java.util.List;

import app.util.CommonUtils;
import app.util.GsonHolder;
import app.util.PrefsHolder;

/**
 * One user of the app: the session (token, expiry), the profile and accounts of the last login or
 * user-info reply, and the local settings. A visitor is the user without a login. Every change
 * goes through notifyChange to the UserManager, which stores the users and posts the user event.
 */
@Keep
public class UserInfo {
    private boolean visitor;
    private long uuid;
    private String token;
    private long expiration;
    private boolean tradeLogin;
    private String userQuotaInfo;
    /**
     * The profile as the server sent it; getSourceJson is its JSON.
     */
    private LoginResponse info = new LoginResponse();
    private transient boolean notCheckToken;
    private transient UserManager.UserUpdateListener userUpdateListener;

    /**
     * A visitor carries the guest id stored by the last guest login.
     */
    public UserInfo(boolean visitor) {
        this.visitor = visitor;
        if (visitor) {
            this.uuid = PrefsHolder.getInstance().getLong("key_user_x_uid", 0L);
        }
    }

    /**
     * A logged-in user from a login reply. A temporary login (the settings dialog's 使用本地設置)
     * keeps this phone's settings, the current user's, in place of the account's: they are sent to
     * the account next (AccountHelper.modifyUserConfigAndLogin).
     */
    public UserInfo(LoginResponse loginResponse, boolean temp) {
        this.visitor = false;
        if (temp) {
            UserInfo local = SingleManager.getUserInfo();
            loginResponse.setLanguageHk(local.getLanguageHk());
            loginResponse.setLineColorHk(local.getLineColorHk());
            loginResponse.setQuoteChartHk(local.getChartType());
        }
        this.token = loginResponse.getToken();
        this.expiration = loginResponse.getExpiration();
        this.uuid = loginResponse.getUuid();
        this.info = loginResponse;
    }

    void setOnUserUpdateListener(UserManager.UserUpdateListener listener) {
        this.userUpdateListener = listener;
    }

    /**
     * Reports a change of this user to its manager.
     */
    public void notifyChange() {
        if (userUpdateListener != null) {
            userUpdateListener.onUserUpdate(this);
        }
    }

    public boolean isVisitor() {
        return visitor;
    }

    /**
     * Logged in: not a visitor, with a token that has not expired. While notCheckToken is set
     * (an account switch in progress) the expiry is not checked.
     */
    public boolean isLogin() {
        if (visitor || TextUtils.isEmpty(token)) {
            return false;
        }
        return notCheckToken || expiration <= 0 || expiration > System.currentTimeMillis();
    }

    public void setNotCheckToken(boolean notCheckToken) {
        this.notCheckToken = notCheckToken;
    }

    /**
     * Logs out: the session and the profile are dropped, the local settings kept.
     */
    public void clearUserInfo() {
        LoginResponse settings = new LoginResponse();
        settings.setLanguageHk(info.getLanguageHk());
        settings.setLineColorHk(info.getLineColorHk());
        settings.setQuoteChartHk(info.getQuoteChartHk());
        info = settings;
        token = null;
        expiration = 0;
        tradeLogin = false;
        userQuotaInfo = null;
        notifyChange();
    }

    /**
     * Takes the profile, accounts and permissions of a fresh user-info reply; the session stays.
     */
    public void saveUserInfo(UserInfoResponse response) {
        if (response == null) {
            return;
        }
        if (response.getUuid() != 0) {
            uuid = response.getUuid();
        }
        info = response;
        notifyChange();
    }

    /**
     * True when the login reply carries the same language, line colour and chart settings as
     * this (local) user.
     */
    public boolean compareSetting(LoginResponse loginResponse) {
        return loginResponse.getLanguageHk() == getLanguageHk()
                && loginResponse.getLineColorHk() == getLineColorHk()
                && loginResponse.getQuoteChartHk() == getChartType();
    }

    public String getSourceJson() {
        return GsonHolder.getGson().toJson(info);
    }

    // --- session ---

    public long getXUid() {
        return uuid;
    }

    public long getUuid() {
        return uuid;
    }

    public void setUuid(long uuid) {
        this.uuid = uuid;
        notifyChange();
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpiration() {
        return expiration;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    public boolean isTradeLogin() {
        return tradeLogin;
    }

    public void setTradeLogin(boolean tradeLogin) {
        this.tradeLogin = tradeLogin;
        notifyChange();
    }

    /**
     * The quote token of a logged-out user (BMP quotes).
     */
    public String getUserQuotaInfo() {
        return userQuotaInfo;
    }

    public void setUserQuotaInfo(String userQuotaInfo) {
        this.userQuotaInfo = userQuotaInfo;
        notifyChange();
    }

    public List<LoginResponse.Client> getUserClientInfolist() {
        return info.getUserClientInfolist();
    }

    public void setUserClientInfolist(List<LoginResponse.Client> userClientInfolist) {
        info.setUserClientInfolist(userClientInfolist);
    }

    /**
     * The account typed at login (fund account or phone).
     */
    public String getLoginInputAccount() {
        return info.getLoginInputAccount();
    }

    /**
     * The client (customer number) the session acts for.
     */
    public String getClientId() {
        return info.getClientId();
    }

    // --- profile ---

    public String getNickname() {
        return info.getNickname();
    }

    public String getAvatar() {
        return info.getAvatar();
    }

    public String getProfile() {
        return info.getProfile();
    }

    public String getPhoneNumber() {
        return info.getPhoneNumber();
    }

    public void setPhoneNumber(String phoneNumber) {
        info.setPhoneNumber(phoneNumber);
        notifyChange();
    }

    public String getEncryptPhoneNumber() {
        return info.getEncryptPhoneNumber();
    }

    public String getAreaCode() {
        return info.getAreaCode();
    }

    public String getEmail() {
        return info.getEmail();
    }

    public void setEmail(String email) {
        info.setEmail(email);
        info.setEncryptEmail(CommonUtils.maskEmail(email));
        notifyChange();
    }

    public String getEncryptEmail() {
        return info.getEncryptEmail();
    }

    public String getInvitationCode() {
        return info.getInvitationCode();
    }

    public int getUserRoleType() {
        return info.getUserRoleType();
    }

    public boolean isProUser() {
        return info.isProUser();
    }

    public boolean isOrg() {
        return info.isOrg();
    }

    public boolean isOpenedAccount() {
        return info.isOpenedAccount();
    }

    public boolean isTradePassword() {
        return info.isTradePassword();
    }

    public void setTradePassword(boolean tradePassword) {
        info.setTradePassword(tradePassword);
        notifyChange();
    }

    public boolean isSetLoginPwd() {
        return info.isSetLoginPwd();
    }

    public boolean isBindPhone() {
        return !TextUtils.isEmpty(info.getPhoneNumber());
    }

    public boolean isBindWeChat() {
        return info.isBindWeChat();
    }

    public boolean isFirstLogin() {
        return info.isFirstLogin();
    }

    public boolean isFirstLoginDevice() {
        return info.isFirstLoginDevice();
    }

    public boolean isJumpOpenAccount() {
        return info.isJumpOpenAccount();
    }

    public boolean isAuthStatus() {
        return info.isAuthStatus();
    }

    public String getAuthMode() {
        return info.getAuthMode();
    }

    public boolean isBondSigned() {
        return info.isBondSigned();
    }

    public String getUserAutograph() {
        return info.getUserAutograph();
    }

    public int getMarketBit() {
        return info.getMarketBit();
    }

    public boolean isBCANStatementAgreed() {
        return info.isBcanStatementAgreed();
    }

    public boolean isConfirmGrey() {
        return info.isConfirmGrey();
    }

    public boolean isFinancialProfessional() {
        return info.isFinancialProfessional();
    }

    public String getSwToken() {
        return info.getSwToken();
    }

    public void setSwToken(String swToken) {
        info.setSwToken(swToken);
        notifyChange();
    }

    public String getSwTokenSecret() {
        return info.getSwTokenSecret();
    }

    public void setSwTokenSecret(String swTokenSecret) {
        info.setSwTokenSecret(swTokenSecret);
        notifyChange();
    }

    public int getBindLoginToken() {
        return info.getBindLoginToken();
    }

    public void setBindLoginToken(int bindLoginToken) {
        info.setBindLoginToken(bindLoginToken);
        notifyChange();
    }

    public int getResetTradePasswordNotice() {
        return info.getResetTradePasswordNotice();
    }

    public void setResetTradePasswordNotice(int notice) {
        info.setResetTradePasswordNotice(notice);
        notifyChange();
    }

    public int getUnlockTradePasswordNotice() {
        return info.getUnlockTradePasswordNotice();
    }

    public void setUnlockTradePasswordNotice(int notice) {
        info.setUnlockTradePasswordNotice(notice);
        notifyChange();
    }

    /**
     * Bit flags of confirmations the user has given (e.g. 2 US quote statement, 0x20 grey risk
     * hint, 1024 statement page seen).
     */
    public int getExtendStatus() {
        return info.getExtendStatus();
    }

    public void setExtendStatus(int extendStatus) {
        info.setExtendStatus(extendStatus);
        notifyChange();
    }

    // --- settings ---

    public int getLanguageHk() {
        return info.getLanguageHk();
    }

    public void setLanguageHk(int languageHk) {
        info.setLanguageHk(languageHk);
        notifyChange();
    }

    public int getLineColorHk() {
        return info.getLineColorHk();
    }

    public void setLineColorHk(int lineColorHk) {
        info.setLineColorHk(lineColorHk);
        notifyChange();
    }

    public int getChartType() {
        return info.getQuoteChartHk();
    }

    // --- fund accounts ---

    public String getFundAccount() {
        return info.getFundAccount();
    }

    public String getCryptosFundAccount() {
        return info.getCryptosFundAccount();
    }

    public boolean isHasBindFundAccount() {
        return !TextUtils.isEmpty(info.getFundAccount());
    }

    public boolean isOpenedCryptosAccount() {
        return !TextUtils.isEmpty(info.getCryptosFundAccount());
    }

    public List<LoginResponse.FundAccount> getAccountStatusInfoList() {
        return info.getAccountStatusInfoList();
    }

    /**
     * The fund accounts the user can switch to; never null.
     */
    public List<LoginResponse.FundAccount> getAvailableFundAccountList() {
        List<LoginResponse.FundAccount> list = new ArrayList<>();
        if (info.getAccountStatusInfoList() != null) {
            for (LoginResponse.FundAccount account : info.getAccountStatusInfoList()) {
                if (account != null && !TextUtils.isEmpty(account.getFundAccount())) {
                    list.add(account);
                }
            }
        }
        return list;
    }

    /**
     * The entry of the current fund account, or null.
     */
    public LoginResponse.FundAccount currentFundAccount() {
        String current = info.getFundAccount();
        for (LoginResponse.FundAccount account : getAvailableFundAccountList()) {
            if (account.getFundAccount().equals(current)) {
                return account;
            }
        }
        return null;
    }

    /**
     * The first fund account carrying the business type, or "".
     */
    public String findFundAccountByBusinessType(String businessType) {
        for (LoginResponse.FundAccount account : getAvailableFundAccountList()) {
            if (account.containBusinessType(businessType)) {
                return account.getFundAccount();
            }
        }
        return "";
    }

    public boolean containBusinessTypeInList(String businessType) {
        return !TextUtils.isEmpty(findFundAccountByBusinessType(businessType));
    }

    private boolean currentContains(String businessType) {
        LoginResponse.FundAccount account = currentFundAccount();
        return account != null && account.containBusinessType(businessType);
    }

    public boolean currentIsUSShortAccount() {
        return currentContains("600");
    }

    public boolean currentIsUSOptionAccount() {
        return currentContains("302");
    }

    public boolean currentIsHKDailyMarginAccount() {
        LoginResponse.FundAccount account = currentFundAccount();
        return account != null && account.isDailyMargin() && !account.containBusinessType("600");
    }

    public boolean currentIsUSDailyMarginAccount() {
        LoginResponse.FundAccount account = currentFundAccount();
        return account != null && account.isDailyMargin() && account.containBusinessType("600");
    }

    public boolean currentIsDailyMarginAccount() {
        LoginResponse.FundAccount account = currentFundAccount();
        return account != null && account.isDailyMargin();
    }

    /**
     * Whether the current fund account is a margin account; market names the market asked about
     * and may be null.
     */
    public boolean isMarginAccount(String market) {
        LoginResponse.FundAccount account = currentFundAccount();
        return account != null && account.isMargin();
    }

    public boolean isOpenedDailyMarginAccount() {
        return containBusinessTypeInList("700");
    }

    public boolean isOpenedHKDailyMarginAccount() {
        return containBusinessTypeInList("700");
    }

    public boolean isOpenedUSOption() {
        return containBusinessTypeInList("302");
    }

    public boolean isOpenedUSShortAccount() {
        return containBusinessTypeInList("600");
    }

    /**
     * Whether the user holds an option account for the market ("us" means US options).
     */
    public boolean isOptionAccount(String market) {
        return "us".equalsIgnoreCase(market) ? isOpenedUSOption() : containBusinessTypeInList("300");
    }

    // --- quote permissions ---

    private static int level(QuotePermission permission) {
        return permission == null ? 0 : permission.getLevel();
    }

    private static int level(LoginResponse.UserQuotationVOList list, String market) {
        if (list == null || market == null) {
            return 0;
        }
        switch (market.toLowerCase()) {
            case "hk":
                return level(list.getHkQuotePermission());
            case "us":
                return level(list.getUsQuotePermission());
            case "hs":
            case "sh":
            case "sz":
                return level(list.getHsQuotePermission());
            case "usoption":
                return level(list.getUsoQuotePermission());
            default:
                return 0;
        }
    }

    /**
     * The quote level the user has now in the market (hk, us, hs/sh/sz, usoption); 0 elsewhere.
     */
    public int getQuotePermission(String market) {
        return level(info.getUserQuotationVOList(), market);
    }

    /**
     * The highest quote level the user's subscription grants in the market.
     */
    public int getHighestQuotePermission(String market) {
        return level(info.getHighestUserQuotationVOList(), market);
    }

    /**
     * True when the current level is below the granted one: the permission was taken by a login
     * on another device.
     */
    public boolean isPermissionKickOut(String market) {
        return getQuotePermission(market) < getHighestQuotePermission(market);
    }

    public boolean isUsIndexPermissionKickOut() {
        return getUSIndexQuotePermission() < getHighestUSIndexQuotePermission();
    }

    public LoginResponse.UserQuotationVOList getHighestUserQuotationVOList() {
        return info.getHighestUserQuotationVOList();
    }

    public int getHKQuotePermission() {
        return getQuotePermission("hk");
    }

    public int getUSQuotePermission() {
        return getQuotePermission("us");
    }

    public int getHSQuotePermission() {
        return getQuotePermission("hs");
    }

    public int getUSOQuotePermission() {
        return getQuotePermission("usoption");
    }

    public int getUSIndexQuotePermission() {
        LoginResponse.UserQuotationVOList list = info.getUserQuotationVOList();
        return list == null ? 0 : level(list.getUsIndexQuotePermission());
    }

    public int getHighestUSIndexQuotePermission() {
        LoginResponse.UserQuotationVOList list = info.getHighestUserQuotationVOList();
        return list == null ? 0 : level(list.getUsIndexQuotePermission());
    }

    /**
     * US depth (Nasdaq) level.
     */
    public int getUSDAQuotePermission() {
        LoginResponse.UserQuotationVOList list = info.getUserQuotationVOList();
        return list == null ? 0 : level(list.getUsdaQuotePermission());
    }

    public boolean hasUsNasdaqPermission() {
        return getUSDAQuotePermission() >= 2;
    }

    public boolean hasUsNationPermission() {
        LoginResponse.UserQuotationVOList list = info.getUserQuotationVOList();
        return list != null && level(list.getUsaNationQuotePermission()) >= 2;
    }

    public boolean isAllUSQuoteAccess() {
        return hasUsNasdaqPermission() && hasUsNationPermission();
    }
}
