/*
 * Keeps the watchlist's groups in a SparseArray keyed by group id, and each group's position gives
 * its display order. resetGroups must run first: it rebuilds the array from a loaded list, keeps
 * only the groups the feature strategy allows, and inserts any missing market groups, so that
 * group 0 is guaranteed to exist. distributeToMarketGroups then keeps groups 1, 2, 3, 6 and 8 in
 * step with group 0 by each stock's market type. setStocksForGroup applies a reordered stock list
 * and pushes that order between group 0 and the market groups. updatePositions and removeGroup
 * renumber positions, while addCustomGroup takes a free id from 11 to 20.
 */
package app.model;

import android.util.SparseArray;

import com.yx.basic.R;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.SingleManager;
import com.yx.quote.domainmodel.model.Stock;

import app.feature2.TradeFeature;
import app.feature2.TradePermissions;
import app.util.StockUtilsKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class StockGroupManager {
    long updateTime;
    /**
     * Starts at 1. setStocksForGroup treats 0 as a mode where group 0 and custom groups store the
     * given list directly.
     */
    int displayMode = 1;
    int selectedIndex;
    /**
     * When true, getVisibleGroups leaves out ids 4 and 5.
     */
    boolean hideSubgroups;
    /**
     * Set by updatePositions, which also runs on every removeGroup.
     */
    boolean customOrder;
    /**
     * Whose watchlist this is (xUid, visitor), the server version it was last synced at, whether
     * it has local changes not yet uploaded, and the sort flag sent with them.
     */
    long xUid;
    boolean visitor;
    int version;
    boolean changed;
    int sortFlag;
    /**
     * SparseArray iterates in ascending id order, so callers that need display order sort by
     * position.
     */
    private SparseArray<StockGroup> groups = new SparseArray<>();

    /**
     * Returns a new list ordered by ascending position. Collections.sort is stable, so equal
     * positions keep id order.
     */
    List<StockGroup> getGroupsSorted() {
        List<StockGroup> result = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            result.add(groups.valueAt(i));
        }
        Collections.sort(result, (g1, g2) -> compareByPosition(g1, g2));
        return result;
    }

    private static int compareByPosition(StockGroup g1, StockGroup g2) {
        return g1.getPosition() - g2.getPosition();
    }

    /**
     * Makes group 0 and the market groups agree: either group 0 is filled from the markets, or the
     * markets are rebuilt from group 0.
     */
    void distributeToMarketGroups() {
        // Group 0 must exist, or all.isEmpty() below throws NullPointerException. resetGroups adds
        // it whenever it is missing.
        StockGroup all = groups.get(0);
        StockGroup hk = groups.get(1);
        StockGroup us = groups.get(2);
        StockGroup cn = groups.get(3);
        StockGroup option = groups.get(6);
        StockGroup fund = groups.get(8);

        // True only when groups 1, 2, 3, 6 and 8 all exist and are empty. A single missing group
        // makes it false.
        boolean marketsEmpty = hk != null && hk.isEmpty()
                && us != null && us.isEmpty()
                && cn != null && cn.isEmpty()
                && option != null && option.isEmpty()
                && fund != null && fund.isEmpty();

        // If group 0 is empty while some market group has stocks, group 0 is filled from them in
        // the order US, HK, A-share, fund. Otherwise group 0 is the source, and every market group
        // is cleared and refilled from it.
        if (all.isEmpty() && !marketsEmpty) {
            if (us != null) all.putStocks(us.getStockMap());
            if (hk != null) all.putStocks(hk.getStockMap());
            if (cn != null) all.putStocks(cn.getStockMap());
            if (fund != null) all.putStocks(fund.getStockMap());
            // Options held in group 2 are copied into group 6 and stay in group 2 as well.
            if (us != null && option != null) {
                for (Stock s : us.getStockList()) {
                    if (s.isUSStockOpt()) {
                        option.putStock(s.getId(), StockUtilsKt.extractTypes(s));
                    }
                }
            }
        } else {
            // Clearing first ensures a code removed from group 0 also disappears from each market
            // group.
            if (hk != null) hk.clearStocks();
            if (us != null) us.clearStocks();
            if (cn != null) cn.clearStocks();
            if (fund != null) fund.clearStocks();
            if (option != null) option.clearStocks();

            for (Stock s : all.getStockList()) {
                // The tests run in order, so a stock lands only in the first matching group that
                // exists. If that group is missing, the later tests still get a try: an HK stock
                // with no group 1 falls through to the US, A-share, option and fund checks.
                if (s.isHKStock() && hk != null) {
                    hk.putStock(s.getId(), StockUtilsKt.extractTypes(s));
                } else if (s.isUSStock() && us != null) {
                    us.putStock(s.getId(), StockUtilsKt.extractTypes(s));
                } else if (s.isHSStock() && cn != null) {
                    cn.putStock(s.getId(), StockUtilsKt.extractTypes(s));
                } else if (s.isUSStockOpt() && us != null) {
                    // US options go into both group 2 and group 6.
                    us.putStock(s.getId(), StockUtilsKt.extractTypes(s));
                    if (option != null) {
                        option.putStock(s.getId(), StockUtilsKt.extractTypes(s));
                    }
                } else if (s.isOtcFundStock() && fund != null) {
                    fund.putStock(s.getId(), StockUtilsKt.extractTypes(s));
                }
            }
        }
    }

    /**
     * Rebuilds the id map from modelGroups. Kept groups get positions by their final list index,
     * and market groups are re-derived from group 0 when counts disagree or a required group had
     * to be added.
     */
    void resetGroups(List<StockGroup> modelGroups) {
        groups.clear();
        // Group 0 is always kept. Each market or custom group is kept only if the feature strategy
        // passes its check, but it still counts as initialized.
        TradePermissions permStatus = SingleManager.getFeatureStrategy();
        boolean allInitialized;
        boolean hkInitialized;
        boolean usInitialized;
        boolean csInitialized;
        boolean optionInitialized;
        boolean fundInitialized;
        List<StockGroup> selectableGroups = new ArrayList<>();
        if (modelGroups != null) {
            // Ids 4, 5 and 9 are skipped explicitly. Ids 7 and 10, ids above 20 and negative ids
            // match no branch, so they are dropped as well.
            hkInitialized = usInitialized = csInitialized = optionInitialized = fundInitialized = allInitialized = false;
            for (StockGroup g : modelGroups) {
                if (g.getGroupId() == 0) {
                    selectableGroups.add(g);
                    allInitialized = true;
                } else if (g.getGroupId() == 1) {
                    if (permStatus.isRestricted(TradeFeature.OPTIONAL_HK)) {
                        selectableGroups.add(g);
                    }
                    hkInitialized = true;
                } else if (g.getGroupId() == 2) {
                    if (permStatus.isRestricted(TradeFeature.OPTIONAL_US)) {
                        selectableGroups.add(g);
                    }
                    usInitialized = true;
                } else if (g.getGroupId() == 3) {
                    if (permStatus.hasAnyFeature(TradeFeature.OPTIONAL_CN, TradeFeature.OPTIONAL_ZHT)) {
                        selectableGroups.add(g);
                    }
                    csInitialized = true;
                } else if (g.getGroupId() == 4) {
                    // skipped
                } else if (g.getGroupId() == 5) {
                    // skipped
                } else if (g.getGroupId() == 6) {
                    if (permStatus.isRestricted(TradeFeature.OPTION_OPTIONAL)) {
                        selectableGroups.add(g);
                    }
                    optionInitialized = true;
                } else if (g.getGroupId() == 8) {
                    if (permStatus.isRestricted(TradeFeature.OPTIONAL_FUND)) {
                        selectableGroups.add(g);
                    }
                    fundInitialized = true;
                } else if (g.getGroupId() == 9) {
                    // skipped
                } else if (g.getGroupId() >= 11 && g.getGroupId() <= 20) {
                    // Custom ids 11 to 20 share the single OPTIONAL_CUSTOM check.
                    if (permStatus.isRestricted(TradeFeature.OPTIONAL_CUSTOM)) {
                        selectableGroups.add(g);
                    }
                }
            }
        } else {
            hkInitialized = usInitialized = csInitialized = optionInitialized = fundInitialized = allInitialized = false;
        }

        // Missing groups are inserted at fixed slots, clamped to the list size. For example, if
        // only group 0 was loaded and HK is allowed, HK goes to index min(1, 1) = 1.
        boolean addMissingRequired = false;
        if (!allInitialized) {
            // Goes to the front, so after this step the map holds id 0 whether or not it was
            // loaded.
            selectableGroups.add(0, new StockGroup(0, BaseApplication.getAppContext().getString(R.string.basic_all)));
            addMissingRequired = true;
        }
        if (!hkInitialized && permStatus.isRestricted(TradeFeature.OPTIONAL_HK)) {
            selectableGroups.add(Math.min(selectableGroups.size(), 1), new StockGroup(1, BaseApplication.getAppContext().getString(R.string.basic_hk_stock)));
            addMissingRequired = true;
        }
        if (!usInitialized && permStatus.isRestricted(TradeFeature.OPTIONAL_US)) {
            selectableGroups.add(Math.min(selectableGroups.size(), 2), new StockGroup(2, BaseApplication.getAppContext().getString(R.string.basic_us_stock)));
            addMissingRequired = true;
        }
        if (!csInitialized && permStatus.hasAnyFeature(TradeFeature.OPTIONAL_CN, TradeFeature.OPTIONAL_ZHT)) {
            selectableGroups.add(Math.min(selectableGroups.size(), 3), new StockGroup(3, BaseApplication.getAppContext().getString(R.string.basic_hs_stock)));
            addMissingRequired = true;
        }
        if (!optionInitialized && permStatus.isRestricted(TradeFeature.OPTION_OPTIONAL)) {
            // The option group uses id 6 but aims for slot 4.
            selectableGroups.add(Math.min(selectableGroups.size(), 4), new StockGroup(6, BaseApplication.getAppContext().getString(R.string.basic_us_option)));
            addMissingRequired = true;
        }
        if (!fundInitialized && permStatus.isRestricted(TradeFeature.OPTIONAL_FUND)) {
            selectableGroups.add(Math.min(selectableGroups.size(), 5), new StockGroup(8, BaseApplication.getAppContext().getString(R.string.basic_fund)));
            addMissingRequired = true;
        }
        // Positions become 0..n-1 in final list order. If two loaded groups share an id, the later
        // one replaces the earlier in the map, but its position index is still counted.
        for (int i = 0; i < selectableGroups.size(); i++) {
            StockGroup group = selectableGroups.get(i);
            group.setPosition(i);
            groups.put(group.getGroupId(), group);
        }

        int allCount = groups.get(0).getStockCount();
        // Group 6 is not summed, since its options are also held in group 2. For example, group 0
        // with 5 stocks against markets summing to 4 triggers a redistribution.
        int subtotal = (groups.get(1) != null ? groups.get(1).getStockCount() : 0)
                + (groups.get(2) != null ? groups.get(2).getStockCount() : 0)
                + (groups.get(3) != null ? groups.get(3).getStockCount() : 0)
                + (groups.get(8) != null ? groups.get(8).getStockCount() : 0);
        if (allCount != subtotal || addMissingRequired) {
            distributeToMarketGroups();
        }
    }

    /**
     * Gives each existing group the index of its id in sortedGroups. Groups absent from the list
     * keep their old position, and ids in the list with no group are ignored.
     */
    void updatePositions(List<StockGroup> sortedGroups) {
        if (sortedGroups == null) {
            return;
        }
        // Set even when the list is empty.
        customOrder = true;
        for (int i = 0; i < sortedGroups.size(); i++) {
            StockGroup sorted = sortedGroups.get(i);
            StockGroup target = groups.get(sorted.getGroupId());
            if (target != null) {
                target.setPosition(i);
            }
        }
    }

    List<StockGroup> getVisibleGroups() {
        List<StockGroup> result = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            StockGroup group = groups.valueAt(i);
            // The filter applies only while hideSubgroups is true; otherwise every group is
            // returned.
            if (!hideSubgroups || (group.getGroupId() != 4 && group.getGroupId() != 5)) {
                result.add(group);
            }
        }
        Collections.sort(result, (g1, g2) -> compareByPositionAsc(g1, g2));
        return result;
    }

    private static int compareByPositionAsc(StockGroup g1, StockGroup g2) {
        return g1.getPosition() - g2.getPosition();
    }

    StockGroup getGroup(int id) {
        if (groups == null) {
            return null;
        }
        return groups.get(id);
    }

    /**
     * Returns the lowest unused id in 11..20, or -1 once all ten are taken.
     */
    int findFreeCustomId() {
        for (int i = 11; i <= 20; i++) {
            if (groups.get(i) == null) {
                return i;
            }
        }
        return -1;
    }

    StockGroup addCustomGroup(String name) {
        int freeId = findFreeCustomId();
        // Returns null when no custom id is free.
        if (freeId > 0) {
            StockGroup group = new StockGroup(freeId, name);
            // The new group goes last. After removeGroup, positions are 0..n-1, so with 6 groups
            // the new one gets position 6.
            group.setPosition(groups.size());
            groups.put(group.getGroupId(), group);
            return group;
        }
        return null;
    }

    /**
     * Applies a reordered stock list to one group. The given list is stored in reverse order and
     * is itself reversed in place, so the caller's list changes.
     */
    public void setStocksForGroup(int groupId, List<Stock> stocks) {
        // Group 6 reorders only the options inside group 2. Each option slot in group 2 takes the
        // next option from the reversed list, and other US stocks stay where they are. Group 2
        // must exist, and stocks must hold at least as many entries as group 2 has options.
        if (groupId == 6) {
            Collections.reverse(stocks);
            StockGroup usGroup = groups.get(2);
            List<Stock> existing = usGroup.getStockList();
            usGroup.clearStocks();
            int optionIdx = 0;
            for (Stock s : existing) {
                if (s.isUSStockOpt()) {
                    Stock newOpt = stocks.get(optionIdx);
                    usGroup.putStock(newOpt.getId(), StockUtilsKt.extractTypes(newOpt));
                    optionIdx++;
                } else {
                    usGroup.putStock(s.getId(), StockUtilsKt.extractTypes(s));
                }
            }
            List<Stock> usAll = usGroup.getStockList();
            // Reversed back because distributeStocks reverses its input before reading it. Group
            // 0's US slots then take the new US order.
            Collections.reverse(usAll);
            distributeStocks(0, usAll);
        } else if (displayMode == 0) {
            // In display mode 0, group 0 and custom groups store the list directly, while a market
            // group pushes its order into group 0's slots.
            if (groupId == 0 || groupId >= 11) {
                StockGroup target = groups.get(groupId);
                target.clearStocks();
                Collections.reverse(stocks);
                for (Stock s : stocks) {
                    target.putStock(s.getId(), StockUtilsKt.extractTypes(s));
                }
            } else {
                distributeStocks(0, stocks);
            }
        } else if (groupId >= 11) {
            // Outside mode 0, a custom group reorders itself market by market, and any system
            // group reorders group 0.
            distributeStocks(groupId, stocks);
        } else {
            distributeStocks(0, stocks);
        }
        // After a system group changes, the market groups are refilled from group 0, which is
        // non-empty here unless the list was empty. Custom groups leave the market groups
        // untouched.
        if (groupId < 11) {
            distributeToMarketGroups();
        }
    }

    StockGroup removeGroup(int id) {
        StockGroup removed = groups.get(id);
        if (removed != null) {
            groups.remove(id);
            // Renumbers the remaining groups 0..n-1 in their current order, which closes the gap
            // and sets customOrder.
            updatePositions(getGroupsSorted());
        }
        return removed;
    }

    /**
     * Reorders the stocks of group sourceId market by market. Each existing slot keeps its market
     * but takes the next code of that market from newAll, so stocks are only permuted among slots
     * of the same market. For example, if target holds [HK a, US b, HK c] and the reversed newAll
     * lists HK c before HK a, the result is [c, b, a].
     */
    private void distributeStocks(int sourceId, List<Stock> newAll) {
        List<String> hkSymbols = new ArrayList<>();
        List<String> usSymbols = new ArrayList<>();
        List<String> csSymbols = new ArrayList<>();
        List<String> otcFundSymbols = new ArrayList<>();
        // Reverses the caller's list in place before reading it.
        Collections.reverse(newAll);
        for (Stock s : newAll) {
            // OTC funds are tested first, so a fund that also matches another type counts as a
            // fund. US stocks and options share one sequence.
            if (s.isOtcFundStock()) {
                otcFundSymbols.add(s.getId());
            } else if (s.isHKStock()) {
                hkSymbols.add(s.getId());
            } else if (s.isUSStock() || s.isUSStockOpt()) {
                usSymbols.add(s.getId());
            } else if (s.isHSStock()) {
                csSymbols.add(s.getId());
            }
        }
        StockGroup target = groups.get(sourceId);
        List<Stock> existing = target.getStockList();
        target.clearStocks();
        int hkPos = 0;
        int usPos = 0;
        int csPos = 0;
        int fundPos = 0;
        for (Stock s : existing) {
            String newId = null;
            if (s.isOtcFundStock()) {
                // Only the HK branch checks bounds. For the other markets, newAll must hold at
                // least as many codes as target has slots of that market, or get throws
                // IndexOutOfBoundsException.
                if (!otcFundSymbols.isEmpty()) {
                    newId = otcFundSymbols.get(fundPos++);
                } else {
                    // If a market has no new codes, its stocks keep their current codes.
                    newId = s.getId();
                }
            } else if (s.isHKStock()) {
                if (!hkSymbols.isEmpty() && hkPos < hkSymbols.size()) {
                    newId = hkSymbols.get(hkPos++);
                } else {
                    newId = s.getId();
                }
            } else if (s.isUSStock() || s.isUSStockOpt()) {
                if (!usSymbols.isEmpty()) {
                    newId = usSymbols.get(usPos++);
                } else {
                    newId = s.getId();
                }
            } else if (s.isHSStock()) {
                if (!csSymbols.isEmpty()) {
                    newId = csSymbols.get(csPos++);
                } else {
                    newId = s.getId();
                }
            }
            // A stock of none of the listed types gets a null newId and is dropped from the group.
            if (newId != null) {
                // Type info is rebuilt from a new Stock for the new code, not carried over from
                // the old one.
                target.putStock(newId, StockUtilsKt.extractTypes(Stock.newStock(newId)));
            }
        }
    }
}
