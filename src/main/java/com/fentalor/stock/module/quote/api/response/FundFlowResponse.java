package com.fentalor.stock.module.quote.api.response;

import com.fentalor.stock.module.quote.api.bean.AssetBase;
import java.util.List;

/**
 * Derivative capital flows by underlying.
 */
public class FundFlowResponse {
    private List<FundFlowListBean> list;

    public List<FundFlowListBean> getList() {
        return list;
    }

    /**
     * One underlying and the net inflow into its derivatives.
     */
    public static class FundFlowListBean {
        private Asset asset;

        public Asset getAsset() {
            return asset;
        }
    }

    /**
     * An underlying and the net capital inflow into its derivatives.
     */
    public static class Asset extends AssetBase {
        private double netInflow;

        public double getNetInflow() {
            return netInflow;
        }
    }
}
