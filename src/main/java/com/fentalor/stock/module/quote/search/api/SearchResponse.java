package com.fentalor.stock.module.quote.search.api;

import app.list.ListItem;
import com.yx.quote.domainmodel.model.Stock;
import java.util.List;

/**
 * The results of a search, by kind; each kind holds its page of results.
 */
public class SearchResponse {
    private Group<SymbolBean> symbol;
    private Group<OtcFundBean> otcFund;
    private Group<StrategyBean> strategy;
    private Group<NewsBean> news;
    private Group<PostBean> post;
    private Group<LiveBean> live;
    private Group<UserBean> user;
    private Group<HelpBean> help;

    public Group<SymbolBean> getSymbol() {
        return symbol;
    }

    public Group<OtcFundBean> getOtcFund() {
        return otcFund;
    }

    public Group<StrategyBean> getStrategy() {
        return strategy;
    }

    public Group<NewsBean> getNews() {
        return news;
    }

    public Group<PostBean> getPost() {
        return post;
    }

    public Group<LiveBean> getLive() {
        return live;
    }

    public Group<UserBean> getUser() {
        return user;
    }

    public Group<HelpBean> getHelp() {
        return help;
    }

    /**
     * One kind's page of results.
     */
    public static class Group<T> {
        private List<T> list;

        public List<T> getList() {
            return list;
        }
    }

    /**
     * A security; isOpt tells whether it is on the watchlist.
     */
    public static class SymbolBean implements ListItem {
        private String market;
        private String symbol;
        private String name;
        private boolean opt;

        public String getMarket() {
            return market;
        }

        public String getSymbol() {
            return symbol;
        }

        public String getName() {
            return name;
        }

        public boolean isOpt() {
            return opt;
        }

        public void setOpt(boolean opt) {
            this.opt = opt;
        }

        public boolean isUSStockOpt() {
            return "usoption".equalsIgnoreCase(market);
        }

        public Stock stock() {
            return Stock.newStock(market, symbol, name);
        }

        /** The watchlist id, as Stock.getId() spells it. */
        public String getOptId() {
            return String.valueOf(market).toLowerCase(java.util.Locale.ENGLISH) + symbol;
        }
    }

    /**
     * An OTC fund (symbol is its ISIN) and its fund type name.
     */
    public static class OtcFundBean implements ListItem {
        private String market;
        private String symbol;
        private String name;
        private String otcFundName;
        private boolean opt;

        public String getMarket() {
            return market;
        }

        public String getSymbol() {
            return symbol;
        }

        public String getName() {
            return name;
        }

        public String getOtcFundName() {
            return otcFundName;
        }

        public boolean isOpt() {
            return opt;
        }

        public void setOpt(boolean opt) {
            this.opt = opt;
        }

        public Stock stock() {
            return Stock.newStock(market, symbol, name);
        }

        /** The watchlist id, as Stock.getId() spells it. */
        public String getOptId() {
            return String.valueOf(market).toLowerCase(java.util.Locale.ENGLISH) + symbol;
        }
    }

    /**
     * A strategy; type 10 is an ETF strategy.
     */
    public static class StrategyBean implements ListItem {
        private int strategyId;
        private int type;
        private String name;
        private String brief;
        private boolean opt;

        public int getStrategyId() {
            return strategyId;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getBrief() {
            return brief;
        }

        public boolean isOpt() {
            return opt;
        }

        public void setOpt(boolean opt) {
            this.opt = opt;
        }

        public boolean isEtfStrategy() {
            return type == 10;
        }
    }

    /**
     * A news article: its id, title, source and publish time (ms).
     */
    public static class NewsBean implements ListItem {
        private long newsId;
        private String title;
        private String source;
        private Long timestamp;

        public long getNewsId() {
            return newsId;
        }

        public String getTitle() {
            return title;
        }

        public String getSource() {
            return source;
        }

        public Long getTimestamp() {
            return timestamp;
        }
    }

    /**
     * A community post (postType 5 is a short text with stock links), its author and time (ms).
     */
    public static class PostBean implements ListItem {
        private int postType;
        private String title;
        private String content;
        private String creatorNick;
        private String creatorAvatar;
        private Long dataStr;

        public int getPostType() {
            return postType;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreatorNick() {
            return creatorNick;
        }

        public String getCreatorAvatar() {
            return creatorAvatar;
        }

        public Long getDataStr() {
            return dataStr;
        }
    }

    /**
     * A live show: its title, speaker, cover, state (liveStatus) and length (duration, seconds).
     */
    public static class LiveBean implements ListItem {
        private String title;
        private String speakerName;
        private String speakerAvatar;
        public boolean authUser;
        private String coverImg;
        private int liveStatus;
        private long duration;
        private Long dataStr;

        public String getTitle() {
            return title;
        }

        public String getSpeakerName() {
            return speakerName;
        }

        public String getSpeakerAvatar() {
            return speakerAvatar;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public int getLiveStatus() {
            return liveStatus;
        }

        public long getDuration() {
            return duration;
        }

        public Long getDataStr() {
            return dataStr;
        }

        /**
         * The length as H:mm:ss, or mm:ss under an hour.
         */
        public String getDurationText() {
            long hours = duration / 3600;
            long minutes = duration / 60 % 60;
            long seconds = duration % 60;
            return hours > 0 ? String.format(java.util.Locale.ENGLISH, "%d:%02d:%02d", hours, minutes, seconds)
                    : String.format(java.util.Locale.ENGLISH, "%02d:%02d", minutes, seconds);
        }
    }

    /**
     * A user.
     */
    public static class UserBean implements ListItem {
        private String nickname;
        private String avatar;

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    /**
     * A help article.
     */
    public static class HelpBean implements ListItem {
        private String id;
        private String title;
        private String content;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
