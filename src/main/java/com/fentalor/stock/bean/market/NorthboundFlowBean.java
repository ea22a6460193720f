/*
 * Holds two sets of flow figures, picked from an ScmResponse by entry code, and writes them into a
 * view. updateFromResponse scales each entry's position amount and net turnover by its priceBase
 * and computes a percentage against its threshold. bindView formats these into the sh, sz and all
 * sections, picks the number format by app language, and colors the net turnover texts with
 * QuoteDataUtils.toChangeColor. Until updateFromResponse runs, every figure is 0.
 */
package com.fentalor.stock.bean.market;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.response.ScmResponse;
import com.fentalor.stock.utils.ResUtils;
import com.yx.basic.common.AppGlobal;
import com.yx.basic.utils.log.Logger2;

import app.util.CommonUtils;
import app.util.GsonHolder;
import quote.QuoteDataUtils;

import java.util.List;

public class NorthboundFlowBean extends BaseFlowBean {
    /**
     * Matched exactly, with TextUtils.equals, against each list item's code; items with any other
     * code are ignored.
     */
    private final String shCode = "HKSCSH";
    private final String szCode = "HKSCSZ";


    /**
     * Amounts and turnovers are stored already divided by 10^priceBase; a percent of 0 means a
     * zero threshold or a zero position.
     */
    private double shPosAmt;
    private double szPosAmt;
    private double shPosPercent;
    private double szPosPercent;
    private double shNetTurnover;
    private double szNetTurnover;

    public void updateFromResponse(ScmResponse scmResponse) {
        // A null response or list leaves the previous figures unchanged; null items are skipped,
        // and a later item with the same code overwrites an earlier one.
        if (scmResponse != null && scmResponse.list != null) {
            List<ScmResponse.ListBean> list = scmResponse.list;
            for (ScmResponse.ListBean bean: list) {
                if (bean == null) {
                    continue;
                }
                if (TextUtils.equals(bean.code, shCode)) {
                    // Scaling example: posAmt 12345 with priceBase 2 gives 12345 / 100 = 123.45.
                    shPosAmt = bean.posAmt / Math.pow(10, bean.priceBase);
                    // The percent uses the unscaled posAmt against the unscaled threshold; for
                    // example, 250 of 1000 gives 25.0, and a zero threshold gives 0 instead of a
                    // division by zero.
                    shPosPercent = bean.thresholdAmount == 0 ? 0 : bean.posAmt * 100d / bean.thresholdAmount;
                    shNetTurnover = bean.netTurnover / Math.pow(10, bean.priceBase);
                } else if (TextUtils.equals(bean.code, szCode)) {
                    szPosAmt = bean.posAmt / Math.pow(10, bean.priceBase);
                    szPosPercent = bean.thresholdAmount == 0 ? 0 : bean.posAmt * 100d / bean.thresholdAmount;
                    szNetTurnover = bean.netTurnover / Math.pow(10, bean.priceBase);
                }
            }
        }
    }


    /**
     * Each TextView is found by section layout (layout_sh, layout_sz, layout_all) and then by
     * child id, so the view must hold all three sections with those children. A percent of exactly
     * 0 shows "--" instead of 0%.
     */
    public void bindView(View view) {
        // Logs the bean's fields as JSON under the SCMDATA tag each time it is bound.
        Logger2.info("SCMDATA", GsonHolder.getGson().toJson(this));
        ((TextView) view.findViewById(R.id.layout_sh).findViewById(R.id.tv_title)).setText(R.string.sh_stock_all_balance);
        ((TextView) view.findViewById(R.id.layout_sz).findViewById(R.id.tv_title)).setText(R.string.sz_stock_all_balance);
        ((TextView) view.findViewById(R.id.layout_all).findViewById(R.id.title_first)).setText(R.string.sh_shares_all);
        ((TextView) view.findViewById(R.id.layout_all).findViewById(R.id.title_second)).setText(R.string.sz_shares_all);
        ((TextView) view.findViewById(R.id.layout_sh).findViewById(R.id.tv_value_second)).setText(shPosPercent == 0 ? "--" : CommonUtils.formatPlain(2, shPosPercent) + "%");
        ((TextView) view.findViewById(R.id.layout_sz).findViewById(R.id.tv_value_first)).setText(ResUtils.formatAppString(R.string.prefix_yi, CommonUtils.formatYi(szPosAmt)));
        ((TextView) view.findViewById(R.id.layout_sz).findViewById(R.id.tv_value_second)).setText(szPosPercent == 0 ? "--" : CommonUtils.formatPlain(2, szPosPercent) + "%");

        // At language type 3 (English), raw values go through formatValue. Otherwise they go through formatYi
        // and prefix_yi, with a "-" added for negative net turnover.
        if (AppGlobal.getLanguageType() == 3) {
            ((TextView) view.findViewById(R.id.layout_sh).findViewById(R.id.tv_value_first)).setText(QuoteDataUtils.formatValue(shPosAmt));
            ((TextView) view.findViewById(R.id.layout_sz).findViewById(R.id.tv_value_first)).setText(QuoteDataUtils.formatValue(szPosAmt));
            ((TextView) view.findViewById(R.id.layout_all).findViewById(R.id.tv_value_first)).setText(QuoteDataUtils.formatValue(shNetTurnover));
            ((TextView) view.findViewById(R.id.layout_all).findViewById(R.id.tv_value_second)).setText(QuoteDataUtils.formatValue(szNetTurnover));
        } else {
            ((TextView) view.findViewById(R.id.layout_sh).findViewById(R.id.tv_value_first)).setText(ResUtils.formatAppString(R.string.prefix_yi, CommonUtils.formatYi(shPosAmt)));
            ((TextView) view.findViewById(R.id.layout_sz).findViewById(R.id.tv_value_first)).setText(ResUtils.formatAppString(R.string.prefix_yi, CommonUtils.formatYi(szPosAmt)));

            ((TextView) view.findViewById(R.id.layout_all).findViewById(R.id.tv_value_first)).setText(
                    ResUtils.formatAppString(R.string.prefix_yi, ((shNetTurnover < 0 ? "-" : "") + CommonUtils.formatYi(shNetTurnover)))
            );
            ((TextView) view.findViewById(R.id.layout_all).findViewById(R.id.tv_value_second)).setText(
                    ResUtils.formatAppString(R.string.prefix_yi, ((szNetTurnover < 0 ? "-" : "") + CommonUtils.formatYi(szNetTurnover)))
            );
        }

        ((TextView) view.findViewById(R.id.layout_all).findViewById(R.id.tv_value_first))
                .setTextColor(QuoteDataUtils.toChangeColor(shNetTurnover));
        ((TextView) view.findViewById(R.id.layout_all).findViewById(R.id.tv_value_second))
                .setTextColor(QuoteDataUtils.toChangeColor(szNetTurnover));
    }
}
