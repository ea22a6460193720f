package com.fentalor.stock.module.quote.api.response;

import com.fentalor.stock.module.quote.api.bean.BannerData;
import java.util.List;

/**
 * The advertising banners of a page, in order.
 */
public class BannerAdsenseResponse {
    private List<BannerData> bannerList;

    public List<BannerData> getBannerList() {
        return bannerList;
    }
}
