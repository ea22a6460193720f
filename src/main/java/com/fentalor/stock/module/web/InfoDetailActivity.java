/*
 * Shows an article by news id as either info type 1 (news.html) or type 2 (read.html), and lets
 * the user star it from the title bar. initParams checks the extras, builds the URL with the
 * stored font-size setting and asks the server whether the article is starred, and the reply sets
 * isStarred and the star icon. Each tap requests the opposite state and flips isStarred only when
 * the server confirms. The star button stays hidden until a page loads without error. On each
 * resume after the page has finished, the font size is pushed to the page through JavaScript and
 * the page's publish time is fetched once and then cached.
 */
package com.fentalor.stock.module.web;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import app.dialog.DialogUtils;

import com.fentalor.stock.R;
import com.fentalor.stock.model.storage.sharedpreferences.SettingsStore;
import com.fentalor.stock.module.information.api.InformationLoader;
import com.fentalor.stock.module.information.api.response.StarStatusResponse;
import com.yx.basic.common.ServerUrls;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.log.Logger2;

import app.webbridge.JsActionUtil;

import org.json.JSONObject;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observable;

public class InfoDetailActivity extends CommonWebViewActivity {

    private String newsId;
    /**
     * Only 1 and 2 are accepted; a missing extra gives -1, which closes the activity.
     */
    private int infoType;
    private boolean isStarred;

    private InformationLoader informationLoader;
    private String fontSize;
    private String algorithmId;
    private String infoSource;

    /**
     * All launch overloads end here; no new-task flag is added, so the context needs to be an
     * activity.
     */
    public static void launchDetail(Context context, String title, int infoType, String newsId, String algorithmId, String infoSource) {
        Intent intent = new Intent(context, InfoDetailActivity.class);
        intent.putExtra("key_title", title);
        intent.putExtra("key_info_type", infoType);
        intent.putExtra("key_news_id", newsId);
        intent.putExtra("key_algorithm_id", algorithmId);
        intent.putExtra("key_info_source",infoSource);
        context.startActivity(intent);
    }

    public static void launch(Context context, String title, int infoType, String newsId) {
        // Passes a null algorithmId, and launchWithSource in turn passes a null infoSource.
        launchWithSource(context, title, infoType, newsId, null);
    }

    public static void launchWithSource(Context context, String title, int infoType, String newsId, String algorithmId) {
        launchDetail(context,title,infoType,newsId,algorithmId,null);
    }


