package com.yx.quote.domainmodel.base;

/**
 * A stream the quote server can push updates of. Screens without push permission switch the
 * subscription off; then the stream is only requested.
 */
public abstract class SubscribableStream extends DomainModelStream {
    private boolean subscribeEnable = true;

    public boolean isSubscribeEnable() {
        return subscribeEnable;
    }

    public void setSubscribeEnable(boolean subscribeEnable) {
        this.subscribeEnable = subscribeEnable;
    }

    @Override
    public boolean isSubscribe() {
        return subscribeEnable;
    }
}
