/*
 * Makes link spans that hand taps to GotoIntentResolver first and fall back to standard URLSpan
 * handling. Links are painted in the link color without underline. A URL containing "market=sg" is
 * inert: a tap does nothing and the paint stays untouched.
 */
package com.fentalor.stock.utils;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import androidx.annotation.NonNull;

import app.nav.GotoIntentResolver;

public class MarketUrlSpan extends URLSpan {

    public MarketUrlSpan(final String url) {
        super(url);
    }

    @Override
    public void onClick(final View widget) {
        String url = getURL();
        if (url.contains("market=sg")) return;
        final Context context = widget.getContext();
        // The default URLSpan action runs only when the resolver reports it cannot take the URL.
        if (!GotoIntentResolver.canHandle(context, url)) {
            super.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        String url = getURL();
        if (url.contains("market=sg")) return;
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}
