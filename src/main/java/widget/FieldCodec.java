/*
 * Lists the recognised stocks as check boxes above a bar with "select all" and a confirm button.
 * setData copies the items in, all checked. createView builds the scroll list and the bar once, on
 * the first show(). bindRows redraws the rows from the items' mChecked flags, which the rows,
 * "select all" and addChecked all share. Data may arrive before the view exists, because bindRows
 * waits until show() has built it.
 */
package widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fentalor.stock.R;
import com.yx.basic.model.http.api.user.response.PhotoToStockResponse;
import com.yx.basic.common.SingleManager;
import com.yx.quote.domainmodel.model.Stock;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.dialog.DialogUtils;
import app.model.OptStockManager;
import app.setting.GlobalSettingManager;

/**
 * The stocks recognised in the pictures, each with a check box (all checked at first), "select
 * all", and a button that adds the checked ones to the watchlist unless that would pass its limit.
 */
public class FieldCodec extends ErrorLogger {
    /**
     * Each row writes its own item's flag. The boxes are rebuilt from these flags and never read
     * back.
     */
    private final List<PhotoToStockResponse.ArrListBean> items = new ArrayList<>();
    private LinearLayout rows;
    private CheckBox selectAll;

    public FieldCodec(ViewGroup container) {
        super(container);
    }

    @Override
    protected View createView(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        // Height 0 with weight 1 gives the list the space the bar leaves, which keeps the bar at
        // the bottom.
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout bar = new LinearLayout(context);
        selectAll = new CheckBox(context);
        selectAll.setText(R.string.addstock_photo_select_all);
        // This is a click listener, not a checked-change one. bindRows and the rows set
        // selectAll's state in code, which fires no click, so that never overwrites every item.
        selectAll.setOnClickListener(v -> {
            for (PhotoToStockResponse.ArrListBean item : items) {
                item.mChecked = selectAll.isChecked();
            }
            bindRows();
        });
        bar.addView(selectAll, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button add = new Button(context);
        add.setText(R.string.confirm);
        add.setOnClickListener(v -> addChecked());
        bar.addView(add);
        root.addView(bar);
        return root;
    }

    @Override
    public void show() {
        // super.show() builds the view on first use, so rows exist only from here on.
        super.show();
        bindRows();
    }

    public void setData(List<PhotoToStockResponse.ArrListBean> data) {
        items.clear();
        if (data != null) {
            for (PhotoToStockResponse.ArrListBean item : data) {
                item.mChecked = true;
                items.add(item);
            }
        }
        bindRows();
    }

    private void bindRows() {
        if (rows == null) {
            return;
        }
        rows.removeAllViews();
        // Starts true only for a non-empty list. For example, with two items and the second
        // unchecked, "select all" ends up unticked.
        boolean all = !items.isEmpty();
        for (PhotoToStockResponse.ArrListBean item : items) {
            CheckBox row = new CheckBox(rows.getContext());
            row.setText(String.format("%s  %s.%s", item.stock_name, item.symbol,
                    item.market == null ? "" : item.market.toUpperCase(Locale.ROOT)));
            row.setChecked(item.mChecked);
            row.setOnCheckedChangeListener((button, checked) -> {
                item.mChecked = checked;
                selectAll.setChecked(allChecked());
            });
            rows.addView(row);
            all &= item.mChecked;
        }
        selectAll.setChecked(all);
    }

    private boolean allChecked() {
        for (PhotoToStockResponse.ArrListBean item : items) {
            if (!item.mChecked) {
                return false;
            }
        }
        // An empty list reads as not all checked, as in bindRows.
        return !items.isEmpty();
    }

    private void addChecked() {
        OptStockManager manager = SingleManager.getOptStockManager();
        List<Stock> stocks = new ArrayList<>();
        int added = 0;
        for (PhotoToStockResponse.ArrListBean item : items) {
            Stock stock = item.mChecked ? Stock.newStock(item.market, item.symbol, item.stock_name) : null;
            if (stock != null) {
                stocks.add(stock);
                // Only stocks for which isOptional is false count toward the limit. With 48 in
                // group 0, a limit of 50 and three checked, two of them not isOptional, 48 + 2 =
                // 50 passes.
                if (!manager.isOptional(stock)) {
                    added++;
                }
            }
        }
        // With nothing checked, the button does nothing, not even a toast.
        if (stocks.isEmpty()) {
            return;
        }
        if (manager.getGroupSize(0) + added > GlobalSettingManager.getInstance().getOptStocksMaxNum()) {
            DialogUtils.showErrorToastRes(R.string.addstock_photo_too_much);
            return;
        }
        manager.addStocks(0, stocks);
        DialogUtils.showErrorToastRes(R.string.tip_add_success);
    }
}
