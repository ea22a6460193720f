/*
 * Shows a floating data panel over the chart in one of two forms: a detail grid for a K-line item
 * or a summary grid for a chart node. Both are three-column HandicapView grids found in the layout
 * from getLayoutId. bindDetailData shows contentView and hides handicapView, and bindSummaryData
 * does the reverse, so only the grid bound last is visible. Each bind writes the generic values
 * first. Market rules for US index, HK index and STM stocks then hide cells, relabel them or
 * replace values, using the stock and getPriceBase() inherited from CompanyActView.
 */
package com.fentalor.stock.module.quote.stockquote.port;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.views.CompanyActView;
import com.fentalor.stock.module.quote.stockquote.views.HandicapView;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.utils.YxUtils;

import app.util.CommonUtils;

import quote.QuoteDataUtils;

public class CrossSuspendPortLayout extends CompanyActView {
    public CrossSuspendPortLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(ResUtils.getAppColor(R.color.floatBackground));
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        handicapView = ((HandicapView) findViewById(R.id.time_handicap_view));
        contentView = ((HandicapView) findViewById(R.id.kline_handicap_view));


        // Titles fill the grid row by row, three per row, so their order must match the (row,
        // column) indexes written in bindSummaryData: price, change and volume in row 0, then
        // average price, rate of change and turnover in row 1.
        handicapView.setColumnCount(3);
        handicapView.addTitle(R.string.price);
        handicapView.addTitle(R.string.optionalStockManager_change);
        handicapView.addTitle(R.string.stock_detail_vol);

        handicapView.addTitle(R.string.average_price);
        handicapView.addTitle(R.string.optionalStockManager_roc);
        handicapView.addTitle(R.string.stock_detail_sum_trade);


        // Eleven titles fill rows 0 to 3. Row 2 ends with turnover rate, which bindDetailData
        // hides, and row 3 holds the two post-trading cells, which are shown only for STM stocks
        // in detail mode.
        contentView.setColumnCount(3);
        contentView.addTitle(R.string.open_price);
        contentView.addTitle(R.string.stock_detail_high);
        contentView.addTitle(R.string.optionalStockManager_change);

        contentView.addTitle(R.string.close_price);
        contentView.addTitle(R.string.stock_detail_low);
        contentView.addTitle(R.string.optionalStockManager_roc);

