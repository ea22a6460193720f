package com.fentalor.stock.module.quote.warrant.api.bean;

import java.util.List;

/**
 * The picked contracts on one underlying: the top calls, puts, bulls and bears, and the
 * contracts that rose and fell most. cbAd marks contracts of the advertising issuer.
 */
public class WarrantTopResponse {
    public List<WarrantItem> call;
    public List<WarrantItem> put;
    public List<WarrantItem> bull;
    public List<WarrantItem> bear;
    public List<WarrantItem> rise;
    public List<WarrantItem> fall;

    public List<WarrantItem> getCall() {
        return call;
    }

    public List<WarrantItem> getPut() {
        return put;
    }

    public List<WarrantItem> getBull() {
        return bull;
    }

    public List<WarrantItem> getBear() {
        return bear;
    }

    public List<WarrantItem> getRise() {
        return rise;
    }

    public List<WarrantItem> getFall() {
        return fall;
    }

    /** No contract in any list. */
    public boolean isEmpty() {
        return isEmpty(call) && isEmpty(put) && isEmpty(bull) && isEmpty(bear) && isEmpty(rise) && isEmpty(fall);
    }

    /** Some listed contract is the advertising issuer's. */
    public boolean hasCbAd() {
        for (List<WarrantItem> list : new List[]{call, put, bull, bear, rise, fall}) {
            if (list != null) {
                for (WarrantItem item : list) {
                    if (item.cbAd) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * One contract: HK code, name, last price and change ratio (percent), and whether it is the
     * advertising issuer's.
     */
    public static class WarrantItem {
        public String code;
        public String name;
        public double price;
        public double roc;
        public boolean cbAd;
    }
}
