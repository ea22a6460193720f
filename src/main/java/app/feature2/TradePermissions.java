package app.feature2;

import androidx.annotation.NonNull;

import java.util.List;

import app.setting.GlobalSettingManager;
import app.util.ObjectUtil;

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
     * Condition orders are offered in a market while its condition feature is on: hk, us, and the
     * A-share markets (hs, sh, sz); other markets have none.
     */
    default boolean isConditionOrderEnabled(String market) {
        if ("hk".equalsIgnoreCase(market)) {
            return isRestricted(TradeFeature.CONDITION_HKMKT);
        } else if ("us".equalsIgnoreCase(market)) {
            return isRestricted(TradeFeature.CONDITION_USMKT);
        } else if ("hs".equalsIgnoreCase(market) || "sh".equalsIgnoreCase(market) || "sz".equalsIgnoreCase(market)) {
            return isRestricted(TradeFeature.CONDITION_CNMKT);
        }
        return false;
    }

    /**
     * Smart orders are offered in a market while any smart order type of its group is on.
     */
    default boolean isSmartOrderEnabled(String market) {
        String suffix = "hk".equalsIgnoreCase(market) ? "_HK" : "us".equalsIgnoreCase(market) ? "_US"
                : ("hs".equalsIgnoreCase(market) || "sh".equalsIgnoreCase(market) || "sz".equalsIgnoreCase(market)) ? "_CN" : null;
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
