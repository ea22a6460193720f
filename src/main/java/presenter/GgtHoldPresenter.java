package presenter;

import com.fentalor.stock.module.quote.api.response.GGTHoldRatioResponse;
import com.fentalor.stock.module.quote.view.economic.EconomicView;

import java.util.ArrayList;
import java.util.List;

import kline.KLinePoint;

/**
 * Hands each page of the southbound holding ratio to its chart: one point a day (ratio, shares).
 */
public class GgtHoldPresenter {
    private final EconomicView chart;

    public GgtHoldPresenter(EconomicView chart) {
        this.chart = chart;
    }

    public void bindHoldData(GGTHoldRatioResponse response) {
        if (response == null || response.getList() == null) {
            return;
        }
        List<KLinePoint> points = new ArrayList<>();
        for (GGTHoldRatioResponse.ItemBean item : response.getList()) {
            points.add(new KLinePoint(item.getDate(), item.getHoldRatio(), item.getHoldVolume()));
        }
        chart.addPoints(points);
    }
}
