/*
 * Search screen for picking a stock, used by the warrant and CBBC screens. Typing runs a debounced
 * quote search, and the shared adapter shows either those results or a saved history list. Picking
 * a stock moves it to the front of the history, which is saved as JSON in preferences on a
 * background thread. It then either opens WarrantActivity (searchType 1 or 2) or returns the
 * market and symbol as the activity result. When a derivative type is given, onStart loads an
 * asset list into stockIds, and that set is used to reject picks that have no derivative data.
 */
package com.fentalor.stock.module.quote.warrant;

import android.app.Activity;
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
import com.trello.rxlifecycle4.android.ActivityEvent;
import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.MarketLoader;
import com.fentalor.stock.module.quote.api.bean.AssetQuote;
import com.fentalor.stock.module.quote.api.response.AssetListResponse;
import com.fentalor.stock.module.quote.warrant.adapter.WarrantSearchAdapter;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.views.SimpleTextWatcher;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger2;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.stream.StocksStream;

import app.util.ObjectUtil;
import app.util.PrefsHolder;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;


public class WarrantStockSearchActivity extends BaseActivity {

    /**
     * Shape of one saved history entry in JSON; only code, market and name are kept, so
     * loadHistory rebuilds each Stock from these three fields alone.
     */
    public static class SavedStock {
        public String code;
        public String market;
        public String name;

        public SavedStock(String code, String market, String name) {
            this.code = code;
            this.market = market;
            this.name = name;
        }
    }

    /**
     * Preference key holding the history JSON; a different key would leave history saved under
     * this one unread.
     */
    private final String historyKey = "key_warrant_search_2";
    private EditText searchEdit;
    private TextView headerView;

