/*
 * Keeps one TCP quote connection alive on a Handler thread and serves streams over HTTP and by
 * subscription. connectServer, reConnectServer and stop post onto the handler. connect replaces
 * the socket, and login runs once it connects. A successful login reply starts the heartbeat and
 * asks the callback to request every stream again. anewRequest sends the HTTP request and, once
 * logged in, a subscribe packet. Replies and pushes are matched through seq and the key maps and
 * handed to deliver, which unsubscribes keys the callback no longer wants. Failures count up to a
 * limit, after which another server is asked for.
 */
package com.yx.quote.conduct;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yx.quote.QuoteLog;
import com.yx.quote.conduct.http.QuoteHttpLoader;
import com.yx.quote.conduct.http.api.response.QuoteHttpResponse;
import com.yx.quote.conduct.packet.Packet;
import com.yx.quote.conduct.packet.PushMessageInPacket;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.repository.Repository;
import com.yx.quote.network.tcp.TcpSocket;
import com.yx.quote.network.tcp.def.TcpSocketError;
import com.yx.quote.network.util.ConfigManager;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The quote repository: streams are requested over HTTP (the quote loader), and streams that
 * subscribe are also subscribed over the quote connection, which then pushes their updates. The
 * connection logs in with what the adapter tells, sends heartbeats, reconnects after failures and
 * asks for another server node when failures go on. Every response reaches the callback on the
 * given handler's thread.
 */
public class ConductRepository implements Repository {
    private static final String TAG = "ConductRepository";
    /**
     * Used when ConfigManager has no config: a heartbeat every 20000 ms, a reconnect 3000 ms after
     * a failure, and a server switch after 3 failures in a row.
     */
    private static final long DEFAULT_HEARTBEAT = 20_000;
    private static final long DEFAULT_RECONNECT_DELAY = 3_000;
    private static final int DEFAULT_MAX_RECONNECT = 3;

    /**
     * What the app supplies: who logs in, and where pushed messages and notices go.
     */
    public interface ConductAdapter {
        int getAppType();

        long getAppVersionCode();

        String getDeviceId();

        int getLangType();

        long getUserId();

        String getUserToken();

        boolean isAppVisible();

        void receivedPushMsg(PushMessageInPacket pushMessage);

        void showToast(String msg);
    }

    /**
     * Asked for when the current server keeps failing; the app looks up a node and calls
     * connectServer again.
     */
    public interface OnSwitchServerListener {
        void onSwitchServer();
    }

    private final Context context;
    private final Handler handler;
    private final QuoteHttpLoader httpLoader;
    private final OnSwitchServerListener switchServerListener;
    private final ConductAdapter adapter;
    private final Gson gson = new Gson();
    /**
     * A single counter numbers every outgoing packet; a subscribe reply is matched to its stream
     * by this number.
     */
    private final AtomicLong seq = new AtomicLong();
    /**
     * The one-off requests on their way.
     */
    private final CompositeDisposable requests = new CompositeDisposable();
    /**
     * Subscribed streams by key; a push is delivered as a clone of its stream.
     */
    private final Map<String, DomainModelStream> subscriptions = new HashMap<>();
    /**
     * Subscribe packets still awaiting a reply, keyed by packet seq. Each entry is a clone, so the
     * reply fills a copy and not the stream kept in subscriptions.
     */
    private final Map<Long, DomainModelStream> pendingSubscribes = new HashMap<>();
    private RepositoryCallback callback;
    private TcpSocket socket;
    private String serverUrl;
    private int serverSource;
    /**
     * volatile because isStop may be called off the handler thread.
     */
    private volatile boolean stopped = true;
    /**
     * Set by a successful login reply and cleared by disconnect; subscribe packets are only sent
     * while it is true.
     */
    private boolean loggedIn;
    /**
     * Connection failures since connectServer or the last successful login; set back to 0 when a
     * server switch is requested.
     */
    private int failures;
    /**
     * Time of the last decoded packet, which the heartbeat compares against.
     */
    private long lastReceived;

