/*
 * Edits one group's stocks in a draggable list with multi-select, supporting delete, add to a
 * group, drag to reorder and stick to top. The stocks list is handed to OptStockManageAdapter and
 * then changed in place. refreshStocks reloads it from OptStockManager, applies the sort when the
 * manager's sort flag is on and notifies the adapter. Deletions, drags and stick-to-top write back
 * to the manager for groupId. The adapter holds the selection and calls onSelectionChanged, so the
 * button labels and states follow the count.
 */
package com.fentalor.stock.module.quote.optional;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DialogUtils;

import sort.StockComparator;

import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.optional.adapter.OptStockManageAdapter;
import com.fentalor.stock.module.user.LoginActivity;
import com.fentalor.stock.utils.ResUtils;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.common.SingleManager;
import com.yx.quote.domainmodel.model.Stock;

import app.optional.AddToOptionalPresenter;

import app.util.ObjectUtil;

import app.feature2.TradeFeature;

import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptStockEditFragment extends BaseFragment implements OptStockManageAdapter.SelectionListener {
    public int groupId;
    private String stockId;
    private TextView selectAllButton;
    private RecyclerView recyclerView;
    private TextView deleteButton;
    private TextView updateGroupButton;
    private LinearLayout emptyLayout;
    private OptStockManageAdapter adapter;
    private RecyclerViewDragDropManager recyclerManager;
    /**
     * The drag manager's wrapper around adapter; this is what the RecyclerView displays.
     */
    private RecyclerView.Adapter wrappedAdapter;
    /**
     * Backing list shared with the adapter. It is cleared and refilled rather than replaced, so
     * the adapter keeps seeing it.
     */
    private ArrayList<Stock> stocks = new ArrayList<>();
    private AddToOptionalPresenter groupDialog;

    public static OptStockEditFragment newInstance(int groupId, String stockId) {
        Bundle args = new Bundle();
        args.putString("key_stock_id", stockId);
        args.putInt("key_group_id", groupId);
        OptStockEditFragment fragment = new OptStockEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSelectionChanged() {
        updateSelectionCount(adapter.getSelectedIds().size());
    }

    /**
     * Select-all shows as selected only when every item is selected and there is at least one, so
     * an empty list never shows it. Example: 3 of 3 selected highlights it and enables both
     * buttons with 3 in their labels; 0 selected disables them.
     */
    private void updateSelectionCount(int selectedCount) {
        selectAllButton.setSelected(selectedCount == adapter.getItemCount() && selectedCount > 0);
        deleteButton.setText(ResUtils.formatAppString(R.string.optionalStockManager_deleteWithNumber, selectedCount));
        updateGroupButton.setText(ResUtils.formatAppString(R.string.add_to_group_unit, selectedCount));
        deleteButton.setEnabled(selectedCount > 0);
        updateGroupButton.setEnabled(selectedCount > 0);
    }

    /**
     * Toggles: anything less than a full selection selects all, and a full one clears. With zero
     * items the counts match, so it clears.
     */
    private void onSelectAllClicked(View view) {
        if (adapter.getSelectedIds().size() != adapter.getItemCount()) {
            adapter.selectAll();
        } else {
            adapter.clearSelection();
        }
    }

    private void onDeleteClicked(View view) {
        // Group ids below 11 get one confirmation text and others another; only the confirm button
        // deletes.
        DialogUtils.showDialogWithTexts(mActivity, "",
                getString(groupId < 11 ? R.string.tips_for_delete_stock_from_all_group : R.string.tip_for_delete_optional_stock),
                getString(R.string.confirm),
                () -> confirmDelete(),
                getString(R.string.cancel),
                () -> onDeleteCancelled(),
                true);
    }

    /**
     * After deletion the delete label returns to its plain text without a count, and the selection
     * is cleared.
     */
    private void confirmDelete() {
        deleteSelectedStocks();
        deleteButton.setText(R.string.optionalStockManager_delete);
        deleteButton.setEnabled(false);
        adapter.clearSelection();
    }

    private void deleteSelectedStocks() {
        // Each selected id is matched to a stock ignoring case, and ids with no match are skipped.
        // The success toast is shown whatever the number of matches.
        for (String selectedId : adapter.getSelectedIds()) {
            Stock stock = findStock(selectedId);
            if (stock != null) {
                SingleManager.getOptStockManager().removeStock(groupId, stock);
                stocks.remove(stock);
            }
        }
        DialogUtils.showErrorToastRes(R.string.delete_success);
    }

    private static void onDeleteCancelled() {

    }

    private void bindListeners() {
        selectAllButton.setOnClickListener(this::onSelectAllClicked);
        updateGroupButton.setOnClickListener(v -> onAddToGroupClick(v));
        deleteButton.setOnClickListener(this::onDeleteClicked);
        // When a drag ends, the whole list is saved for the group as a new list holding the same
        // stocks. With the sort flag on, the comparator order replaces the dragged order before
        // saving.
        recyclerManager.setOnItemDragEventListener(new RecyclerViewDragDropManager.OnItemDragEventListener() {
            @Override
            public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
                sortStocks();
                List<Stock> stockList = new ArrayList<>();
                stockList.addAll(stocks);
                SingleManager.getOptStockManager().setGroupStocks(groupId, stockList);
            }

            @Override
            public void onItemDragStarted(int position) {

            }

            @Override
            public void onItemDragPositionChanged(int fromPosition, int toPosition) {

            }

            @Override
            public void onItemDragMoveDistanceUpdated(int offsetX, int offsetY) {

            }
        });
    }

    private void onAddToGroupClick(final View view) {
        // Adding stocks to a group needs a login; the prompt's login action starts LoginActivity.
        if (!SingleManager.getUserInfo().isLogin()) {
            DialogUtils.showDialogWithTexts(mActivity, "",
                    getString(R.string.pls_login),
                    getString(R.string.login),
                    () -> launchLogin(),
                    getString(R.string.next_time),
                    () -> onLoginCancelled(),
                    true);
        } else {
            // The presenter is created on first use and reused for later clicks.
            if (groupDialog == null) {
                groupDialog = new AddToOptionalPresenter((BaseActivity) mActivity, null);
            }
            groupDialog.showStockList(getSelectedStocks(), this.groupId);
        }
    }

    private static void onLoginCancelled() {

    }

    private void launchLogin() {
        Intent intent = new Intent(mActivity, LoginActivity.class);
        ((BaseActivity) mActivity).startActivityForResult(intent, (activity, requestCode, resultCode, data) -> onLoginResult(activity, requestCode, resultCode, data));
    }

    /**
     * On RESULT_OK the activity given to the callback is finished; other results leave it open.
     */
    private static void onLoginResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            activity.finish();
        }
    }

    /**
     * Collects selected stocks in list order, stops once it has as many as there are selected ids,
     * then reverses them. Example: stocks A, B, C, D with B and D selected give B, D; the loop
     * stops at D, and D, B is returned. Selected ids not in the list keep the loop running to the
     * end.
     */
    private List<Stock> getSelectedStocks() {
        List<Stock> list = new ArrayList<>();
        for (Stock stock : stocks) {
            if (!adapter.getSelectedIds().contains(stock.getId())) {
                continue;
            }
            list.add(stock);
            if (list.size() >= adapter.getSelectedIds().size()) {
                break;
            }
        }
        Collections.reverse(list);
        return list;
    }

    private static int compareStocks(Stock stock, Stock stockCmp) {
        return StockComparator.compare(stock, stockCmp);
    }

    /**
     * Sorts only when the manager's sort flag is on; otherwise the stored order is kept.
     */
    private void sortStocks() {
        if (SingleManager.getOptStockManager().isSortFlagOn()) {
            Collections.sort(stocks, (stock1, stock2) -> compareStocks(stock1, stock2));
        }
    }

    /**
     * Reloads the group from the manager, so changes made elsewhere show; the empty layout appears
     * only for an empty list.
     */
    private void refreshStocks() {
        stocks.clear();
        stocks.addAll(SingleManager.getOptStockManager().getStocks(groupId));
        sortStocks();
        adapter.notifyDataSetChanged();
        emptyLayout.setVisibility(stocks.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_opt_stock_edit_group;
    }

    @Override
    protected boolean keepContentView() {
        return true;
    }

    @Override
    protected void initBaseView(View view) {
        super.initBaseView(view);
        // Without arguments, groupId stays 0 and stockId stays null.
        Bundle args = getArguments();
        if (args != null) {
            groupId = args.getInt("key_group_id");
            stockId = args.getString("key_stock_id");
        }
        initViews(view);
        bindListeners();
    }

    private void initViews(View view) {
        emptyLayout = view.findViewById(R.id.empty_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        selectAllButton = view.findViewById(R.id.tv_all);
        recyclerManager = new RecyclerViewDragDropManager();
        adapter = new OptStockManageAdapter(mActivity, stocks, this);
        wrappedAdapter = recyclerManager.createWrappedAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(wrappedAdapter);
        recyclerView.addItemDecoration(new SimpleListDividerDecorator(ResUtils.getDrawable(mActivity, R.drawable.line_divider), true));
        // The drag manager is attached after the wrapped adapter is set on the RecyclerView.
        recyclerManager.attachRecyclerView(recyclerView);
        this.deleteButton = view.findViewById(R.id.delete);
        updateGroupButton = view.findViewById(R.id.tv_update_group);
        // INVISIBLE keeps the button's space in the layout when the feature is off.
        if (SingleManager.getFeatureStrategy().isEnabled(TradeFeature.OPTIONAL_CUSTOM)) {
            updateGroupButton.setVisibility(View.VISIBLE);
        } else {
            updateGroupButton.setVisibility(View.INVISIBLE);
        }

        // A stock id from the launch arguments is preselected and counted as one before the list
        // is loaded.
        if (!ObjectUtil.isEmptyText(stockId)) {
            adapter.selectStock(stockId);
            updateSelectionCount(1);
        } else {
            updateSelectionCount(0);
        }
        refreshStocks();
        // Scrolls to the preselected stock. A target at index 0 and a stock that is not found both
        // leave targetPos at 0, so no scroll happens.
        int targetPos = 0;
        for (int i = 0; i < stocks.size(); i++) {
            if (TextUtils.equals(stocks.get(i).getId(), stockId)) {
                targetPos = i;
                break;
            }
        }
        if (targetPos > 0) {
            recyclerView.scrollToPosition(targetPos);
        }
    }

    private Stock findStock(String selectedId) {
        for (Stock stock : stocks) {
            if (TextUtils.equals(stock.getId().toLowerCase(), selectedId.toLowerCase())) {
                return stock;
            }
        }
        return null;
    }

    @Override
    protected void onVisibleChange(boolean isShow) {
        super.onVisibleChange(isShow);
        // Reloads the list each time the page becomes visible.
        if (isShow) {
            refreshStocks();
        }
    }

    @Override
    public void onStickToTop(int position) {
        // Moves the stock at position to the front and saves that order. Example: A, B, C with
        // position 2 becomes C, A, B. The reload afterwards goes through sortStocks, so with the
        // sort flag on the shown order follows the comparator.
        Stock stock = stocks.remove(position);
        stocks.add(0, stock);
        SingleManager.getOptStockManager().setGroupStocks(groupId, this.stocks);
        refreshStocks();
        DialogUtils.showSimpleToast(String.format(getResources().getString(R.string.stock_toTop), stock.getName()));
    }
}
