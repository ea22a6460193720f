package com.fentalor.stock.module.trade.api.response;

import androidx.annotation.Keep;

import java.util.List;

/**
 * The currency exchange page: the source account's balances and limits, the quoted amounts (their
 * ratio is the rate) and the flags that allow an application. A status of 1 means frozen.
 */
@Keep
public class InitCurrencyExchangeResponse {
    private String withdrawBalance;
    private String minApplyAmount;
    private String sourceAmount;
    private String targetAmount;
    private String approveAmount;
    private String canApplyAmount;
    private int userStatus;
    private int accountStatus;
    private boolean canApplyExchangeFlag;
    private boolean canApplyExchangeDateFlag;
    private boolean canTradeInUS;
    private boolean canTradeInHK;
    private List<CurrencyBalance> withdrawBalanceList;

    public String getWithdrawBalance() { return withdrawBalance; }
    public String getMinApplyAmount() { return minApplyAmount; }
    public String getSourceAmount() { return sourceAmount; }
    public String getTargetAmount() { return targetAmount; }
    public String getApproveAmount() { return approveAmount; }
    public String getCanApplyAmount() { return canApplyAmount; }
    public int getUserStatus() { return userStatus; }
    public int getAccountStatus() { return accountStatus; }
    public boolean isCanApplyExchangeFlag() { return canApplyExchangeFlag; }
    public boolean isCanApplyExchangeDateFlag() { return canApplyExchangeDateFlag; }
    public boolean isCanTradeInUS() { return canTradeInUS; }
    public boolean isCanTradeInHK() { return canTradeInHK; }

    /**
     * The withdrawable balance in the given currency, or null when the account has none.
     */
    public String getWithdrawBalanceByCurrentType(String currency) {
        if (withdrawBalanceList == null || currency == null) {
            return null;
        }
        for (CurrencyBalance balance : withdrawBalanceList) {
            if (currency.equalsIgnoreCase(balance.moneyType)) {
                return balance.withdrawBalance;
            }
        }
        return null;
    }

    @Keep
    public static class CurrencyBalance {
        private String moneyType;
        private String withdrawBalance;
    }
}
