/*
 * Lets the user pick a US underlying for the option chain screen. Search history shows while the
 * input is empty, and remote search results show once text is typed. Picking an entry moves it to
 * the front of the history, stores it in the static selectedStock, opens OptionChainActivity and
 * finishes this screen. History is loaded once in initBaseView and saved to preferences as a JSON
 * list of StockHistoryItem on a background thread after each change. The static start and launch
 * methods run checkPermission first, and skip this screen when selectedStock is already set.
 */
package com.fentalor.stock.module.option;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DialogUtils;

import com.google.gson.reflect.TypeToken;
import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.warrant.adapter.WarrantSearchAdapter;
import com.fentalor.stock.module.user.UsQuoteStatementActivity;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.AccountHelper;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.utils.StockOpenHelperKt;
import com.fentalor.stock.views.SimpleTextWatcher;
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.ServerUrls;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger2;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.secu.SecuID;
import com.yx.quote.domainmodel.stream.StocksStream;

import io.reactivex.rxjava3.disposables.Disposable;

import kotlin.Unit;

import app.util.PrefsHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.nav.GotoIntentResolver;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;


public class OptionSearchActivity extends BaseActivity {

    /**
     * The single preferences key under which the whole history list is saved as JSON.
     */
    private final String historyKey = "KEY_OPTION_SEARCH";
    /**
     * Kept most recent first. searchResults holds the last result set, whose size decides whether
     * the search key opens a result directly.
     */
    private final List<Stock> historyList = new ArrayList<>();
    private final List<Stock> searchResults = new ArrayList<>();
    private EditText searchInput;
    private ImageView clearIcon;
    private ImageView trashIcon;
    private View emptyView;
    private TextView emptyText;
    private RecyclerView recyclerView;
    private WarrantSearchAdapter adapter;
    private TextView historyHeader;
    private Disposable searchDisposable;
    /**
     * Static, so it outlives this activity. Once something has been picked, start goes straight to
     * the chain screen without showing search.
     */
    public static Stock selectedStock;
    /**
     * Read from the intent with a default of 0 and passed through unchanged to
     * OptionChainActivity.
     */
    private int fromTrade;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_option_search;
    }

    @Override
    protected void getBundleData() {
        super.getBundleData();
        Intent intent = getIntent();
        fromTrade = intent.getIntExtra("from_trade", 0);
    }

    @Override
    protected void initBaseData() {
        super.initBaseData();
    }

    @Override
    protected void initBaseView() {
        // Loaded before the views are bound because showHistory at the end of this method reads
        // historyList.
        loadHistory();

        emptyView = findViewById(R.id.search_empty);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WarrantSearchAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((position, item) -> onHistoryItemClick(position, item));
        adapter.setOnItemDeleteListener(item -> removeHistoryItem(item));

        historyHeader = (TextView) findViewById(R.id.history_header_tv);
        clearIcon = (ImageView) findViewById(R.id.search_clear_iv);
        clearIcon.setVisibility(View.GONE);
        clearIcon.setOnClickListener(v -> clearSearchText(v));
        trashIcon = (ImageView) findViewById(R.id.trash_can_iv);
        trashIcon.setOnClickListener(v -> onTrashClicked(v));
        searchInput = (EditText) findViewById(R.id.search_key_et);
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change switches mode: non-empty text starts a new search, and empty
                // text returns to history. The clear icon becomes INVISIBLE here but starts out
                // GONE.
                if (!TextUtils.isEmpty(s)) {
                    clearIcon.setVisibility(View.VISIBLE);
                    trashIcon.setVisibility(View.GONE);
                    searchStocks(s.toString());
                } else {
                    clearIcon.setVisibility(View.INVISIBLE);
                    trashIcon.setVisibility(View.VISIBLE);
                    showHistory();
                }
            }
        });
        searchInput.requestFocus();
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnEditorActionListener((v, actionId, event) -> onSearchAction(v, actionId, event));
        showHistory();
    }

    /**
     * Clears the whole history, shows the empty state and saves the empty list.
     */
    private void onTrashClicked(View v) {
        historyList.clear();
        showHistory();
        persistHistory();
        DialogUtils.showErrorToastRes(R.string.warrants_remove);
    }

    private void removeHistoryItem(Stock item) {
        historyList.remove(item);
        showHistory();
        persistHistory();
    }

    /**
     * The search key opens a result only when exactly one result exists and the trimmed input is
     * non-empty. Otherwise it just hides the keyboard, and the action is consumed either way.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            if (searchResults.size() == 1 && !TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                addToHistory(searchResults.get(0));
                openOptionChain(searchResults.get(0));
            }
            hideKeyboard(searchInput);
            return true;
        }
        return false;
    }

    /**
     * A successful response is shown only if its keyword still equals the adapter's current
     * keyword, which drops replies to older queries. Any other case shows an empty list, and a
     * failure with error code 806000 skips the toast.
     */
    private void onSearchResult(StocksStream stream) throws Throwable {
        if (stream.isSuccessed()) {
            if (stream.getKeyword().equals(adapter.getKeyword())
                    && stream.getStocks() != null) {
                showSearchResults(stream.getStocks());
            } else {
                showSearchResults(null);
            }
        } else {
            showSearchResults(null);
            if (stream.getError() != null && stream.getError().getErrorCode() != 806000) {
                DialogUtils.showSimpleToastRes(R.string.network_error_try_again);
            }
        }
    }

    private void onSearchError(Throwable e) throws Throwable {
        Logger2.error(TAG, e);
        DialogUtils.showSimpleToastRes(R.string.network_error_try_again);
    }

    private void showEmptyMessage(String message) {
        emptyView.setVisibility(View.VISIBLE);
        emptyText.setText(message);
        recyclerView.setVisibility(View.GONE);
    }

    private void showResultList() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * The results are copied into searchResults; null becomes an empty list, so the empty message
     * appears.
     */
    private void showSearchResults(List<Stock> results) {
        searchResults.clear();
        historyHeader.setText(R.string.search_result);
        if (results != null) {
            searchResults.addAll(results);
        }
        adapter.setShowHistory(false);
        adapter.setDataList(searchResults);
        if (adapter.getItemCount() == 0) {
            showEmptyMessage(getString(R.string.search_empty));
        } else {
            showResultList();
        }
    }

    /**
     * Resets the adapter keyword and history mode. The trash icon shows only when there is history
     * to clear.
     */
    private void showHistory() {
        historyHeader.setText(R.string.search_history);
        adapter.setKeyword(null);
        adapter.setShowHistory(true);
        adapter.setDataList(historyList);
        if (adapter.getItemCount() == 0) {
            showEmptyMessage(getString(R.string.search_option_empty));
            trashIcon.setVisibility(View.GONE);
        } else {
            trashIcon.setVisibility(View.VISIBLE);
            showResultList();
        }
    }

    private void clearSearchText(View v) {
        searchInput.setText(null);
    }

    /**
     * A parse or read error is logged and leaves whatever was added so far. Null entries and
     * entries Stock.newStock rejects are skipped.
     */
    private void loadHistory() {
        try {
            String val = PrefsHolder.getInstance().getString(historyKey, "");
            Type type = new TypeToken<List<StockHistoryItem>>() {
            }.getType();
            List<StockHistoryItem> list = SingleManager.getGson().fromJson(val, type);
            if (list != null) {
                for (StockHistoryItem item : list) {
                    if (item != null && Stock.newStock(item.market, item.code, item.name) != null) {
                        historyList.add(Stock.newStock(item.market, item.code, item.name));
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, e);
        }
    }

    /**
     * Removes any entry with the same id and inserts the stock at the front. Picking C from [A, B,
     * C] gives [C, A, B], with no duplicates.
     */
    private void addToHistory(Stock stock) {
        SecuID finded = null;
        for (Stock item : historyList) {
            if (TextUtils.equals(item.getId(), stock.getId())) {
                finded = item;
                break;
            }
        }
        if (finded != null) {
            historyList.remove(finded);
        }
        historyList.add(0, stock);
        persistHistory();
    }

    private void persistHistory() {
        // The snapshot is built on the calling thread so the background save never iterates
        // historyList while it changes.
        final ArrayList list = new ArrayList();
        for (Stock stock : historyList) {
            list.add(new StockHistoryItem(stock.getCode(), stock.getMarket(), stock.getName()));
        }
        SingleManager.getThreadPool().execute(() -> saveHistory(list));

    }

    private void saveHistory(ArrayList list) {
        String val = SingleManager.getGson().toJson(list);
        PrefsHolder.getInstance().putString(historyKey, val);
    }

    /**
     * Ignores the stream and checks the live input, so results that arrive after the box is
     * cleared are dropped.
     */
    private boolean isKeywordNonEmpty(StocksStream stream) throws Throwable {
        return !TextUtils.isEmpty(searchInput.getText().toString().trim());
    }

    /**
     * Skips a keyword that no longer matches the box, then disposes the previous request so only
     * the latest search can deliver results.
     */
    private void searchStocks(String keyword) {
        String input = searchInput.getText().toString();
        if (!TextUtils.equals(keyword, input)) {
            return;
        }
        adapter.setKeyword(keyword);
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }
        StocksStream searchStream = QuoteManager.buildStocksStream(keyword, 0, 50, new String[]{"us"}, null, null, null, null, 0, null,new int[]{103},null);
        // The 500ms debounce holds back emissions, results are handled on the main thread, and the
        // filter drops them if the input has been emptied meanwhile.
        searchDisposable = QuoteModelHelper.getQuoteManager().requestStream(searchStream)
                .debounce(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(stream -> isKeywordNonEmpty(stream))
                .subscribe(stream -> onSearchResult(stream), e -> onSearchError(e));
    }

    private void onHistoryItemClick(int position, Stock item) {
        addToHistory(item);
        openOptionChain(item);
    }

    /**
     * Finishing this screen keeps it out of the back stack; the static field remembers the choice
     * for later start calls.
     */
    private void openOptionChain(Stock selectItem) {
        selectedStock = selectItem;
        OptionChainActivity.launch(this, selectItem, true, fromTrade);
        this.finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch-down hides the keyboard only when it lands outside both the focused view and the
        // clear icon, so tapping clear keeps typing going.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev) && isShouldHideInput(clearIcon, ev)) {
                hideKeyboard(v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Disposes any pending search so its callbacks cannot touch views after the activity is
        // destroyed.
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }
        super.onDestroy();
    }

    public static void launch(Activity activity, int fromTrade) {
        start(activity, fromTrade, null);
    }

    /**
     * A non-null stock replaces the remembered one. Once selectedStock is set, the chain screen
     * opens directly and search is skipped.
     */
    public static void start(Context context,int fromTrade,Stock stock){
        if (!checkPermission(context)) {
            return;
        }
        if(stock!=null){
            selectedStock = stock;
        }
        if (selectedStock == null) {
            Intent intent = new Intent(context, OptionSearchActivity.class);
            intent.putExtra("from_trade", fromTrade);
            context.startActivity(intent);
        } else {
            OptionChainActivity.launch(context, selectedStock, true, fromTrade);
        }
    }

    /**
     * Three checks run in order: login, bit 2 of the extend status, and a US option quote
     * permission of at least 2. The first one that fails starts its own UI step and returns false.
     * For example, status 5 gives 5 & 2 = 0, so the statement page opens. The Activity casts
     * require an Activity context.
     */
    public static boolean checkPermission(Context context) {
        if (!SingleManager.getUserInfo().isLogin()) {
            GotoIntentResolver.canHandle(context, "fentaLor-goto://user_login");
            return false;
        } else if ((SingleManager.getUserInfo().getExtendStatus() & 2) != 2) {
            UsQuoteStatementActivity.start((Activity) context);
            return false;
        } else if (SingleManager.getUserInfo().getUSOQuotePermission() < 2) {
            // A lapsed permission gets its tips where they apply (as on the stock pages), else the rights dialog.
            if (!(context instanceof RxAppCompatActivity && StockOpenHelperKt.showUsoPermissionTips((Activity) context,
                    isSucc -> onLoginCallback(context, isSucc)))) {
                // The dialog shows only when the context is not an RxAppCompatActivity or
                // showUsoPermissionTips returned false. Confirming opens the rights page, and
                // cancelling does nothing.
                DialogUtils.showDialogWithTexts((Activity) context, "", ResUtils.getAppString(R.string.option_right_tip),
                                ResUtils.getAppString(R.string.option_right_button), () -> openRightsPage(context), ResUtils.getAppString(R.string.cancel),
                                () -> doNothing(), false);
            }
            return false;
        }
        return true;
    }

    private static void doNothing() {
    }

    /**
     * Reached only through the RxAppCompatActivity branch, so the cast holds. It refreshes user
     * info tied to the activity lifecycle and returns null as the Kotlin Unit result.
     */
    private static Unit onLoginCallback(Context context, Boolean isSucc) {
        AccountHelper.refreshUserInfoAggregation((Activity) context, true, ((RxAppCompatActivity) context).bindToLifecycle(), null);
        return null;
    }

    private static void openRightsPage(Context context) {
        // Builds the page address from the API base plus a fixed path, with the market passed as a
        // query parameter.
        String url = ServerUrls.buildApiUrl("/transaction/marketing/quotes.html#/index") + "?market=usoption";
        CommonWebViewActivity.openWithTitle(context,"", url);
    }

    /**
     * The saved shape of one history entry; Gson uses these field names as the JSON keys.
     */
    public static class StockHistoryItem {
        public String code, name, market;

        public StockHistoryItem(String code, String market, String name) {
            this.code = code;
            this.market = market;
            this.name = name;
        }
    }
}