    private View emptyView;
    private TextView emptyTextView;
    private RecyclerView recyclerView;
    private List<Stock> historyStocks = new ArrayList<>();
    private List<Stock> searchResults = new ArrayList<>();
    private WarrantSearchAdapter adapter;
    //相关牛熊证or认购证
    private String derivativeType;
    /**
     * Holds market followed by symbol for each returned asset, matched against Stock.getId() in
     * finishWithStock; while empty, that check is skipped.
     */
    private HashSet<String> stockIds = new HashSet<>();
    /**
     * Fixed market used both as the search filter and as the "key_market" result extra.
     */
    private String market = "hk";
    private ImageView clearView;
    private TextView searchAllView;
    private boolean showAll = false;
    //根据搜索类型  0：普通股票搜索  1：正股搜索衍生品  2：窝轮界面搜索衍生品
    private int searchType;
    private ImageView trashCanView;
    /**
     * Current search subscription, kept so each new keystroke can dispose of the previous request.
     */
    private Disposable searchDisposable;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_warrant_search;
    }

    @Override
    protected boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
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
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only on ACTION_DOWN: the keyboard is hidden when the touch misses both the focused view
        // and the clear button, so tapping clear keeps it open.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideInput(view, ev) && isShouldHideInput(clearView, ev)) {
                hideKeyboard(view);
            }
        }
        // The touch is always passed on, whether or not the keyboard was hidden.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void initBaseData() {
        super.initBaseData();
        derivativeType = getIntent().getStringExtra("DerivativeType");
        searchType = getIntent().getIntExtra("key_search_type", 0);
        showAll = getIntent().getBooleanExtra("key_show_all", false);
    }

    @Override
    protected void initBaseView() {
        // History is read before the adapter exists and is first shown by refreshHistoryView at
        // the end of this method.
        loadHistory();
        emptyView = findViewById(R.id.search_empty);
        emptyTextView = (TextView) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WarrantSearchAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onResultItemClick);
        adapter.setOnItemDeleteListener(this::removeHistoryItem);
        headerView = (TextView) findViewById(R.id.history_header_tv);
        clearView = (ImageView) findViewById(R.id.search_clear_iv);
        clearView.setVisibility(View.GONE);
        clearView.setOnClickListener(this::clearSearchText);
        searchAllView = findViewById(R.id.search_all_tv);
        searchAllView.setVisibility(showAll ? View.VISIBLE : View.GONE);
        // Button label depends on searchType: 2 and 1 get warrant-specific texts, and any other
        // value gets the plain "all" text at size 16.
        if (searchType == 2) {
            searchAllView.setText(getString(R.string.all_inline_warrant));
        } else if (searchType == 1) {
            searchAllView.setText(getString(R.string.check_all_warrant));
        } else {
            searchAllView.setText(R.string.all);
            searchAllView.setTextSize(16);
        }

        searchAllView.setOnClickListener(this::onSearchAllClick);
        View cancelView = findViewById(R.id.search_cancel_tv);
        cancelView.setOnClickListener(this::onCancelClick);
        trashCanView = findViewById(R.id.trash_can_iv);
        trashCanView.setOnClickListener(this::clearHistory);
        searchEdit = (EditText) findViewById(R.id.search_key_et);
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Non-empty text starts a search and hides the trash icon; empty text brings back
                // the history list and its trash icon.
                if (!TextUtils.isEmpty(text)) {
                    clearView.setVisibility(View.VISIBLE);
                    trashCanView.setVisibility(View.GONE);
                    search(text.toString());
                } else {
                    clearView.setVisibility(View.INVISIBLE);
                    trashCanView.setVisibility(View.VISIBLE);
                    refreshHistoryView();
                }
            }
        });
        searchEdit.requestFocus();
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(this::onEditorAction);
        refreshHistoryView();

    }

    /**
     * The IME search key picks a stock only when there is exactly one result and the text is not
     * blank; otherwise it just hides the keyboard. Returning true consumes the action.
     */
    private boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            if (searchResults.size() == 1 && !TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                addToHistory(searchResults.get(0));
                finishWithStock(searchResults.get(0));
            }
            hideKeyboard(searchEdit);
            return true;
        }
        return false;
    }

    private void clearSearchText(View view) {
        searchEdit.setText(null);
    }

    private void onResultItemClick(int position, Stock stock) {
        addToHistory(stock);
        finishWithStock(stock);
    }

    /**
     * A null stock stands for "all": finishWithStock then passes a null code or symbol.
     */
    private void onSearchAllClick(View view) {
        finishWithStock(null);
    }

    private void onCancelClick(View view) {
        finish();
    }

    /**
     * Replaces the whole set on each call; it is only reached after hasAssets, so the list is
     * non-empty.
     */
    private void cacheAvailableIds(BaseResponse<AssetListResponse> response) throws Throwable {

        stockIds.clear();
        for (AssetQuote assetQuote : response.getData().getList()) {
            stockIds.add(assetQuote.getMarket() + assetQuote.getSymbol());
        }
    }

    /**
     * Entries are deduplicated by id and the pick moves to the front. Example: with history [A, B,
     * C], picking B gives [B, A, C], and the list is saved each time.
     */
    private void addToHistory(Stock stock) {
        Stock dupStock = null;
        for (Stock st : historyStocks) {
            if (TextUtils.equals(st.getId(), stock.getId())) {
                dupStock = st;
                break;
            }
        }

        if (dupStock != null) {
            historyStocks.remove(dupStock);
        }

        historyStocks.add(0, stock);
        saveHistory();
    }

    /**
     * The stream argument is ignored; the current edit text decides, so results that arrive after
     * the box was cleared are dropped instead of replacing the history view.
     */
    private boolean hasKeyword(StocksStream stream) throws Throwable {
        return !TextUtils.isEmpty(searchEdit.getText().toString().trim());
    }

    private static boolean hasAssets(BaseResponse<AssetListResponse> response) throws Throwable {
        return response.isSuccess() && ObjectUtil.isNotEmptyCollection(response.getData().getList());
    }

    /**
     * Removal uses List.remove, so it relies on Stock's equals matching the object passed by the
     * adapter.
     */
    private void removeHistoryItem(Stock stock) {
        historyStocks.remove(stock);
        refreshHistoryView();
        saveHistory();
    }

    /**
     * Results are shown only when the stream keyword equals the adapter's current keyword; a stale
     * or stock-less response clears the list instead. Failures also clear the list and show a
     * toast, except for error code 806000.
     */
    private void onSearchResult(StocksStream stream) throws Throwable {
        if (stream.isSuccessed()) {
            if (stream.getKeyword().equals(adapter.getKeyword()) && stream.getStocks() != null) {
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

    /**
     * Errors from the stream end this subscription; the next keystroke in search builds a new one.
     */
    private void onSearchError(Throwable error) throws Throwable {
        Logger2.error(TAG, error);
        DialogUtils.showSimpleToastRes(R.string.network_error_try_again);
    }

    private void clearHistory(View v) {
        historyStocks.clear();
        refreshHistoryView();
        saveHistory();
        DialogUtils.showErrorToastRes(R.string.warrants_remove);
    }

    private void showEmpty(String msg) {
        emptyView.setVisibility(View.VISIBLE);
        emptyTextView.setText(msg);
        recyclerView.setVisibility(View.GONE);
    }

    private void showResults() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * An empty or unparseable stored string leaves the history empty: a null list is skipped and
     * an exception is only logged.
     */
    private void loadHistory() {
        try {
            List<SavedStock> list = SingleManager.getGson().fromJson(PrefsHolder.getInstance().getString(historyKey, ""), new TypeToken<List<SavedStock>>() {
            }.getType());
            if (list != null) {
                for (SavedStock ss : list) {
                    historyStocks.add(Stock.newStock(ss.market, ss.code, ss.name));
                }

            }
        } catch (Exception e) {
            Logger2.error(TAG, e);
        }
    }

    /**
     * The snapshot is built on the calling thread, so the background write never reads
     * historyStocks while it is being changed.
     */
    private void saveHistory() {
        ArrayList<SavedStock> list = new ArrayList<>();

        for (Stock stock : historyStocks) {
            list.add(new SavedStock(stock.getCode(), stock.getMarket(), stock.getName()));
        }

        SingleManager.getThreadPool().execute(() -> persistHistory(list));
    }

    private void persistHistory(ArrayList<SavedStock> list) {
        PrefsHolder.getInstance().putString(historyKey, SingleManager.getGson().toJson(list));
    }

    /**
     * Clears the keyword and switches the adapter into history mode; the trash icon shows only
     * when there are history entries.
     */
    private void refreshHistoryView() {
        headerView.setText(R.string.search_history);
        adapter.setKeyword(null);
        adapter.setShowHistory(true);
        adapter.setDataList(historyStocks);

        if (adapter.getItemCount() == 0) {
            showEmpty(getString(R.string.search_history_empty));
            trashCanView.setVisibility(View.GONE);
        } else {
            trashCanView.setVisibility(View.VISIBLE);
            showResults();
        }
    }

    /**
     * Copies into searchResults, which onEditorAction reads to check for a single match.
     */
    private void showSearchResults(List<Stock> result) {
        searchResults.clear();
        headerView.setText(R.string.search_result);
        if (result != null) {
            searchResults.addAll(result);
        }
        adapter.setShowHistory(false);
        adapter.setDataList(searchResults);

        if (adapter.getItemCount() == 0) {
            showEmpty(getString(R.string.search_empty));
        } else {
            showResults();
        }
    }

    private void search(String keyword) {
        // Skips a keyword that no longer matches the current text.
        if (!TextUtils.equals(keyword, searchEdit.getText().toString())) {
            return;
        }
        adapter.setKeyword(keyword);
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }

        // The market filter is a one-element array holding market, or null when market is empty.
        StocksStream stream = QuoteManager.buildStocksStream(keyword,
                0,
                50,
                TextUtils.isEmpty(market) ? null : new String[]{market},
                null,
                new int[]{1, 6, 2});

        // Emissions are debounced by 500 ms, delivered on the main thread, dropped while the text
        // is blank, and stop when the activity is destroyed.
        searchDisposable = QuoteModelHelper.getQuoteManager()
                .requestStream(stream)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(this::hasKeyword)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(this::onSearchResult, this::onSearchError);
    }

    /**
     * Errors are only printed, so stockIds stays empty and finishWithStock skips its availability
     * check.
     */
    private void loadAssetList() {
        new MarketLoader().queryAssetList(derivativeType, 1, 1)
                .compose(bindToLifecycle())
                .filter(WarrantStockSearchActivity::hasAssets)
                .subscribe(this::cacheAvailableIds, Throwable::printStackTrace);
    }

    private void finishWithStock(Stock stock) {
        // For searchType 1 or 2, WarrantActivity is opened with the stock code, or null for "all",
        // and this screen stays open.
        if (searchType != 0) {
            WarrantActivity.openDetail(this, stock != null ? stock.getCode() : null, market, null, 0, 4, false, false, stock);
        } else {
            // stockIds can only be filled by loadAssetList, which runs only when derivativeType is
            // set, so derivativeType is non-null inside this branch. A non-null stock missing from
            // a filled set gets a toast and no result.
            if (!stockIds.isEmpty() && stock != null && !stockIds.contains(stock.getId())) {
                DialogUtils.showErrorToast(ResUtils.formatAppString(R.string.tips_no_fund_cbbc_data,
                        ResUtils.getAppString(derivativeType.equals("cbbc") ? R.string.cbbc : R.string.warrant)));
                return;
            }
            // The caller receives the market and the symbol (null for "all") under RESULT_OK.
            Intent intent = new Intent();
            intent.putExtra("key_market", market);
            intent.putExtra("key_symbol", stock != null ? stock.getCode() : null);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Starts the screen for a result; the extra keys match those read in initBaseData.
     */
    public static void launch(Activity activity, int searchType, boolean showAll, String derivativeType, int requeseCode) {
        Intent intent = new Intent(activity, WarrantStockSearchActivity.class);
        intent.putExtra("key_search_type", searchType);
        intent.putExtra("DerivativeType", derivativeType);
        intent.putExtra("key_show_all", showAll);
        activity.startActivityForResult(intent, requeseCode);
    }

    @Override
    public void onStart() {
        super.onStart();
        //update stockIds data
        if (stockIds.isEmpty() && derivativeType != null) {
            loadAssetList();
        }
    }

}
