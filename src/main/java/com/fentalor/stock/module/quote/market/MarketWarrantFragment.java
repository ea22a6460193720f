/*
 * Supplies the derivative type key "warrant" to the shared derivative base fragment.
 */
package com.fentalor.stock.module.quote.market;

/**
 * 权证列表
 *
 */
public class MarketWarrantFragment extends DerivativeBaseFragment {

    @Override
    public String getDerivativeType() {
        //权证
        return "warrant";
    }

}
