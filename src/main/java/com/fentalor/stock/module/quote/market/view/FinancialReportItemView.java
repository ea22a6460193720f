/*
 * Displays one financial report row: the reporting stock's name and publish date, plus the names
 * of a rising and a falling stock. Tapping any of the three names opens that stock's detail
 * screen. initViews inflates the layout and wires the three click streams once. setData later
 * stores the bean they read, so each handler acts on the latest bound bean without being
 * subscribed again.
 */
package com.fentalor.stock.module.quote.market.view;

import com.jakewharton.rxbinding4.view.RxView;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.bean.AssetBase;
import com.fentalor.stock.module.quote.api.bean.AssetFinancial;
import com.fentalor.stock.module.quote.api.response.FinancialReportResponse;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.utils.ResUtils;

import kotlin.Unit;

import app.util.DateUtil;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * 财报数据item
 */
public class FinancialReportItemView extends LinearLayout {
    private TextView nameView, riseView, fallView;
    private TextView dateView;
    private Context context;
    /**
     * Set by setData and read at click time; while it is null, clicks do nothing.
     */
    private FinancialReportResponse.FinancialReportListBean reportBean;

    public FinancialReportItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FinancialReportItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.financial_report_item_view, this);
        nameView = findViewById(R.id.tv_stock_name);
        dateView = findViewById(R.id.tv_public_date);
        riseView = findViewById(R.id.tv_up_select);
        fallView = findViewById(R.id.tv_fall_select);

        // throttleFirst passes the first click in each 500 ms and drops the rest, so a double tap
        // opens one detail screen.
        RxView.clicks(nameView).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new observer.ResponseObserver<Unit>() {
                    @Override
                    public void onNext(Unit voidResult) {
                        super.onNext(voidResult);
                        // Opens the reporting stock by market and symbol, only when the bound bean
                        // has a finance asset.
                        if (FinancialReportItemView.this.reportBean != null &&
                                FinancialReportItemView.this.reportBean.getFinance() != null) {
                            StockDetailActivity.startActivity(context,
                                    FinancialReportItemView.this.reportBean.getFinance().getMarket(),
                                    FinancialReportItemView.this.reportBean.getFinance().getSymbol());
                        }
                    }
                });
        // Same pattern for the rising stock, keyed on the bean's rise asset.
        RxView.clicks(riseView).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new observer.ResponseObserver<Unit>() {
                    @Override
                    public void onNext(Unit voidResult) {
                        super.onNext(voidResult);
                        if (FinancialReportItemView.this.reportBean != null &&
                                FinancialReportItemView.this.reportBean.getRise() != null) {
                            StockDetailActivity.startActivity(context,
                                    FinancialReportItemView.this.reportBean.getRise().getMarket(),
                                    FinancialReportItemView.this.reportBean.getRise().getSymbol());
                        }
                    }
                });
        // Same pattern for the falling stock, keyed on the bean's fall asset.
        RxView.clicks(fallView).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new observer.ResponseObserver<Unit>() {
                    @Override
                    public void onNext(Unit voidResult) {
                        super.onNext(voidResult);
                        if (FinancialReportItemView.this.reportBean != null &&
                                FinancialReportItemView.this.reportBean.getFall() != null) {
                            StockDetailActivity.startActivity(context,
                                    FinancialReportItemView.this.reportBean.getFall().getMarket(),
                                    FinancialReportItemView.this.reportBean.getFall().getSymbol());
                        }
                    }
                });
    }

    public void setPublishDate(String date) {
        // Expects a timestamp in yyyyMMddHHmmssSSS form and shows only month and day, as MM-dd.
        Date publishDate = DateUtil.parseLocalizedDate(date, "yyyyMMddHHmmssSSS");
        date = DateUtil.formatDateLocalized(publishDate, "MM-dd");
        dateView.setText(date);
    }

    public void setData(FinancialReportResponse.FinancialReportListBean reportBean) {
        // A null bean leaves the previous text and click targets in place.
        if (reportBean == null) {
            return;
        }
        this.reportBean = reportBean;
        AssetFinancial stock = reportBean.getFinance();
        AssetBase riseStock = reportBean.getRise();
        AssetBase fallStock = reportBean.getFall();
        // A missing finance asset shows -- as the name and passes -- as the date; a missing rise
        // or fall asset shows the havent string.
        if (stock != null) {
            setNameText(stock.getName());
            setPublishDate(stock.getPublishDate());
        } else {
            setNameText("--");
            setPublishDate("--");
        }
        if (riseStock != null) {
            setRiseText(riseStock.getName());
        } else {
            setRiseText(ResUtils.getAppString(R.string.havent));
        }

        if (fallStock != null) {
            setFallText(fallStock.getName());
        } else {
            setFallText(ResUtils.getAppString(R.string.havent));
        }
    }

    /**
     * These setters only write text and leave reportBean alone, so clicks still follow the last
     * setData.
     */
    public void setRiseText(String text) {
        riseView.setText(text);
    }

    public void setFallText(String text) {
        fallView.setText(text);
    }

    public void setNameText(String text) {
        nameView.setText(text);
    }
}
