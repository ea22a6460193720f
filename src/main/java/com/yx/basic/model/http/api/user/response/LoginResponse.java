/*
 * Holds the parsed login reply as plain fields with accessors. The only logic is in FundAccount,
 * which classifies an account from assetProp, accountType and the comma-separated
 * accountBusinessType using null-safe string checks. Client adds a transient select flag that
 * parsing never fills. UserQuotationVOList groups one QuotePermission per market and is held
 * twice, as the current and the highest set. Fields with a getter and no setter can only be filled
 * from the reply, while those with setters can be changed in place after parsing. Primitive fields
 * read as 0 or false, and object fields as null, when a value is never supplied.
 */
package com.yx.basic.model.http.api.user.response;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.yx.basic.model.http.api.user.QuotePermission;

import java.util.List;

/**
 * Reply of the login endpoints: the session token and its expiry (epoch millis), the user's
 * profile, settings and flags, the fund accounts and clients, and the quote permissions. The
 * current-user endpoints answer the same shape (UserInfoResponse). loginMode (0 phone, 1 fund
 * account) and loginInputAccount are filled in by the client.
 */
@Keep
public class LoginResponse {
    /**
     * Unlike most profile fields this has a setter, so a holder of this object can replace the
     * token in place. In a UserInfoResponse, which shares the shape, it stays null when the reply
     * carries no token.
     */
    private String token;
    private long expiration;
    /**
     * Kept as a primitive long, so an id missing from the reply reads as 0 and cannot be told
     * apart from a real 0.
     */
    private long uuid;
    private String nickname;
    private String avatar;
    private String profile;
    private String phoneNumber;
    /**
     * Read-only, with a getter and no setter, so only the reply fills it, whereas phoneNumber can
     * also be overwritten locally.
     */
    private String encryptPhoneNumber;
    private String areaCode;
    private String email;
    private String encryptEmail;
    private String invitationCode;
    private int userRoleType;
    private boolean proUser;
    private boolean org;
    private boolean openedAccount;
    /**
     * Among the boolean flags of this class only this one has a setter, so it alone can be updated
     * after the reply without reparsing.
     */
    private boolean tradePassword;
    private boolean setLoginPwd;
    private boolean bindWeChat;
    private boolean firstLogin;
    private boolean firstLoginDevice;
    private boolean jumpOpenAccount;
    /**
     * Account-level flag; each FundAccount carries its own authStatus, and nothing here derives
     * one from the other.
     */
    private boolean authStatus;
    private String authMode;
    private boolean bondSigned;
    private String userAutograph;
    private int marketBit;
    private int extendStatus;
    /**
     * These three display settings, like extendStatus, have setters, so a changed value can be
     * written back into the held object without a new reply.
     */
    private int languageHk;
    private int lineColorHk;
    private int quoteChartHk;
    private boolean bcanStatementAgreed;
    private boolean confirmGrey;
    private boolean financialProfessional;
    /**
     * Both notice values are ints with setters; an object holds 0 when the reply omits them.
     */
    private int resetTradePasswordNotice;
    private int unlockTradePasswordNotice;
    private int bindLoginToken;
    /**
     * This account-level swToken sits beside one per Client, and the class keeps no link between
     * them, so changing one leaves the other as it was.
     */
    private String swToken;
    private String swTokenSecret;
    /**
     * A single fund account as a bare string with a setter. The full records, with business types,
     * are in accountStatusInfoList, and nothing checks that this value appears there.
     */
    private String fundAccount;
    /**
     * Read-only and kept apart from fundAccount. A FundAccount whose accountType is cryptos
     * reports isCrypto, but nothing here ties that record to this string.
     */
    private String cryptosFundAccount;
    /**
     * Null, not an empty list, when the reply omits the key.
     */
    private List<FundAccount> accountStatusInfoList;
    private List<Client> userClientInfolist;
    /**
     * Has a setter, so it can be changed locally; it is not checked against the clientId values in
     * userClientInfolist.
     */
    private String clientId;
    private boolean needOtpAuth;
    /**
     * Paired with needOtpAuth but independent of it: the list is filled or null on its own, and
     * setOtpTypes replaces it without touching the flag.
     */
    private List<String> otpTypes;
    private String loginInputAccount;
    /**
     * Starts at 0, so an object whose mode is never set reads as a phone login.
     */
    private int loginMode;
    /**
     * Two separate permission sets of the same shape, the current and the highest. Either is null
     * if the reply omits it, and they are never merged here.
     */
    private UserQuotationVOList userQuotationVOList;
    private UserQuotationVOList highestUserQuotationVOList;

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

    public long getUuid() {
        return uuid;
    }

