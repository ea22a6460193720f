/*
 * Gives the rest of the app Rx access to the information module's HTTP endpoints: news flashes,
 * daily lists, recommended and self-selected stock news, live and on-demand shows, video courses
 * and topics, collections, push settings, banners, splash ads and user permissions. Each public
 * method of InformationLoader takes plain arguments and forwards them to the matching
 * InformationApi method on the inherited mBaseServices. Some methods first pack the arguments into
 * a request body object, fill in a default, or unpack a body into query values. The Observable
 * that Retrofit builds is then passed through the inherited observe and returned. The loader
 * declares no fields of its own, so no state is shared between calls.
 */
package com.fentalor.stock.module.information.api;

import android.text.TextUtils;

import com.fentalor.stock.module.information.api.bean.AppPushList;
import com.fentalor.stock.module.information.api.bean.PushSettingsStyle;
import com.fentalor.stock.module.information.api.request.CollectionRequest;
import com.fentalor.stock.module.information.api.request.CommendNewsRequestBody;
import com.fentalor.stock.module.information.api.request.CourseBatchTopicDetailRequestBody;
import com.fentalor.stock.module.information.api.request.CourseTopicDetailRequestBody;
import com.fentalor.stock.module.information.api.request.CourseTopicRequestBody;
import com.fentalor.stock.module.information.api.request.FeedBackRequestBody;
import com.fentalor.stock.module.information.api.request.InformationUserPermissionReq;
import com.fentalor.stock.module.information.api.request.UpdateLiveStatusRequestBody;
import com.fentalor.stock.module.information.api.response.AnchorShowListResponse;
import com.fentalor.stock.module.quote.api.response.BannerResponse;
import com.fentalor.stock.module.information.api.response.CategoryDemandShowList;
import com.fentalor.stock.module.information.api.response.CategoryList;
import com.fentalor.stock.module.information.api.response.CollectionResponse;
import com.fentalor.stock.module.information.api.response.CourseBatchTopicDetailResponse;
import com.fentalor.stock.module.information.api.response.CourseTopicDetailResponse;
import com.fentalor.stock.module.information.api.response.CourseTopicResponse;
import com.fentalor.stock.module.information.api.response.DailyListResponse;
import com.fentalor.stock.module.information.api.response.DailyShowResponse;
import com.fentalor.stock.module.information.api.response.DemandShowHotResponse;
import com.fentalor.stock.module.information.api.response.DemandShowResponse;
import com.fentalor.stock.module.information.api.response.FeatureListResponse;
import com.fentalor.stock.module.information.api.response.HotVideoResponse;
import com.fentalor.stock.module.information.api.response.InformationUserPermissionResp;
import com.fentalor.stock.module.information.api.response.LiveShowBriefResponse;
import com.fentalor.stock.module.information.api.response.LiveShowDetailResponse;
import com.fentalor.stock.module.information.api.response.LiveShowHotResponse;
import com.fentalor.stock.module.information.api.response.LiveShowRightResponse;
import com.fentalor.stock.module.information.api.response.NewsCategoryResp;
import com.fentalor.stock.module.information.api.response.NewsFlashListResponse;
import com.fentalor.stock.module.information.api.response.NewsNoteResponse;
import com.fentalor.stock.module.information.api.response.OptionalNewsResponse;
import com.fentalor.stock.module.information.api.response.QuerySplashAdResponse;
import com.fentalor.stock.module.information.api.response.RecommendNewsFlashResponse;
import com.fentalor.stock.module.information.api.response.RecommendNewsResponse;
import com.fentalor.stock.module.information.api.response.RoundSowingCheckResponse;
import com.fentalor.stock.module.information.api.response.RoundSowingResponse;
import com.fentalor.stock.module.information.api.response.StarListResponse;
import com.fentalor.stock.module.information.api.response.StarStatusResponse;
import com.fentalor.stock.module.information.api.response.VideoConfigResponse;
import com.fentalor.stock.module.quote.api.response.BannerAdsenseResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.basic.model.http.engine.base.BaseResponse;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Binding BaseLoader to InformationApi is what lets the inherited mBaseServices expose the
 * interface methods called below. Each result is an Observable of BaseResponse wrapping the
 * endpoint's payload type; methods whose endpoint returns nothing useful use Object as that
 * payload.
 */
