package app.feature2;

import androidx.annotation.NonNull;

import java.util.List;

import app.setting.GlobalSettingManager;
import app.util.ObjectUtil;
import com.yx.quote.domainmodel.model.Stock;

/**
 * Permission queries keyed by TradeFeature.
 */
public interface TradePermissions {

    boolean isAllowedFor(String envType);

    boolean isSimulated();

    /**
     * Takes several features at once; the annotation marks the array, not its elements, as
     * non-null.
     */
    boolean hasAllFeatures(@NonNull TradeFeature... feature);

    boolean isRestricted(@NonNull TradeFeature feature);

    /**
     * The feature's config flag, as isRestricted reads it; callers name the check this way.
     */
    default boolean isFeatureEnabled(@NonNull TradeFeature feature) {
        return isRestricted(feature);
    }

    /**
     * The same flag, under the name most callers use.
     */
    default boolean isEnabled(@NonNull TradeFeature feature) {
        return isRestricted(feature);
    }

    /**
     * The watchlist offers a manual refresh when its quotes are not pushed (see isLv2PushDisabled).
     */
    default boolean isManualRefreshEnabled() {
        return isLv2PushDisabled();
    }

    boolean hasAnyFeature(@NonNull TradeFeature... features);

    boolean isFeatureCode(int compCode);

    String getLocalizedName(String featureKey);

    String resolveKey(String feature);

    String getAccountCode();

    String getMarketCode();

    List<String> getFeatureNames();

    List<Integer> getFeatureIds();

    boolean isEnabledFor(String envType);

    boolean isMarginEnabled();

    /**
     * Level-2 quotes are pushed over the quote server connection; with no quote server in the
     * global setting they can only be requested.
     */
    default boolean isLv2PushDisabled() {
        return ObjectUtil.isEmptyCollection(GlobalSettingManager.getInstance().getTcpConnectIps());
    }

    /**
     * With a quote server, HK quotes are pushed: HK lists ask once and are not polled.
     */
    default boolean isHkPollingDisabled() {
        return !isLv2PushDisabled();
    }

    /**
     * Trading of the market's stocks needs the trade account feature of that market.
     */
    default boolean isTradeEnabled(String market) {
        return Stock.isHKStock(market) && isFeatureEnabled(TradeFeature.TRADE_ACCOUNT_HK)
                || Stock.isUSStock(market) && isFeatureEnabled(TradeFeature.TRADE_ACCOUNT_US)
                || Stock.isHSStock(market) && isFeatureEnabled(TradeFeature.TRADE_ACCOUNT_CN);
    }

    default boolean isConditionOrderEnabled(String market) {
        return Stock.isHKStock(market) && isFeatureEnabled(TradeFeature.CONDITION_HKMKT)
                || Stock.isUSStock(market) && isFeatureEnabled(TradeFeature.CONDITION_USMKT)
                || Stock.isHSStock(market) && isFeatureEnabled(TradeFeature.CONDITION_CNMKT);
    }

    /**
     * Smart orders are offered in a market while any smart order type of its group is on.
     */
    default boolean isSmartOrderEnabled(String market) {
        String suffix = Stock.isHKStock(market) ? "_HK" : Stock.isUSStock(market) ? "_US" : Stock.isHSStock(market) ? "_CN" : null;
        if (suffix == null) {
            return false;
        }
        for (TradeFeature feature : TradeFeature.values()) {
            if (feature.name().startsWith("SMART_") && feature.name().endsWith(suffix) && isRestricted(feature)) {
                return true;
            }
        }
        return false;
    }
}
