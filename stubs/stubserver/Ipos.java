// Stand-in for the IPO centre's answers (the trade centre's IPO list, the quote service's list of filed applications),
// which can't be reached here: computed from the broker data file's "ipo" lines and today's date.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

final class Ipos {
    /**
     * The states of an "ipo" line: subscribing, waiting to list, listed; a filed application has no offer yet.
     */
    private static final String[] STATES = {"认购中", "待上市", "已上市"};
    private static final int FILED = 3;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final Broker broker;

    Ipos(Broker broker) {
        this.broker = broker;
    }

    void register() {
        broker.http.route("/intel-trade/api/ipo-list/v1",
                call -> list((int) call.number("exchangeType", 0), (int) call.number("status", 0)));
        broker.http.route("/quotes-basic-service/api/v1/ipo/ready-offering-list", call -> filed(call.text("market", "hk")));
        // US offers (the broker's ipo_us function) are subscribed as ECM applications, paid from the account's US dollars.
        broker.on("/jy-ipo-server/api/ecm-order-info/v1", call -> ecmInfo(broker.signedIn(), offer(call.text("ipoId", ""))));
        broker.on("/jy-ipo-server/api/ecm-apply/v1", call -> apply(broker.signedIn(), call));
    }

    /**
     * The US offer subscribing under this id (its code).
     */
    private String[] offer(String id) throws HttpStub.Refusal {
        for (String[] line : broker.settings("ipo")) {
            if (line[0].equals("us") && line[1].equals(id) && Integer.parseInt(line[3]) == 0) {
                return line;
            }
        }
        throw Broker.refuse("新股不在认购期");
    }

    /**
     * The subscription form's figures: at least one lot at the highest price, more in whole lots, paid in US dollars.
     */
    private JsonObject ecmInfo(Broker.Account a, String[] line) {
        double priceMax = Double.parseDouble(line[5]);
        int lot = Integer.parseInt(line[6]);
        JsonObject info = new JsonObject();
        info.addProperty("stockCode", line[1]);
        info.addProperty("stockName", line[2]);
        info.addProperty("exchangeType", "5");
        info.addProperty("listExchanges", "NASDAQ");
        info.addProperty("moneyType", 1);
        info.addProperty("priceMax", priceMax);
        info.addProperty("leastQuantity", lot);
        info.addProperty("incrementalQuantity", lot);
        info.addProperty("leastAmount", priceMax * lot);
        info.addProperty("incrementalAmount", priceMax * lot);
        info.addProperty("avaiableUseMoney", a.cash.getOrDefault("USD", 0.0));
        return info;
    }

    /**
     * An application of at least a lot at the highest price, with the trade password given: its amount leaves the cash.
     */
    private JsonObject apply(Broker.Account a, HttpStub.Call call) throws HttpStub.Refusal {
        if (!a.tradeLoggedIn) {
            throw new HttpStub.Refusal(100058, "请输入交易密码");
        }
        String[] line = offer(call.text("ecmId", ""));
        double least = Double.parseDouble(line[5]) * Integer.parseInt(line[6]);
        double amount = call.number("applyAmount", 0);
        if (amount < least || call.number("applyQuantity", 0) <= 0) {
            throw Broker.refuse("认购金额不得少于" + least);
        }
        if (amount > a.cash.getOrDefault("USD", 0.0)) {
            throw new HttpStub.Refusal(409919, "可用资金不足");
        }
        a.cash.merge("USD", -amount, Double::sum);
        return Broker.object("applyId", line[1] + "-" + a.uuid);
    }

    /**
     * The offers of this market (exchangeType 0 HK, 5 US) in this state; a subscription ends at noon of its day.
     */
    private JsonArray list(int exchangeType, int status) {
        JsonArray out = new JsonArray();
        String market = exchangeType == 5 ? "us" : "hk";
        for (String[] line : broker.settings("ipo")) {
            if (!line[0].equals(market) || Integer.parseInt(line[3]) != status) {
                continue;
            }
            double priceMin = Double.parseDouble(line[4]);
            double priceMax = Double.parseDouble(line[5]);
            int lot = Integer.parseInt(line[6]);
            LocalDateTime end = LocalDate.now().plusDays(Long.parseLong(line[7])).atTime(12, 0);
            JsonObject ipo = new JsonObject();
            ipo.addProperty("stockCode", line[1]);
            ipo.addProperty("stockName", line[2]);
            ipo.addProperty("exchangeType", market);
            ipo.addProperty("priceMin", priceMin);
            ipo.addProperty("priceMax", priceMax);
            ipo.addProperty("handAmount", lot);
            ipo.addProperty("leastAmount", priceMax * lot);
            ipo.addProperty("labelStatus", status);
            ipo.addProperty("labelStatusName", STATES[status]);
            ipo.addProperty("latestEndtime", end.format(TIME));
            ipo.addProperty("listingTime", end.plusDays(5).toLocalDate().toString());
            ipo.addProperty("remainingTime", Math.max(0, java.time.Duration.between(LocalDateTime.now(), end).getSeconds()));
            ipo.addProperty("supportPublicSubscribe", status == 0);
            // An HK offer's ECM (placing) tranche: its least application in lots, taken while subscribing; and the
            // times its margin (financed) applications cover the public offer, once counted.
            int ecmLots = line.length > 8 ? Integer.parseInt(line[8]) : 0;
            ipo.addProperty("supportECM", ecmLots > 0);
            ipo.addProperty("supportEcmSubscribe", ecmLots > 0 && status == 0);
            ipo.addProperty("ecmLeastAmount", priceMax * lot * ecmLots);
            ipo.addProperty("marginTimes", line.length > 9 ? line[9] : "");
            out.add(ipo);
        }
        return out;
    }

    /**
     * The filed applications of this market: the company, the day it filed and its state.
     */
    private JsonArray filed(String market) {
        JsonArray out = new JsonArray();
        for (String[] line : broker.settings("ipo")) {
            if (line[0].equals(market) && Integer.parseInt(line[3]) == FILED) {
                JsonObject item = new JsonObject();
                item.addProperty("companyName", line[2]);
                item.addProperty("pubDate", LocalDate.now().plusDays(Long.parseLong(line[7])).toString());
                item.addProperty("statusDesc", "处理中");
                out.add(item);
            }
        }
        return out;
    }
}
