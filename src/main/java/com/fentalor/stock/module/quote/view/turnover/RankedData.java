/*
 * Holds a list of ranked items together with a total supplied by the caller. Each item carries a
 * name, a rank and a value, and items compare by value so that a list of them can be sorted.
 */
package com.fentalor.stock.module.quote.view.turnover;

import java.util.List;

public class RankedData {
    private double total;
    private List<RankItem> items;

    public RankedData(List<RankItem> items, double total) {
        this.items = items;
        this.total = total;
    }

    public double getTotal() {
        return total;
    }

    public List<RankItem> getItems() {
        return items;
    }

    /**
     * compareTo orders items ascending by value using Double.compare. Rank is not derived here; it
     * stays 0 until setRank is called.
     */
    public static class RankItem implements Comparable<RankItem> {
        private String name;
        private int rank;
        private double value;

        public void setRank(int rank) {
            this.rank = rank;
        }

        @Override
        public int compareTo(RankItem o) {
            return Double.compare(getValue(), o.getValue());
        }

        public double getValue() {
            return value;
        }

        public int getRank() {
            return rank;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(double value) {
            this.value = value;
        }
    }
}
