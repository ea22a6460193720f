package com.fentalor.stock.module.quote.market;

import android.os.Bundle;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.bean.market.MarketQuoteBean;
import com.fentalor.stock.module.quote.market.adapter.StockRankAdapter;
import com.fentalor.stock.module.quote.optional.views.LandTitleContainer;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.views.TitleBar;
import com.fentalor.stock.views.hvscroll.HVSRecyclerView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.yx.basic.base.BaseActivity;

import io.reactivex.rxjava3.disposables.Disposable;
import scroll.ItemListener;

import java.util.ArrayList;

/**
 * Portrait rank list of one plate: a sortable title (layout_stocks_rank_title, or the constituent
 * title with the extra from_consituent) over a window of PAGE_SIZE rows starting at firstIndex,
 * which moves as the list scrolls. Extras: market, platecode, industry, SORT_TYPE (sort code,
 * default 1), SORT_ASC, title. The subclass loads the window in loadRank, into rankItems and
 * totalCount, and hands it to rankAdapter.updateRankList.
 */
public abstract class BaseStockRandListActivity extends BaseActivity implements LandTitleContainer.ChangeListener {
    protected static final int PAGE_SIZE = 30;

    protected TitleBar titleBar;
    protected RefreshLayout refreshLayout;
    protected HVSRecyclerView rankRecyclerView;
    protected StockRankAdapter rankAdapter;
    protected Disposable disposable;
    protected String market;
    protected String plateCode;
    protected String industry;
    protected int sortType = 1;
    protected boolean descending;
    protected int firstIndex;
    protected ArrayList<MarketQuoteBean> rankItems = new ArrayList<>();
    protected int totalCount;
    /** True: the window's total row count is the server's; else at least 20. */
    protected boolean useServerTotal = true;
    private boolean fromConstituent;

    protected abstract void loadRank();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            firstIndex = savedInstanceState.getInt("firstIndex", 0);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initBaseData() {
        super.initBaseData();
        market = getIntent().getStringExtra("market");
        plateCode = getIntent().getStringExtra("platecode");
        industry = getIntent().getStringExtra("industry");
        sortType = getIntent().getIntExtra("SORT_TYPE", sortType);
        descending = getIntent().getBooleanExtra("SORT_ASC", descending);
        fromConstituent = getIntent().getBooleanExtra("from_consituent", false);
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(layout -> loadRank());

        ViewStub stub = findViewById(R.id.recycler_view_title);
        stub.setLayoutResource(fromConstituent ? R.layout.layout_stocks_consituent_rank_title : R.layout.layout_stocks_rank_title);
        stub.inflate();
        LandTitleContainer titleContainer = findViewById(R.id.title_container);
        titleContainer.setDoubleStatus(true);
        titleContainer.initTitles();
        int[] columns = fromConstituent ? StockRankAdapter.CONSTITUENT_COLUMNS : StockRankAdapter.RANK_COLUMNS;
        for (int i = 0; i < columns.length; i++) {
            if (columns[i] == sortType) {
                titleContainer.setSortState(i, descending ? 2 : 1);
            }
        }
        titleContainer.setChangeListener(this);

        rankAdapter = new StockRankAdapter(this, market);
        rankAdapter.setFromConstituent(fromConstituent);
        rankAdapter.setOnItemClickListener(new ItemListener() {
            @Override
            public boolean onItemClick(int position) {
                return openStock(position);
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
        rankRecyclerView = findViewById(R.id.recycler_view);
        rankRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        rankRecyclerView.setAdapter(rankAdapter);
        rankRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                moveWindow((LinearLayoutManager) view.getLayoutManager(), dy);
            }
        });
    }

    /** Opens the tapped stock, paging through the loaded window. */
    private boolean openStock(int position) {
        ArrayList<String> ids = new ArrayList<>();
        for (MarketQuoteBean item : rankItems) {
            ids.add(item.market + item.code);
        }
        if (ids.isEmpty()) {
            return false;
        }
        StockDetailActivity.startActivity(this, ids, rankAdapter.getStockPosition(position));
        return true;
    }

    /**
     * Moves the window by PAGE_SIZE / 6 when the visible rows come within that many rows of its
     * edge in the scroll direction, and reloads it.
     */
    private void moveWindow(LinearLayoutManager layoutManager, int dy) {
        if (totalCount <= PAGE_SIZE) {
            return;
        }
        int step = PAGE_SIZE / 6;
        int next = firstIndex;
        if (dy < 0 && firstIndex > 0 && layoutManager.findFirstVisibleItemPosition() - firstIndex <= step) {
            next = Math.max(0, firstIndex - step);
        } else if (dy > 0 && firstIndex + PAGE_SIZE - layoutManager.findLastVisibleItemPosition() <= step
                && firstIndex + PAGE_SIZE < totalCount) {
            next = firstIndex + step;
        }
        if (next != firstIndex) {
            firstIndex = next;
            loadRank();
        }
    }

    /** A title column was tapped: sort by its code (state 2 ascending), from the top. */
    @Override
    public void onStateChanged(int column, int state) {
        int[] columns = fromConstituent ? StockRankAdapter.CONSTITUENT_COLUMNS : StockRankAdapter.RANK_COLUMNS;
        if (column >= 0 && column < columns.length) {
            sortType = columns[column];
        }
        descending = state == 2;
        firstIndex = 0;
        loadRank();
    }

    @Override
    protected void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
