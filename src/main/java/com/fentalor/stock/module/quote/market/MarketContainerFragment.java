/*
 * Builds the market screen from a tab strip and pager whose pages are picked by feature-strategy
 * checks, plus a search button, a message button with a badge, and a scrolling notice banner.
 * onCreate fills three parallel lists of titles, fragments and tags, which the pager adapter reads
 * by position; view setup then wires the pager and applies any "jump_tag" argument. After that, an
 * IP identity query may append a crypto tab at runtime, and the adapter and tab strip are then
 * told to redraw. Each time the fragment becomes visible, the banner messages are fetched again.
 */
package com.fentalor.stock.module.quote.market;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fentalor.stock.R;
import com.fentalor.stock.cryptos.CryptosFragment;
import com.fentalor.stock.databinding.FragmentMarketContainerBinding;
import com.fentalor.stock.module.quote.search.SearchAllActivity;
import com.fentalor.stock.module.user.MessageCenterActivity;
import com.fentalor.stock.utils.ResUtils;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.BaseBindFragment;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.response.IpIdentifyRes;
import com.yx.basic.model.http.api.user.response.MessageResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.log.Logger2;

import kotlin.Unit;

import draw.DensityUtils;
import app.util.SafetyUtil;

import advertising.AdvertisingPopManager;

import config.MessageCenter;

import com.jakewharton.rxbinding4.view.RxView;

import observer.ResponseObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import presenter.LogPresenter;

import theme.ThemeManager;

import app.feature2.TradeFeature;
import app.feature2.TradePermissions;

public class MarketContainerFragment extends BaseBindFragment<FragmentMarketContainerBinding> implements LogPresenter {

    /**
     * Titles, fragments and tags stay index-aligned: entry i of each list describes tab i, and
     * both the adapter and jumpTag rely on that.
     */
    private final List<String> tabTitles = new ArrayList<>();
    private final List<Fragment> tabFragments = new ArrayList<>();
    private final List<String> tabTags = new ArrayList<>();
    /**
     * Set once the crypto tab has been appended, so repeated successful identity responses add it
     * at most once.
     */
    private boolean cryptosTabAdded;

    /**
     * Appends a tab for each market feature whose isRestricted check returns true, in this fixed
     * order; a second call would append every tab again.
     */
    private void initTabs() {
        TradePermissions featureStrategy = SingleManager.getFeatureStrategy();
        if (featureStrategy.isRestricted(TradeFeature.MARKET_HK)) {
            tabTitles.add(ResUtils.getAppString(R.string.hk_market));
            tabFragments.add(new HKMarketFragment());
            tabTags.add("hkmarket");
        }
        if (featureStrategy.isRestricted(TradeFeature.MARKET_US)) {
            tabTitles.add(ResUtils.getAppString(R.string.us_market));
            tabFragments.add(new USMarketFragment());
            tabTags.add("usmarket");
        }
        if (featureStrategy.isRestricted(TradeFeature.MARKET_CN)) {
            tabTitles.add(ResUtils.getAppString(R.string.hs_market));
            tabFragments.add(new HSMarketFragment());
            tabTags.add("hsmarket");
        }
        if (featureStrategy.isRestricted(TradeFeature.MARKET_ZHT)) {
            tabTitles.add(ResUtils.getAppString(R.string.a_gu_tong));
            tabFragments.add(new CNSharesFragment());
            // Tags need not be unique: this tab shares "hsmarket" with the A-share tab, and
            // jumpTag takes the first match, so "hsmarket" opens HSMarketFragment when both tabs
            // are present.
            tabTags.add("hsmarket");
        }
        if (featureStrategy.isRestricted(TradeFeature.MARKET_HKGT)) {
            tabTitles.add(ResUtils.getAppString(R.string.hk_shares_all));
            tabFragments.add(new HKSharesFragment());
            tabTags.add("hkmarket");
        }
        if (featureStrategy.isRestricted(TradeFeature.MARKET_WARRANT)) {
            tabTitles.add(ResUtils.getAppString(R.string.warrant));
            tabFragments.add(new WarrantOverviewFrament());
            tabTags.add("market_warrants");
        }
    }

    /**
     * Attaches the adapter and tab strip, then applies a one-shot jump requested through the
     * "jump_tag" argument.
     */
    private void setupViewPager() {
        mViewBinding.viewPager.setAdapter(new MarketPagerAdapter(getChildFragmentManager()));
        mViewBinding.tabLayout.setAlwaysBold(true);
        mViewBinding.tabLayout.setViewPager(mViewBinding.viewPager);
        String jumpTag = null;
        Bundle arg = getArguments();
        if (arg != null) {
            jumpTag = getArguments().getString("jump_tag");
            // Clearing the arguments consumes the request, so a later rebuild of the view does not
            // jump back to the same tab.
            setArguments(null);
        }
        if (!TextUtils.isEmpty(jumpTag)) {
            jumpTag(jumpTag);
        }
    }

    private void openSearch(Unit result) throws Throwable {
        SearchAllActivity.start(mActivity);
    }

    private void onMessageClick(View view) {
        MessageCenterActivity.start((BaseActivity) mActivity);
    }

