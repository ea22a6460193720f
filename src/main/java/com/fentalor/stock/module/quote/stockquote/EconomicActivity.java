/*
 * Full-page broker view of one stock, with two tabs in a RadioGroup that each swap a new fragment
 * into R.id.content. start packs the stock and showType into the intent. initBaseView reads them
 * back, titles the page with the stock's name and checks the starting radio button.
 */
package com.fentalor.stock.module.quote.stockquote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.port.fragment.EconomicBuySellFragment;
import com.fentalor.stock.module.quote.stockquote.port.fragment.EconomicPercentFragment;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.BaseFragment;
import com.yx.quote.domainmodel.model.Stock;

/**
 * The brokers of a stock on a full page: the buy/sell tab (showType 0) or the share tab (1), as the
 * analysis tab shows them.
 */
public class EconomicActivity extends BaseActivity {
    private static final String KEY_STOCK = "KEY_STOCK";
    private static final String KEY_SHOW_TYPE = "KEY_SHOW_TYPE";

    public static void start(Activity activity, Stock stock, int showType) {
        Intent intent = new Intent(activity, EconomicActivity.class);
        intent.putExtra(KEY_STOCK, stock);
        intent.putExtra(KEY_SHOW_TYPE, showType);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_economic;
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();
        // Expects the Stock that start puts; its name is read right away for the title.
        Stock stock = getIntent().getParcelableExtra(KEY_STOCK);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(stock.getName());
        titleBar.setLeftViewOnClickListener(v -> finish());
        RadioGroup radioGroup = findViewById(R.id.economic_radio_group);
        // Any button other than radio_buy_sell maps to type 1, the share tab.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> showTab(stock, checkedId == R.id.radio_buy_sell ? 0 : 1));
        // The listener is set first so that this check shows the starting tab. Any showType other
        // than 0 opens the share tab.
        radioGroup.check(getIntent().getIntExtra(KEY_SHOW_TYPE, 0) == 0 ? R.id.radio_buy_sell : R.id.radio_economic_percent);
    }

    private void showTab(Stock stock, int type) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_STOCK, stock);
        // A new instance on every switch; replace drops the previous tab's fragment.
        BaseFragment fragment = type == 0 ? new EconomicBuySellFragment() : new EconomicPercentFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, fragment.initialization(bundle))
                .commitAllowingStateLoss();
    }
}
