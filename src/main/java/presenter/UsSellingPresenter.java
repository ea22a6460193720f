package presenter;

import com.fentalor.stock.module.quote.api.response.SellingRatioResponse;
import com.fentalor.stock.module.quote.view.economic.UsSellingEconomicView;

/**
 * The US daily short-selling pages, bound as {@link SellingPresenter} binds the HK ones.
 */
public class UsSellingPresenter {
    private final SellingPresenter presenter;

    public UsSellingPresenter(UsSellingEconomicView chart) {
        presenter = new SellingPresenter(chart);
    }

    public void bindUsSellingData(SellingRatioResponse response) {
        presenter.bindSellingData(response);
    }
}
