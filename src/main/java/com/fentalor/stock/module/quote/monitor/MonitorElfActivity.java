/*
 * Hosts the stock-monitor screen: it loads its layout, wires two title-bar actions and, on a fresh
 * start, adds a MonitorMainFrag to the fragment container. Launch options arrive as intent extras
 * written by start and read back in getBundleData. They are then handed out through the
 * MonitorTabHost getters, together with a shared TitleBean whose title setTitle changes.
 */
package com.fentalor.stock.module.quote.monitor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.monitor.api.bean.TitleBean;
import com.fentalor.stock.module.quote.monitor.fragment.MonitorMainFrag;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.ServerUrls;

import kotlin.Unit;

import com.jakewharton.rxbinding4.view.RxView;

import observer.ResponseObserver;

import java.util.concurrent.TimeUnit;

import host.MonitorTabHost;

public class MonitorElfActivity extends BaseActivity implements MonitorTabHost {

    /**
     * Created with the activity and never replaced, so every caller of getTitleBean gets the same
     * instance that setTitle updates.
     */
    private TitleBean monitorBean = new TitleBean();
    private TitleBar titleBar;

    private void openIntroduction(View view) {
        CommonWebViewActivity.openWithTitle(this, "",
                ServerUrls.buildApiUrl("/smart/smart/introduction-page.html#/stare-trend"));
    }

    /**
     * Looks up the title bar by id, so the layout must already be in place; onCreate calls it
     * after super.onCreate.
     */
    private void initTitleRightButton() {
        titleBar = findViewById(R.id.title_bar);
        // 防止重复点击，500ms 内只响应一次
        RxView.clicks(titleBar.getRightView())
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(new ResponseObserver<Unit>() {
                    @Override
                    public void onNext(Unit clickEvent) {
                        super.onNext(clickEvent);
                        startActivity(new Intent(MonitorElfActivity.this, MonitorPushSettingActivity.class));
                    }
                });
        // The title image gets a plain click listener, without the throttling used for the
        // push-setting button.
        ImageView TitleRightImageView = titleBar.getTitleRightImageView();
        TitleRightImageView.setImageResource(R.drawable.ic_notice_dark);
        TitleRightImageView.setOnClickListener(this::openIntroduction);
    }

    /**
     * Writes defaultTab under the key that getBundleData reads. No sub-tab extra is written here,
     * so a launch through start leaves defaultOptHoldSubTab at 0.
     */
    public static void start(@NonNull Context context, int defaultTab) {
        Intent intent = new Intent(context, MonitorElfActivity.class);
        intent.putExtra("default_tab", defaultTab);
        context.startActivity(intent);
    }

    @Override
    public TitleBean getTitleBean() {
        return monitorBean;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_monitorelf_layout;
    }

    /**
     * Both stay 0 when the intent lacks the matching extra.
     */
    private int defaultTab;
    private int defaultOptHoldSubTab;

    @Override
    protected void getBundleData() {
        super.getBundleData();
        this.defaultTab = getIntent().getIntExtra("default_tab", 0);
        this.defaultOptHoldSubTab = getIntent().getIntExtra("default_opt_hold_sub_tab", 0);
    }

    @Override
    public int getDefaultTab() {
        return defaultTab;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleRightButton();
        // On recreation the fragment manager restores the fragment it already holds, so adding
        // another here would stack a second MonitorMainFrag in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new MonitorMainFrag())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public int getDefaultOptHoldSubTab() {
        return defaultOptHoldSubTab;
    }

    @Override
    public void setTitle(String title) {
        monitorBean.setTitle(title);
    }
}
