/*
 * A full-width popup for searching stocks by keyword and picking either one result or "all". Each
 * edit of the search field cancels any pending request and sends a new one, delayed by 500 ms.
 * Results are shown only when their keyword still matches the adapter's keyword. Choosing a result
 * or checking the all box reports the choice in two ways: through the host activity when it
 * implements DialogConfig, and as a StockSelectEvent on the Rx bus. The all choice is reported as
 * null. The popup dims the activity window, and dismissing it resets the window alpha to 1.
 */
package com.fentalor.stock.module.trade.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DialogUtils;

import app.callback.DialogConfig;

import io.reactivex.rxjava3.disposables.Disposable;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.search.adpter.SearchAdapter;
import draw.DensityUtils;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.utils.ThrottleUtil;
import com.fentalor.stock.views.SimpleTextWatcher;
import com.fentalor.stock.views.state.StateLayout;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.SimpleObserver;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.stream.StocksStream;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import event.StockSelectEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class StockSearchPopup extends PopupWindow {
    private Context context;
    private View contentView;

    private String[] markets;
    private int[] stockTypes;
    public CheckBox allCheckBox;

    private StateLayout stateLayout;
    private RecyclerView resultList;
    private EditText searchEdit;
    private ImageView clearButton;

    private SearchAdapter searchAdapter;
    private LinearLayout statusContainer;
    private Disposable searchDisposable;
    /**
     * The adapter is built around this same list instance, so it must be changed in place and
     * never reassigned.
     */
    private List<Stock> stocks = new ArrayList<>();

    /**
     * The context must be an Activity, since the constructor casts it and uses its window.
     */
    public StockSearchPopup(Stock stock, Context context, boolean showAllBox, String[] markets, int[] stockTypes) {
        this.markets = markets;
        this.stockTypes = stockTypes;
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_pop_order_stock, null);
		statusContainer = contentView.findViewById(R.id.status_container_layout);
		allCheckBox = contentView.findViewById(R.id.checkbox_all);
		// This runs before initViews registers the checked-change listener, so checking the box
		// here posts no selection.
		if(stock==null){
            allCheckBox.setChecked(true);
        }
		if(showAllBox){
            allCheckBox.setText(ResUtils.getAppString(R.string.option_type_all));
        }else {
            allCheckBox.setText(ResUtils.getAppString(R.string.all_stock));
        }
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        Activity activity=(Activity)context;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        initViews(activity);
    }

    private void selectStock(Activity activity,int index, Stock stock) {
        // If the throttle rejects the click, the popup is dismissed without reporting any
        // selection.
        if (!ThrottleUtil.shouldTrigger()){
            dismiss();
            return;
        }
        if (stocks.isEmpty()) {
            return;
        }

        // The stock comes from this popup's own list at the clicked index.
        Stock item = stocks.get(index);
        if(activity instanceof DialogConfig){
            ((DialogConfig)activity).onResult(item);
        }
        SingleManager.getRxBus().post(new StockSelectEvent(item));
        dismiss();
    }

    private void showResults(List<Stock> results) {
        // A null result clears the list, which then shows the empty state.
        stocks.clear();
        if (results != null) {
            stocks.addAll(results);
        }
        searchAdapter.notifyDataSetChanged();
        if (searchAdapter.getItemCount() != 0) {
            stateLayout.showContent();
        } else {
            stateLayout.showEmpty();
        }
    }

    private void searchStocks(String keyword) {
        // Skips keywords that no longer match the field's current text.
        if (!TextUtils.equals(keyword, searchEdit.getText().toString())) {
            return;
        }
        searchAdapter.setKeyword(keyword);

        // The previous request is disposed first. Its disposable is handed over before the 500 ms
        // delay ends, so a keystroke within that window drops the request before it is sent.
        cancelSearch();
        // Passes the keyword, 0, 50, the popup's markets, null and its stock types to
        // buildStocksStream.
        StocksStream stocksStream = QuoteManager.buildStocksStream(keyword, 0, 50, markets, null, stockTypes);
        QuoteModelHelper.getQuoteManager().requestStream(stocksStream)
                .delaySubscription(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<StocksStream>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        DialogUtils.showSimpleToastRes(R.string.network_error_try_again);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Kept so that cancelSearch can dispose this request when the next
                        // keystroke arrives or the field is cleared.
                        searchDisposable = d;
                    }

                    @Override
                    public void onSuccess(StocksStream stocksStream) {
                        super.onSuccess(stocksStream);
                        // Results for an outdated keyword are shown as empty
                        if (stocksStream.isSuccessed()) {
                            // A failed stream, or one with null stocks, is shown as empty as well.
                            if (!stocksStream.getKeyword().equals(searchAdapter.getKeyword()) || stocksStream.getStocks() == null) {
                                showResults(null);
                            } else {
                                showResults(stocksStream.getStocks());
                            }
                        } else {
                            showResults(null);
                        }
                    }
                });
    }

    private static void restoreWindowAlpha(Activity activity){
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1.0f;
        activity.getWindow().setAttributes(lp);
    }

    private void cancelSearch() {
        if (searchDisposable != null && !searchDisposable.isDisposed()){
            searchDisposable.dispose();
        }
    }

    private boolean hideKeyboardOnTouch(View v, MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returning false lets the touch continue on to the list, so scrolling and item clicks
        // still work.
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        return false;
    }

    private void clearSearchText(View v) {
        searchEdit.setText(null);
    }

    private static boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Returning false leaves the search action to the default editor handling.
        return false;
    }

    private boolean onOutsideTouch(Activity activity,View v, MotionEvent event) {
        // Action 1 is MotionEvent.ACTION_UP, so the popup closes once the finger lifts. The return
        // value of true consumes every touch on the content view.
        if (event.getAction() == 1) {
            dismiss();
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1.0f;
            activity.getWindow().setAttributes(lp);
        }
        return true;
    }

    private void onAllCheckedChanged(Activity activity,CompoundButton buttonView, boolean isChecked) {
        // Only checking the box has an effect. Unchecking it while typing changes nothing.
        if(isChecked){
            if(activity instanceof DialogConfig){
                ((DialogConfig)activity).onResult(null);
            }
            // A null stock stands for "all stocks" to the bus subscribers.
            SingleManager.getRxBus().post(new StockSelectEvent(null));
            dismiss();
        }
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    private void initViews(Activity activity) {
        contentView.setOnTouchListener((v, event) -> onOutsideTouch(activity, v, event));

        // Undoes the dimming whichever way the popup is closed.
        setOnDismissListener(() -> restoreWindowAlpha(activity));

        contentView.findViewById(R.id.search_cancel_tv).setOnClickListener(v -> onCancelClick(v));

        clearButton = contentView.findViewById(R.id.search_clear_iv);
        clearButton.setOnClickListener(v -> clearSearchText(v));

        searchEdit = contentView.findViewById(R.id.search_key_et);
        searchEdit.requestFocus();
        searchEdit.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing unchecks the all box and searches. Clearing the field cancels any pending
                // search but keeps the results already shown.
                if (!TextUtils.isEmpty(s)) {
                    clearButton.setVisibility(View.VISIBLE);
                    allCheckBox.setChecked(false);
                    searchStocks(s.toString());
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                    cancelSearch();
                }
            }
        });
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));

        stateLayout = contentView.findViewById(R.id.layout_state);
        stateLayout.showContent();
        TextView emptyTextView = stateLayout.getEmptyTextView();
        emptyTextView.setText(R.string.search_empty);
        ResUtils.setTopDrawableRes(context,emptyTextView,R.drawable.ic_search_empty,DensityUtils.dp2px(120f),DensityUtils.dp2px(130f));
        resultList = contentView.findViewById(R.id.recycler_view);
        resultList.setLayoutManager(new LinearLayoutManager(context));
        searchAdapter = new SearchAdapter(context, stocks);
        resultList.setAdapter(searchAdapter);
        searchAdapter.setOnItemClickListener((index,stock) -> selectStock(activity,index, stock));
        // This listener is registered last among the selection handlers, after the constructor has
        // set the box's initial state.
        allCheckBox.setOnCheckedChangeListener((buttonView,isChecked)->onAllCheckedChanged(activity,buttonView,isChecked));
        resultList.setOnTouchListener((v, event) -> hideKeyboardOnTouch(v, event));
    }


    /**
     * Returns the same view as getContainerView.
     */
    public View getLayoutView() {
        return contentView;
    }

    public View getContainerView() {
        return contentView;
    }

    public void showKeyboard() {
        searchEdit.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard, so calling it while the keyboard is already showing may hide
        // it.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    // Stretches the list area from below the anchor view down to the bottom of the screen
    public void  adjustHeight(Context context,View orderTypeLayout){
        int[]  location = new int[2];
        orderTypeLayout.getLocationOnScreen(location);
        LinearLayout contentLayout = contentView.findViewById(R.id.contain_layout);
        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        // For example, with a screen height of 2000 px, an anchor top at 600 px and an anchor
        // height of 100 px, the list area becomes 1300 px.
        layoutParams.height = DensityUtils.getScreenHeight(context)-location[1]-orderTypeLayout.getHeight();
        contentLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void setSoftInputMode(int mode) {
        super.setSoftInputMode(mode);
    }
}
