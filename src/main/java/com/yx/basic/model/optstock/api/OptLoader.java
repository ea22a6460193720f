package com.yx.basic.model.optstock.api;

import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.optstock.api.request.FundQuoteRequest;
import com.yx.basic.model.optstock.api.request.FundTimeSharingRequest;
import com.yx.basic.model.optstock.api.response.FundQuoteResponse;
import com.yx.basic.model.optstock.api.response.FundTimeSharingResponse;
import com.yx.basic.model.optstock.api.response.OptHotStockResponse;
import com.yx.basic.model.optstock.api.response.RecentTradeStockResponse;

import iiu.phy_2;
import iiu.pqv_2;
import iiu.xhh_2;
import iiu.zl_2;

import java.util.List;

import qad.uvh_2;

/**
 * OptService must stay the direct type argument, because BaseLoader reads it by reflection to
 * build mBaseServices.
 */
public class OptLoader extends BaseLoader<OptLoader.OptService> {
    /**
     * The first four calls return the service observable as it is; only the last three go through
     * observe.
     */
    public uvh_2<BaseResponse<OptGetResponse>> getStocksFromNet(int version) {
        return mBaseServices.fetchGroups(version);
    }

    public uvh_2<BaseResponse<OptSetResponse>> setStocksToNet(OptSetRequest request) {
        return mBaseServices.setGroups(request);
    }

    /**
     * 查询基金认购接口
     */
    public uvh_2<BaseResponse<FundQuoteResponse>> subsribeQuoteForFund(FundQuoteRequest request) {
        return mBaseServices.fetchFundQuote(request);
    }

    /**
     * 查询基金分时接口
     */
    public uvh_2<BaseResponse<FundTimeSharingResponse>> queryFundTimeSharing(FundTimeSharingRequest request) {
        return mBaseServices.fetchFundTimeSharing(request);
    }

    /**
     * 查询持仓接口
     */
    public uvh_2<BaseResponse<List<HoldingResponse>>> queryHolding() {
        // The request is always built with null; the caller passes nothing.
        return observe(mBaseServices.fetchHolding(new HoldingRequest(null)));
    }

    /**
     * 查询最近成交接口
     */
    public uvh_2<BaseResponse<RecentTradeStockResponse>> queryRecentStock() {
        return observe(mBaseServices.fetchRecentTrade());
    }

    /**
     * 查询热门标的接口
     */
    public uvh_2<BaseResponse<OptHotStockResponse>> queryOptHotStock(int offset) {
        return observe(mBaseServices.fetchHotStock(offset));
    }

    interface OptService {
        /**
         * Only this endpoint declares form-urlencoded content; version goes in as a zl_2
         * parameter, not an xhh_2 body.
         */
        @pqv_2("/quotes-selfstock/api/v2/getgroup")
        @iiu.uvh_2({"Content-Type: application/x-www-form-urlencoded",
                "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<OptGetResponse>> fetchGroups(@zl_2("version") int version);

        /**
         * The request carries version and sortflag alongside the groups.
         */
        @phy_2("/quotes-selfstock/api/v2/setgroup")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8",
                "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<OptSetResponse>> setGroups(@xhh_2 OptSetRequest request);

        /**
         * 查询基金认购接口
         */
        @phy_2("/intel-trade/api/fund/fund-subscription-list")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8",
                "Domain-Name: trade_center"})
        uvh_2<BaseResponse<FundQuoteResponse>> fetchFundQuote(@xhh_2 FundQuoteRequest request);

        /**
         * 查询基金分时接口
         */
        @phy_2("/intel-trade/api/fund/get-fund-apy-point-batch/v1")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8",
                "Domain-Name: trade_center"})
        uvh_2<BaseResponse<FundTimeSharingResponse>> fetchFundTimeSharing(@xhh_2 FundTimeSharingRequest request);

        /**
         * 获取持仓
         */
        @phy_2("/stock-order-server/api/stock-holding/v1")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8",
                "Domain-Name: trade_center"})
        uvh_2<BaseResponse<List<HoldingResponse>>> fetchHolding(@xhh_2 HoldingRequest request);

        /**
         * 查询最近成交
         */
        @pqv_2("/quotes-selfstock/api/v2/get-last-deal-info")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8",
                "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<RecentTradeStockResponse>> fetchRecentTrade();

        /**
         * 查询热门标的
         */
        @pqv_2("/zt-hot-stock-server/api/v1/hot-stock/get-stock-attack")
        @iiu.uvh_2({"Content-Type: application/json; charset=utf-8",
                "Domain-Name: quote_info_center"})
        uvh_2<BaseResponse<OptHotStockResponse>> fetchHotStock(@zl_2("offset") int offset);

    }
}
