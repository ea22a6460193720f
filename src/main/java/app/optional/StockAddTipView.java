/*
 * Shows a short centered tip naming a stock over the activity's window, removes it after two
 * seconds, and can turn a tap into the add-to-group flow. The tip view is inflated once in the
 * constructor. show attaches it to the decor view and dismiss detaches it. A single RxJava timer,
 * bound to the activity's DESTROY event, calls dismiss on the main thread. When the trade feature
 * flag is on, tapping the tip dismisses it and then either opens AddToOptionalPresenter's stock
 * dialog for a logged-in user or starts LoginActivity.
 */
package app.optional;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.reactivex.rxjava3.disposables.Disposable;

import com.acer.king.sec.hk.R;
import com.fentalor.stock.module.user.LoginActivity;
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.SingleManager;
import com.yx.basic.utils.log.Logger2;
import com.yx.quote.domainmodel.model.Stock;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import com.trello.rxlifecycle4.android.ActivityEvent;

import app.feature2.TradeFeature;

public class StockAddTipView {
        private OnStockAddListener listener;
        private ViewGroup rootView;
        private FrameLayout.LayoutParams layoutParams;
        private View tipView;
        private TextView titleView;
        private TextView actionView;
        /**
         * Handle of the current auto-dismiss timer. It is disposed by dismiss and before each new
         * show, so only the timer of the latest show can fire.
         */
        private Disposable disposable;
        private RxAppCompatActivity activity;
        private AddToOptionalPresenter addPresenter;

        public StockAddTipView(RxAppCompatActivity activity, OnStockAddListener listener) {
                this.activity = activity;
                this.listener = listener;
                rootView = (ViewGroup) activity.getWindow().getDecorView();
                // Inflated against the decor view so it gets matching layout params, but not
                // attached (attachToRoot is false); show adds it.
                tipView = LayoutInflater.from(this.activity).inflate(R.layout.g0l, rootView, false);
                titleView = tipView.findViewById(com.yx.basic.R.id.title);
                actionView = tipView.findViewById(R.id.b9);
                // -2 is WRAP_CONTENT, used for both width and height.
                layoutParams = new FrameLayout.LayoutParams(-2, -2);
                layoutParams.gravity = Gravity.CENTER;
                // The presenter receives the same listener, so onStockAdded is reported when the
                // presenter's dialog is dismissed.
                addPresenter = new AddToOptionalPresenter(this.activity, this.listener);
        }

        private void disposeTimer() {
                if (disposable != null && !disposable.isDisposed()) {
                        disposable.dispose();
                }
        }

        private void onTick(Long aLong) throws Throwable {
                dismiss();
        }

        private void onTipClick(Stock stock, View view) {
                dismiss();
                if (SingleManager.getUserInfo().isLogin()) {
                        addPresenter.showStock(stock);
                } else {
                        LoginActivity.start(activity);
                }
        }

        private static void logError(Throwable throwable) throws Throwable {
                Logger2.error("StockAddTip", throwable);
        }

        public void dismiss() {
                // The indexOfChild check makes a second dismiss call, or one made before any show,
                // do nothing to the view hierarchy.
                if (rootView != null && tipView != null && rootView.indexOfChild(tipView) != -1) {
                        rootView.removeView(tipView);
                }
                disposeTimer();
        }

        public void show(String stockName, Stock stock) {
                String formattedText = BaseApplication.getInstance().getString(R.string.c_b, stockName);
                disposeTimer();
                // A repeated show while the tip is visible reuses the attached view and only
                // replaces the text and restarts the timer.
                if (rootView.indexOfChild(tipView) == -1) {
                        rootView.addView(tipView, layoutParams);
                }
                titleView.setText(formattedText);
                // A click listener, once set, stays for later shows, and an action view hidden
                // here is never made visible again in this class.
                if (SingleManager.getFeatureStrategy().isEnabled(TradeFeature.OPTIONAL_CUSTOM)) {
                        tipView.setOnClickListener(view -> onTipClick(stock, view));
                } else {
                        actionView.setVisibility(View.GONE);
                }
                // The timer emits once after 2 seconds. bindUntilEvent ends it if the activity is
                // destroyed first, and any error is passed to logError.
                disposable = Observable.timer(2L, TimeUnit.SECONDS).compose(activity.bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onTick, StockAddTipView::logError);
        }

        public interface OnStockAddListener {
                void onStockAdded(Stock stock);
        }
}
