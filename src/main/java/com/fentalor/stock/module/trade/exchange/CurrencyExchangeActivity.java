/*
 * Runs a currency-conversion screen: the user picks a fund account, a source and a target
 * currency, types an amount on either side, and submits an exchange request. On resume,
 * refreshExchange starts a timer that keeps calling loadExchangeInfo, and each response goes
 * through applyInitData to set the balance, minimum, quota, review threshold and rate fields. The
 * two text watchers read those fields to mirror one amount into the other and to show limit tips.
 * The chosen currencies are kept as String tags on the two currency layouts, so every picker, swap
 * and rate load rewrites the tags and then calls resetInputs and refreshExchange. Submitting goes
 * through a confirmation dialog, checkAndApply, checkTradeLoginThenApply and finally
 * applyExchange, and pending requests are disposed on pause and stop.
 */
package com.fentalor.stock.module.trade.exchange;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import app.dialog.DialogUtils;
import app.feature2.TradeFeature;
import app.setting.GlobalSettingManager;
import app.util.CommonUtils;
import app.util.DecimalUtil;
import app.util.PrefsHolder;

import picker.CurrencyListPopup;

import io.reactivex.rxjava3.disposables.Disposable;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.market.view.GapLayout;
import com.fentalor.stock.module.trade.api.TradeLoader;
import com.fentalor.stock.module.trade.api.response.ExchangeRateResp;
import com.fentalor.stock.module.trade.api.response.InitCurrencyExchangeResponse;
import com.fentalor.stock.module.trade.views.AccountSwitchPopup;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import draw.DensityUtils;
import com.fentalor.stock.utils.RequestCallbackHelper;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.utils.AccountHelper;
import com.fentalor.stock.utils.ViewUtils;
import com.fentalor.stock.views.SimpleTextWatcher;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.ServerUrls;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.ActivityObserver;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.response.LoginResponse.FundAccount;
import com.yx.basic.model.http.api.user.response.MessageResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.log.Logger2;

import kotlin.Unit;

import com.jakewharton.rxbinding4.view.RxView;

import observer.ResponseObserver;

import account.AccountTypeConfig;

import dialog.CommonDialog;

import listener.ActivityLifecycleListener;
import presenter.LogPresenter;
import listener.NetStateListener;

import currency.CurrencyNameUtils;

import com.fentalor.stock.bean.KeyValuePair;

import io.reactivex.rxjava3.core.Observable;

import collection.CollectionUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Activity whose fields are written by applyInitData and the focus listeners, and read by the text
 * watchers, the button handler and checkAndApply; onNetStateChanged shows or hides the title bar's
 * network error tip.
 */
public class CurrencyExchangeActivity extends BaseActivity implements LogPresenter, NetStateListener, ActivityLifecycleListener {

   /**
    * Last init response stored by applyInitData; the confirm dialog reads per-currency balances
    * from it, so an init response must have arrived before the exchange button is pressed.
    */
   private InitCurrencyExchangeResponse exchangeInfo;
   /**
    * Withdrawable amount in the source currency. It starts at zero, so the watchers keep the
    * exchange button disabled until applyInitData stores a positive balance.
    */
   private BigDecimal withdrawBalance = new BigDecimal(0);
   /**
    * Target units per source unit. The starting value is used only until applyInitData replaces it
    * with targetAmount divided by sourceAmount.
    */
   private double exchangeRate = 7.8333;
   /**
    * Remaining quota in target units, compared with the right-hand amount in checkAndApply; it
    * starts at Integer.MAX_VALUE widened to double and is replaced by canApplyAmount.
    */
   private double remainAmount = Integer.MAX_VALUE;
   /**
    * Lower bound for the source amount; while it is zero, no minimum tip can appear.
    */
   private BigDecimal minApplyAmount = new BigDecimal(0);
   /**
    * Right-hand amounts at or above this value go through the review confirmation and submit with
    * type 1.
    */
   private double approveAmount = Integer.MAX_VALUE;

   /**
    * Its tag holds the source currency code; targetCurrencyLayout's tag holds the target code, and
    * nearly every method reads one or both tags.
    */
   private View sourceCurrencyLayout;
   private View targetCurrencyLayout;
   private TextView sourceCurrencyText;
   private TextView targetCurrencyText;
   /**
    * Source amount; rightInput holds the target amount, and each one's watcher writes into the
    * other.
    */
   private EditText leftInput;
   private EditText rightInput;
   /**
    * showTips hides hsTips and shows this view, so at most one of the two tip views is shown
    * through that path.
    */
   private TextView tipsText;
   private TextView hsTips;
   private View leftIndicator;
   private View rightIndicator;
   private TextView coinLeftText;
   private TextView coinRightText;
   private Button exchangeButton;
   private TextView exchangeRateText;
   private TextView availableMoneyText;
   private TitleBar titleBar;

   /**
    * Polling subscription from refreshExchange; initDisposable holds the latest loadExchangeInfo
    * request, and disposeRequests cancels both.
    */
   private Disposable refreshDisposable;
   private Disposable initDisposable;
   /**
    * True while rightInput has focus, despite the name; outFocused tracks leftInput. Each watcher
    * returns early unless its own flag is set, so text written into the other field by code does
    * not echo back.
    */
   private boolean inFocused;
   private boolean outFocused;
   /**
    * Shared by both inputs to block the selection and insertion menus.
    */
   private ActionMode.Callback actionModeCallback;

   /**
    * Anchor for the account popup and the throttled click target set up in loadFundAccounts.
    */
   private ViewGroup accountLayout;
   /**
    * Created lazily on the first showAccountPopup call and reused afterwards.
    */
   protected AccountSwitchPopup accountPopup;
   /**
    * Non-crypto accounts of the user, refilled by loadFundAccounts.
    */
   protected List<FundAccount> fundAccounts;
   /**
    * Account whose fund account number is sent with every init and apply request.
    */
   protected FundAccount currentAccount;


   /**
    * Maps a source currency code to the target codes it may convert into, filled by
    * loadCurrencyRates; the pickers, swapCurrencies and onSourceCurrencySelected consult it.
    */
   private final Map<String, List<String>> currencyPairs = new HashMap<>();