    private final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            if (stopped || socket == null) {
                return;
            }
            // Three intervals with no packet count as a dead connection; with the default 20000
            // ms, that means more than 60000 ms of silence.
            if (System.currentTimeMillis() - lastReceived > 3 * heartbeatInterval()) {
                onConnectionError("heartbeat timeout");
                return;
            }
            send(new Packet(Packet.CMD_HEARTBEAT, seq.incrementAndGet(), 0, ""));
            // The chain goes on only by rescheduling here; a timeout or a disconnect ends it.
            handler.postDelayed(this, heartbeatInterval());
        }
    };

    private final Runnable reconnect = this::connect;

    public ConductRepository(Context context, Handler handler, QuoteHttpLoader httpLoader,
                             OnSwitchServerListener switchServerListener, ConductAdapter adapter) {
        this.context = context;
        this.handler = handler;
        this.httpLoader = httpLoader;
        this.switchServerListener = switchServerListener;
        this.adapter = adapter;
    }

    /**
     * May be null; each caller then uses its own default.
     */
    private static ConfigManager.Config config() {
        return ConfigManager.getsInstance().getConfig();
    }

    private static long heartbeatInterval() {
        return config() == null ? DEFAULT_HEARTBEAT : config().getHeartbeatInterval();
    }

    /**
     * Connects to "tcp://host:port"; source tells where the address came from (for the log).
     */
    public void connectServer(String url, int source) {
        // A new server address starts with a clean failure count.
        handler.post(() -> {
            serverUrl = url;
            serverSource = source;
            stopped = false;
            failures = 0;
            connect();
        });
    }

    /**
     * Keeps the failure count, so failures after this still lead to a server switch; does nothing
     * before connectServer has set an address.
     */
    public void reConnectServer() {
        handler.post(() -> {
            if (serverUrl == null) {
                return;
            }
            stopped = false;
            connect();
        });
    }

    /**
     * stopped is set before disconnect, so a reconnect or error already queued on the handler
     * returns early.
     */
    public void stop() {
        handler.post(() -> {
            stopped = true;
            disconnect();
        });
    }

    public boolean isStop() {
        return stopped;
    }

    /**
     * Removing both runnables stops the heartbeat and any pending reconnect. The subscription maps
     * belong to this socket, so they are emptied with it.
     */
    private void disconnect() {
        handler.removeCallbacks(heartbeat);
        handler.removeCallbacks(reconnect);
        loggedIn = false;
        pendingSubscribes.clear();
        subscriptions.clear();
        if (socket != null) {
            socket.stop();
            socket = null;
        }
    }

    private void connect() {
        // Disconnects first, so at most one socket exists; after a stop it returns without opening
        // a new one.
        disconnect();
        if (stopped || serverUrl == null) {
            return;
        }
        QuoteLog.i(TAG, "connect " + serverUrl + " from " + serverSource);
        // Events of a replaced connection are dropped.
        final TcpSocket[] tcpHolder = new TcpSocket[1];
        // The listener is built before tcp exists, so the array is filled afterwards. Each event
        // posts to the handler and compares the socket field against it there.
        TcpSocket tcp = new TcpSocket(context, QuoteLog.isLogOpen(), new TcpSocket.Listener() {
            @Override
            public void onConnected() {
                handler.post(() -> {
                    if (socket == tcpHolder[0]) {
                        login();
                    }
                });
            }

            @Override
            public void onReceived(ByteBuffer body) {
                // Decoding runs on the socket's thread; a body that fails to decode is dropped in
                // the post.
                Packet packet = Packet.decode(body);
                handler.post(() -> {
                    if (socket == tcpHolder[0] && packet != null) {
                        onPacket(packet);
                    }
                });
            }

            @Override
            public void onError(TcpSocketError error, String errorDesc) {
                handler.post(() -> {
                    if (socket == tcpHolder[0]) {
                        onConnectionError(error + ": " + errorDesc);
                    }
                });
            }
        });
        tcpHolder[0] = tcp;
        socket = tcp;
        // Reset before connecting, so the heartbeat timeout counts from this attempt.
        lastReceived = System.currentTimeMillis();
        // A false return is handled as a connection error at once and counts towards the failure
        // limit.
        if (!tcp.connect(serverUrl)) {
            onConnectionError("cannot connect to " + serverUrl);
        }
    }

    /**
     * Example with the default limit of 3: the first and second failures schedule a reconnect
     * after the reconnect delay; the third resets the count and asks the listener for another
     * server.
     */
    private void onConnectionError(String error) {
        QuoteLog.i(TAG, "connection error " + error);
        QuoteLog.elk("quote_tcp", "connection_error", serverUrl + " " + error);
        // Every connection error shows the user a toast with the error text, besides the log and
        // event report.
        adapter.showToast("行情连接断开:" + error);
        disconnect();
        if (stopped) {
            return;
        }
        failures++;
        int maxReconnect = config() == null ? DEFAULT_MAX_RECONNECT : config().getMaxReconnectTimes();
        if (failures >= maxReconnect) {
            failures = 0;
            switchServerListener.onSwitchServer();
        } else {
            handler.postDelayed(reconnect, config() == null ? DEFAULT_RECONNECT_DELAY : config().getReconnectDelay());
        }
    }

    /**
     * Sent once the socket connects; the reply's code decides whether subscriptions may start (see
     * onPacket).
     */
    private void login() {
        JsonObject body = new JsonObject();
        body.addProperty("appType", adapter.getAppType());
        body.addProperty("appVersion", adapter.getAppVersionCode());
        body.addProperty("deviceId", adapter.getDeviceId());
        body.addProperty("langType", adapter.getLangType());
        body.addProperty("userId", adapter.getUserId());
        body.addProperty("token", adapter.getUserToken());
        body.addProperty("visible", adapter.isAppVisible());
        send(new Packet(Packet.CMD_LOGIN, seq.incrementAndGet(), 0, body.toString()));
    }

    private void send(Packet packet) {
        // With no socket nothing happens; a refused send is only logged at verbose level and is
        // not retried.
        if (socket != null && !socket.send(packet.encode())) {
            QuoteLog.v(TAG, "not sent: cmd " + packet.getCmd());
        }
    }

    private void onPacket(Packet packet) {
        // Any decoded packet counts as a sign of life for the heartbeat check.
        lastReceived = System.currentTimeMillis();
        switch (packet.getCmd()) {
            case Packet.CMD_LOGIN:
                // A refused login is only shown as a toast: loggedIn stays false, no heartbeat
                // starts and no reconnect is scheduled.
                if (packet.getCode() != 0) {
                    adapter.showToast("行情登录失败:" + packet.getCode() + " " + packet.getBody());
                    return;
                }
                loggedIn = true;
                failures = 0;
                adapter.showToast("行情已连接:" + serverUrl);
                // Removing first keeps a single heartbeat chain if a second login reply arrives.
                handler.removeCallbacks(heartbeat);
                handler.postDelayed(heartbeat, heartbeatInterval());
                // Subscriptions of the last connection are gone: every stream asks anew.
                if (callback != null) {
                    callback.onAnewRequest();
                }
                break;
            case Packet.CMD_SUBSCRIBE:
                // The reply's seq finds the clone made in anewRequest; an unknown seq, or one
                // dropped by unsubscribe, is ignored.
                DomainModelStream stream = pendingSubscribes.remove(packet.getSeq());
                if (stream == null) {
                    return;
                }
                if (packet.getCode() != 0) {
                    // On refusal the key is freed, so a later anewRequest may try to subscribe
                    // again.
                    subscriptions.remove(stream.getKeyValue());
                    stream.setErrorInfo(stream.getKeyValue(), packet.getCode(), packet.getBody());
                } else {
                    // An empty or null body yields a null response here (see decode).
                    stream.setResponse(DomainModelStream.SOURCE_SUBSCRIBE, decode(packet.getBody(), stream));
                }
                deliver(stream);
                break;
            case Packet.CMD_PUSH:
                // Push bodies are objects with "key" and "data"; a key that is no longer
                // subscribed is ignored.
                JsonObject push = JsonParser.parseString(packet.getBody()).getAsJsonObject();
                DomainModelStream subscribed = subscriptions.get(push.get("key").getAsString());
                if (subscribed != null) {
                    // A fresh clone per push, so each delivered update is a separate stream
                    // object.
                    DomainModelStream update = subscribed.clone();
                    update.setResponse(DomainModelStream.SOURCE_PUSH, gson.fromJson(push.get("data"), update.getDataType()));
                    deliver(update);
                }
                break;
            case Packet.CMD_MESSAGE:
                adapter.receivedPushMsg(new PushMessageInPacket(packet));
                break;
            default:
                break;
        }
    }

    private Object decode(String json, DomainModelStream stream) {
        // Example: "" and "null" both give null; any other body is parsed with Gson into the
        // stream's data type.
        JsonElement element = json.isEmpty() ? null : JsonParser.parseString(json);
        return element == null || element.isJsonNull() ? null : gson.fromJson(element, stream.getDataType());
    }

    private void deliver(DomainModelStream stream) {
        // Without a callback, responses are dropped. onResponse returning false means no one wants
        // the key any more.
        if (callback != null && !callback.onResponse(stream)) {
            // Nobody watches the key any more: its pushes stop.
            unsubscribe(stream.getKeyValue());
        }
    }

    @Override
    public void setCallback(RepositoryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void sendRequest(DomainModelStream stream) {
        // The stream builds its own HTTP call from the loader; null means this stream has no HTTP
        // request.
        Observable<? extends QuoteHttpResponse<?>> query = stream.query(httpLoader);
        if (query == null) {
            // Posted so that even this immediate error reaches the callback on the handler thread,
            // with code -1.
            handler.post(() -> {
                stream.setErrorInfo(stream.getKeyValue(), -1, "no request for " + stream.getClass().getSimpleName());
                deliver(stream);
            });
            return;
        }
        DisposableObserver<QuoteHttpResponse<?>> answer = new DisposableObserver<QuoteHttpResponse<?>>() {
            @Override
            public void onNext(QuoteHttpResponse<?> response) {
                handler.post(() -> {
                    // A reply with a non-success code becomes an error on the stream, carrying the
                    // server's code and message.
                    if (response.isSuccess()) {
                        stream.setResponse(DomainModelStream.SOURCE_REQUEST, response.getData());
                    } else {
                        stream.setErrorInfo(stream.getKeyValue(), response.getCode(), response.getMsg());
                    }
                    deliver(stream);
                });
            }

            @Override
            public void onError(Throwable error) {
                // delete takes the observer out of requests without disposing it, since it has
                // already terminated.
                requests.delete(this);
                handler.post(() -> {
                    // Transport errors use code -1 and the throwable's message, which becomes
                    // "null" when there is none.
                    stream.setErrorInfo(stream.getKeyValue(), -1, String.valueOf(error.getMessage()));
                    deliver(stream);
                });
            }

            @Override
            public void onComplete() {
                requests.delete(this);
            }
        };
        // Added before subscribing, so cancelAllRequest can dispose it while the call is still
        // running.
        requests.add(answer);
        query.subscribeOn(Schedulers.io()).subscribe(answer);
    }

    /**
     * Requests the stream in full and, when it subscribes, subscribes it over the connection
     * (once per key while connected).
     */
    @Override
    public void anewRequest(DomainModelStream stream) {
        // The full HTTP request goes out every time, even for a key that is already subscribed.
        sendRequest(stream);
        if (!stream.isSubscribe() || stream.getSubscribeParams() == null) {
            return;
        }
        handler.post(() -> {
            String key = stream.getKeyValue();
            // Before login nothing is sent; the login reply's onAnewRequest brings the stream back
            // here. A key that is already subscribed is skipped.
            if (!loggedIn || subscriptions.containsKey(key)) {
                return;
            }
            // The key is recorded before the reply arrives, so a second call for the same key in
            // between sends no second packet.
            subscriptions.put(key, stream);
            long id = seq.incrementAndGet();
            pendingSubscribes.put(id, stream.clone());
            JsonObject body = new JsonObject();
            // The server receives the stream's simple class name, its key and its subscribe
            // parameters as JSON.
            body.addProperty("stream", stream.getClass().getSimpleName());
            body.addProperty("key", key);
            body.add("params", gson.toJsonTree(stream.getSubscribeParams()));
            send(new Packet(Packet.CMD_SUBSCRIBE, id, 0, body.toString()));
        });
    }

    /**
     * The manager calls this whenever one of a key's watchers leaves, while others may still watch the key: a
     * one-off request goes on and so do the pushes, until an answer finds nobody watching (see deliver).
     */
    @Override
    public void cancelRequest(DomainModelStream stream) {
    }

    private void unsubscribe(String key) {
        // An unknown key is ignored, so a repeated call sends nothing.
        if (subscriptions.remove(key) == null) {
            return;
        }
        // Dropping the pending entries for the key means a late subscribe reply is ignored rather
        // than delivered.
        Iterator<DomainModelStream> pending = pendingSubscribes.values().iterator();
        while (pending.hasNext()) {
            if (key.equals(pending.next().getKeyValue())) {
                pending.remove();
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("key", key);
        send(new Packet(Packet.CMD_UNSUBSCRIBE, seq.incrementAndGet(), 0, body.toString()));
    }

    @Override
    public void cancelAllRequest() {
        // clear disposes every one-off request in flight, and the composite stays usable for new
        // ones.
        requests.clear();
        handler.post(() -> {
            // Iterates over a copy of the keys because unsubscribe removes entries from the map.
            for (String key : subscriptions.keySet().toArray(new String[0])) {
                unsubscribe(key);
            }
        });
    }
}
