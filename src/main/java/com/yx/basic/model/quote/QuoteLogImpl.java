/*
 * Routes the quote library's QuoteLog hooks to the app's Logger2 at the d, i, v, w and e levels,
 * and turns event calls into ElkLog records. The event path moves work off the main thread before
 * a record is built and added to ElkLogBuffer.
 */
package com.yx.basic.model.quote;

import com.yx.basic.common.SingleManager;
import com.yx.basic.utils.log.ElkLog;
import com.yx.basic.utils.log.ElkLogBuffer;
import com.yx.basic.utils.log.Logger2;
import com.yx.quote.QuoteLog;

import app.util.AppUtils;

class QuoteLogImpl extends QuoteLog {
    private void postElkLog(String eventType, String eventName, String eventMsg) {
        internal_elk(eventType, eventName, eventMsg);
    }

    @Override
    public void internal_d(String tag, String text) {
        Logger2.d(tag, text);
    }

    @Override
    public void internal_e(String tag, String text) {
        Logger2.e(tag, text);
    }

    @Override
    public void internal_elk(String eventType, String eventName, String eventMsg) {
        // When called on the main thread, the work is handed to the shared thread pool. That
        // task's postElkLog calls back into this method from a pool thread, so the buffer add
        // happens away from the UI thread.
        if (AppUtils.isMainThread()) {
            SingleManager.getThreadPool().execute(() -> postElkLog(eventType, eventName, eventMsg));
        } else {
            try {
                ElkLog elkLog = new ElkLog();
                elkLog.setType(eventType);
                elkLog.setName(eventName);
                elkLog.setDesc(eventMsg);
                ElkLogBuffer.add(elkLog);
            } catch (Throwable tr) {
                Logger2.exception("QuoteLogImpl", tr);
            }
        }
    }

    @Override
    public void internal_i(String tag, String text) {
        Logger2.i(tag, text);
    }

    @Override
    public boolean internal_isLogOpen() {
        return Logger2.isLogOpen();
    }

    @Override
    public void internal_v(String tag, String text) {
        Logger2.v(tag, text);
    }

    @Override
    public void internal_w(String tag, String text) {
        Logger2.w(tag, text);
    }

}