public class InformationLoader extends BaseLoader<InformationLoader.InformationApi> {

    /**
     * Sets nothing itself; the implicit super() runs BaseLoader's constructor, and this class
     * never assigns mBaseServices on its own.
     */
    public InformationLoader() {

    }

    /**
     * Pages the 7x24 flash list. offset and pageSize become offset and pagesize, startStamp goes
     * out as startstamp, and excludeNotShsc as exclude_not_shsc. A null newsId, market or
     * includeStockMkt is left out of the URL by Retrofit instead of being sent as the text null.
     */
    public Observable<BaseResponse<NewsFlashListResponse>> getNewsFlashList(int offset, long startStamp, int pageSize,
                                                                            String newsId, String market, String includeStockMkt, int excludeNotShsc) {
        return observe(mBaseServices.getNewsFlashList(offset, startStamp, pageSize, newsId, market, includeStockMkt, excludeNotShsc));
    }

    /**
     * offset and pagesize are sent unchanged; nothing here checks their range, so a negative
     * offset reaches the server as given.
     */
    public Observable<BaseResponse<DailyListResponse>> getDailyList(int offset, int pagesize) {
        return observe(mBaseServices.getDailyList(offset, pagesize));
    }

    /**
     * Takes no arguments, so the dailyshow request carries no query string.
     */
    public Observable<BaseResponse<DailyShowResponse>> getDailyShow() {
        return observe(mBaseServices.getDailyShow());
    }

    /**
     * Both arguments go to the v1 get-user-right path as id and show_type.
     */
    public Observable<BaseResponse<LiveShowRightResponse>> getLiveShowUserRight(String id, int showType) {
        return observe(mBaseServices.getLiveShowUserRight(id, showType));
    }

    /**
     * Same arguments and response type as getLiveShowUserRight, but the request targets the v2
     * path. Callers can switch between the two without changing how they read the result.
     */
    public Observable<BaseResponse<LiveShowRightResponse>> getLiveShowUserRightNew(String id, int showType) {
        return observe(mBaseServices.getLiveShowUserRightNew(id, showType));
    }


    /**
     * size is the only query value of the 7x24roundsowing request.
     */
    public Observable<BaseResponse<RoundSowingResponse>> getRoundSowing(int size) {
        return observe(mBaseServices.getRoundSowing(size));
    }

    /**
     * id is a string here and is dropped from the URL by Retrofit when null.
     */
    public Observable<BaseResponse<LiveShowBriefResponse>> getLiveShowBrief(String id) {
        return observe(mBaseServices.getLiveShowBrief(id));
    }

    /**
     * Takes the same string id as getLiveShowBrief but hits the detail path and returns the fuller
     * detail response.
     */
    public Observable<BaseResponse<LiveShowDetailResponse>> getLiveShowDetail(String id) {
        return observe(mBaseServices.getLiveShowDetail(id));
    }

    /**
     * Queries the notehome path with no parameters.
     */
    public Observable<BaseResponse<NewsNoteResponse>> getNewsNote() {
        return observe(mBaseServices.getNewsNote());
    }