    public void setUuid(long uuid) {
        this.uuid = uuid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEncryptPhoneNumber() {
        return encryptPhoneNumber;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEncryptEmail() {
        return encryptEmail;
    }

    public void setEncryptEmail(String encryptEmail) {
        this.encryptEmail = encryptEmail;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public int getUserRoleType() {
        return userRoleType;
    }

    public boolean isProUser() {
        return proUser;
    }

    public boolean isOrg() {
        return org;
    }

    public boolean isOpenedAccount() {
        return openedAccount;
    }

    public boolean isTradePassword() {
        return tradePassword;
    }

    public void setTradePassword(boolean tradePassword) {
        this.tradePassword = tradePassword;
    }

    public boolean isSetLoginPwd() {
        return setLoginPwd;
    }

    public boolean isBindWeChat() {
        return bindWeChat;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public boolean isFirstLoginDevice() {
        return firstLoginDevice;
    }

    public boolean isJumpOpenAccount() {
        return jumpOpenAccount;
    }

    public boolean isAuthStatus() {
        return authStatus;
    }

    public String getAuthMode() {
        return authMode;
    }

    public boolean isBondSigned() {
        return bondSigned;
    }

    public String getUserAutograph() {
        return userAutograph;
    }

    public int getMarketBit() {
        return marketBit;
    }

    public int getExtendStatus() {
        return extendStatus;
    }

    public void setExtendStatus(int extendStatus) {
        this.extendStatus = extendStatus;
    }

    public int getLanguageHk() {
        return languageHk;
    }

    public void setLanguageHk(int languageHk) {
        this.languageHk = languageHk;
    }

    public int getLineColorHk() {
        return lineColorHk;
    }

    public void setLineColorHk(int lineColorHk) {
        this.lineColorHk = lineColorHk;
    }

    public int getQuoteChartHk() {
        return quoteChartHk;
    }

    public void setQuoteChartHk(int quoteChartHk) {
        this.quoteChartHk = quoteChartHk;
    }

    public boolean isBcanStatementAgreed() {
        return bcanStatementAgreed;
    }

    public boolean isConfirmGrey() {
        return confirmGrey;
    }

    public boolean isFinancialProfessional() {
        return financialProfessional;
    }

    public int getResetTradePasswordNotice() {
        return resetTradePasswordNotice;
    }

    public void setResetTradePasswordNotice(int resetTradePasswordNotice) {
        this.resetTradePasswordNotice = resetTradePasswordNotice;
    }

    public int getUnlockTradePasswordNotice() {
        return unlockTradePasswordNotice;
    }

    public void setUnlockTradePasswordNotice(int unlockTradePasswordNotice) {
        this.unlockTradePasswordNotice = unlockTradePasswordNotice;
    }

    public int getBindLoginToken() {
        return bindLoginToken;
    }

    public void setBindLoginToken(int bindLoginToken) {
        this.bindLoginToken = bindLoginToken;
    }

    public String getSwToken() {
        return swToken;
    }

    public void setSwToken(String swToken) {
        this.swToken = swToken;
    }

    public String getSwTokenSecret() {
        return swTokenSecret;
    }

    public void setSwTokenSecret(String swTokenSecret) {
        this.swTokenSecret = swTokenSecret;
    }

    public String getFundAccount() {
        return fundAccount;
    }

    public void setFundAccount(String fundAccount) {
        this.fundAccount = fundAccount;
    }

    public String getCryptosFundAccount() {
        return cryptosFundAccount;
    }

    /**
     * Returns the held list itself, so a caller that changes it changes this object's list.
     */
    public List<FundAccount> getAccountStatusInfoList() {
        return accountStatusInfoList;
    }

    public List<Client> getUserClientInfolist() {
        return userClientInfolist;
    }

    /**
     * Stores the given list as is, so later changes to the caller's list show here.
     */
    public void setUserClientInfolist(List<Client> userClientInfolist) {
        this.userClientInfolist = userClientInfolist;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public boolean isNeedOtpAuth() {
        return needOtpAuth;
    }

    public List<String> getOtpTypes() {
        return otpTypes;
    }

    public void setOtpTypes(List<String> otpTypes) {
        this.otpTypes = otpTypes;
    }

    public String getLoginInputAccount() {
        return loginInputAccount;
    }

    public void setLoginInputAccount(String loginInputAccount) {
        this.loginInputAccount = loginInputAccount;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(int loginMode) {
        this.loginMode = loginMode;
    }

    public UserQuotationVOList getUserQuotationVOList() {
        return userQuotationVOList;
    }

    public UserQuotationVOList getHighestUserQuotationVOList() {
        return highestUserQuotationVOList;
    }

    /**
     * A fund account of the user. accountBusinessType lists the business types the account
     * carries, comma separated: "300" options, "302" US options, "400" futures, "600" US short
     * selling, "700" daily margin. assetProp "M" marks a margin account.
     */
    @Keep
    public static class FundAccount {
        private String fundAccount;
        private String assetProp;
        /**
         * Comma-separated codes; blanks around a code are allowed, since containBusinessType trims
         * each part before comparing.
         */
        private String accountBusinessType;
        private String fundAccountStatus;
        private String accountType;
        private boolean authStatus;

        public String getFundAccount() {
            return fundAccount;
        }

        public void setFundAccount(String fundAccount) {
            this.fundAccount = fundAccount;
        }

        public String getAssetProp() {
            return assetProp;
        }

        public void setAssetProp(String assetProp) {
            this.assetProp = assetProp;
        }

        public String getAccountBusinessType() {
            return accountBusinessType;
        }

        public void setAccountBusinessType(String accountBusinessType) {
            this.accountBusinessType = accountBusinessType;
        }

        public String getFundAccountStatus() {
            return fundAccountStatus;
        }

        public void setFundAccountStatus(String fundAccountStatus) {
            this.fundAccountStatus = fundAccountStatus;
        }

        public boolean isAuthStatus() {
            return authStatus;
        }

        public void setAuthStatus(boolean authStatus) {
            this.authStatus = authStatus;
        }

        /**
         * The account's category; "cryptos" for the crypto account.
         */
        public String getAccountType() {
            return accountType;
        }

        /**
         * The literal is the receiver, so a null accountType gives false instead of throwing. The
         * match ignores case, so "CRYPTOS" counts too.
         */
        public boolean isCrypto() {
            return "cryptos".equalsIgnoreCase(accountType);
        }

        /**
         * Returns false at once for a null or empty list or query. Otherwise it matches whole
         * codes: with accountBusinessType "300, 700", asking for "700" trims " 700" to "700" and
         * returns true, while asking for "70" returns false because no part equals it exactly.
         */
        public boolean containBusinessType(String businessType) {
            if (TextUtils.isEmpty(accountBusinessType) || TextUtils.isEmpty(businessType)) {
                return false;
            }
            // split drops trailing empty parts, so "300," yields only "300"; an empty part in the
            // middle stays but can never equal a non-empty query.
            for (String type : accountBusinessType.split(",")) {
                if (businessType.equals(type.trim())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Null-safe and case-insensitive like isCrypto, so "m" also marks a margin account.
         */
        public boolean isMargin() {
            return "M".equalsIgnoreCase(assetProp);
        }

        public boolean isDailyMargin() {
            return containBusinessType("700");
        }

        public boolean isFuture() {
            return containBusinessType("400");
        }

        public boolean isOption() {
            // True if either of the two option codes is listed, so an account with only "302"
            // counts.
            return containBusinessType("300") || containBusinessType("302");
        }
    }

    /**
     * A client (customer number) the login may act for; swToken is its soft-token binding.
     */
    @Keep
    public static class Client {
        private String clientId;
        private String clientName;
        private String email;
        private String clientAccCode;
        private String jumpSecretKey;
        private String jumpSite;
        private String swToken;
        /**
         * transient keeps it out of parsing and serialization, so every parsed Client starts
         * unselected and the flag lives only in memory for local selection.
         */
        private transient boolean select;

        public String getClientId() {
            return clientId;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public String getClientName() {
            return clientName;
        }

        public void setClientName(String clientName) {
            this.clientName = clientName;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getClientAccCode() {
            return clientAccCode;
        }

        public void setClientAccCode(String clientAccCode) {
            this.clientAccCode = clientAccCode;
        }

        public String getJumpSecretKey() {
            return jumpSecretKey;
        }

        public void setJumpSecretKey(String jumpSecretKey) {
            this.jumpSecretKey = jumpSecretKey;
        }

        public String getJumpSite() {
            return jumpSite;
        }

        public void setJumpSite(String jumpSite) {
            this.jumpSite = jumpSite;
        }

        public String getSwToken() {
            return swToken;
        }

        public void setSwToken(String swToken) {
            this.swToken = swToken;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }

    /**
     * Quote permission per market: hk, us, hs (A shares), uso (US options), usIndex, usda (US
     * depth) and usaNation (US national quotes).
     */
    @Keep
    public static class UserQuotationVOList {
        /**
         * Each entry is null when the reply omits that market's key; there are no setters, so only
         * parsing fills them.
         */
        private QuotePermission hkQuotePermission;
        private QuotePermission usQuotePermission;
        private QuotePermission hsQuotePermission;
        private QuotePermission usoQuotePermission;
        private QuotePermission usIndexQuotePermission;
        private QuotePermission usdaQuotePermission;
        private QuotePermission usaNationQuotePermission;

        public QuotePermission getHkQuotePermission() {
            return hkQuotePermission;
        }

        public QuotePermission getUsQuotePermission() {
            return usQuotePermission;
        }

        public QuotePermission getHsQuotePermission() {
            return hsQuotePermission;
        }

        public QuotePermission getUsoQuotePermission() {
            return usoQuotePermission;
        }

        public QuotePermission getUsIndexQuotePermission() {
            return usIndexQuotePermission;
        }

        public QuotePermission getUsdaQuotePermission() {
            return usdaQuotePermission;
        }

        public QuotePermission getUsaNationQuotePermission() {
            return usaNationQuotePermission;
        }
    }
}
