/*
 * Lists the brokers of one stock with each broker's holding and share of the total. onCreateView
 * builds a bare RecyclerView in code, attaches PercentAdapter and starts the request at once. The
 * response's buy and sell lists are joined and handed to the adapter, which computes the
 * percentages while binding.
 */
package com.fentalor.stock.module.quote.stockquote.port.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.module.quote.stockquote.adapter.PreviewListAdapter;
import com.fentalor.stock.module.quote.stockquote.api.NewsHttpLoader;
import com.fentalor.stock.module.quote.stockquote.api.response.EconomicResponse;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.quote.domainmodel.model.Stock;

import java.util.ArrayList;
import java.util.List;

import app.util.CommonUtils;
import broker.BrokerManager;
import observer.ResponseObserver;

/**
 * The brokers' share tab: the day's listed brokers (buyers, then sellers) of the stock handed in as
 * KEY_STOCK, each with its holding and that holding's percent of all listed brokers' holdings.
 */
public class EconomicPercentFragment extends BaseFragment {
    private final NewsHttpLoader loader = new NewsHttpLoader();
    private PercentAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new PercentAdapter(inflater.getContext());
        recyclerView.setAdapter(adapter);
        loadBrokers();
        return recyclerView;
    }

    private void loadBrokers() {
        // KEY_STOCK is read without a null check, so the fragment needs it in its arguments.
        Stock stock = getArguments().getParcelable("KEY_STOCK");
        loader.getStockBrokerList(stock.getMarket(), stock.getCode(), 1)
                .compose(bindToLifecycle())
                .subscribe(new ResponseObserver<BaseResponse<EconomicResponse>>() {
                    @Override
                    public void onNext(BaseResponse<EconomicResponse> response) {
                        super.onNext(response);
                        // A failed response or null data leaves the list as it was; no error or
                        // empty view is shown.
                        if (!response.isSuccess() || response.getData() == null) {
                            return;
                        }
                        List<EconomicResponse.Economic> list = new ArrayList<>();
                        // Buy entries come first, then sell entries; either list may be null and
                        // is then skipped.
                        if (response.getData().getbList() != null) {
                            list.addAll(response.getData().getbList());
                        }
                        if (response.getData().getsList() != null) {
                            list.addAll(response.getData().getsList());
                        }
                        adapter.setDataList(list);
                    }
                });
    }

    private static class PercentAdapter extends PreviewListAdapter<EconomicResponse.Economic> {

        PercentAdapter(android.content.Context context) {
            super(context, Integer.MAX_VALUE);
        }

        @Override
        protected void onBindView(RecyclerView.ViewHolder holder, int position) {
            RowHolder row = (RowHolder) holder;
            EconomicResponse.Economic bean = getItem(position);
            // The total is summed over the whole data list on every bind, so all rows share one
            // denominator; a broker present in both lists counts once per entry.
            long total = 0;
            for (EconomicResponse.Economic e : dataList) {
                total += e.getHoldVolume();
            }
            row.col1.setText(BrokerManager.getInstance().getBrokerName(bean.getBrokerCode()));
            row.col2.setText(String.valueOf(bean.getHoldVolume()));
            // Holdings of 300 and 700 give a total of 1000, so the first row is 300 * 100.0 / 1000
            // = 30.0 before formatting with 2; a zero total shows -- instead of dividing by zero.
            row.col3.setText(total == 0 ? "--" : CommonUtils.formatPlain(2, bean.getHoldVolume() * 100.0 / total) + "%");
        }
    }
}