    /**
     * Fetches the news tab list with no parameters.
     */
    public Observable<BaseResponse<NewsCategoryResp>> getNewsTab() {
        return observe(mBaseServices.getNewsTab());
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either case becomes "0". For example,
     * null is sent as articleId=0, while "8812" is sent unchanged. The query names here are camel
     * case (articleId, pageSize), unlike most other endpoints.
     */
    public Observable<BaseResponse<OptionalNewsResponse>> getSelfStockNewsList(String latestId, int pageSize, int lang, int excludeNotShsc) {
        // an empty article id is sent as "0"
        latestId = TextUtils.isEmpty(latestId) ? "0" : latestId;
        // Reassigning latestId only changes the local parameter; the caller's variable is
        // untouched.
        return observe(mBaseServices.getSelfStockNewsList(latestId, pageSize, lang, excludeNotShsc));
    }

    /**
     * Reads the request body into query values instead of posting it: topInt() becomes istop and
     * getLastScore() becomes last_score. body must not be null, or the call throws
     * NullPointerException before any request is built.
     */
    public Observable<BaseResponse<RecommendNewsResponse>> getRecommendNewsList(CommendNewsRequestBody body, int lang, String newsType,
                                                                                String includeStockMkt, int excludeNotShsc) {
        // last_score is declared as Long in the interface, so if getLastScore yields null,
        // Retrofit leaves last_score out of the URL.
        return observe(mBaseServices.getRecommendNewsList(body.topInt(), body.getLastScore(), lang, newsType, includeStockMkt, excludeNotShsc));
    }

    /**
     * The parameter order is pageSize then offset, which matches the interface's pagesize, offset
     * order.
     */
    public Observable<BaseResponse<StarListResponse>> getStarNewsList(int pageSize, int offset) {
        return observe(mBaseServices.getStarNewsList(pageSize, offset));
    }


    /**
     * Packs newsId and opts into a FeedBackRequestBody, which is posted as the request body
     * through submitNewsFeedback.
     */
    public Observable<BaseResponse<Object>> newsFeedback(String newsId, List<String> opts) {
        return observe(mBaseServices.submitNewsFeedback(new FeedBackRequestBody(newsId, opts)));
    }

    /**
     * collectFlag goes out as the text true or false in collectflag. newsIds is one string value,
     * not a list.
     */
    public Observable<BaseResponse<Object>> starInformation(String newsIds, boolean collectFlag) {
        return observe(mBaseServices.starInformation(newsIds, collectFlag));
    }

    /**
     * newsId is sent as newsid to the judgecollect path.
     */
    public Observable<BaseResponse<StarStatusResponse>> queryStarStatus(String newsId) {
        return observe(mBaseServices.queryStarStatus(newsId));
    }

    /**
     * newsId is sent as newsid to the share path; the payload type is Object, so callers get
     * nothing typed back.
     */
    public Observable<BaseResponse<Object>> shareInformation(String newsId) {
        return observe(mBaseServices.shareInformation(newsId));
    }

    /**
     * The payload is BannerResponse from the quote module's response package, even though the
     * request goes to the news bannerslist path.
     */
    public Observable<BaseResponse<BannerResponse>> getBanners() {
        return observe(mBaseServices.getBanners());
    }

    /**
     * offset is fixed at 0, so this always asks for the first limit hot videos. With limit 10, the
     * query is offset=0&limit=10.
     */
    public Observable<BaseResponse<HotVideoResponse>> getHotVideo(int limit) {
        return observe(mBaseServices.getHotVideo(0, limit));
    }

    /**
     * showPage is sent as show_page to the banner advertisement path.
     */
    public Observable<BaseResponse<BannerAdsenseResponse>> getAdSenseBanner(int showPage) {
        return observe(mBaseServices.getAdSenseBanner(showPage));
    }

    /**
     * offset, limit and topicId are wrapped in a CourseTopicDetailRequestBody and posted through
     * fetchTopicDetail.
     */
    public Observable<BaseResponse<CourseTopicDetailResponse>> getTopicDetail(int offset, int limit, String topicId) {
        return observe(mBaseServices.fetchTopicDetail(new CourseTopicDetailRequestBody(offset, limit, topicId)));
    }

    /**
     * offset and limit are posted in a CourseTopicRequestBody rather than sent as query values.
     */
    public Observable<BaseResponse<CourseTopicResponse>> getTopicList(int offset, int limit) {
        return observe(mBaseServices.getTopicList(new CourseTopicRequestBody(offset, limit)));
    }


    /**
     * offset and limit page the categories, while showLimit goes out separately as show_limit.
     */
    public Observable<BaseResponse<CategoryList>> getLiveShowCategoryList(int offset, int limit, int showLimit) {
        return observe(mBaseServices.getLiveShowCategoryList(offset, limit, showLimit));
    }

    /**
     * categoryid is sent as category_id, followed by offset and limit.
     */
    public Observable<BaseResponse<CategoryDemandShowList>> categoryDemandShowList(int categoryid, int offset, int limit) {
        return observe(mBaseServices.getCategoryDemandShowList(categoryid, offset, limit));
    }

    /**
     * status, offset and limit are sent under the same names.
     */
    public Observable<BaseResponse<DemandShowHotResponse>> demandShowList(int status, int offset, int limit) {
        return observe(mBaseServices.getDemandShowList(status, offset, limit));
    }

    /**
     * id is a long here, unlike the string ids of the live show brief and detail calls.
     */
    public Observable<BaseResponse<DemandShowResponse>> demandShowDetail(long id) {
        return observe(mBaseServices.getDemandShowDetail(id));
    }

    /**
     * id and status are wrapped in an UpdateLiveStatusRequestBody and posted.
     */
    public Observable<BaseResponse<Object>> updateLiveStatus(long id, int status) {
        return observe(mBaseServices.updateLiveStatus(new UpdateLiveStatusRequestBody(id, status)));
    }

    /**
     * The caller builds the CollectionRequest; it is posted unchanged.
     */
    public Observable<BaseResponse<Object>> addUserCollection(CollectionRequest body) {
        return observe(mBaseServices.addUserCollection(body));
    }

    /**
     * Uses the same CollectionRequest type as addUserCollection; only the path differs.
     */
    public Observable<BaseResponse<Object>> cancelUserCollection(CollectionRequest body) {
        return observe(mBaseServices.cancelUserCollection(body));
    }

    /**
     * collectionType goes out as collection_type, together with id.
     */
    public Observable<BaseResponse<CollectionResponse>> getUserCollection(int collectionType, long id) {
        return observe(mBaseServices.getUserCollection(collectionType, id));
    }

    /**
     * auditStatus is sent under the query name status, not audit_status.
     */
    public Observable<BaseResponse<AnchorShowListResponse>> getAnchorShowList(String anchorId, int offset, int limit, int
            auditStatus) {
        return observe(mBaseServices.getAnchorShowList(anchorId, offset, limit, auditStatus));
    }

    /**
     * limit is the only value of the hot list query.
     */
    public Observable<BaseResponse<LiveShowHotResponse>> liveShowHotList(int limit) {
        return observe(mBaseServices.getLiveShowHotList(limit));
    }

    /**
     * Returns the same LiveShowHotResponse type as liveShowHotList but reads the paused list path.
     */
    public Observable<BaseResponse<LiveShowHotResponse>> getPausedLiveShowList(int limit) {
        return observe(mBaseServices.getPausedLiveShowList(limit));
    }

    /**
     * enlangType is sent unchanged under the same name.
     */
    public Observable<BaseResponse<FeatureListResponse>> getFeatureList(int enlangType) {
        return observe(mBaseServices.getFeatureList(enlangType));
    }

    /**
     * Marked deprecated; it still calls the get-icon-list path with no parameters.
     */
    @Deprecated
    public Observable<BaseResponse<VideoConfigResponse>> getVideoConfig() {
        return observe(mBaseServices.getVideoConfig());
    }

    /**
     * tabId, newsId and releaseTime go out as tab_id, news_id and release_time, along with
     * exclude_not_shsc.
     */
    public Observable<BaseResponse<RecommendNewsFlashResponse>> getRecommendFlashNews(int tabId, String newsId, long releaseTime
            , int excludeNotShsc) {
        return observe(mBaseServices.getRecommendFlashNews(tabId, newsId, releaseTime, excludeNotShsc));
    }

    /**
     * Posts the PushSettingsStyle object as the request body to the update path.
     */
    public Observable<BaseResponse<Object>> appPushSettings(PushSettingsStyle pushSettingsStyle) {
        return observe(mBaseServices.updateAppPushSettings(pushSettingsStyle));
    }

    /**
     * Reads the push setting list with no parameters.
     */
    public Observable<BaseResponse<AppPushList>> appPushList() {
        return observe(mBaseServices.getAppPushList());
    }

    /**
     * timestamp is sent under the same name to the 7x24check path.
     */
    public Observable<BaseResponse<RoundSowingCheckResponse>> roundSowingCheck(long timestamp) {
        return observe(mBaseServices.checkRoundSowing(timestamp));
    }

    /**
     * Varargs form: ids can be listed inline or passed as an array. limit and type are given to
     * the CourseBatchTopicDetailRequestBody constructor in that order.
     */
    public Observable<BaseResponse<CourseBatchTopicDetailResponse>> getBatchTopicDetail(int limit, int type, String... ids) {
        return observe(mBaseServices.getBatchTopicDetail(new CourseBatchTopicDetailRequestBody(limit, type, ids)));
    }
    /**
     * List form: type comes before limit in this overload's parameters and is passed to the
     * constructor in that same order, so callers must follow this overload's order, not the
     * varargs one.
     */
    public Observable<BaseResponse<CourseBatchTopicDetailResponse>> getBatchTopicDetail(int type, int limit, List<String> topicId) {
        return observe(mBaseServices.getBatchTopicDetail(new CourseBatchTopicDetailRequestBody(type, limit, topicId)));
    }


    /**
     * Queries the splash screen advertisement path with no parameters.
     */
    public Observable<BaseResponse<QuerySplashAdResponse>> querySplashAd() {
        return observe(mBaseServices.querySplashAd());
    }

    /**
     * Takes no arguments; a new InformationUserPermissionReq built with its no-argument
     * constructor is posted on each call.
     */
    public Observable<BaseResponse<InformationUserPermissionResp>> queryInformationUserPermission() {
        return observe(mBaseServices.queryInformationUserPermission(new InformationUserPermissionReq()));
    }


    // Retrofit service of the information module
    interface InformationApi {
        /**
         * Every endpoint in this interface sends the same Domain-Name header, and most send a JSON
         * Content-Type even on GET requests with no body. The headers are fixed by annotation and
         * cannot vary per call.
         */
        @GET("/news-msgdisplay/api/v1/7x24list")
        @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        Observable<BaseResponse<NewsFlashListResponse>> getNewsFlashList(@Query("offset") int offset, @Query("startstamp") long startstamp
                , @Query("pagesize") int pagesize, @Query("newsid") String newsid, @Query("market") String market
                , @Query("includestockmkt") String includestockmkt, @Query("exclude_not_shsc") int excludeNotShsc);

        /**
         * offset and pagesize are the only query values.
         */
        @GET("/news-msgdisplay/api/v1/dailylist")
        @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        Observable<BaseResponse<DailyListResponse>> getDailyList(@Query("offset") int offset, @Query("pagesize") int pagesize);

        /**
         * Backs getRoundSowing; size is passed straight through.
         */
        @GET("/news-msgdisplay/api/v1/7x24roundsowing")
        @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        Observable<BaseResponse<RoundSowingResponse>> getRoundSowing(@Query("size") int size);

        @GET("/news-msgdisplay/api/v1/dailyshow")
        @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        Observable<BaseResponse<DailyShowResponse>> getDailyShow();

        /**
         * Backs getLiveShowBrief; a null id is omitted from the query.
         */
        @GET("/zt-liveshow-api/api/v1/get-liveshow-brief-app")
        @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        Observable<BaseResponse<LiveShowBriefResponse>> getLiveShowBrief(@Query("id") String id);

        @GET("/zt-liveshow-api/api/v1/get-liveshow-detail-app")
        @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        Observable<BaseResponse<LiveShowDetailResponse>> getLiveShowDetail(@Query("id") String id);

        @GET("/zt-liveshow-api/api/v1/get-user-right")
        @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        Observable<BaseResponse<LiveShowRightResponse>> getLiveShowUserRight(@Query("id") String id, @Query("show_type") int show_type);

        /**
         * Differs from getLiveShowUserRight only by the v2 segment of the path.
         */
        @GET("/zt-liveshow-api/api/v2/get-user-right")
        @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        Observable<BaseResponse<LiveShowRightResponse>> getLiveShowUserRightNew(@Query("id") String id, @Query("show_type") int show_type);

        @GET("/news-msgdisplay/api/v1/newstab/get_newstab_list")
        @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        Observable<BaseResponse<NewsCategoryResp>> getNewsTab();

        @GET("/news-relatedwithstock/api/v1/query/notehome")
        @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        Observable<BaseResponse<NewsNoteResponse>> getNewsNote();

        @GET("/news-msgdisplay/api/v1/collectlist")
        @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        Observable<BaseResponse<StarListResponse>> getStarNewsList(@Query("pagesize") int pagesize, @Query("offset") int offset);

        /**
         * Receives the articleId that the loader has already replaced with "0" when it was null or
         * empty.
         */
        @GET("/news-relatedwithstock/api/v1/query/selfselectnewsbylang")
        @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        Observable<BaseResponse<OptionalNewsResponse>> getSelfStockNewsList(@Query("articleId") String articleId, @Query("pageSize") int pageSize
                , @Query("lang") int lang,
                                                                              @Query("exclude_not_shsc") int excludeNotShsc);

        /**
         * lastScore is a boxed Long, so a null value drops last_score, while istop is a primitive
         * int and is always sent.
         */
        @GET("/news-recommend/api/v1/recommendnewsbylang")
        @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        Observable<BaseResponse<RecommendNewsResponse>> getRecommendNewsList(@Query("istop") int istop, @Query("last_score") Long lastScore
                , @Query("lang") int lang, @Query("news_type") String newsType, @Query("includestockmkt") String includeStockMkt, @Query("exclude_not_shsc") int excludeNotShsc);

        /**
         * The annotations share one line with the headers; the boolean collectflag is rendered as
         * true or false.
         */
        @GET("/news-msgdisplay/api/v1/collect") @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        Observable<BaseResponse<Object>> starInformation(@Query("newsids") String newsids, @Query("collectflag") boolean collectflag);

        @GET("/news-msgdisplay/api/v1/share")
        @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        Observable<BaseResponse<Object>> shareInformation(@Query("newsid") String newsid);

        @GET("/news-msgdisplay/api/v1/bannerslist")
        @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        Observable<BaseResponse<BannerResponse>> getBanners();

        /**
         * offset is exposed here, but getHotVideo always passes 0.
         */
        @GET("/zt-video-center-api-server/api/v1/video-center/get-hot-video-list")
        @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        Observable<BaseResponse<HotVideoResponse>> getHotVideo(@Query("offset") int offset, @Query("limit") int limit);

        /**
         * POST with the request object serialized into the body instead of query values.
         */
        @POST("/zt-video-center-api-server/api/v1/video-center/get-all-special-topic-list")
        @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        Observable<BaseResponse<CourseTopicResponse>> getTopicList(@Body CourseTopicRequestBody courseTopicRequestBody);

        @GET("/news-configserver/api/v1/query/banner_advertisement")
        @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        Observable<BaseResponse<BannerAdsenseResponse>> getAdSenseBanner(@Query("show_page") int show_page);


        @POST("/zt-video-center-api-server/api/v1/video-center/get-special-topic-detail-list")
        @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        Observable<BaseResponse<CourseTopicDetailResponse>> fetchTopicDetail(@Body CourseTopicDetailRequestBody body);

        /**
         * release_time is a primitive long, so it is always present in the query.
         */
        @GET("/news-recommend/api/v1/tabnews")
        @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        Observable<BaseResponse<RecommendNewsFlashResponse>> getRecommendFlashNews(@Query("tab_id") int tab_id,
                                                                                    @Query("news_id") String news_id,
                                                                                    @Query("release_time") long release_time,
                                                                                    @Query("exclude_not_shsc") int excludeNotShsc);


        /**
         * Backs getPausedLiveShowList; limit is its only query value.
         */
        @GET("/zt-liveshow-api/api//v1/get-paused-liveshow-list")
        @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        Observable<BaseResponse<LiveShowHotResponse>>  getPausedLiveShowList(@Query("limit") int limit);

        /**
         * Uses a form-urlencoded Content-Type although all data travels in the query string.
         * status carries the loader's auditStatus.
         */
        @GET("/zt-liveshow-api/api/v2/get-anchordemandshow-list")
        @Headers({"Content-Type: application/x-www-form-urlencoded","Domain-Name: quote_info_center"})
        Observable<BaseResponse<AnchorShowListResponse>> getAnchorShowList(@Query("anchor_id") String anchor_id, @Query("offset") int offset,
                                                                            @Query("limit") int limit,
                                                                            @Query("status") int status);

        @GET("/zt-liveshow-api/api/v1/get-liveshow-hotlist")
        @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        Observable<BaseResponse<LiveShowHotResponse>> getLiveShowHotList(@Query("limit") int limit);

        /**
         * show_limit is split across two lines in the annotation but is a single query name.
         */
        @GET("/zt-liveshow-api/api/v1/get-demandshow-category-list")
        @Headers({"Content-Type: application/x-www-form-urlencoded","Domain-Name: quote_info_center"})
        Observable<BaseResponse<CategoryList>> getLiveShowCategoryList(@Query("offset") int offset, @Query("limit") int limit, @Query(
                "show_limit") int showLimit);

        /**
         * The Java parameter is named category but is sent as category_id.
         */
        @GET("/zt-liveshow-api/api/v1/get-category-demandshow-list")
        @Headers({"Content-Type: application/x-www-form-urlencoded","Domain-Name: quote_info_center"})
        Observable<BaseResponse<CategoryDemandShowList>> getCategoryDemandShowList(@Query("category_id") int category, @Query("offset") int offset,
                                                                                   @Query("limit") int limit);

        @GET("/zt-liveshow-api/api/v1/get-demandshow-list")
        @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        Observable<BaseResponse<DemandShowHotResponse>> getDemandShowList(@Query("status") int status,
                                                                          @Query("offset") int offset, @Query("limit") int limit);

        /**
         * id is a primitive long, so it is always sent.
         */
        @GET("/zt-liveshow-api/api/v2/get-demandshow-detail")
        @Headers({"Content-Type: application/x-www-form-urlencoded","Domain-Name: quote_info_center"})
        Observable<BaseResponse<DemandShowResponse>> getDemandShowDetail(@Query("id") long id);

        /**
         * Push setting list read with no parameters.
         */
        @GET("/push-adapter/api/v1/app-setting/list") @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        Observable<BaseResponse<AppPushList>> getAppPushList();

        /**
         * The body is the caller's PushSettingsStyle, posted unchanged.
         */
        @POST("/push-adapter/api/v1/app-setting/update") @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        Observable<BaseResponse<Object>> updateAppPushSettings(@Body PushSettingsStyle body);

        @GET("/news-msgdisplay/api/v1/judgecollect")
        @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        Observable<BaseResponse<StarStatusResponse>> queryStarStatus(@Query("newsid") String newsid);

        /**
         * Receives the FeedBackRequestBody that newsFeedback builds from a news id and option
         * list.
         */
        @POST("/news-msgdisplay/api/v1/feedback")
        @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        Observable<BaseResponse<Object>> submitNewsFeedback(@Body FeedBackRequestBody feedBackRequestBody);

        /**
         * Backs roundSowingCheck; timestamp is passed straight through.
         */
        @GET("/news-msgdisplay/api/v1/7x24check")
        @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        Observable<BaseResponse<RoundSowingCheckResponse>> checkRoundSowing(@Query("timestamp") long timestamp);

        @POST("/zt-liveshow-api/api/v1/add-user-collection")
        @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        Observable<BaseResponse<Object>> addUserCollection(@Body CollectionRequest collectionRequest);

        @POST("/zt-liveshow-api/api/v1/cancel-user-collection")
        @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        Observable<BaseResponse<Object>> cancelUserCollection(@Body CollectionRequest collectionRequest);

        /**
         * Both values are primitives, so both always appear in the query.
         */
        @GET("/zt-liveshow-api/api/v1/get-user-collection")
        @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        Observable<BaseResponse<CollectionResponse>> getUserCollection(@Query("collection_type") int collectionType, @Query("id") long id);

        /**
         * The body is built by updateLiveStatus from an id and a status.
         */
        @POST("/zt-liveshow-api/api/v1/update-liveshow-status")
        @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        Observable<BaseResponse<Object>> updateLiveStatus(@Body UpdateLiveStatusRequestBody updateLiveStatusRequestBody);


        /**
         * Shared by both getBatchTopicDetail overloads; only the way the body is built differs
         * between them.
         */
        @POST("/zt-video-center-api-server/api/v1/video-center/batch-get-special-topic-detail-list")
        @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        Observable<BaseResponse<CourseBatchTopicDetailResponse>> getBatchTopicDetail(@Body CourseBatchTopicDetailRequestBody
                                                                                              body);
        /**
         * Backs the deprecated getVideoConfig.
         */
        @GET("/zt-video-center-api-server/api/v1/video-center/get-icon-list")
        @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        Observable<BaseResponse<VideoConfigResponse>> getVideoConfig();

        /**
         * enlangType is an int query value on the v2 feature home path.
         */
        @GET("/news-relatedwithstock/api/v2/query/hkfeaturehome")
        @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        Observable<BaseResponse<FeatureListResponse>> getFeatureList(@Query("enlangType") int enlangType);

        @GET("/news-configserver/api/v1/query/splashscreen_advertisement")
        @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        Observable<BaseResponse<QuerySplashAdResponse>> querySplashAd();

        /**
         * Posts a request object that the loader always creates with no arguments.
         */
        @POST("/zt-user-apiserver/api/v2/user_right") @Headers({"Content-Type: application/json; charset=utf-8","Domain-Name: quote_info_center"})
        Observable<BaseResponse<InformationUserPermissionResp>> queryInformationUserPermission(@Body InformationUserPermissionReq informationUserPermissionReq);
    }
}