   /**
    * Fetches rate and limits for the current pair and account, returning silently while either tag
    * is unset. Both the success and error paths dismiss the loading dialog that refreshExchange or
    * checkAndApply opened, and a failed response is shown as an error toast.
    */
   private void loadExchangeInfo() {
      String sourceCurrency = (String) sourceCurrencyLayout.getTag();
      if (sourceCurrency == null) return;
      Object targetTag = targetCurrencyLayout.getTag();
      if (targetTag == null) return;
      String targetCurrency = (String) targetTag;
      TradeLoader.get().initCurrencyExchange(sourceCurrency, targetCurrency, currentAccountId())
         .subscribe(new ResponseObserver<BaseResponse<InitCurrencyExchangeResponse>>() {
            @Override
            public void onError(Throwable e) {
               super.onError(e);
               DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSubscribe(Disposable d) {
               super.onSubscribe(d);
               // Kept so disposeRequests can cancel a request that is still pending when polling
               // restarts or the screen pauses.
               initDisposable = d;
            }

            @Override
            public void onNext(BaseResponse<InitCurrencyExchangeResponse> resp) {
               super.onNext(resp);
               DialogUtils.dismissLoadingDialog();
               if (resp.isSuccess()) {
                  // applyInitData returns early on null data, so a success without a body changes
                  // nothing.
                  applyInitData(resp.getData());
               } else {
                  DialogUtils.showErrorToast(resp.getMsg());
               }
            }
         });

   }


   /**
    * Makes testItem the current account and writes its type label, title and bracketed fund
    * account number into the header; an empty fund account number leaves the previous number text
    * in place.
    */
   private void updateAccountInfo(FundAccount testItem) {
      TextView accountTypeText = findViewById(R.id.account_type_iv);
      TextView accountNameText = findViewById(R.id.title_tv);
      TextView accountIdText = findViewById(R.id.fund_account_tv);
      currentAccount = testItem;
      accountTypeText.setText(accountTypeLabel(testItem));
      accountNameText.setText(accountTypeTitle(testItem));
      if (!TextUtils.isEmpty(testItem.getFundAccount())) {
         accountIdText.setText("("+testItem.getFundAccount() + ")");
      }
   }

   /**
    * Fills the left input with the whole withdrawable balance at 2 decimals. Focus is requested
    * first so the focus listener sets outFocused and the left watcher mirrors the amount into the
    * right input; the caret is then moved to the end.
    */
   private void fillAllAmount(View view) {
      leftInput.requestFocus();
      leftInput.setText(CommonUtils.formatPlain(2, withdrawBalance.doubleValue()));
      leftInput.setSelection(leftInput.getText().length());
   }

   /**
    * Shows the account list below accountLayout, reloading the accounts first when none are held,
    * and marks currentAccount as the selected entry.
    */
   private void showAccountPopup() {
      if (accountPopup == null) {
         accountPopup = new AccountSwitchPopup(this);
         accountPopup.setOnSelectListener((position, testItem) -> onAccountSelected(position, testItem));
      }
      if (fundAccounts == null || fundAccounts.isEmpty()) {
         loadFundAccounts();
      }
      accountPopup.setAccounts(fundAccounts, currentAccount);
      accountPopup.showAsDropDown(accountLayout);
   }

   /**
    * Type 0 shows the completed dialog and any other type shows the submitted dialog; both OK
    * actions open the exchange history page.
    */
   private void showExchangeResult(int type) {
      if (type == 0) {
         DialogUtils.showDialogWithSubtitle(this, getString(R.string.exchange_success), () -> openExchangeHistory(), getString(R.string.ok));
      } else {
         DialogUtils.showDialogWithTexts(this, getString(R.string.submit_success), getString(R.string.exchange_submit), getString(R.string.ok), () -> openExchangeHistory(), "", null, false);
      }
   }

   /**
    * Null checks are needed because either disposable is unset until its first request; already
    * disposed ones are skipped, so repeated calls from onPause and onStop do no harm.
    */
   private void disposeRequests() {
      if (null != refreshDisposable && !refreshDisposable.isDisposed()) refreshDisposable.dispose();
      if (null != initDisposable && !initDisposable.isDisposed()) initDisposable.dispose();
   }

   /**
    * Brings the form back to a blank state after a currency or pair change: labels show the new
    * codes, tips are hidden, the refresh icon is restored on the rate line, and the input and
    * button are enabled. Clearing the left input while it has focus lets its watcher clear the
    * right one as well.
    */
   private void resetInputs() {
      updateSourceCurrencyLabel();
      updateCoinRight();
      sourceCurrencyText.setText(currencyName((String) sourceCurrencyLayout.getTag()));
      targetCurrencyText.setText(currencyName((String) targetCurrencyLayout.getTag()));
      tipsText.setVisibility(View.GONE);
      hsTips.setVisibility(View.GONE);
      leftInput.setEnabled(true);
      Drawable drawable = ContextCompat.getDrawable(BaseApplication.getApp(),
         R.drawable.ic_refresh);
      exchangeRateText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
      exchangeButton.setEnabled(true);
      if (leftInput.hasFocus()) {
         // Keeps the focused border on the left box, since the clear below does not change focus.
         leftIndicator.setBackgroundResource(R.drawable.shape_border_edit_bg_focus);
      }
      leftInput.setText("");
      rightInput.setText("");
   }

   /**
    * Selects the account whose number matches the user's current fund account, stopping at the
    * first match; with no account list it returns before loadFundAccounts, leaving currentAccount
    * null so requests send an empty account id.
    */
   private void initDefaultAccount() {
      List<FundAccount> testItems = SingleManager.getUserInfo().getAccountStatusInfoList();
      if (testItems == null) return;
      String currentAccountId = SingleManager.getUserInfo().getFundAccount();
      for (int i = 0; i < testItems.size(); i++) {
         FundAccount testItem = testItems.get(i);
         if (TextUtils.equals(testItem.getFundAccount(), currentAccountId)) {
            updateAccountInfo(testItem);
             break;
         }
      }
      loadFundAccounts();
   }

   /**
    * Filter predicate for loadFundAccounts; a null entry counts as not matching and is dropped.
    */
   private static Boolean isNonCryptoAccount(FundAccount fa) {
      return null != fa && !fa.isCrypto();
   }

   /**
    * Writes the target currency's display name under the right input; does nothing while the
    * target tag is unset.
    */
   private void updateCoinRight() {
      Object targetTag = targetCurrencyLayout.getTag();
      if (targetTag == null) return;
      String targetCurrency = (String) targetTag;
      coinRightText.setText(currencyName(targetCurrency));
   }

   /**
    * Shows the target list at the bottom of the root view, passing the current target, the pair
    * map and the current source; the final argument is false here and true in the source picker.
    */
   private void showTargetCurrencyPicker(View anchorView) {
      CurrencyListPopup popup = new CurrencyListPopup(this, (String) targetCurrencyLayout.getTag(), currencyPairs, (String) sourceCurrencyLayout.getTag(), false);
      popup.setOnCurrencySelectListener(t -> onTargetCurrencySelected(t));
      popup.showAtLocation((View) findViewById(R.id.activity_exchange), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
   }

   /**
    * Records focus in inFocused so the right watcher acts only while the user edits the right
    * field; the clear icon appears only when focused with text, and the box border follows focus.
    */
   private void onRightFocusChanged(ImageView imageCleanIn, View v, boolean hasFocus) {
      inFocused = hasFocus;
      if (hasFocus) {
         if (!TextUtils.isEmpty(rightInput.getText().toString())) {
            imageCleanIn.setVisibility(View.VISIBLE);
         }
         rightIndicator.setBackgroundResource(R.drawable.shape_border_edit_bg_focus);
      } else {
         imageCleanIn.setVisibility(View.GONE);
         rightIndicator.setBackgroundResource(R.drawable.shape_border_edit_bg_normal);
      }
   }

   /**
    * Computes the source amount needed for the target amount typed in input, rounded to 2 decimals
    * so that it converts to at least that target. Example with rate 7.8 and target 100: 100 / 7.8
    * = 12.8205…, rounded down to 12.82; 12.82 × 7.8 = 99.996 is below 100, so the amount is
    * rounded up to 12.83. A null or empty input yields empty text.
    */
   private SpannableStringBuilder formatRightAmount(TextView input) {
      double inputAmount = 0;
      SpannableStringBuilder outText = new SpannableStringBuilder();
      try {
         // A parse failure is rethrown to the caller after the catch block runs, so callers
         // receive no text; the right watcher catches and logs it.
         if (input != null) inputAmount = Double.parseDouble(input.getText().toString());
      } catch (Throwable e) {
         if (TextUtils.isEmpty(input.getText().toString())) {
            outText.append("");
         } else {
            double exact = DecimalUtil.divide(0, exchangeRate);
            double rounded = CommonUtils.roundDown(exact, 2);
            if (rounded * exchangeRate < 0) {
               exact = CommonUtils.roundUp(0 / exchangeRate, 2);
               rounded = exact;
            }
            double decimalParseFloat = Double.parseDouble(BigDecimal.valueOf(rounded).toPlainString());
            outText.append(CommonUtils.formatRoundDown(2, decimalParseFloat));
         }
         throw e;
      }
      if (input != null && !TextUtils.isEmpty(input.getText().toString())) {
         double exact = DecimalUtil.divide(inputAmount, exchangeRate);
         double rounded = CommonUtils.roundDown(exact, 2);
         // The round-down result is kept only when it already covers the typed target; otherwise
         // the quotient is rounded up instead.
         if (rounded * exchangeRate < inputAmount) {
            exact = CommonUtils.roundUp(inputAmount / exchangeRate, 2);
            rounded = exact;
         }
         // The value passes through BigDecimal's plain string form before being formatted with 2
         // decimals rounded down.
         double decimalParseFloat = Double.parseDouble(BigDecimal.valueOf(rounded).toPlainString());
         outText.append(CommonUtils.formatRoundDown(2, decimalParseFloat));
      } else {
         outText.append("");
      }
      return outText;
   }

   /**
    * Loads the supported pairs once per view setup and groups target codes under their source
    * code; for example, entries HKD→USD and USD→HKD give {HKD: [USD], USD: [HKD]}. The first entry
    * becomes the stored default that getBundleData reads on the next launch.
    */
   private void loadCurrencyRates()
   {
      TradeLoader.get().queryCurrencyExchangeRate().subscribe(new ResponseObserver<BaseResponse<List<ExchangeRateResp>>>() {
         @Override
         public void onNext(BaseResponse<List<ExchangeRateResp>> resp) {
            super.onNext(resp);
            if (resp.isSuccess()) {
               List<ExchangeRateResp> list = resp.getData();
               if (list != null) {
                  for(ExchangeRateResp item : list) {
                     if(!currencyPairs.containsKey(item.getSourceCurrency())) {
                        currencyPairs.put(item.getSourceCurrency(), new ArrayList<>());
                     }
                     currencyPairs.get(item.getSourceCurrency()).add(item.getTargetCurrency());
                  }

                  if (!list.isEmpty()) {

                     // persist default currency
                     PrefsHolder.getInstance().putString("key_default_source_currency", list.get(0).getSourceCurrency());
                     PrefsHolder.getInstance().putString("key_default_target_currency", list.get(0).getTargetCurrency());

                     // Both tags are compared with equals, so they must already be set, which
                     // getBundleData does from stored preferences.
                     String oldSourceCurrency = (String) sourceCurrencyLayout.getTag();
                     String oldTargetCurrency = (String) targetCurrencyLayout.getTag();

                     if (!oldSourceCurrency.equals(list.get(0).getSourceCurrency())
                     || !oldTargetCurrency.equals(list.get(0).getTargetCurrency())) {
                        // When the first listed pair differs from the shown one, the screen
                        // switches to it, clears the inputs and restarts polling for the new pair.
                        sourceCurrencyLayout.setTag(list.get(0).getSourceCurrency());
                        targetCurrencyLayout.setTag(list.get(0).getTargetCurrency());
                        resetInputs();
                        refreshExchange();
                     }
                  }
               }
            } else {
               DialogUtils.showErrorToast(resp.getMsg());
            }
         }
      });
   }

   /**
    * Changing the account restarts polling so limits and balance are reloaded for the new account
    * number.
    */
   private void onAccountSelected(int position, FundAccount testItem) {
      updateAccountInfo(testItem);
      refreshExchange();
   }

   /**
    * The future and option titles are reachable only when AccountTypeConfig.FUCHANG's code equals
    * 50; otherwise, and for accounts that are neither, isMargin chooses between the margin and
    * cash titles.
    */
   private String accountTypeTitle(FundAccount fundAccount) {
      if (50 == AccountTypeConfig.FUCHANG.getCode()) {
         fundAccount.getAccountType();
         if (fundAccount.isFuture()) {
            return getString(R.string.future_account_text);
         } else if (fundAccount.isOption()) {
            return getString(R.string.option_account_label);
         }
      }
      return getString(fundAccount.isMargin() ? R.string.account_type_margin : R.string.account_type_cash);
   }

   /**
    * Rebuilds fundAccounts as the user's non-crypto accounts, or an empty list when the user info
    * holds none. The switch icon and the click that opens the popup are set up only when there are
    * at least two accounts, with clicks throttled to one per 500 ms.
    */
   private void loadFundAccounts() {
      List<FundAccount> allAccounts = SingleManager.getUserInfo().getAccountStatusInfoList();
      if(null != allAccounts) {
         this.fundAccounts = CollectionUtils.filter(allAccounts, CurrencyExchangeActivity::isNonCryptoAccount);
      } else {
         this.fundAccounts = new ArrayList<>();
      }

      if(fundAccounts.size() <= 1){
         findViewById(R.id.iv_switch_trade_account).setVisibility(View.GONE);
      } else {
         findViewById(R.id.iv_switch_trade_account).setVisibility(View.VISIBLE);
         ViewUtils.setOnClickWithThrottle(accountLayout, 500, true, group -> onAccountGroupClick(group));
      }
   }

   /**
    * Sets the chosen source. Picking the current target swaps the pair, so the old source becomes
    * the target; for example, HKD→USD with USD picked becomes USD→HKD. If the map lists targets
    * for the new source that do not include the current target, the first listed target is used.
    * Then the inputs are cleared and polling restarts.
    */
   private void onSourceCurrencySelected(String t) {
      String oldLeftCurrency = (String) sourceCurrencyLayout.getTag();
      String newLeftCurrency = t;
      String oldRightCurrency = (String) targetCurrencyLayout.getTag();
      if (newLeftCurrency.equals(oldRightCurrency)) {
         targetCurrencyLayout.setTag(oldLeftCurrency);
      }
      sourceCurrencyLayout.setTag(newLeftCurrency);
      List<String> targets = currencyPairs.get(newLeftCurrency);
      if(null != targets && !targets.isEmpty()
      && !targets.contains( (String) targetCurrencyLayout.getTag()) )
         targetCurrencyLayout.setTag(targets.get(0));
      resetInputs();
      refreshExchange();
   }

   /**
    * Submits once trading is authorised, passing type through to applyExchange. With the
    * ACCOUNT_LOGIN feature enabled or an active trade login it submits at once; if a trade
    * password exists, the password login dialog submits on success; otherwise a dialog leads to
    * verifyTradePasswordThenApply.
    */
   private void checkTradeLoginThenApply(int type) {
      if (SingleManager.getFeatureStrategy().isEnabled(TradeFeature.ACCOUNT_LOGIN)) {
         applyExchange(type);
      } else {
         if (SingleManager.getUserInfo().isTradeLogin()) {
            applyExchange(type);
         } else {
            if (SingleManager.getUserInfo().isTradePassword()) {
               AccountHelper.showTradePwdLogin(CurrencyExchangeActivity.this, new AccountHelper.TradeCallback() {
                  @Override
                  public void onSuccess() {
                     applyExchange(type);
                  }

                  @Override
                  public void onTradeTokenSucceeded(BaseResponse response) {
                     // Inside the anonymous class, this is the TradeCallback rather than the
                     // activity, and the helper receives that callback.
                     RequestCallbackHelper.onResponse(this, response);
                  }

                  @Override
                  public void onFailed(int code, String msg) {
                     RequestCallbackHelper.onFail(this, code, msg);
                  }

                  @Override
                  public boolean shouldShowErrorToast() {
                     return RequestCallbackHelper.shouldHandle(this);
                  }
               });
            } else {
               DialogUtils.showDialogWithSubtitle(CurrencyExchangeActivity.this, BaseApplication.getApp().getString(R.string.no_trade_password), () -> verifyTradePasswordThenApply(type), getString(R.string.ok));
            }
         }
      }
   }

   /**
    * Swaps the pair: the old target becomes the source, and the old source becomes the target when
    * the map has no list for the new source, the list is empty, or it contains the old source;
    * otherwise the first listed target is used.
    */
   private void swapCurrencies(View view) {
      String oldLeftCurrency = (String) sourceCurrencyLayout.getTag();
      String oldRightCurrency = (String) targetCurrencyLayout.getTag();
      sourceCurrencyLayout.setTag(oldRightCurrency);
      List<String> targets = currencyPairs.get(oldRightCurrency);

      if(null == targets || targets.isEmpty() || targets.contains(oldLeftCurrency) ) {
         targetCurrencyLayout.setTag(oldLeftCurrency);
      } else {
         targetCurrencyLayout.setTag(targets.get(0));
      }

      resetInputs();
      refreshExchange();
   }

   /**
    * Sends the exchange request for the left amount. It returns silently on empty text, a negative
    * amount or an unset tag; zero passes this check, as the button handler rejects it earlier. The
    * request is bound to the activity lifecycle and its response code chooses the follow-up.
    */
   private void applyExchange(final int type) {
      if (TextUtils.isEmpty(leftInput.getText())) return;
      double amount = Double.parseDouble(leftInput.getText().toString());
      if (amount < 0) return;
      String sourceCurrency = (String) sourceCurrencyLayout.getTag();
      if (sourceCurrency == null) return;
      String targetCurrency = (String) targetCurrencyLayout.getTag();
      if (targetCurrency == null) return;
      TradeLoader.get().applyCurrencyExchange(amount, 
         sourceCurrency, 
         targetCurrency,
         currentAccountId()).compose(this.bindToLifecycle())
         .compose(new ActivityObserver<>(this))
         .subscribe(new ResponseObserver<BaseResponse<Object>>() {
            @Override
            public void onError(Throwable e) {
               super.onError(e);
            }

            @Override
            public void onNext(BaseResponse<Object> value) {
               super.onNext(value);
               if (value.isSuccess()) {
                  showExchangeResult(type);
                  // A successful submit reloads balance and limits for the new state.
                  loadExchangeInfo();
               } else if (value.getCode() == 100058) {
                  // Clears the stored trade login and re-runs the login check, which may prompt
                  // and then submit again with the same type.
                  SingleManager.getUserInfo().setTradeLogin(false);
                  checkTradeLoginThenApply(type);
               } else if (value.getCode() == 408962) {
                  DialogUtils.showMessageDialog(CurrencyExchangeActivity.this, "", getString(R.string.exchange_no), () -> onExchangeNo(), getString(R.string.get_it));
               } else if (value.getCode() == 408963) {
                  DialogUtils.showMessageDialog(CurrencyExchangeActivity.this, "", getString(R.string.exchange_no_date), () -> onNoDate(), getString(R.string.get_it));
               } else if (value.getCode() == 408964) {
                  String message;
                  // A positive remaining quota is shown with 2 decimals rounded down and the
                  // source currency name; zero or less shows the quota-used message.
                  if (remainAmount > 0) {
                     message = String.format(getString(R.string.exchange_remain), CommonUtils.formatRoundDown(2, remainAmount) + currencyName((String) sourceCurrencyLayout.getTag()));
                  } else {
                     message = getString(R.string.exchange_over);
                  }
                  DialogUtils.showMessageDialog(CurrencyExchangeActivity.this, "", message, () -> onExchangeOver(), getString(R.string.get_it));
               } else if (value.getCode() == 408965) {
                  // Confirming re-submits through the login check with type 1, the review path.
                  DialogUtils.showMessageWithCancel(CurrencyExchangeActivity.this, getString(R.string.exchange_examine), () -> checkTradeLoginThenApply(1), () -> onExamine());
               } else if (value.getCode() == 408966) {
                  // These two codes leave a tip under the inputs and disable the button; it is
                  // enabled again by a watcher edit, resetInputs or a positive balance in
                  // applyInitData.
                  showTips();
                  tipsText.setText(getString(R.string.error_less_min));
                  exchangeButton.setEnabled(false);
               } else if (value.getCode() == 408967) {
                  showTips();
                  tipsText.setText(R.string.error_max_apply);
                  exchangeButton.setEnabled(false);
               } else {
                  DialogUtils.showSimpleToast(value.getMsg());
               }
            }
         });
   }

   /**
    * Builds the history page URL with a cashType query parameter and opens it in the web view
    * activity with an empty title.
    */
   private void openExchangeHistory() {
      String url = ServerUrls.buildApiUrl("/transaction/open-account-sg/history.html",
         KeyValuePair.of("cashType", "2"));
      CommonWebViewActivity.openWithTitle(this,
         "",
         url);
   }

   /**
    * Restarts polling: earlier requests are cancelled, a loading dialog is shown, and an interval
    * fires immediately and then every getCurrencyFreq seconds, each tick calling loadExchangeInfo.
    * The first response dismisses the dialog.
    */
   private void refreshExchange() {
      disposeRequests();
      DialogUtils.createLoadingDialog(this, false);
      Observable.interval(0L, GlobalSettingManager.getInstance().getCurrencyFreq(), TimeUnit.SECONDS).subscribe(new RxObserver<Long>() {
         @Override
         public void onSubscribe(Disposable d) {
            super.onSubscribe(d);
            // Saved so disposeRequests can stop the interval on pause, stop or the next restart.
            refreshDisposable = d;
         }

         @Override
         public void onNext(Long value) {
            super.onNext(value);
            loadExchangeInfo();
         }
      });
   }

   /**
    * Fetches notices for this screen's route string and shows them in the title bar marquee; a
    * failed response or a missing list leaves the title bar unchanged.
    */
   private void loadNoticeMessage()
   {
      new UserLoader().getNoteMessage("fentaLor-goto://currency_exchange")
         .subscribe(new RxObserver<BaseResponse<MessageResponse>>() {
            @Override
            public void onNext(BaseResponse<MessageResponse> listBaseResponse) {
               super.onNext(listBaseResponse);

               if (listBaseResponse.isSuccess() && listBaseResponse.getData() != null && listBaseResponse.getData().getMessageList() != null) {
                  // Marquee set to two lines over a translucent colour given as ARGB hex.
                  titleBar.setMarqueeMaxLine(2);
                  titleBar.setMarqueeDatasList(listBaseResponse.getData().getMessageList());
                  titleBar.setMarqueeBackgroundColor(Color.parseColor("#CC3C78FA"));
               }
            }
         });
   }

   /**
    * Display name for a currency code, as used by every label on the screen.
    */
   private String currencyName(String t) {
      return CurrencyNameUtils.getCurrencyName(t);
   }

   /**
    * Starts this screen with a market string extra.
    */
   public static void launch(Context context, String market) {
      Intent intent = new Intent(context, CurrencyExchangeActivity.class);
      intent.putExtra("market", market);
      context.startActivity(intent);
   }

   @Override
   protected int getLayoutId() {
      return R.layout.activity_currency_exchange;
   }

   /**
    * Seeds the pair tags from stored preferences, with HKD and USD as defaults, then resets the
    * form. It dereferences the views bound in initBaseView, so it depends on initBaseView having
    * run first.
    */
   @Override
   protected void getBundleData() {
      super.getBundleData();
      sourceCurrencyLayout.setTag(PrefsHolder.getInstance().getString("key_default_source_currency", "HKD"));
      targetCurrencyLayout.setTag(PrefsHolder.getInstance().getString("key_default_target_currency", "USD"));
      resetInputs();
   }

   /**
    * Records focus in outFocused so the left watcher acts only while the user edits the left
    * field; the clear icon and border follow focus as on the right side.
    */
   private void onLeftFocusChanged(ImageView imageCleanOut, View v, boolean hasFocus) {
      outFocused = hasFocus;
      if (hasFocus) {
         if (!TextUtils.isEmpty(leftInput.getText().toString())) {
            imageCleanOut.setVisibility(View.VISIBLE);
         }
         leftIndicator.setBackgroundResource(R.drawable.shape_border_edit_bg_focus);
      } else {
         imageCleanOut.setVisibility(View.GONE);
         leftIndicator.setBackgroundResource(R.drawable.shape_border_edit_bg_normal);
      }
   }

   /**
    * Shows the set-trade-password dialog and submits the exchange with the same type once it
    * reports success.
    */
   private void verifyTradePasswordThenApply(int type) {
      com.fentalor.stock.utils.AccountHelper.showSetTradePwdDialog(this, new AccountHelper.TradeCallback() {
         @Override
         public void onSuccess() {
            applyExchange(type);
         }

         @Override
         public void onTradeTokenSucceeded(BaseResponse response) {
            RequestCallbackHelper.onResponse(this, response);
         }

         @Override
         public void onFailed(int code, String msg) {
            RequestCallbackHelper.onFail(this, code, msg);
         }

         @Override
         public boolean shouldShowErrorToast() {
            return RequestCallbackHelper.shouldHandle(this);
         }
      });
   }

   /**
    * Converts the source amount in input into the target amount, rounded down to 2 decimals; for
    * example, 12.34 × 7.8333 = 96.662922 gives 96.66. A null or empty input yields empty text,
    * which callers use to clear the other field.
    */
   private SpannableStringBuilder formatTargetAmount(TextView input) {
      double inputAmount = 0;
      SpannableStringBuilder outText = new SpannableStringBuilder();
      try {
         // As in formatRightAmount, a parse failure is rethrown after the catch block fills
         // outText.
         if (input != null) inputAmount = Double.parseDouble(input.getText().toString());
      } catch (Throwable e) {
         if (TextUtils.isEmpty(input.getText().toString())) {
            outText.append("");
         } else {
            double decimalParseFloat = Double.parseDouble(BigDecimal.valueOf(CommonUtils.roundDown(DecimalUtil.multiply(0, exchangeRate), 2)).toPlainString());
            outText.append(CommonUtils.formatRoundDown(2, decimalParseFloat));
         }
         throw e;
      }
      if (input != null && !TextUtils.isEmpty(input.getText().toString())) {
         double decimalParseFloat = Double.parseDouble(BigDecimal.valueOf(CommonUtils.roundDown(DecimalUtil.multiply(inputAmount, exchangeRate), 2)).toPlainString());
         outText.append(CommonUtils.formatRoundDown(2, decimalParseFloat));
      } else {
         outText.append("");
      }
      return outText;
   }

   /**
    * Writes the source currency's display name under the left input; does nothing while the source
    * tag is unset.
    */
   private void updateSourceCurrencyLabel() {
      Object sourceTag = sourceCurrencyLayout.getTag();
      if (sourceTag == null) return;
      String sourceCurrency = (String) sourceTag;
      coinLeftText.setText(currencyName(sourceCurrency));
   }

   /**
    * Same branching as accountTypeTitle, but it yields the short label strings and reads the
    * margin and cash labels through ResUtils.
    */
   private String accountTypeLabel(FundAccount fundAccount) {
      if (50 == AccountTypeConfig.FUCHANG.getCode()) {
         fundAccount.getAccountType();
         if (fundAccount.isFuture()) {
            return getString(R.string.future_account_label);
         } else if (fundAccount.isOption()) {
            return getString(R.string.option_account_label);
         }
      }
      return ResUtils.getAppString(fundAccount.isMargin() ? R.string.margin_account_label : R.string.cash_account_label);
   }

   /**
    * Shows the general tip view and hides the other tip.
    */
   private void showTips() {
      hsTips.setVisibility(View.GONE);
      tipsText.setVisibility(View.VISIBLE);
   }

   /**
    * Sets the chosen target; picking the current source swaps the pair, so the old target becomes
    * the source. Unlike source selection, the pair map is not consulted here. Then the inputs are
    * cleared and polling restarts.
    */
   private void onTargetCurrencySelected(String t) {
      String oldLeftCurrency = (String) sourceCurrencyLayout.getTag();
      String oldRightCurrency = (String) targetCurrencyLayout.getTag();
      String newRightCurrency = t;
      if (newRightCurrency.equals(oldLeftCurrency)) {
         sourceCurrencyLayout.setTag(oldRightCurrency);
      }
      targetCurrencyLayout.setTag(newRightCurrency);
      resetInputs();
      refreshExchange();
   }

   /**
    * Clears the left amount and its tip; if the left field has focus, its watcher clears the right
    * one too.
    */
   private void clearLeftInput(View view) {
      leftInput.setText("");
      tipsText.setVisibility(View.GONE);
   }


   /**
    * Returns an empty id while no account has been selected.
    */
   private String currentAccountId() {
      return null != currentAccount ? currentAccount.getFundAccount() : "";
   }

   /**
    * Stores a fresh init response and re-derives both amounts. The balance, minimum, review
    * threshold and quota strings must all parse, since a null or non-numeric value throws. The
    * rate is targetAmount ÷ sourceAmount at scale 10; for example, 783.33 ÷ 100 gives 7.8333. The
    * button is disabled first and enabled again only for a positive balance.
    */
   private void applyInitData(InitCurrencyExchangeResponse response) {
      if (response == null) return;
      exchangeInfo = response;
      SpannableStringBuilder leftBuilder = new SpannableStringBuilder("");
      // Available balance shown with 2 decimals in the primary text colour, followed by the source
      // currency name.
      leftBuilder.append(CommonUtils.formatNumber(2, Double.valueOf(Double.parseDouble(response.getWithdrawBalance()))), new ForegroundColorSpan(ResUtils.getColor(CurrencyExchangeActivity.this, R.color.textColorPrimary)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      leftBuilder.append(currencyName((String) sourceCurrencyLayout.getTag()));
      availableMoneyText.setText(leftBuilder);
      withdrawBalance = new BigDecimal(response.getWithdrawBalance());
      minApplyAmount = new BigDecimal(response.getMinApplyAmount());
      exchangeRate = DecimalUtil.divideWithScale(Double.parseDouble(response.getTargetAmount()), Double.parseDouble(response.getSourceAmount()), 10);
      approveAmount = Double.parseDouble(response.getApproveAmount());
      remainAmount = Double.parseDouble(response.getCanApplyAmount());
      exchangeButton.setEnabled(false);
      boolean hasFocus = leftInput.isFocused();
      if (TextUtils.isEmpty(leftInput.getText())) {
         if (withdrawBalance.doubleValue() > 0) exchangeButton.setEnabled(true);
         rightInput.setText(formatTargetAmount(null));
      } else {
         // The field being edited stays as typed and the other one is recomputed at the new rate.
         // The flags are set to the edited side first, so the watcher of the field being written
         // returns early and does not echo the change back.
         if (hasFocus) {
            outFocused = true;
            inFocused = false;
            rightInput.setText(formatTargetAmount(leftInput));
         } else {
            outFocused = false;
            inFocused = true;
            leftInput.setText(formatRightAmount(rightInput));
         }
         if (withdrawBalance.doubleValue() > 0) exchangeButton.setEnabled(true);
      }
      sourceCurrencyText.setText(currencyName((String) sourceCurrencyLayout.getTag()));
      targetCurrencyText.setText(currencyName((String) targetCurrencyLayout.getTag()));
      // Rate line such as "1.0000 A = 7.8333 B", built from the raw source and target amounts,
      // each rounded down to 4 decimals.
      exchangeRateText.setText(String.format("%s = %s",
         String.format(getString(R.string.num_unit), CommonUtils.formatRoundDown(4, Double.parseDouble(response.getSourceAmount())), currencyName((String) sourceCurrencyLayout.getTag())),
         String.format(getString(R.string.num_unit), CommonUtils.formatRoundDown(4, Double.parseDouble(response.getTargetAmount())), currencyName((String) targetCurrencyLayout.getTag())))
      );
   }

   /**
    * Tapping the rate line forces an immediate reload and restarts polling.
    */
   private void onRateClick(View view) {
      refreshExchange();
   }

   /**
    * Fetches init data again right before submitting so the checks use current limits, then
    * applies them in order: balance, minimum, account freeze, exchange permission, allowed date,
    * trading in US and HK, quota, review threshold. This request is not stored in initDisposable,
    * so disposeRequests does not cancel it.
    */
   private void checkAndApply(double leftValue, double rightValue) {
      String sourceCurrency = (String) sourceCurrencyLayout.getTag();
      if (sourceCurrency == null) return;
      Object targetCurrencyTag = targetCurrencyLayout.getTag();
      if (targetCurrencyTag == null) return;
      String targetCurrency = (String) targetCurrencyTag;
      DialogUtils.createLoadingDialog(this, false);
      TradeLoader.get().initCurrencyExchange(sourceCurrency, targetCurrency, currentAccountId())
         .subscribe(new ResponseObserver<BaseResponse<InitCurrencyExchangeResponse>>() {
            @Override
            public void onError(Throwable e) {
               super.onError(e);
               DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onNext(BaseResponse<InitCurrencyExchangeResponse> response) {
               super.onNext(response);
               DialogUtils.dismissLoadingDialog();
               InitCurrencyExchangeResponse data = response.getData();
               if (response.isSuccess() && data != null) {
                  applyInitData(data);
                  tipsText.setVisibility(View.GONE);
                  leftIndicator.setBackgroundResource(R.drawable.shape_border_edit_bg_focus);
                  // leftValue is in source units and is checked against the balance and minimum
                  // just refreshed by applyInitData.
                  if (leftValue > withdrawBalance.doubleValue()) {
                     showTips();
                     tipsText.setText(R.string.error_max_apply);
                  } else if (leftValue < minApplyAmount.doubleValue()) {
                     showTips();
                     tipsText.setText(String.format(getString(R.string.error_min_apply), CommonUtils.formatRoundDown(2, minApplyAmount.doubleValue())));
                  } else if (data.getUserStatus() == 1 || data.getAccountStatus() == 1) {
                     DialogUtils.showMessageDialog(CurrencyExchangeActivity.this, "", getString(R.string.account_freeze), () -> onAccountFreeze(), getString(R.string.get_it));
                  } else if (!data.isCanApplyExchangeFlag()) {
                     DialogUtils.showMessageDialog(CurrencyExchangeActivity.this, "", getString(R.string.exchange_no), () -> onExchangeNo(), getString(R.string.get_it));
                  } else if (!data.isCanApplyExchangeDateFlag()) {
                     DialogUtils.showMessageDialog(CurrencyExchangeActivity.this, "", getString(R.string.exchange_no_date), () -> onNoDate(), getString(R.string.get_it));
                  } else if (!data.isCanTradeInUS() || !data.isCanTradeInHK()) {
                     DialogUtils.showMessageDialog(CurrencyExchangeActivity.this, "", getString(R.string.trade_liquidate), () -> onLiquidate(), getString(R.string.get_it));
                  } else {
                     // rightValue is in target units here, and the quota message uses the target
                     // currency name.
                     if (rightValue > remainAmount) {
                        String message;
                        if (remainAmount > 0) {
                           message = String.format(getString(R.string.exchange_remain), CommonUtils.formatRoundDown(2, remainAmount) + currencyName((String) targetCurrencyLayout.getTag()));
                        } else {
                           message = getString(R.string.exchange_over);
                        }
                        DialogUtils.showMessageDialog(CurrencyExchangeActivity.this, "", message, () -> onExchangeOver(), getString(R.string.get_it));
                     } else if (rightValue >= approveAmount) {
                        DialogUtils.showMessageWithCancel(CurrencyExchangeActivity.this, getString(R.string.exchange_examine), () -> checkTradeLoginThenApply(1), () -> onExamine());
                     } else {
                        checkTradeLoginThenApply(0);
                     }
                  }
               } else {
                  DialogUtils.showSimpleToast(response.getMsg());
               }
            }
         });
   }

   /**
    * Empty button actions for the message dialogs; tapping them runs nothing in this class.
    */
   private static void onExchangeOver() {
   }

   private static void onAccountFreeze() {
   }

   private static void onExchangeNo() {
   }

   private static void onNoDate() {
   }

   private static void onExamine() {
   }

   private static void onLiquidate() {
   }


   /**
    * Throttled click handler for the account header; it returns null for the Kotlin Unit result
    * that the helper's callback type requires.
    */
   private Unit onAccountGroupClick(ViewGroup group) {
      showAccountPopup();
      return null;
   }

   /**
    * Clears the right amount and its tip; if the right field has focus, its watcher clears the
    * left one too.
    */
   private void clearRightInput(View view) {
      rightInput.setText("");
      tipsText.setVisibility(View.GONE);
   }

   /**
    * Opens the help page in the web view activity with an empty title.
    */
   private void openHelp(View view) {
      CommonWebViewActivity.openWithTitle(CurrencyExchangeActivity.this, "", ServerUrls.buildApiUrl("/webapp/market/help.html"));
   }

   private void onHistoryClick(View view) {
      openExchangeHistory();
   }

   /**
    * Shows the source list; the current source is passed in both currency positions, with true as
    * the final argument.
    */
   private void showSourceCurrencyPicker(View view) {
      CurrencyListPopup popup = new CurrencyListPopup(this, (String) sourceCurrencyLayout.getTag(), currencyPairs, (String) sourceCurrencyLayout.getTag(), true);
      popup.setOnCurrencySelectListener(t -> onSourceCurrencySelected(t));
      popup.showAtLocation((View) findViewById(R.id.activity_exchange), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
   }

   /**
    * Binds views and wires listeners. initDefaultAccount runs after accountLayout is bound,
    * because loadFundAccounts may attach the account click to it, and the currency layouts must be
    * bound before getBundleData sets their tags.
    */
   @Override
   protected void initBaseView() {
      super.initBaseView();
      titleBar = (TitleBar) findViewById(R.id.title_bar);
      titleBar.setRightViewOnClickListener(v -> openHelp(v));
      accountLayout = findViewById(R.id.accountLayout);
      initDefaultAccount();
      availableMoneyText = findViewById(R.id.tv_available_money);
      sourceCurrencyText = findViewById(R.id.tv_money_type);
      targetCurrencyText = findViewById(R.id.tv_money_type_in);
      leftInput = findViewById(R.id.input_money);
      rightInput = findViewById(R.id.input_money_in);
      leftIndicator = findViewById(R.id.indicator);
      rightIndicator = findViewById(R.id.indicator_in);
      tipsText = findViewById(R.id.tv_tips);
      hsTips = findViewById(R.id.tv_hs_tips);
      ImageView imageCleanIn = (ImageView) findViewById(R.id.image_clean_in);
      ImageView imageCleanOut = (ImageView) findViewById(R.id.image_clean_out);
      coinLeftText = findViewById(R.id.tv_coin_left);
      coinRightText = findViewById(R.id.tv_coin_right);
      exchangeButton = (Button) findViewById(R.id.exchange_btn);
      exchangeRateText = (TextView) findViewById(R.id.tv_exchange_rate);
      sourceCurrencyLayout = findViewById(R.id.mCurrencyLeftLayout);
      targetCurrencyLayout = findViewById(R.id.mCurrencyRightLayout);
      exchangeRateText.setOnClickListener(v -> onRateClick(v));
      findViewById(R.id.iv_exchange).setOnClickListener(v -> swapCurrencies(v));
      sourceCurrencyLayout.setOnClickListener(v -> showSourceCurrencyPicker(v));
      targetCurrencyLayout.setOnClickListener(v -> showTargetCurrencyPicker(v));
      // Suppress the copy/paste action menus on both amount inputs.
      actionModeCallback = new ActionMode.Callback() {
         @Override
         public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
         }

         @Override
         public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
         }

         @Override
         public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
         }

         @Override
         public void onDestroyActionMode(ActionMode mode) {
         }
      };
      // The insertion callback is set only from API 23 (M), the level at which TextView gained
      // setCustomInsertionActionModeCallback.
      leftInput.setCustomSelectionActionModeCallback(actionModeCallback);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         leftInput.setCustomInsertionActionModeCallback(actionModeCallback);
      }
      // Long press and text selection are also disabled, so users cannot paste into the amount
      // fields.
      leftInput.setLongClickable(false);
      leftInput.setTextIsSelectable(false);
      rightInput.setCustomSelectionActionModeCallback(actionModeCallback);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         rightInput.setCustomInsertionActionModeCallback(actionModeCallback);
      }
      rightInput.setLongClickable(false);
      rightInput.setTextIsSelectable(false);
      // The focus handlers maintain outFocused and inFocused, which decide which watcher is
      // active.
      leftInput.setOnFocusChangeListener((v, hasFocus) -> onLeftFocusChanged(imageCleanOut, v, hasFocus));
      rightInput.setOnFocusChangeListener((v, hasFocus) -> onRightFocusChanged(imageCleanIn, v, hasFocus));
      imageCleanOut.setOnClickListener(v -> clearLeftInput(v));
      imageCleanIn.setOnClickListener(v -> clearRightInput(v));
      findViewById(R.id.tv_all_exchange).setOnClickListener(v -> fillAllAmount(v));
      // Left watcher: it limits input to 2 decimals and 12 integer digits, and while the left
      // field is focused it mirrors the amount into the right field and shows limit tips.
      leftInput.addTextChangedListener(new SimpleTextWatcher() {
         int mAfterDotLength = 2;
         int mMaxLength = 12;

         @Override
         public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            String text = s.toString();
            if (TextUtils.isEmpty(text)) {
               // The text size grows from the empty-state dimension to the larger one once text is
               // present, whatever the focus state.
               leftInput.getPaint().setTextSize(getResources().getDimension(R.dimen.sp_18));
            } else {
               leftInput.getPaint().setTextSize(getResources().getDimension(R.dimen.sp_22));
            }
            if (!outFocused) return;
            try {
               if (TextUtils.isEmpty(text)) {
                  imageCleanOut.setVisibility(View.GONE);
               } else {
                  imageCleanOut.setVisibility(View.VISIBLE);
               }
               // Drops a leading zero from whole numbers, so "05" becomes "5" while "0.5" stays.
               // Each edit to s fires the watcher again with the new text, while text remains the
               // snapshot taken before the edit.
               if (text.length() > 1 && text.startsWith("0") && !text.contains(".")) {
                  s.delete(0, 1);
               }
               // A lone "." becomes "0.".
               if (text.length() == 1 && text.startsWith(".")) {
                  s.insert(0, "0");
               }

               // Cuts extra decimals: "1.234" has its dot at index 1 and 3 decimals, so everything
               // from index 4 is deleted, leaving "1.23".
               int index = text.indexOf(".");
               if (index > 0) {
                  final int length_after_dot = text.length() - index - 1; //小数点后面点数位数
                  if (length_after_dot > mAfterDotLength) {
                     s.delete(index + mAfterDotLength + 1, text.length());
                  }
               }
               // Without a dot, digits beyond the twelfth are deleted.
               if (index < 0) {
                  final int length = text.length();
                  if (length > mMaxLength) {
                     s.delete(mMaxLength, text.length());
                  }

               }
            } catch (Exception e) {
               Logger2.error(TAG, e);
            }
         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            // This runs before afterTextChanged's cleanup, so it first sees the raw text; each
            // cleanup edit triggers it again with the cleaned text. A lone "." fails to parse and
            // is logged, and the "0." that replaces it parses to 0.
            if (!outFocused) return;
            try {
               if (!TextUtils.isEmpty(s)) {
                  double decimalParseFloat = Double.parseDouble(s.toString());
                  // Tips in priority order: above the balance, below the minimum, otherwise hidden
                  // for positive amounts. Zero with a zero minimum leaves any earlier tip showing.
                  if (decimalParseFloat > withdrawBalance.doubleValue()) {
                     showTips();
                     tipsText.setText(R.string.error_max_apply);
                  } else if (decimalParseFloat < minApplyAmount.doubleValue()) {
                     showTips();
                     tipsText.setText(String.format(getString(R.string.error_min_apply), CommonUtils.formatRoundDown(2, minApplyAmount.doubleValue())));
                  } else if (decimalParseFloat > 0) {
                     tipsText.setVisibility(View.GONE);
                  }
                  // outFocused is true and inFocused false here, so writing the right field does
                  // not trigger the right watcher's mirroring.
                  rightInput.setText(formatTargetAmount(leftInput));
               } else {
                  tipsText.setVisibility(View.GONE);
                  hsTips.setVisibility(View.GONE);
                  rightInput.setText(formatTargetAmount(null));
               }
               // The button state depends only on the balance, not on whether the amount passed
               // the checks above.
               if (withdrawBalance.doubleValue() > 0) {
                  exchangeButton.setEnabled(true);
               } else {
                  exchangeButton.setEnabled(false);
               }
            } catch (Exception e) {
               Logger2.error(TAG, e);
            }
         }
      });
      // Right watcher: the same input limits as the left one, but while the right field is focused
      // it derives the source amount from the typed target and writes it to the left field.
      rightInput.addTextChangedListener(new SimpleTextWatcher() {
         int mAfterDotLength = 2;
         int mMaxLength = 12;

         @Override
         public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            String text = s.toString();
            if (TextUtils.isEmpty(text)) {
               rightInput.getPaint().setTextSize(getResources().getDimension(R.dimen.sp_18));
            } else {
               rightInput.getPaint().setTextSize(getResources().getDimension(R.dimen.sp_22));
            }
            if (!inFocused) return;
            try {
               if (TextUtils.isEmpty(text)) {
                  imageCleanIn.setVisibility(View.GONE);
               } else {
                  imageCleanIn.setVisibility(View.VISIBLE);
               }
               if (text.length() > 1 && text.startsWith("0") && !text.contains(".")) {
                  s.delete(0, 1);
               }
               if (text.length() == 1 && text.startsWith(".")) {
                  s.insert(0, "0");
               }

               int index = text.indexOf(".");
               if (index > 0) {
                  final int length_after_dot = text.length() - index - 1; //小数点后面点数位数
                  if (length_after_dot > mAfterDotLength) {
                     s.delete(index + mAfterDotLength + 1, text.length());
                  }
               }
               if (index < 0) {
                  final int length = text.length();
                  if (length > mMaxLength) {
                     s.delete(mMaxLength, text.length());
                  }

               }
            } catch (Exception e) {
               Logger2.error(TAG, e);
            }
         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            if (!inFocused) return;
            try {
               if (!TextUtils.isEmpty(s)) {
                  // The check works on the derived source amount, so the balance and minimum tips
                  // compare source units, and that same text is then written to the left field.
                  String tmpTextForm = formatRightAmount(rightInput).toString();
                  double decimalParseFloat = Double.parseDouble(tmpTextForm);
                  if (decimalParseFloat > withdrawBalance.doubleValue()) {
                     showTips();
                     tipsText.setText(R.string.error_max_apply);
                  } else if (decimalParseFloat < minApplyAmount.doubleValue()) {
                     showTips();
                     tipsText.setText(String.format(getString(R.string.error_min_apply), CommonUtils.formatRoundDown(2, minApplyAmount.doubleValue())));
                  } else if (decimalParseFloat > 0) {
                     tipsText.setVisibility(View.GONE);
                  }
                  leftInput.setText(tmpTextForm);
               } else {
                  tipsText.setVisibility(View.GONE);
                  hsTips.setVisibility(View.GONE);
                  // formatTargetAmount(null) yields empty text, so this clears the left field.
                  leftInput.setText(formatTargetAmount(null));
               }
               if (withdrawBalance.doubleValue() > 0) {
                  exchangeButton.setEnabled(true);
               } else {
                  exchangeButton.setEnabled(false);
               }
            } catch (Exception e) {
               Logger2.error(TAG, e);
            }
         }

      });
      findViewById(R.id.tv_history).setOnClickListener(v -> onHistoryClick(v));
      // Clicks are throttled to one per 500 ms so a double tap opens only one confirmation dialog.
      RxView.clicks(exchangeButton)
              .throttleFirst(500, TimeUnit.MILLISECONDS)
              .subscribe(new RxObserver<Unit>() {
                  @Override
                  public void onNext(Unit v) {
                      super.onNext(v);
                      // An empty or non-positive amount refocuses the left field, opens the
                      // keyboard and shows the entry hint instead of the dialog.
                      if (TextUtils.isEmpty(leftInput.getText())) {
                          leftInput.requestFocus();
                          showKeyboard(leftInput);
                          showTips();
                          tipsText.setText(R.string.exchange_hint);
                          return;
                      }
                      double leftValue = Double.parseDouble(leftInput.getText().toString());
                      if (leftValue <= 0) {
                          leftInput.requestFocus();
                          showKeyboard(leftInput);
                          showTips();
                          tipsText.setText(R.string.exchange_hint);
                          return;
                      }

                      // Local check against the last loaded limits; checkAndApply repeats it with
                      // fresh data after confirmation.
                      if (leftValue > withdrawBalance.doubleValue()) {
                          showTips();
                          tipsText.setText(R.string.error_max_apply);
                      } else if (leftValue < minApplyAmount.doubleValue()) {
                          showTips();
                          tipsText.setText(String.format(getString(R.string.error_min_apply), CommonUtils.formatRoundDown(2, minApplyAmount.doubleValue())));
                      } else {
                          // Confirmation dialog rows: mGap1 shows the currency direction, mGap2
                          // the two amounts, and mGap3 and mGap4 the balances after the exchange.
                          CommonDialog dialog = DialogUtils.createCustomDialog(CurrencyExchangeActivity.this, R.layout.exchange_confirm_dialog, true);
                          GapLayout mGap1 = dialog.findViewById(R.id.mGap1);
                          GapLayout mGap2 = dialog.findViewById(R.id.mGap2);
                          GapLayout mGap3 = dialog.findViewById(R.id.mGap3);
                          GapLayout mGap4 = dialog.findViewById(R.id.mGap4);
                          mGap1.setLogoIvVisibility(View.GONE);
                          mGap2.setLogoIvVisibility(View.GONE);
                          mGap3.setLogoIvVisibility(View.GONE);
                          mGap4.setLogoIvVisibility(View.GONE);

                          TextView tvOk = dialog.findViewById(R.id.tv_confirm);
                          TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
                          mGap1.setValue1(currencyName((String) targetCurrencyLayout.getTag()));
                          mGap1.setValue2(currencyName((String) sourceCurrencyLayout.getTag()));
                          ResUtils.setRightDrawableRes(CurrencyExchangeActivity.this, mGap1.getmValue2Tv(),
                                  R.drawable.ic_exchange_direction, DensityUtils.dp2px(15F), DensityUtils.dp2px(15F));

                          // Value text is right-aligned on one line between the key and the first
                          // value, and auto-sizes between the sp_6 and sp_14 dimensions in 1 px
                          // steps; getDimension returns pixels, which matches COMPLEX_UNIT_PX.
                          mGap2.getmValue2Tv().setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                          RelativeLayout.LayoutParams mGap2V2Layout = (RelativeLayout.LayoutParams) mGap2.getmValue2Tv().getLayoutParams();
                          mGap2V2Layout.setMarginStart(DensityUtils.dp2px(10f));
                          mGap2V2Layout.addRule(RelativeLayout.RIGHT_OF, R.id.gap_key);
                          mGap2V2Layout.addRule(RelativeLayout.LEFT_OF, R.id.gap_value1);
                          mGap2V2Layout.addRule(RelativeLayout.CENTER_VERTICAL);
                          mGap2.getmValue2Tv().setLayoutParams(mGap2V2Layout);
                          mGap2.getmValue2Tv().setMaxLines(1);
                          TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                                  mGap2.getmValue2Tv(), (int) getResources().getDimension(R.dimen.sp_6),
                                  (int) getResources().getDimension(R.dimen.sp_14), 1,
                                  TypedValue.COMPLEX_UNIT_PX);

                          mGap3.getmValue1Tv().setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                          RelativeLayout.LayoutParams mGap3V1Layout = (RelativeLayout.LayoutParams) mGap3.getmValue1Tv().getLayoutParams();
                          mGap3V1Layout.setMarginStart(DensityUtils.dp2px(10f));
                          mGap3V1Layout.addRule(RelativeLayout.RIGHT_OF, R.id.gap_key);
                          mGap3V1Layout.addRule(RelativeLayout.CENTER_VERTICAL);
                          mGap3.getmValue1Tv().setLayoutParams(mGap3V1Layout);
                          mGap3.getmValue1Tv().setMaxLines(1);
                          TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                                  mGap3.getmValue1Tv(), (int) getResources().getDimension(R.dimen.sp_6),
                                  (int) getResources().getDimension(R.dimen.sp_14), 1,
                                  TypedValue.COMPLEX_UNIT_PX);


                          mGap4.getmValue1Tv().setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                          RelativeLayout.LayoutParams mGap4V1Layout = (RelativeLayout.LayoutParams) mGap4.getmValue1Tv().getLayoutParams();
                          mGap4V1Layout.setMarginStart(DensityUtils.dp2px(10f));
                          mGap4V1Layout.addRule(RelativeLayout.RIGHT_OF, R.id.gap_key);
                          mGap4V1Layout.addRule(RelativeLayout.CENTER_VERTICAL);
                          mGap4.getmValue1Tv().setLayoutParams(mGap4V1Layout);
                          mGap4.getmValue1Tv().setMaxLines(1);
                          TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                                  mGap4.getmValue1Tv(), (int) getResources().getDimension(R.dimen.sp_6),
                                  (int) getResources().getDimension(R.dimen.sp_14), 1,
                                  TypedValue.COMPLEX_UNIT_PX);


                          // Target amount is the left amount × rate rounded down to 2 decimals,
                          // with "--" as the fallback when formatting fails.
                          mGap2.setValue1(String.format(getString(R.string.num_unit), CommonUtils.formatStringOrDefault(2, CommonUtils.formatRoundDown(2, DecimalUtil.multiply(Double.parseDouble(leftInput.getText().toString()), exchangeRate)), "--"), currencyName((String) targetCurrencyLayout.getTag())));
                          mGap2.setValue2(String.format(getString(R.string.num_unit), CommonUtils.formatOrDefault(2, Double.parseDouble(leftInput.getText().toString()), "--"), sourceCurrencyText.getText().toString()));
                          ResUtils.setRightDrawableRes(CurrencyExchangeActivity.this, mGap2.getmValue2Tv(),
                                  R.drawable.ic_exchange_direction, DensityUtils.dp2px(15F), DensityUtils.dp2px(15F));

                          mGap3.setKey(String.format(getString(R.string.after_exchange_currency_avaiable), currencyName((String) sourceCurrencyLayout.getTag())));
                          mGap4.setKey(String.format(getString(R.string.after_exchange_currency_avaiable), currencyName((String) targetCurrencyLayout.getTag())));
                          // exchangeInfo is assigned only by applyInitData, so these lookups rely
                          // on an init response having arrived.
                          String leftBalance = exchangeInfo.getWithdrawBalanceByCurrentType((String) sourceCurrencyLayout.getTag());
                          String rightBalance = exchangeInfo.getWithdrawBalanceByCurrentType((String) targetCurrencyLayout.getTag());

                          if (!TextUtils.isEmpty(leftBalance)) {
                              // Source balance after the exchange: for example, 1000 − 250.5 =
                              // 749.5. A negative result is shown in the warning colour.
                              double d = DecimalUtil.subtract(Double.parseDouble(leftBalance), Double.parseDouble(TextUtils.isEmpty(leftInput.getText().toString()) ? "0" : leftInput.getText().toString()));
                              if (d >= 0) {
                                  mGap3.setValue1TvTextColor(R.color.dark_second_text_color);
                              } else {
                                  mGap3.setValue1TvTextColor(R.color.textColorWarring);
                              }
                              mGap3.setValue1(String.format(getString(R.string.num_unit), CommonUtils.formatStringOrDefault(2, CommonUtils.formatRoundDown(2, d), "--"), currencyName((String) sourceCurrencyLayout.getTag())));

                          } else {
                              mGap3.setValue1(String.format(getString(R.string.num_unit), "--", currencyName((String) sourceCurrencyLayout.getTag())));
                          }

                          if (!TextUtils.isEmpty(rightBalance)) {
                              // Target balance after the exchange adds the rounded-down converted
                              // amount: for example, 200 + 783.33 (100 × 7.8333) = 983.33.
                              double d = DecimalUtil.add(Double.parseDouble(rightBalance), TextUtils.isEmpty(leftInput.getText().toString()) ? 0 : CommonUtils.roundDown(DecimalUtil.multiply(Double.parseDouble(leftInput.getText().toString()), exchangeRate), 2));
                              if (d >= 0) {
                                  mGap4.setValue1TvTextColor(R.color.dark_second_text_color);
                              } else {
                                  mGap4.setValue1TvTextColor(R.color.textColorWarring);
                              }
                              mGap4.setValue1(String.format(getString(R.string.num_unit), CommonUtils.formatStringOrDefault(2, CommonUtils.formatRoundDown(2, d), "--"), currencyName((String) targetCurrencyLayout.getTag())));
                          } else {
                              mGap4.setValue1(String.format(getString(R.string.num_unit), "--", currencyName((String) targetCurrencyLayout.getTag())));
                          }

                          RxView.clicks(tvCancel).throttleFirst(500, TimeUnit.MILLISECONDS)
                                  .subscribe(new RxObserver<Unit>() {
                                      @Override
                                      public void onNext(Unit unit) {
                                          super.onNext(unit);
                                          dialog.dismiss();
                                      }
                                  });
                          // OK dismisses the dialog, checks the amount again and hands both
                          // amounts to checkAndApply, which makes the actual limit checks and
                          // submit.
                          RxView.clicks(tvOk).throttleFirst(500, TimeUnit.MILLISECONDS)
                                  .subscribe(new RxObserver<Unit>() {
                                      @Override
                                      public void onNext(Unit unit) {
                                          super.onNext(unit);
                                          dialog.dismiss();
                                          tipsText.setVisibility(View.GONE);
                                          if (TextUtils.isEmpty(leftInput.getText())) {
                                              leftInput.requestFocus();
                                              showKeyboard(leftInput);
                                              showTips();
                                              tipsText.setText(R.string.exchange_hint);
                                          }
                                          Double leftValue = Double.parseDouble(leftInput.getText().toString());

                                          if (leftValue <= 0) {
                                              leftInput.requestFocus();
                                              showKeyboard(leftInput);
                                              showTips();
                                              tipsText.setText(R.string.exchange_hint);

                                          } else {
                                              // checkAndApply receives the right amount as shown
                                              // and checks it against the quota.
                                              checkAndApply(leftValue, Double.parseDouble(rightInput.getText().toString()));
                                              // Rewrites the left amount in 2-decimal form while
                                              // the request is pending; if the left field has
                                              // focus, its watcher recomputes the right field.
                                              leftInput.setText(CommonUtils.formatBoxed(2, leftValue));
                                              leftInput.setSelection(leftInput.getText().length());
                                          }
                                      }
                                  });

                      }
                  }
              });
      // Pairs are loaded once per view setup, while polling starts separately in onResume.
      loadCurrencyRates();
   }

   @Override
   public void onNetStateChanged(boolean netAvailable) {
      if (netAvailable) {
         titleBar.hideNetErrorTip();
      } else {
         titleBar.showNetErrorTip();
      }
   }

   @Override
   protected void onPause() {
      super.onPause();
      disposeRequests();
   }

   @Override
   protected void onResume() {
      super.onResume();
      refreshExchange();
      loadNoticeMessage();
   }

   @Override
   public void onStop() {
      super.onStop();
      disposeRequests();
   }
}
