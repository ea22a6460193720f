package com.fentalor.stock.module.quote.api;

import com.fentalor.stock.module.quote.api.request.UpdateOptGroupRequest;
import com.fentalor.stock.module.quote.api.response.HotStockResponse;
import com.fentalor.stock.module.quote.api.response.OptStockGroupResponse;
import com.fentalor.stock.module.quote.api.response.UpdateOptGroupResponse;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.basic.model.http.engine.base.BaseResponse;

import ejk.hpr_2;
import ejk.kkb_2;

import iiu.phy_2;
import iiu.pqv_2;
import iiu.zl_2;

import qad.uvh_2;

/**
 * Calls for stock group retrieval and updates, plus the hot stock list. All three endpoints use
 * the quote_info_center domain header.
 */
public class OptionalStockLoader extends BaseLoader<OptionalStockLoader.OptionalStockApi> {

  interface OptionalStockApi {

    @pqv_2("/quotes-selfstock/api/v2/getgroup")
    @iiu.uvh_2({
        "Content-Type: application/x-www-form-urlencoded",
        "Domain-Name: quote_info_center"
    })
    uvh_2<BaseResponse<OptStockGroupResponse>> getOptStockGroup(@zl_2("version") int version);

    @pqv_2("/quotes-selfstock/api/v2/switch")
    @iiu.uvh_2({
        "Content-Type: application/x-www-form-urlencoded",
        "Domain-Name: quote_info_center"
    })
    uvh_2<BaseResponse<HotStockResponse>> getHotStock(@zl_2("page") int page);

    @phy_2("/quotes-selfstock/api/v2/setgroup")
    @iiu.uvh_2({
        "Content-Type: application/json; charset=utf-8",
        "Domain-Name: quote_info_center"
    })
    uvh_2<BaseResponse<UpdateOptGroupResponse>> updateOptStockGroup(
        @iiu.xhh_2 hpr_2 optStockGroupRequest
    );
  }

  public uvh_2<BaseResponse<HotStockResponse>> queryHotStock(int page) {
    // Only queryHotStock adds the hqb step after krd. queryOptStock and updateStock stop after
    // krd.
    return observe(mBaseServices.getHotStock(page))
        .krd(hvd.xhh_2.cbd())
        .hqb(uz.gzw_2.qwh());
  }

  public uvh_2<BaseResponse<OptStockGroupResponse>> queryOptStock(int version) {
    return observe(mBaseServices.getOptStockGroup(version)).krd(hvd.xhh_2.cbd());
  }

  public uvh_2<BaseResponse<UpdateOptGroupResponse>> updateStock(
      UpdateOptGroupRequest updateOptGroupRequest) {

    // The media type given to the body matches the Content-Type header on updateOptStockGroup, so
    // keep the two strings in step. The request is converted here because the interface takes an
    // hpr_2 body rather than UpdateOptGroupRequest.
    hpr_2 body = hpr_2.create(kkb_2.qwh("application/json; charset=utf-8"),
        SingleManager.getGson().qns(updateOptGroupRequest));

    return observe(mBaseServices.updateOptStockGroup(body))
        .krd(hvd.xhh_2.cbd());
  }
}
