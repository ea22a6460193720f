/*
 * Holds four quote-list display preferences in one process-wide instance, loads them from
 * PrefsHolder when the class initialises, and broadcasts each change to registered listeners. Each
 * mutator (update, reset, toggleRocRankLike) sets the fields, calls every listener with the new
 * values, and then writes all four values back to PrefsHolder. Listeners therefore see the new
 * values before they are stored. The getters read the in-memory copy only.
 */
package app.optional;

import app.util.PrefsHolder;

import java.util.HashSet;
import java.util.Set;

public class QuoteDisplaySettings {
        /**
         * Created eagerly with the class, so the field initialisers below read the preferences at
         * that moment.
         */
        private static QuoteDisplaySettings instance = new QuoteDisplaySettings();
        /**
         * A HashSet, so adding the same listener twice keeps one entry, and listeners are called
         * in no fixed order.
         */
        private Set<OnSettingsChangedListener> listeners = new HashSet<>();
        /**
         * The defaults here (1, 1, 0, true) match the values that reset writes.
         */
        private int rankLike = PrefsHolder.getInstance().getInt("rank_like", 1);
        private int rocRankLike = PrefsHolder.getInstance().getInt("roc_rank_like", 1);
        private int sortLike = PrefsHolder.getInstance().getInt("sort_like", 0);
        private boolean showChart = PrefsHolder.getInstance().getBoolean("show_chart", true);

        private QuoteDisplaySettings() {
        }

        public static QuoteDisplaySettings getInstance() {
                return instance;
        }

        private void saveSettings() {
                PrefsHolder.getInstance().putInt("rank_like", rankLike);
                PrefsHolder.getInstance().putInt("sort_like", sortLike);
                PrefsHolder.getInstance().putInt("roc_rank_like", rocRankLike);
                PrefsHolder.getInstance().putBoolean("show_chart", showChart);
        }

        private void notifyListeners() {
                for (OnSettingsChangedListener observer : listeners) {
                        // The arguments are passed in the order rankLike, sortLike, rocRankLike,
                        // showChart, the same order as update's parameters.
                        observer.onSettingsChanged(rankLike, sortLike, rocRankLike, showChart);
                }
                saveSettings();
        }

        public int getRocRankLike() {
                return rocRankLike;
        }

        public void update(int rankLike, int sortLike, int rocRankLike, boolean showChart) {
                this.rankLike = rankLike;
                this.sortLike = sortLike;
                this.rocRankLike = rocRankLike;
                this.showChart = showChart;
                notifyListeners();
        }

        public void reset() {
                rankLike = 1;
                rocRankLike = 1;
                sortLike = 0;
                showChart = true;
                notifyListeners();
        }

        public boolean isShowChart() {
                return showChart;
        }

        public void removeListener(OnSettingsChangedListener listener) {
                listeners.remove(listener);
        }

        public int getSortLike() {
                return sortLike;
        }

        public int getRankLike() {
                return rankLike;
        }

        /**
         * Cycles 1 to 2 to 11 and back to 1. Any other stored value is left unchanged, but
         * listeners are still notified and the value is saved again.
         */
        public void toggleRocRankLike() {
                if (rocRankLike == 1) {
                        rocRankLike = 2;
                } else if (rocRankLike == 2) {
                        rocRankLike = 11;
                } else if (rocRankLike == 11) {
                        rocRankLike = 1;
                }
                notifyListeners();
        }

        public void addListener(OnSettingsChangedListener listener) {
                listeners.add(listener);
        }

        public interface OnSettingsChangedListener {
                void onSettingsChanged(int rankLike, int sortLike, int rocRankLike, boolean showChart);
        }
}
