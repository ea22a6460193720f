/*
 * Bottom-anchored dialog that lists stock groups in a three-column grid and writes the user's
 * choices back through the shared opt-stock manager. The list constructor sets mode 1 and adds all
 * given stocks to each selected group; the single-stock constructor sets mode 2 and syncs one
 * stock, adding it to the selected groups and removing it from the other shown groups. show()
 * reloads and filters the groups each time before displaying. Confirming applies the change,
 * notifies the selection listener and then dismisses. The adapter's list of selected ids is the
 * shared state that confirm reads and clearSelection empties.
 */
package app.stock.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.DialogConfig;
import app.feature2.TradeFeature;
import app.model.StockGroup;
import app.util.UiUtil;

import com.acer.king.sec.hk.R;
import com.fentalor.stock.module.quote.optional.adapter.OptStockGroupDialogAdapter;
import com.fentalor.stock.module.quote.optional.views.RecyclerGridVertDivider;
import com.fentalor.stock.utils.ResUtils;
import com.yx.basic.common.SingleManager;
import com.yx.basic.utils.log.Logger2;
import com.yx.quote.domainmodel.model.Stock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StockGroupDialog extends Dialog implements View.OnClickListener {

    private RecyclerView stockList;
    private TextView titleView;
    private TextView subtitleView;
    private TextView cancelButton;
    private TextView confirmButton;
    private OptStockGroupDialogAdapter groupAdapter;
    private View rootView;
    private View emptyView;

    private List<Stock> stocks;
    private ArrayList<StockGroup> groups;
    private DialogConfig selectionListener;
    private DismissCallback dismissCallback;

    /**
     * initView chooses the adapter from this value, and onAddClicked chooses between syncing one
     * stock and bulk adding.
     */
    private int mode; // 1 是多個， 2是一個
    // 该分组不在列表中显示
    private int selectedGroupId;
    // 是否是多选
    private boolean multiSelect;


    /**
     * Keeps the caller's list by reference; groups are not loaded until show or refresh runs.
     */
    public StockGroupDialog(@NonNull Context context, List<Stock> stocks, int selectGroupId, boolean multiSelect, DismissCallback dismissCallback) {
        super(context);
        this.dismissCallback = dismissCallback;
        this.stocks = stocks;
        this.mode = 1;
        this.selectedGroupId = selectGroupId;
        this.multiSelect = multiSelect;
        initView(context);
    }

    private void invokeDismissCallback() {
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
    }

    /**
     * Wraps the stock in a new mutable list so that setStock can later clear and refill it; with
     * selectedGroupId 0, filterGroups excludes no group of id 11 or above.
     */
    public StockGroupDialog(@NonNull Context context, Stock stock, DismissCallback dismissCallback) {
        super(context);
        this.stocks = new ArrayList<>();
        this.selectedGroupId = 0;
        this.mode = 2;
        this.multiSelect = false;
        this.dismissCallback = dismissCallback;
        stocks.clear();
        stocks.add(stock);
        this.mode = 2;
        initView(context);
    }

    public void refresh() {
        loadGroups();
    }

    /**
     * mode, stocks and multiSelect must already be set, because the adapter choice depends on
     * them; both constructors call this last.
     */
    public void initView(Context context) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.yd, null);
        setContentView(rootView);
        cancelButton = rootView.findViewById(com.zaldavex.draw.R.id.tv_cancel);
        confirmButton = rootView.findViewById(com.zaldavex.draw.R.id.tv_confirm);
        stockList = rootView.findViewById(R.id.q75);
        titleView = rootView.findViewById(R.id.cmc);
        subtitleView = rootView.findViewById(R.id.qsg);
        emptyView = rootView.findViewById(R.id.gk_);
        // A tap on the empty placeholder only notifies the dismiss callback and does not close the
        // dialog.
        emptyView.setOnClickListener(this::onDismissClicked);
        confirmButton.setOnClickListener(this::onAddClicked);
        stockList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The divider's column count of 3 must match the grid's span count, with 15dp gaps both
        // ways.
        RecyclerGridVertDivider divider = new RecyclerGridVertDivider(UiUtil.dpToPx(15.0F), UiUtil.dpToPx(15.0F), 3);
        stockList.addItemDecoration(divider);
        if (mode == 2) {
            // The single-stock adapter gets the first stock, or null for an empty list.
            groupAdapter = new OptStockGroupDialogAdapter(getContext(), stocks.isEmpty() ? null : stocks.get(0), () -> {
                invokeDismissCallback();
            });
        } else {
            groupAdapter = new OptStockGroupDialogAdapter(getContext(), stocks, multiSelect, () -> {
                notifyCancelled();
            });
        }
        stockList.setAdapter(groupAdapter);
        cancelButton.setOnClickListener(this);
        setCanceledOnTouchOutside(true);
        // The window is full width, has a transparent background and sits at the bottom of the
        // screen.
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.BOTTOM);
        // The cast needs an Activity context; any other context throws ClassCastException.
        setOwnerActivity((Activity) context);
    }

    private void notifyCancelled() {
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
    }

    private void onDismissClicked(View view) {
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
    }

    /**
     * Changes are written to the manager before the selection listener runs, and the dialog closes
     * last.
     */
    private void onAddClicked(View view) {
        if (mode == 2) {
            saveStockToGroups();
        } else {
            removeStockFromGroups();
        }
        if (selectionListener != null) {
            selectionListener.onResult(this);
        }
        dismiss();
    }

    /**
     * Adds the whole stock list to each selected group (addStocks). Ids are parsed as
     * ints, so a non-numeric id throws NumberFormatException.
     */
    private void removeStockFromGroups() {
        for (String groupId : groupAdapter.getSelectedGroupIds()) {
            SingleManager.getOptStockManager().addStocks(Integer.parseInt(groupId), stocks);
        }
    }

    private void loadGroups() {
        // The cast throws ClassCastException unless getGroups returns an ArrayList at runtime.
        groups = (ArrayList<StockGroup>) SingleManager.getOptStockManager().getGroups();
        // Without US market support, the first group with id 2 is dropped, and the break stops
        // after that one match.
        if (!SingleManager.getFeatureStrategy().isEnabled(TradeFeature.MARKET_US)) {
            // 如果不支持美股
            java.util.Iterator<StockGroup> it = groups.iterator();
            while (it.hasNext()) {
                StockGroup group = it.next();
                if (group.getGroupId() == 2) {
                    it.remove();
                    break;
                }
            }
        }
        filterGroups();
        groupAdapter.setGroups(groups);
        // The empty view and the grid toggle opposite each other, based on the adapter's count
        // after setGroups.
        emptyView.setVisibility(groupAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        stockList.setVisibility(groupAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
    }

    private void filterGroups() {
        Iterator<StockGroup> iterator = groups.iterator();
        while (iterator.hasNext()) {
            StockGroup group = iterator.next();
            int groupID = group.getGroupId();
            // 保留 id 不小于 11 且非当前分组的分组；设置了监听时分组 0 也保留
            if (groupID >= 11 && groupID != selectedGroupId || groupID == 0 && selectionListener != null) {
                continue;
            }
            iterator.remove();
        }
    }

    /**
     * groups is filled by loadGroups, so this needs show or refresh to have run first. Only groups
     * left after filtering are touched, so the stock keeps its membership in any group that was
     * filtered out.
     */
    private void saveStockToGroups() {
        if (stocks.isEmpty())
            return;
        Stock stock = stocks.get(0);
        List<String> selectGroup = groupAdapter.getSelectedGroupIds();
        for (StockGroup group : groups) {
            // Selected ids are strings, so the int id is compared as decimal text; group 12
            // matches "12".
            if (selectGroup.contains("" + group.getGroupId())) {
                SingleManager.getOptStockManager().addStock(group.getGroupId(), stock);
            } else {
                SingleManager.getOptStockManager().removeStock(group.getGroupId(), stock);
            }
        }
    }

    public void setSelectionListener(DialogConfig selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Empties the adapter's own selection list in place; no redraw of the grid is requested here.
     */
    public void clearSelection() {
        groupAdapter.getSelectedGroupIds().clear();
    }

    @Override
    public void show() {
        // Loading just before showing lets filterGroups see the current selectionListener and
        // feature flag.
        loadGroups();
        // Any exception from showing is logged and swallowed, and the dialog stays hidden.
        try {
            super.show();
        } catch (Exception e) {
            Logger2.logError("StockGroupDialog", e);
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            Logger2.logError("StockGroupDialog", e);
        }
    }

    /**
     * Replaces the list reference, so a later setStock clears and fills the caller's list, which
     * must therefore be mutable. The title becomes a fixed string resource.
     */
    public void setStocks(List<Stock> stocks) {
        this.stocks = stocks;
        groupAdapter.setStocks(stocks);
        titleView.setText(ResUtils.getAppString(R.string.cc));
    }

    /**
     * A null stock is ignored. Otherwise the list holds only this stock, and the subtitle joins
     * code, a dot and the upper-cased market, so code 00700 with market hk gives 00700.HK.
     */
    public void setStock(Stock stock) {
        if (stock == null)
            return;
        stocks.clear();
        stocks.add(stock);
        if (!stocks.isEmpty()) {
            titleView.setText(stocks.get(0).getName());
            subtitleView.setText(String.format("%s%s%s", stocks.get(0).getCode(), ".", stocks.get(0).getMarket().toUpperCase()));
            groupAdapter.setStock(stocks.get(0));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button uses this listener.
        if (v.getId() == com.zaldavex.draw.R.id.tv_cancel) {
            dismiss();
        }
    }

    /**
     * Fired by the adapter's callback and by a tap on the empty view; dismiss() never calls it.
     */
    public interface DismissCallback {
        void onDismiss();
    }
}