        contentView.addTitle(R.string.stock_detail_vol);
        contentView.addTitle(R.string.stock_detail_sum_trade);
        contentView.addTitle(R.string.stock_detail_turnover);
        contentView.addTitle(R.string.stockdetail_post_volume);
        contentView.addTitle(R.string.stockdetail_post_anount);

    }

    @Override
    public void bindDetailData(kline.KLineItem data,int klineType) {
        // Without a stock there are no market rules to apply, so the call leaves both grids as
        // they were.
        if (stock == null) {
            return;
        }
        // K-line types 7 and above count as detail mode. The flag is set before the super call,
        // and it is read at the end of this method to decide whether row 3 is shown.
        isDetailMode = klineType >= 7;

        super.bindDetailData(data,klineType);
        contentView.setVisibility(VISIBLE);
        handicapView.setVisibility(GONE);

        // Each price is coloured by its difference from the previous close. For example, open
        // 10.20 against prevClose 10.00 passes +0.20, which gets the rise colour.
        contentView.setColoredValue(0,0, CommonUtils.formatFixed(getPriceBase(), data.openPrice), YxUtils.getPriceColorForApp(data.openPrice - data.prevClose));
        contentView.setColoredValue(0,1,CommonUtils.formatFixed(getPriceBase(), data.highPrice), YxUtils.getPriceColorForApp(data.highPrice - data.prevClose));
        contentView.setColoredValue(0,2,CommonUtils.formatSignedFixed(getPriceBase(), data.changeAmount), YxUtils.getPriceColorForApp(data.changeAmount));

        contentView.setColoredValue(1,0,CommonUtils.formatFixed(getPriceBase(), data.closePrice), YxUtils.getPriceColorForApp(data.closePrice - data.prevClose));
        contentView.setColoredValue(1,1,CommonUtils.formatFixed(getPriceBase(), data.lowPrice), YxUtils.getPriceColorForApp(data.lowPrice - data.prevClose));
        // The change rate always uses two decimals, whatever getPriceBase() returns.
        contentView.setColoredValue(1,2,CommonUtils.formatSignedFixed(2, data.changeRate) + "%", YxUtils.getPriceColorForApp(data.changeRate));

        contentView.setValue(2,0,ResUtils.formatAppString(stock != null && stock.isUSStockOpt() ? R.string.option_chain_unit : R.string.unit_amount, QuoteDataUtils.formatBigNumber(data.volume)));
        contentView.setValue(2,1,QuoteDataUtils.formatBigNumber(data.turnover));
        contentView.setValue(2,2,CommonUtils.formatPlain(2, data.turnoverRate) + "%");
        // Cell visibility and the (2,0) title are reset on every bind because the index branches
        // below change them. Without the reset, a hidden or relabelled cell from the previous
        // stock would carry over.
        contentView.setCellVisibility(2,2,GONE);
        contentView.setCellVisibility(2,1,VISIBLE);
        contentView.setTitle(2,0,R.string.stock_detail_vol);//成交量
        if(stock != null){
            if(stock.isUSStock()){
                if(stock.isIndexStock()){
                    // US indexes drop the turnover cell entirely (GONE), so it takes no space.
                    contentView.setCellVisibility(2,1,GONE);
                }
            }else if(stock.isHKStock() && stock.isIndexStock()){
                // For HK indexes, cell (2,0) shows turnover instead of volume. Cell (2,1) becomes
                // INVISIBLE rather than GONE, so it keeps its space.
                contentView.setCellVisibility(2,1,INVISIBLE);//这个位置有值，但是它是用来占位置的，不用展示。
                contentView.setTitle(2,0,R.string.stock_detail_sum_trade);//成交额
                contentView.setValue(2,0,QuoteDataUtils.formatBigNumber(data.turnover));//成交额
            }

            // Row 3 is shown only when both conditions hold. Otherwise it is hidden, so switching
            // to a non-STM stock or to a lower K-line type removes it.
            if (stock.isStmStock() && isDetailMode) {
                contentView.setCellVisibility(3,0, VISIBLE);
                contentView.setCellVisibility(3,1, VISIBLE);
                contentView.setValue(3,0,ResUtils.formatAppString(R.string.unit_amount, QuoteDataUtils.formatBigNumber(data.amount)));
                contentView.setValue(3,1,QuoteDataUtils.formatBigNumber(data.holdingValue));
            } else {
                contentView.setCellVisibility(3,0, GONE);
                contentView.setCellVisibility(3,1, GONE);
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_cross_port_data;
    }

    @Override
    public void bindSummaryData(chart.ChartNode node, int klineType) {
        super.bindSummaryData(node, klineType);
        handicapView.setVisibility(VISIBLE);
        contentView.setVisibility(GONE);
        // Unlike the detail grid, the price here is coloured by changeAmount and not by price
        // minus prevClose.
        handicapView.setColoredValue(0,0, CommonUtils.formatFixed(getPriceBase(), node.price),YxUtils.getPriceColorForApp(node.changeAmount));
        handicapView.setColoredValue(0,1,CommonUtils.formatSignedFixed(getPriceBase(), node.changeAmount),YxUtils.getPriceColorForApp(node.changeAmount));
        handicapView.setValue(0,2,(QuoteDataUtils.formatBigNumber(node.volume)+(stock!=null&&stock.isUSStockOpt() ? ResUtils.getAppString(R.string.option_unit) : ResUtils.getAppString(R.string.stock_unit))));

        // The average price is written without colour and with plain formatting.
        handicapView.setValue(1,0,CommonUtils.formatPlain(getPriceBase(),node.avgPrice));
        handicapView.setColoredValue(1,1,CommonUtils.formatSignedFixed(2,node.changeRate) + "%",YxUtils.getPriceColorForApp(node.changeRate));
        handicapView.setValue(1,2,QuoteDataUtils.formatBigNumber(node.turnover));
        // This reset mirrors the one in bindDetailData: the (1,2) visibility and the (0,2) title
        // are restored before the index branches can change them again.
        handicapView.setCellVisibility(1,2,VISIBLE);
        handicapView.setTitle(0,2,R.string.stock_detail_vol);//成交量

        if(stock != null){
            if(stock.isUSStock()){
                if(stock.isIndexStock()){
                    handicapView.setCellVisibility(1,2,GONE);
                }
            }else if(stock.isHKStock() && stock.isIndexStock()){
                // For HK indexes, (0,2) switches from volume to turnover. (1,2) keeps its space
                // but is not shown.
                handicapView.setCellVisibility(1,2,INVISIBLE);//这个位置有值，但是它是用来占位置的，不用展示。
                handicapView.setTitle(0,2,R.string.stock_detail_sum_trade);//成交额
                handicapView.setValue(0,2,QuoteDataUtils.formatBigNumber(node.turnover));//成交额
            }
        }

    }
}
