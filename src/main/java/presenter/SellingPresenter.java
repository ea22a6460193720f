package presenter;

import com.fentalor.stock.module.quote.api.response.SellingRatioResponse;
import com.fentalor.stock.module.quote.view.economic.EconomicView;

import java.util.ArrayList;
import java.util.List;

import kline.KLinePoint;

/**
 * Hands each page of the short selling ratio to its chart: one point a day (ratio, short volume).
 */
public class SellingPresenter {
    private final EconomicView chart;

    public SellingPresenter(EconomicView chart) {
        this.chart = chart;
    }

    public void bindSellingData(SellingRatioResponse response) {
        if (response == null || response.getList() == null) {
            return;
        }
        List<KLinePoint> points = new ArrayList<>();
        for (SellingRatioResponse.ItemBean item : response.getList()) {
            points.add(new KLinePoint(item.getDate(), item.getSellRatio(), item.getSellVolume()));
        }
        chart.addPoints(points);
    }
}