    @Override
    protected void initBaseView(final View view) {
        super.initBaseView(view);

        int statusBarHeight = DensityUtils.getStatusBarHeight(mActivity);
        View container = view.findViewById(R.id.container);
        DensityUtils.setStatusBarColor(mActivity, android.R.color.transparent);
        // The status bar is made transparent, so the container's top padding grows by the bar
        // height to keep content below it; for example, 24px of padding plus a 63px bar gives
        // 87px.
        container.setPadding(container.getPaddingLeft(), container.getPaddingTop() + statusBarHeight, container.getPaddingRight(), container.getPaddingBottom());

        mViewBinding.marqueeView.setMarqueeMaxLine(1);
        // throttleFirst lets only the first click in each 500 ms window through, so a double tap
        // opens the search screen once.
        RxView.clicks(view.findViewById(R.id.iv_search)).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(this::openSearch);
        mViewBinding.ivMessage.setOnClickListener(this::onMessageClick);
        // This badge registration is undone in onDestroy through onBadgeRemoved.
        MessageCenter.getInstance().showBadge(mViewBinding.ivMessage, 0, 2);
        setupViewPager();
        // Runs after setupViewPager, so the adapter is already attached when the identity response
        // arrives.
        checkCryptosTab();
    }

    /**
     * Selects the first tab whose tag equals type and moves both the tab strip and the pager so
     * they stay in step; a null or unknown tag leaves the selection unchanged.
     */
    @Override
    public void jumpTag(String type) {
        super.jumpTag(type);
        if (type == null) {
            return;
        }
        int index = tabTags.indexOf(type);
        if (index > -1) {
            mViewBinding.tabLayout.setCurrentTab(index);
            mViewBinding.viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.debug(TAG, SafetyUtil.getSafeValue(TAG));
        // The tab lists are filled here, before the view is created, so the adapter built in
        // setupViewPager sees them.
        initTabs();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageCenter.getInstance().onBadgeRemoved(mViewBinding.ivMessage);
    }

    @Override
    public void onNetStateChanged(boolean isConnected) {
        // Banner scrolling follows connectivity and runs only while the network is connected.
        if (isConnected) {
            mViewBinding.marqueeView.startMarquee();
        } else {
            mViewBinding.marqueeView.stopMarquee();
        }
    }

    @Override
    protected void onVisibleChange(boolean isVisible) {
        super.onVisibleChange(isVisible);
        // On each switch to visible, the navigation bar style is matched to the current theme and
        // the notices are fetched again, so the banner picks up messages added while the fragment
        // was hidden.
        if (isVisible) {
            if (ThemeManager.getInstance().isLightTheme()) {
                DensityUtils.setLightNavigationBarDefault(mActivity);
            } else {
                DensityUtils.setNightNavigationBarDefault(mActivity);
            }
            loadNoticeMessages();
            AdvertisingPopManager.INSTANCE.showAdvertisingPop(this, 2);
        }
    }


    /**
     * Fetches the notice messages for this page, and bindToLifecycle ties the subscription to the
     * fragment. A successful reply with a list replaces the banner items, a successful reply
     * without data or list clears the banner, and a failed reply leaves it as it was.
     */
    public void loadNoticeMessages() {
        // 获取消息列表
        new UserLoader()
                .getNoteMessage("fentaLor-goto://main_hkmarket")
                .compose(bindToLifecycle())
                .subscribeWith(new RxObserver<BaseResponse<MessageResponse>>() {
                    @Override
                    public void onNext(BaseResponse<MessageResponse> messageResponse) {
                        super.onNext(messageResponse);
                        if (messageResponse.isSuccess()) {
                            if (messageResponse.getData() != null && messageResponse.getData().getMessageList() != null) {
                                mViewBinding.marqueeView.setMarqueeDatasList(messageResponse.getData().getMessageList());
                            } else {
                                mViewBinding.marqueeView.clearMarquee();
                            }
                        }
                    }
                });
    }

    private void checkCryptosTab() {
        // When the crypto feature check returns false, no identity request is made.
        if (!SingleManager.getFeatureStrategy().isRestricted(TradeFeature.MARKET_CRYPTOS_OSL)) {
            return;
        }
        new UserLoader().queryIpIdentifyInfo().subscribeWith(new ResponseObserver<BaseResponse<IpIdentifyRes>>() {
            @Override
            public void onNext(BaseResponse<IpIdentifyRes> ipIdentifyResBaseResponse) {
                super.onNext(ipIdentifyResBaseResponse);

                if (ipIdentifyResBaseResponse.isSuccess()) {
                    if (ipIdentifyResBaseResponse.getData() != null) {
                        // The crypto tab is added only when isMlIp and isMlIdCard are both false
                        // and it is not there yet; it gets a title and a fragment but no tag.
                        if (!cryptosTabAdded && !ipIdentifyResBaseResponse.getData().isMlIp() && !ipIdentifyResBaseResponse.getData().isMlIdCard()) {
                            cryptosTabAdded = true;
                            tabTitles.add(ResUtils.getAppString(R.string.digital_currency_title));
                            tabFragments.add(new CryptosFragment());
                            // Without an attached adapter, the new entries are picked up when one
                            // is set; otherwise both the pager and the strip must be notified, or
                            // the strip keeps showing the old count.
                            if (mViewBinding.viewPager.getAdapter() != null) {
                                mViewBinding.viewPager.getAdapter().notifyDataSetChanged();
                                mViewBinding.tabLayout.notifyDataSetChanged();
                            }

                        }
                    }
                }
            }
        });
    }

    /**
     * 市场各个tab的Fragment适配器
     */
    private class MarketPagerAdapter extends FragmentPagerAdapter {

        public MarketPagerAdapter(FragmentManager fm) {
            // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page resumed, and other
            // pages stay at most started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return tabFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance; FragmentPagerAdapter calls this only when the manager
            // holds no fragment for the position.
            return tabFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }
}
