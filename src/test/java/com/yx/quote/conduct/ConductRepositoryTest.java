/*
 * Each test builds a ConductRepository on a main-looper Handler, an HTTP loader proxy and the
 * fixed Adapter, and connects it over TCP. It then polls until the awaited result arrives or a
 * deadline passes: it idles Robolectric's main looper so posted work runs, and sleeps briefly so
 * the connection's threads can progress. The first two tests use the stub servers' quote node and
 * check that a subscription's data comes before its pushes, also when one of two watchers of the
 * same stream leaves. The third uses a bare local socket that closes each connection, and counts
 * the reconnects. tearDown stops the repository, if one was made, before the servers.
 */
package com.yx.quote.conduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.yx.quote.conduct.http.QuoteHttpLoader;
import com.yx.quote.conduct.http.api.StockID;
import com.yx.quote.conduct.packet.PushMessageInPacket;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.repository.Repository;
import com.yx.quote.domainmodel.stream.RealtimeStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import stubserver.StubServers;

/**
 * The quote connection against the quote server stand-in: it logs in, subscribes a stream, and
 * receives the subscription's data and then the server's pushes.
 */
@RunWith(RobolectricTestRunner.class)
public class ConductRepositoryTest {
    /**
     * Kept in a field so tearDown can stop the connection even after a failed assertion; null if a
     * test never got as far as building it.
     */
    private ConductRepository repository;

    @After
    public void tearDown() {
        if (repository != null) {
            repository.stop();
        }
        StubServers.stop();
    }

    @Test
    public void aSubscribedQuoteArrivesAndIsPushedAgain() throws InterruptedException {
        String node = StubServers.start().quoteNode();
        // The HTTP side isn't under test: its requests never answer.
        QuoteHttpLoader http = (QuoteHttpLoader) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{QuoteHttpLoader.class}, (proxy, method, args) -> Observable.never());
        repository = new ConductRepository(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()),
                http, () -> { }, new Adapter());
        RealtimeStream stream = QuoteManager.buildRealtimeStream(new StockID("hk", "00700"), 1, 1);
        List<DomainModelStream> received = new ArrayList<>();
        repository.setCallback(new Repository.RepositoryCallback() {
            // The repository calls this to have requests sent again; answering with the stream is
            // how the stream gets subscribed once the connection is up.
            @Override
            public void onAnewRequest() {
                repository.anewRequest(stream);
            }

            @Override
            public boolean onResponse(DomainModelStream response) {
                received.add(response);
                return true;
            }
        });
        repository.connectServer("tcp://" + node, 1);
        // Waits up to 15 seconds for two responses; if the deadline passes first, the count
        // assertion below fails and shows how many arrived.
        for (long end = System.currentTimeMillis() + 15_000; received.size() < 2 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, received.size());
        // The subscription's own answer comes first, then a push for the same stock.
        assertTrue(received.get(0).isSubscribeSource());
        assertTrue(received.get(1).isPushSource());
        assertEquals("腾讯控股", ((RealtimeStream) received.get(1)).getSingleInfo().getStock().getName());
    }

    @Test
    public void aWatcherLeavingKeepsThePushesOfTheOneThatStays() throws InterruptedException {
        String node = StubServers.start().quoteNode();
        QuoteHttpLoader http = (QuoteHttpLoader) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{QuoteHttpLoader.class}, (proxy, method, args) -> Observable.never());
        repository = new ConductRepository(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()),
                http, () -> { }, new Adapter());
        QuoteManager manager = new QuoteManager();
        manager.setRepository(repository);
        RealtimeStream stream = QuoteManager.buildRealtimeStream(new StockID("hk", "00700"), 1, 1);
        List<RealtimeStream> stays = new ArrayList<>();
        // This watcher's Disposable is kept so it can leave later; the second watcher collects
        // what it receives.
        Disposable leaves = manager.beginWatchStream(stream).subscribe(response -> { });
        manager.beginWatchStream(stream).subscribe(stays::add);
        Thread.sleep(200); // both watchers are registered before the login asks for every key
        repository.connectServer("tcp://" + node, 1);
        for (long end = System.currentTimeMillis() + 15_000; stays.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(stays.get(0).isSubscribeSource());
        leaves.dispose();
        // About half a second of idling lets the departure be handled before responses are counted
        // again.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Cleared so only responses that arrive after the other watcher left are counted.
        stays.clear();
        for (long end = System.currentTimeMillis() + 8_000; stays.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Released before the assertion so the watch ends whether or not the assertion holds; the
        // emptiness check keeps get(0) from throwing.
        manager.release();
        assertTrue(!stays.isEmpty() && stays.get(0).isPushSource());
    }

    /**
     * Fixed identity values: user id 0 with an empty token, and the app always visible; push
     * messages and toasts are dropped.
     */
    private static final class Adapter implements ConductRepository.ConductAdapter {
        @Override
        public int getAppType() {
            return 50;
        }

        @Override
        public long getAppVersionCode() {
            return 1;
        }

        @Override
        public String getDeviceId() {
            return "device";
        }

        @Override
        public int getLangType() {
            return 1;
        }

        @Override
        public long getUserId() {
            return 0;
        }

        @Override
        public String getUserToken() {
            return "";
        }

        @Override
        public boolean isAppVisible() {
            return true;
        }

        @Override
        public void receivedPushMsg(PushMessageInPacket pushMessage) {
        }

        @Override
        public void showToast(String msg) {
        }
    }

    @Test
    public void aConnectionTheServerClosesIsMadeAgain() throws Exception {
        AtomicInteger accepted = new AtomicInteger();
        // Port 0 picks any free port on the loopback address; closing the socket at the end of the
        // try makes accept throw, which ends the accepting thread.
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try {
                    while (true) {
                        server.accept().shutdownOutput(); // the server ends each connection at once
                        accepted.incrementAndGet();
                    }
                } catch (IOException closed) {
                }
            }).start();
            QuoteHttpLoader http = (QuoteHttpLoader) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{QuoteHttpLoader.class}, (proxy, method, args) -> Observable.never());
            repository = new ConductRepository(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()),
                    http, () -> { }, new Adapter());
            repository.connectServer("tcp://127.0.0.1:" + server.getLocalPort(), 1);
            for (long end = System.currentTimeMillis() + 15_000; accepted.get() < 2 && System.currentTimeMillis() < end; ) {
                // idleFor advances the main looper's clock by 200 milliseconds as well as running
                // due tasks, so delayed work the repository posts can come due.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(20);
            }
        }
        // Two accepted connections mean the repository connected again after the server closed the
        // first.
        assertTrue(accepted.get() >= 2);
    }
}
