package com.fentalor.stock.module.quote.stockquote.port.fragment;

import android.view.View;
import android.view.ViewStub;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.fentalor.stock.R;
import com.fentalor.stock.bean.market.MarketQuoteBean;
import com.fentalor.stock.module.quote.market.adapter.StockRankAdapter;
import com.fentalor.stock.module.quote.optional.views.LandTitleContainer;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.module.quote.stockquote.StockDetailFragment;
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel;
import com.fentalor.stock.views.hvscroll.HVSRecyclerView;
import com.fentalor.stock.views.state.StateLayout;
import com.yx.basic.base.BaseFragment;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.disposables.Disposable;
import scroll.ItemListener;

/**
 * The constituent list under an index or plate quote page (StockQuoteFragment's
 * fragment_container_constituents): the sortable constituent title over the rows of the loaded
 * window, a tap opening that stock. The subclass loads the window starting at historyStocks in
 * loadData, fills afterSearchLayout and searchResults (the row total) and calls notifyListChanged.
 */
public abstract class BaseConsituentFragment extends BaseFragment implements LandTitleContainer.ChangeListener {
    /** The stock page's view model; its stock is the index or plate whose constituents show. */
    protected StockDetailViewModel searchRecommend;
    /** Quotes of the loaded window's rows. */
    protected final List<QuoteInfo> afterSearchLayout = new ArrayList<>();
    protected StateLayout fundTag;
    protected StockRankAdapter rankHeader;
    /** Sort code of the sorted column (StockRankAdapter.CONSTITUENT_COLUMNS). */
    protected int resultRecyclerView = 1;
    /** True sorts ascending. */
    protected boolean searchAdapter;
    /** Index of the window's first row. */
    protected int historyStocks;
    /** True: the row total is the server's; else at least 20. */
    protected boolean fundHomePage = true;
    /** Row total of the list. */
    protected int searchResults;
    protected Disposable rankDisposable;

    protected abstract void loadData();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_constituent_list;
    }

    @Override
    protected void initBaseView(View rootView) {
        super.initBaseView(rootView);
        // The view model is the one of the enclosing StockDetailFragment, so the page's stock is
        // shared; without that ancestor it is this fragment's own.
        Fragment fragment = getParentFragment();
        while (fragment != null && !(fragment instanceof StockDetailFragment)) {
            fragment = fragment.getParentFragment();
        }
        searchRecommend = new ViewModelProvider(fragment != null ? fragment : this).get(StockDetailViewModel.class);

        ViewStub stub = rootView.findViewById(R.id.recycler_view_title);
        stub.inflate();
        LandTitleContainer titleContainer = rootView.findViewById(R.id.title_container);
        titleContainer.setDoubleStatus(true);
        titleContainer.initTitles();
        for (int i = 0; i < StockRankAdapter.CONSTITUENT_COLUMNS.length; i++) {
            if (StockRankAdapter.CONSTITUENT_COLUMNS[i] == resultRecyclerView) {
                titleContainer.setSortState(i, searchAdapter ? 2 : 1);
            }
        }
        titleContainer.setChangeListener(this);

        fundTag = rootView.findViewById(R.id.state_view);
        fundTag.setOnReloadListener(this::loadData);
        rankHeader = new StockRankAdapter(mActivity, searchRecommend.stock.getMarket());
        rankHeader.setFromConstituent(true);
        rankHeader.setOnItemClickListener(new ItemListener() {
            @Override
            public boolean onItemClick(int position) {
                return openStock(position);
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
        HVSRecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(rankHeader);
        fundTag.showLoading();
        loadData();
    }

    /** Hands the loaded window to the list. */
    protected void notifyListChanged() {
        List<MarketQuoteBean> items = new ArrayList<>();
        for (QuoteInfo quoteInfo : afterSearchLayout) {
            items.add(new MarketQuoteBean(searchRecommend.stock.getCode(), quoteInfo));
        }
        rankHeader.updateRankList(historyStocks, searchResults, items);
    }

    /** Opens the tapped constituent, paging through the loaded window. */
    private boolean openStock(int position) {
        ArrayList<String> ids = new ArrayList<>();
        for (QuoteInfo quoteInfo : afterSearchLayout) {
            ids.add(quoteInfo.getStock().getId());
        }
        if (ids.isEmpty()) {
            return false;
        }
        StockDetailActivity.startActivity(mActivity, ids, rankHeader.getStockPosition(position));
        return true;
    }

    /** A title column was tapped: sort by its code (state 2 ascending), from the top. */
    @Override
    public void onStateChanged(int column, int state) {
        if (column >= 0 && column < StockRankAdapter.CONSTITUENT_COLUMNS.length) {
            resultRecyclerView = StockRankAdapter.CONSTITUENT_COLUMNS[column];
        }
        searchAdapter = state == 2;
        historyStocks = 0;
        loadData();
    }

    @Override
    public void onDestroyView() {
        if (rankDisposable != null) {
            rankDisposable.dispose();
        }
        super.onDestroyView();
    }
}
