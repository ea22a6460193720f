/*
 * Screen for editing the watchlist: a finish button, a tab strip and a pager filled by
 * OptStockEditAdapter, which is given an optional stock id and group id from the launching intent.
 * launch starts it with no extras, while startEditForStock puts a stock id, group name and group
 * id into the intent.
 */
package com.fentalor.stock.module.quote.optional;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.optional.adapter.OptStockEditAdapter;
import com.fentalor.stock.views.skin.SkinSlidingTabLayout;
import com.yx.basic.base.BaseActivity;

public class OptStockEditActivity extends BaseActivity {

    private TextView finishButton;
    private SkinSlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private OptStockEditAdapter pagerAdapter;

    public static void launch(Activity activtiy) {
        activtiy.startActivity(new Intent(activtiy, OptStockEditActivity.class));
    }

    private void onFinishClick(View view) {
        finish();
    }

    public static void startEditForStock(Activity activtiy, String stockId, String groupName, int groupId) {
        Intent intent = new Intent(activtiy, OptStockEditActivity.class);
        intent.putExtra("stock_id", stockId);
        intent.putExtra("group_name", groupName);
        intent.putExtra("group_id", groupId);
        activtiy.startActivity(intent);
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();
        finishButton = findViewById(R.id.finish_tv);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewpager);

        finishButton.setOnClickListener(this::onFinishClick);

        String selStockId = getIntent().getStringExtra("stock_id");
        // Without extras the stock id is null and the group id defaults to 0.
        int groupId = getIntent().getIntExtra("group_id", 0);
        pagerAdapter = new OptStockEditAdapter(getSupportFragmentManager(), selStockId, groupId);
        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the adapter's page count, so every page stays alive while
        // swiping.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        tabLayout.setViewPager(viewPager);
        // The first page is always shown at start; the group id is only passed to the adapter.
        viewPager.setCurrentItem(0);
        tabLayout.onPageSelected(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_optional_stock_group_manage;
    }
}
