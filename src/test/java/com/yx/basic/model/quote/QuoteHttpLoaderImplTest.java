/*
 * Starts the stub servers, reloads settings, and runs a realtime stream for two stocks and then a
 * rank stream through one QuoteHttpLoaderImpl, taking the first result of each with blockingFirst.
 */
package com.yx.basic.model.quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yx.quote.conduct.http.api.StockID;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.stream.bean.RankInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import app.setting.GlobalSettingManager;
import stubserver.StubServers;

/**
 * Quotes and a rank list from the server stand-in through the app's quote streams and their HTTP loader.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteHttpLoaderImplTest {
    @After
    public void tearDown() {
        // Stops the servers even when an assertion in the test has failed.
        StubServers.stop();
    }

    @Test
    public void loadsQuotesAndARankList() {
        StubServers.start();
        GlobalSettingManager.getInstance().refreshSetting();
        QuoteHttpLoaderImpl loader = new QuoteHttpLoaderImpl();
        List<QuoteInfo> quotes = QuoteManager.buildRealtimeStream(Arrays.asList(new StockID("hk", "00700"), new StockID("us", "AAPL")), 0, 1)
                .query(loader).blockingFirst().getData().getList();
        // The test reads results in request order: index 0 is the hk stock, index 1 the us one.
        assertEquals("腾讯控股", quotes.get(0).getStock().getName());
        assertTrue(quotes.get(1).getQuote_data().getNow() > 0);

        RankInfo gainers = QuoteManager.buildMultipleRankStream("hk", "MAIN_ALL", 1, 1, 0, 3, 0, 1)
                .query(loader).blockingFirst().getData().getList().get(0);
        // The total counts five entries though only three come back, and the first entry's roc is
        // at least the second's.
        assertEquals(5, gainers.getTotal());
        assertEquals(3, gainers.getDatas().size());
        assertTrue(gainers.getDatas().get(0).getQuote_data().getRoc() >= gainers.getDatas().get(1).getQuote_data().getRoc());
    }
}
