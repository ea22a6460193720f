package app.feature

import app.feature2.TradeFeature
import com.yx.basic.common.SingleManager

/**
 * Both delegate to SingleManager's strategy; no arguments gives false here, true below.
 */
fun hasAnyFeature(vararg features: TradeFeature): Boolean
    = SingleManager.getFeatureStrategy().hasAnyFeature(*features)

fun hasAllFeatures(vararg features: TradeFeature): Boolean
    = SingleManager.getFeatureStrategy().hasAllFeatures(*features)