    /**
     * Type 2 pages are skipped. The setting is read again on each call so a change made while away
     * applies on resume; the default "normal" becomes {"size":"normal"} passed to
     * window.changeArticleSize. Any failure is only logged.
     */
    private void applyFontSize() {
        if (infoType == 2) {
            return;
        }
        this.fontSize = SettingsStore.getSettings().getString("key_information_detail_font_size_type", "normal");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("size", fontSize);
            JsActionUtil.invokeJsFunc(webView, jsonObject.toString(), "window.changeArticleSize", null);
        } catch (Exception e) {
            Logger2.logException("InfoDetailActivity", e);

        }
    }

    /**
     * Example: type 1, newsId 42, fontSize normal, algorithmId 7 gives
     * news.html?newsid=42&fontSize=normal&algid=7, and type 2 gives read.html?newsid=42&algid=7.
     * Both paths already contain a ?, so algid is always joined with &.
     */
    private String buildUrl() {
        String url;

        if (infoType == 2) {
            url = ServerUrls.buildApiUrl("/webapp/market/read.html?newsid=" + newsId);
        } else {
            url = ServerUrls.buildApiUrl("/webapp/market/news.html?newsid=" + newsId + "&fontSize=" + fontSize);
        }
        if (!TextUtils.isEmpty(algorithmId)) {
            url = url + "&algid=" + algorithmId;
        }
        Logger2.verbose("InfoDetailActivity", "rebuildUrl:" + url);
        return url;
    }


    @Override
    protected void initParams() {
        // super reads key_title and key_url; url is replaced by buildUrl below.
        super.initParams();
        this.newsId = getIntent().getStringExtra("key_news_id");
        this.infoType = getIntent().getIntExtra("key_info_type", -1);
        this.algorithmId = getIntent().getStringExtra("key_algorithm_id");
        this.infoSource = getIntent().getStringExtra("key_info_source");

        // Returning after finish also skips the star query, so invalid extras send no request.
        if (TextUtils.isEmpty(newsId) || (infoType != 1 && infoType != 2)) {
            finish();
            return;
        }
        // Has to be read before buildUrl, or a type 1 URL would carry fontSize=null.
        fontSize = SettingsStore.getSettings().getString("key_information_detail_font_size_type", "normal");
        url = buildUrl();
        // The loader is created only once and reused by toggleStar.
        if (informationLoader == null) {
            informationLoader = new InformationLoader();
        }
        //查询文章是否收藏
        if (!TextUtils.isEmpty(newsId)) {
            informationLoader.queryStarStatus(newsId).subscribe(new RxObserver<BaseResponse<StarStatusResponse>>() {
                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    Logger2.error("InfoDetailActivity", "查询文章是否收藏失败", t);
                }

                @Override
                public void onNext(BaseResponse<StarStatusResponse> baseResponse) {
                    super.onNext(baseResponse);
                    if (baseResponse.isSuccess()) {
                        // The icon appears only through showStar, so it reflects the server's
                        // answer rather than a default.
                        isStarred = baseResponse.getData().isStar();
                        showStar();
                    } else {
                        DialogUtils.showSimpleToast(baseResponse.getMsg());
                    }
                }
            });
        }

    }

    private void showStar() {
        titleBar.setRightImg(isStarred ? R.drawable.icon_star_select : R.drawable.icon_star_normal);
    }

    /**
     * A non-success response shows its message as a toast and leaves both the flag and the icon
     * unchanged.
     */
    private void toggleStar(View view) {
        informationLoader.starInformation(newsId, !isStarred).subscribe(new RxObserver<BaseResponse<Object>>() {
            @Override
            public void onNext(BaseResponse<Object> baseResponse) {
                super.onNext(baseResponse);
                if (baseResponse.isSuccess()) {
                    isStarred = !isStarred;
                    showStar();
                } else {
                    DialogUtils.showSimpleToast(baseResponse.getMsg());
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onUrlLoaded(String url) {
        super.onUrlLoaded(url);
        // setupWebViewCallback hides the star button; it is shown only after an error-free load.
        if (!webView.hasLoadError()) {
            titleBar.getRightView().setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // JavaScript is called only into a finished page, so a resume before the page has loaded
        // does nothing here.
        if (webView.isPageFinished()) {
            applyFontSize();
            publishTimeObservable().subscribe(InfoDetailActivity::logPublishTime);
        }
    }

    private static void logPublishTime(String publishTime) throws Throwable {
        Logger2.verbose("InfoDetailActivity", "publish time:" + publishTime);
    }

    /**
     * Cache for fetchPublishTime; empty until the page has answered.
     */
    private String publishTime;

    private void cachePublishTime(ObservableEmitter<String> emitter, String publishTime) {
        this.publishTime = publishTime;
        emitter.onNext(publishTime);
    }

    // Reads the publish time from the page once and caches it for later calls
    private void fetchPublishTime(ObservableEmitter<String> emitter) throws Throwable {
        if (TextUtils.isEmpty(publishTime)) {
            // If the page returns an empty string the cache stays empty, so the next subscription
            // asks the page again.
            JsActionUtil.invokeJsFunc(webView, "", "window.getPublishTime",
                    s -> InfoDetailActivity.this.cachePublishTime(emitter, s));
        } else {
            emitter.onNext(publishTime);
        }
    }

    public Observable<String> publishTimeObservable() {
        // Each subscription runs fetchPublishTime again, so the JavaScript call happens on
        // subscribe rather than when the observable is created.
        return Observable.create(this::fetchPublishTime);
    }

    @Override
    protected void setupWebViewCallback() {
        super.setupWebViewCallback();
        titleBar.getRightView().setVisibility(View.GONE);
        titleBar.setRightViewOnClickListener(this::toggleStar);
        // Runs after super, so the close button is hidden whatever key_close_btn_visible says.
        setCloseButtonVisible(false);

    }

}
