// Stand-in for the broker's message centre and its in-app push, which can't be reached here: the signed-in account's
// messages are computed from its state (a notice for each filled order, newest first, linking to its order record);
// the centre lists them (before a time), counts those not yet read (closemsg reads one), its web page shows them, and
// the quote stand-in pushes each new one once to the app's session as an in-app message, with an asset-change message.
// A page's notices (its notification bar) are the broker data file's "note" lines for that page. The push device
// register keeps the FCM token each device (the app names its user) registers, the last one per device.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Messages {
    final Broker broker;
    private final Map<Long, Set<Long>> read = new HashMap<>();
    private final Map<Long, Set<Long>> pushed = new HashMap<>();
    final Map<String, String> pushTokens = new HashMap<>();

    Messages(Broker broker) {
        this.broker = broker;
    }

    void register() {
        broker.on("/intel-trade/api/message/v2/getmsg", call -> {
            Broker.Account a = broker.signedIn();
            int unread = 0;
            for (JsonObject m : of(a)) {
                unread += ids(read, a).contains(m.get("msgId").getAsLong()) ? 0 : 1;
            }
            return Broker.object("unreadCount", unread);
        });
        broker.on("/message-center/api/v1/getmsg", call -> {
            JsonArray list = new JsonArray();
            long before = (long) call.number("time", 0);
            for (JsonObject m : of(broker.signedIn())) {
                if (list.size() < call.integer("count", 20) && (before <= 0 || m.get("time").getAsLong() < before)) {
                    list.add(m);
                }
            }
            return Broker.object("messageList", list);
        });
        broker.on("/message-center/api/v1/closemsg", call -> {
            Broker.Account a = broker.signedIn();
            ids(read, a).add((long) call.number("msgid", -1));
            return new JsonObject();
        });
        broker.on("/intel-trade/api/message-notify/get-note-msg/v1", call -> {
            JsonArray list = new JsonArray();
            for (String[] note : broker.settings("note")) {
                if (note[0].equals(call.text("pageUrl", ""))) {
                    JsonObject m = Broker.object("msgId", list.size() + 1);
                    m.addProperty("title", note[1]);
                    m.addProperty("content", note[2]);
                    m.add("customContent", Broker.object("clickClose", Integer.parseInt(note[3])));
                    list.add(m);
                }
            }
            return Broker.object("messageList", list);
        });
        broker.on("/yxpush-deviceregister/api/v1/fcm/operate", call -> {
            pushTokens.put(call.text("deviceId", ""), call.text("token", ""));
            return "";
        });
        broker.on("/webapp/market/msg-center.html", call -> {
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>消息中心</title></head><body><ul>");
            for (JsonObject m : broker.current == null ? new ArrayList<JsonObject>() : of(broker.current)) {
                JsonObject text = JsonParser.parseString(m.get("content").getAsString()).getAsJsonObject();
                html.append("<li><b>").append(HttpStub.escape(text.get("title").getAsString())).append("</b> ")
                        .append(HttpStub.escape(text.get("content").getAsString())).append("</li>");
            }
            return new HttpStub.Raw("text/html; charset=utf-8", html.append("</ul></body></html>").toString());
        });
    }

    /**
     * The signed-in account's messages not pushed yet, as the quote stream's message packets carry them, each once,
     * each followed by the asset change it brings.
     */
    List<String> unpushed() {
        List<String> packets = new ArrayList<>();
        synchronized (broker) {
            Broker.Account a = broker.current;
            if (a != null) {
                for (JsonObject m : of(a)) {
                    if (ids(pushed, a).add(m.get("msgId").getAsLong())) {
                        packets.add(m.toString());
                        JsonObject change = Broker.object("msgType", 17); // the account's assets changed with it
                        change.addProperty("content", Broker.object("msgId", m.get("msgId").getAsLong()).toString());
                        packets.add(change.toString());
                    }
                }
            }
        }
        return packets;
    }

    private static Set<Long> ids(Map<Long, Set<Long>> byAccount, Broker.Account a) {
        return byAccount.computeIfAbsent(a.uuid, k -> new HashSet<>());
    }

    /**
     * A fill notice for each filled order, newest first: message type 19, shown as a pop-up (push type 1), its text
     * (title and content) as JSON in content.
     */
    private static List<JsonObject> of(Broker.Account a) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = a.orders.size() - 1; i >= 0; i--) {
            Trading.Order o = a.orders.get(i);
            if (o.status != Trading.FILLED) {
                continue;
            }
            JsonObject text = Broker.object("pushType", 1);
            text.addProperty("title", "成交通知");
            text.addProperty("content", (o.buy() ? "买入 " : "卖出 ") + o.sec.name + " " + o.filled + "股，成交均价 "
                    + String.format("%.3f", o.average));
            JsonObject m = Broker.object("msgId", i + 1);
            m.addProperty("msgType", 19);
            m.addProperty("pushType", 1);
            m.addProperty("title", text.get("title").getAsString());
            m.addProperty("content", text.toString());
            m.addProperty("time", o.filledAt.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
            m.add("customContent", Broker.object("gotoNativeUrl", "fentaLor-goto://order_record?market=" + o.sec.market));
            list.add(m);
        }
        return list;
    }
}
