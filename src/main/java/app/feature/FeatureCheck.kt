/*
 * Top-level helpers forward feature checks to SingleManager.getFeatureStrategy(), fetched on each
 * call. The is… forms, the extension function and the extension property are aliases, and a single
 * feature goes through the all-check.
 */
package app.feature

import app.feature2.TradeFeature
import com.yx.basic.common.SingleManager

fun hasAnyFeature(vararg features: TradeFeature): Boolean
    = SingleManager.getFeatureStrategy().hasAnyFeature(*features)

fun hasAllFeatures(vararg features: TradeFeature): Boolean
    = SingleManager.getFeatureStrategy().hasAllFeatures(*features)

fun isAnyFeatureEnabled(vararg features: TradeFeature): Boolean = hasAnyFeature(*features)

fun isAllFeaturesEnabled(vararg features: TradeFeature): Boolean = hasAllFeatures(*features)

fun isFeatureEnabled(feature: TradeFeature): Boolean = hasAllFeatures(feature)

/**
 * This JVM name is needed because otherwise this function and the property getter below would
 * compile to the same static signature.
 */
@JvmName("isFeatureOn")
fun TradeFeature.isAllFeaturesEnabled(): Boolean = hasAllFeatures(this)

val TradeFeature.isAllFeaturesEnabled: Boolean
    get() = hasAllFeatures(this)
