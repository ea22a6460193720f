/*
 * Holds a search-page column with its id, heading, subhead and a list of BlocksBean; each block
 * names its top stock by id and market.
 */
package com.fentalor.stock.module.quote.api.bean;

import java.util.List;

/**
 * A multi-asset column of the search page and its blocks.
 */
public class MultiassetBean {
    private int clomunId;
    private String columnHeading;
    private String columnSubhead;
    /**
     * Has no initializer, so it is null until filled; callers check before iterating.
     */
    private List<BlocksBean> blocks;

    public int getClomunId() {
        return clomunId;
    }

    public String getColumnHeading() {
        return columnHeading;
    }

    public String getColumnSubhead() {
        return columnSubhead;
    }

    public List<BlocksBean> getBlocks() {
        return blocks;
    }

    /**
     * One block: heading, icon, and its top stock with that stock's return (a fraction as text).
     */
    public static class BlocksBean {
        private int blockId;
        private String blockHeading;
        private String blockSubhead;
        private String icon;
        private String topStockId;
        private String topStockMarket;
        private String topStockName;
        /**
         * The rate is text, so a caller parses it before any arithmetic, e.g. "0.05" becomes 0.05,
         * shown as 5%.
         */
        private String topStockRate;

        public int getBlockId() {
            return blockId;
        }

        public String getBlockHeading() {
            return blockHeading;
        }

        public String getBlockSubhead() {
            return blockSubhead;
        }

        public String getIcon() {
            return icon;
        }

        public String getTopStockId() {
            return topStockId;
        }

        public String getTopStockMarket() {
            return topStockMarket;
        }

        public String getTopStockName() {
            return topStockName;
        }

        public String getTopStockRate() {
            return topStockRate;
        }
    }
}
