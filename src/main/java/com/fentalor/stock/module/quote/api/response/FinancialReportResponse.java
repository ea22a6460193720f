package com.fentalor.stock.module.quote.api.response;

import com.fentalor.stock.module.quote.api.bean.AssetBase;
import com.fentalor.stock.module.quote.api.bean.AssetFinancial;
import java.util.List;

/**
 * Underlyings with fresh financial reports and the warrants that rose and fell most on them.
 */
public class FinancialReportResponse {
    private List<FinancialReportListBean> list;

    public List<FinancialReportListBean> getList() {
        return list;
    }

    /**
     * One underlying (finance) and its top rising and falling derivatives.
     */
    public static class FinancialReportListBean {
        private AssetFinancial finance;
        private AssetBase rise;
        private AssetBase fall;

        public AssetFinancial getFinance() {
            return finance;
        }

        public AssetBase getRise() {
            return rise;
        }

        public AssetBase getFall() {
            return fall;
        }
    }
}
