// Stand-in for the trade centre's statements (结单), which can't be reached here: the trade-signed-in account's daily
// statement for each weekday before today and its monthly one for each month before this one, within the time scope
// asked (1 one month, 2 three months, 3 one year), newest first, a page at a time. Each exports as a one-page PDF of
// the account's orders of that day or month (Trading), titled in the account's statement language (1 simplified
// Chinese, 2 traditional Chinese, 3 English; the account's language at the start), which the user changes.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.DayOfWeek;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Statements {
    private static final int DAILY = 1;
    private static final String[][] TITLES = {{"日结单", "月结单"}, {"日結單", "月結單"}, {"Daily Statement", "Monthly Statement"}};

    private final Broker broker;
    private final Map<Broker.Account, Integer> languages = new HashMap<>();

    Statements(Broker broker) {
        this.broker = broker;
    }

    void register() {
        broker.on("/intel-trade/api/user/get-user-config/v1",
                call -> Broker.object("languageStatement", language(broker.signedIn())));
        broker.on("/intel-trade/api/user/modify-statement-config/v1", call -> {
            int language = call.integer("language", 0);
            if (language < 1 || language > 3) {
                throw Broker.refuse("结单语言无效");
            }
            languages.put(broker.signedIn(), language);
            return null;
        });
        broker.on("/intel-trade/api/statement/list-user-statement", call -> {
            Broker.Account a = broker.tradeSignedIn();
            JsonObject query = call.body.has("query") ? call.body.getAsJsonObject("query") : new JsonObject();
            int type = query.has("statementType") ? query.get("statementType").getAsInt() : DAILY;
            int scope = query.has("timeScope") && !query.get("timeScope").isJsonNull() ? query.get("timeScope").getAsInt() : 1;
            List<String> dates = dates(type, scope);
            int size = Math.max(1, call.integer("pageSize", 20));
            int page = Math.max(1, call.integer("pageNum", 1));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(dates.size(), page * size); i++) {
                JsonObject s = new JsonObject();
                s.addProperty("statementId", a.fundAccount + "_" + type + "_" + dates.get(i));
                s.addProperty("statementType", type);
                s.addProperty("statementDate", dates.get(i));
                s.addProperty("fileName", title(a, type) + " " + dates.get(i));
                list.add(s);
            }
            JsonObject json = Broker.object("list", list);
            json.addProperty("pageNum", page);
            json.addProperty("pages", (dates.size() + size - 1) / size);
            json.addProperty("total", dates.size());
            return json;
        });
        broker.on("/intel-trade/api/statement/export-user-statement/v1", call -> {
            Broker.Account a = broker.tradeSignedIn();
            String[] id = call.text("statementId", "").split("_");
            if (id.length != 3 || !id[0].equals(a.fundAccount)) {
                throw Broker.refuse("结单不存在");
            }
            return pdf(a, Integer.parseInt(id[1]), id[2]);
        });
    }

    private int language(Broker.Account a) {
        return languages.getOrDefault(a, a.languageHk >= 1 && a.languageHk <= 3 ? a.languageHk : 2);
    }

    private String title(Broker.Account a, int type) {
        return TITLES[language(a) == 1 ? 0 : language(a) == 2 ? 1 : 2][type == DAILY ? 0 : 1];
    }

    /**
     * The statement dates of the scope, newest first: weekdays (yyyy-MM-dd) or months (yyyy-MM) before the current one.
     */
    private static List<String> dates(int type, int scope) {
        LocalDate today = LocalDate.now();
        LocalDate from = today.minusMonths(scope == 3 ? 12 : scope == 2 ? 3 : 1);
        List<String> dates = new ArrayList<>();
        if (type == DAILY) {
            for (LocalDate d = today.minusDays(1); !d.isBefore(from); d = d.minusDays(1)) {
                if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) {
                    dates.add(d.toString());
                }
            }
        } else {
            for (YearMonth m = YearMonth.from(today).minusMonths(1); !m.atEndOfMonth().isBefore(from); m = m.minusMonths(1)) {
                dates.add(m.toString());
            }
        }
        return dates;
    }

    /**
     * The statement as a one-page PDF: the fund account, the period and the account's orders in it.
     */
    private HttpStub.Raw pdf(Broker.Account a, int type, String date) {
        List<String> lines = new ArrayList<>();
        lines.add("Fund account " + a.fundAccount + "   " + (type == DAILY ? "Date " : "Month ") + date);
        for (Trading.Order o : a.orders) {
            if (o.created.toLocalDate().toString().startsWith(date)) {
                lines.add(String.format(Locale.ROOT, "%s  %s %s  %s %d @ %.3f  filled %d", o.created.toLocalDate(),
                        o.sec.market.toUpperCase(Locale.ROOT), o.sec.code, o.buy() ? "Buy" : "Sell", o.qty, o.price, o.filled));
            }
        }
        if (lines.size() == 1) {
            lines.add("No orders in this period.");
        }
        StringBuilder text = new StringBuilder("BT /F1 10 Tf 40 800 Td 14 TL");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        }
        text.append(" ET");
        StringBuilder title = new StringBuilder("<FEFF");
        for (char c : (title(a, type) + " " + date).toCharArray()) {
            title.append(String.format("%04X", (int) c));
        }
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Title " + title + "> >>"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R /Info 6 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        // All of it is ASCII: the title is a UTF-16 hex string.
        return new HttpStub.Raw("application/pdf", out.toString(StandardCharsets.US_ASCII));
    }

    private static void write(ByteArrayOutputStream out, String s) {
        out.writeBytes(s.getBytes(StandardCharsets.US_ASCII));
    }
}
