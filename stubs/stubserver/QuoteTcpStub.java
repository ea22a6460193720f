// Stand-in for the quote push server, which can't be reached here: a loopback TCP server speaking the quote
// connection's codec (com.yx.quote.conduct.packet.Packet in a 4-byte big-endian length frame). It answers LOGIN and
// HEARTBEAT, answers SUBSCRIBE with the stream's data and UNSUBSCRIBE, and pushes each subscribed stream's data,
// computed anew from the market data set, every few seconds, with the message centre's new messages. A user signing
// in on another device takes the quote level, and the device that had it gets a kick-out message.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yx.quote.conduct.packet.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

final class QuoteTcpStub {
    static final long PUSH_SECONDS = 3;

    private final MarketData market;
    /**
     * The message centre whose new messages go to the app's session with the pushes.
     */
    volatile Messages messages;
    private final ServerSocket server;
    /**
     * Each user's quote session that signed in last: its device and its output.
     */
    private final Map<Long, Map.Entry<String, DataOutputStream>> sessions = new ConcurrentHashMap<>();
    private final ScheduledExecutorService pusher = Executors.newSingleThreadScheduledExecutor(daemon("stub-quote-push"));

    QuoteTcpStub(MarketData market) throws IOException {
        this.market = market;
        server = new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
        daemon("stub-quote-accept").newThread(this::accept).start();
    }

    /**
     * host:port, as the node lookup answers it.
     */
    String address() {
        return "127.0.0.1:" + server.getLocalPort();
    }

    void stop() {
        pusher.shutdownNow();
        try {
            server.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }

    private static java.util.concurrent.ThreadFactory daemon(String name) {
        return runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        };
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                daemon("stub-quote-client").newThread(() -> serve(socket)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * The stream's data for its subscription parameters, in the shape of its HTTP answer; null for streams the
     * stand-in doesn't push.
     */
    private JsonObject data(String stream, JsonObject params) {
        switch (stream) {
            case "RealtimeStream":
                return market.realtime(params, null);
            case "KLineStream":
                return market.kline(params);
            case "TickStream":
                return market.tick(params);
            case "TickProStream":
                return market.tickPro(params);
            case "TimeSharingProStream":
                return market.timeSharingPro(params);
            case "DealStaticsStream":
                return market.dealStatics(params);
            case "DeepOrderBookStream":
                return market.deepBook(params);
            default:
                return null;
        }
    }

    private void serve(Socket socket) {
        Map<String, JsonObject> subscriptions = new ConcurrentHashMap<>();
        ScheduledFuture<?> pushes = null;
        try (Socket s = socket; DataInputStream in = new DataInputStream(s.getInputStream())) {
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            pushes = pusher.scheduleAtFixedRate(() -> push(out, subscriptions), PUSH_SECONDS, PUSH_SECONDS, TimeUnit.SECONDS);
            while (true) {
                byte[] frame = new byte[in.readInt() - 4];
                in.readFully(frame);
                Packet packet = Packet.decode(ByteBuffer.wrap(frame));
                if (packet == null) {
                    continue;
                }
                JsonObject body = packet.getBody().isEmpty() ? new JsonObject() : JsonParser.parseString(packet.getBody()).getAsJsonObject();
                switch (packet.getCmd()) {
                    case Packet.CMD_LOGIN:
                        signIn(body, out);
                        send(out, new Packet(packet.getCmd(), packet.getSeq(), 0, ""));
                        break;
                    case Packet.CMD_HEARTBEAT:
                        send(out, new Packet(packet.getCmd(), packet.getSeq(), 0, ""));
                        break;
                    case Packet.CMD_SUBSCRIBE:
                        String stream = MarketData.text(body, "stream", "");
                        JsonObject params = body.has("params") && body.get("params").isJsonObject() ? body.getAsJsonObject("params") : new JsonObject();
                        JsonObject data = data(stream, params);
                        if (data != null) {
                            params.addProperty("stream", stream);
                            subscriptions.put(MarketData.text(body, "key", ""), params);
                        }
                        send(out, new Packet(Packet.CMD_SUBSCRIBE, packet.getSeq(), 0, data == null ? "" : data.toString()));
                        break;
                    case Packet.CMD_UNSUBSCRIBE:
                        subscriptions.remove(MarketData.text(body, "key", ""));
                        break;
                    default:
                        break;
                }
            }
        } catch (IOException | RuntimeException e) {
            // the client went away
        } finally {
            if (pushes != null) {
                pushes.cancel(false);
            }
        }
    }

    /**
     * A signed-in account's quote level serves one device: the session of another device of the same user takes it,
     * and the device that had it is told by a kick-out message naming its session (a guest's sessions keep theirs).
     */
    private void signIn(JsonObject body, DataOutputStream out) {
        long user = body.has("userId") ? body.get("userId").getAsLong() : 0;
        String device = MarketData.text(body, "deviceId", "");
        Map.Entry<String, DataOutputStream> had = sessions.put(user, Map.entry(device, out));
        if (user > 0 && had != null && !had.getKey().equals(device) && messages != null
                && messages.broker.current != null && messages.broker.current.uuid == user) {
            messages.broker.current.quoteDevice = device;
            JsonObject kick = Broker.object("sessionId", had.getKey());
            kick.addProperty("message", "您的账户已在另一台设备使用行情，本机行情权限已降级");
            JsonObject message = Broker.object("msgType", 15);
            message.addProperty("content", kick.toString());
            try {
                send(had.getValue(), new Packet(Packet.CMD_MESSAGE, 0, 0, message.toString()));
            } catch (IOException e) {
                // that device went away
            }
        }
    }

    /**
     * The device whose quote session serves this user now, or null.
     */
    String device(long user) {
        Map.Entry<String, DataOutputStream> session = sessions.get(user);
        return session == null ? null : session.getKey();
    }

    private void push(DataOutputStream out, Map<String, JsonObject> subscriptions) {
        if (messages != null) {
            for (String message : messages.unpushed()) {
                try {
                    send(out, new Packet(Packet.CMD_MESSAGE, 0, 0, message));
                } catch (IOException e) {
                    return; // the reader ends this client
                }
            }
        }
        for (Map.Entry<String, JsonObject> entry : subscriptions.entrySet()) {
            JsonObject push = new JsonObject();
            push.addProperty("key", entry.getKey());
            push.add("data", data(MarketData.text(entry.getValue(), "stream", ""), entry.getValue()));
            try {
                send(out, new Packet(Packet.CMD_PUSH, 0, 0, push.toString()));
            } catch (IOException e) {
                return; // the reader ends this client
            }
        }
    }

    private static void send(DataOutputStream out, Packet packet) throws IOException {
        ByteBuffer body = packet.encode();
        synchronized (out) {
            out.writeInt(body.remaining() + 4);
            out.write(body.array(), body.arrayOffset() + body.position(), body.remaining());
            out.flush();
        }
    }
}
