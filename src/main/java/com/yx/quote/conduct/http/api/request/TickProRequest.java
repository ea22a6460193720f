package com.yx.quote.conduct.http.api.request;

/**
 * Asks for a page of trades of a session (0 the current one) after pageContext, at a quote level.
 */
public class TickProRequest {
    private String market;
    private String symbol;
    private int session;
    private int marketSession;
    private int count;
    private int level;
    private PageContextBean pageContext;

    public String getMarket() {
        return market;
    }

    public String getSymbol() {
        return symbol;
    }

    public int getSession() {
        return session;
    }

    public int getCount() {
        return count;
    }

    public int getLevel() {
        return level;
    }

    public TickProRequest(String market, String symbol, int session, int marketSession, long seq, long time, int count, int level) {
        this.market = market;
        this.symbol = symbol;
        this.session = session;
        this.marketSession = marketSession;
        this.count = count;
        this.level = level;
        this.pageContext = new PageContextBean(seq, time, session);
    }

    /**
     * Where a page of trades continues: after trade seq at time from, in session.
     */
    public static class PageContextBean {
        private long seq;
        private long from;
        private int session;

        public long getSeq() {
            return seq;
        }

        public long getFrom() {
            return from;
        }

        public int getSession() {
            return session;
        }

        public PageContextBean(long seq, long from, int session) {
            this.seq = seq;
            this.from = from;
            this.session = session;
        }
    }
}
