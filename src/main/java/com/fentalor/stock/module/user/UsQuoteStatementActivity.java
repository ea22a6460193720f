/*
 * Shows the statement example page in the shared web view screen. initParams points the url at
 * that page, and setupWebViewCallback hides the close button and routes title-bar back and
 * pull-to-refresh. Leaving by back sends updateQuoteAuthJump, sets the local extend status and
 * returns RESULT_OK. A logged-out user event, or a logged-out state on resume, also closes the
 * screen.
 */
package com.fentalor.stock.module.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.yx.basic.base.ActivityResultListener;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.ServerUrls;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserManager;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.model.http.api.user.UserLoader;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;


public class UsQuoteStatementActivity extends CommonWebViewActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UsQuoteStatementActivity.class));
    }

    @Override
    protected void setupWebViewCallback() {
        super.setupWebViewCallback();

        setCloseButtonVisible(false);
        titleBar.getLeftView().setOnClickListener(this::onBackClick);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(this::onQuoteAuthRefresh);
    }

    private void onQuoteAuthRefresh(RefreshLayout refreshLayout) {
        // Refresh reloads the page and ends the refresh indicator straight away, without waiting
        // for the load to finish.
        webView.reload();
        this.refreshLayout.finishRefresh();
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    public static void startForResult(Context context, ActivityResultListener<BaseActivity> listener) {
        Intent intent = new Intent(context, UsQuoteStatementActivity.class);
        // A context that is not a BaseActivity just starts the screen, so the listener is not
        // used.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).startActivityForResult(intent, listener);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Set after super, so this value is the one in effect after the parent's setup.
        url = ServerUrls.buildApiUrl("/webapp/statement/statement-example.html");
    }

    @Override
    public void onBackPressed() {
        UserLoader userLoader = new UserLoader();
        // The update is sent without waiting, and both its result and its errors are ignored. The
        // screen closes straight away with RESULT_OK.
        userLoader.updateQuoteAuthJump(true)
                .subscribe(result -> { }, throwable -> { });

        SingleManager.getUserInfo().setExtendStatus(1024);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        SingleManager.getRxBus().toAutoLifecycleObservable(this, UserManager.UserEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver<UserManager.UserEvent>() {
                    @Override
                    public void onNext(UserManager.UserEvent event) {
                        // A user event for a logged-out user closes the screen.
                        if (!event.getUser().isLogin()) {
                            finish();
                        }
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resuming while logged out closes the screen with RESULT_OK.
        if (!SingleManager.getUserInfo().isLogin()) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
