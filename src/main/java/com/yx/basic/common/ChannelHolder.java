/*
 * Holds one Uri and reads its query parameters, giving "" when no Uri is set or the lookup throws.
 * getChannel reads the "channel" parameter, and destroy clears the Uri.
 */
package com.yx.basic.common;

import android.net.Uri;

import lifecycle.Destroyable;

public final class ChannelHolder implements Destroyable {
    private Uri uri;

    protected ChannelHolder() {
    }

    public synchronized void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public void destroy() {
        this.uri = null;
    }

    public synchronized String getQueryParameter(String name) {
        if (hasUri()) {
            try {
                return uri.getQueryParameter(name);
            } catch (Throwable ex) {
                return "";
            }
        }
        return "";
    }

    public synchronized boolean hasUri() {
        return uri != null;
    }

    public String getChannel() {
        return getQueryParameter("channel");
    }
}
