/*
 * Lets the user add a stock to optional-stock groups through one StockGroupDialog that is built
 * once and reused, and lets them create a new group from inside that dialog. showStock and
 * showStockList open the dialog for one stock or for a list. The dialog's add action asks the
 * optional-stock manager for a free custom id: when getFreeCustomId returns -1 it shows an error
 * toast, and otherwise it opens a text-input dialog whose result goes to addStockCode. The dialog
 * field is shared by both show paths, so whichever path creates it fixes its constructor
 * arguments, its add action and its dismiss listener.
 */
package app.optional;

import android.content.DialogInterface;

import app.callback.DialogConfig;

import app.dialog.DialogUtils;

import com.acer.king.sec.hk.R;
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;
import com.yx.basic.common.SingleManager;
import com.yx.quote.domainmodel.model.Stock;

import java.util.List;

import app.stock.dialog.StockGroupDialog;

public class AddToOptionalPresenter {
        private RxAppCompatActivity activity;
        private StockAddTipView.OnStockAddListener listener;
        /**
         * Built on the first show call and reused afterwards; later calls replace only the
         * selection listener and the stock data.
         */
        private StockGroupDialog dialog;
        private Stock shownStock;

        public AddToOptionalPresenter(RxAppCompatActivity activity, StockAddTipView.OnStockAddListener listener) {
                this.activity = activity;
                this.listener = listener;
        }

        /**
         * Callback of the input dialog. The typed name is trimmed before addGroup, and the dialog
         * is refreshed after the group is added if it has already been built.
         */
        private void addStockCode(String stockCode) {
                SingleManager.getOptStockManager().addGroup(stockCode.trim());
                if (dialog != null) {
                        dialog.refresh();
                }
        }

        private void onDialogAddClick() {
                // -1 is the no-free-id result; in that case the input dialog is not opened and
                // only the error toast is shown.
                if (SingleManager.getOptStockManager().getFreeCustomId() == -1) {
                        DialogUtils.showErrorToastRes(R.string.c_r);
                } else {
                        showGroupPicker();
                }
        }

        /**
         * Same check as onDialogAddClick, with the branches in the other order.
         */
        private void onPopupAddClick() {
                if (SingleManager.getOptStockManager().getFreeCustomId() != -1) {
                        showGroupPicker();
                } else {
                        DialogUtils.showErrorToastRes(R.string.c_r);
                }
        }

        /**
         * Dismiss handler for a dialog built by showStockDialog. It clears the selection first and
         * then reports the stock to the listener. A dialog built by showStockListDialog uses
         * dismissDialog instead, which only clears the selection.
         */
        private void onStockDialogDismissed(Stock stock, DialogInterface d) {
                ((StockGroupDialog) d).clearSelection();
                if (listener != null) {
                        listener.onStockAdded(stock);
                }
        }

        private static void dismissDialog(DialogInterface d) {
                ((StockGroupDialog) d).clearSelection();
        }

        private void showGroupPicker() {
                // maxAddNum is passed straight to showCustomMessage, and this::addStockCode
                // receives the entered text.
                int maxAddNum = 12;
                DialogUtils.showCustomMessage(activity, activity.getString(R.string.c5), activity.getString(R.string.cq),
                                maxAddNum, this::addStockCode, null, activity.getString(R.string.am), null);
        }

        public void showStockListDialog(List<Stock> stocks, int selectedIndex, DialogConfig dialogConfig) {
                // If showStockDialog built the dialog earlier, this call reuses it with that
                // dismiss listener, so dismissing it still reports shownStock to the listener.
                if (dialog == null) {
                        // The boolean argument is fixed at creation from whether this first call
                        // had a DialogConfig; later calls cannot change it.
                        dialog = new StockGroupDialog(activity, stocks, selectedIndex, dialogConfig != null, () -> onDialogAddClick());
                        dialog.setOnDismissListener(AddToOptionalPresenter::dismissDialog);
                }
                dialog.setSelectionListener(dialogConfig);
                dialog.setStocks(stocks);
                dialog.show();
        }

        public void showStockDialog(final Stock stock, DialogConfig dialogConfig) {
                // The dismiss listener reads the stock of the latest call, so onStockAdded reports
                // the stock currently shown.
                shownStock = stock;
                if (dialog == null) {
                        dialog = new StockGroupDialog(activity, stock, () -> onPopupAddClick());
                        dialog.setOnDismissListener(d -> onStockDialogDismissed(shownStock, d));
                }
                dialog.setSelectionListener(dialogConfig);
                dialog.setStock(stock);
                dialog.show();
        }

        /**
         * Entry point with no DialogConfig; StockAddTipView calls it after a tap by a logged-in
         * user.
         */
        public void showStock(Stock stock) {
                showStockDialog(stock, null);
        }

        public void showStockList(List<Stock> stocks, int selectedIndex) {
                showStockListDialog(stocks, selectedIndex, null);
        }
}
