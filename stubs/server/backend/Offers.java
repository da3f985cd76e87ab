// Part of the stand-in for the JSON offers service, which cannot be had.
// POST (form-encoded) or GET .../offers/<operation>; answers JSON built from the store's "offer" rows.
package backend;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

final class Offers implements HttpHandler {
    /** JSON keys; each is the lower-case name of the offer's field in the store. */
    static final String[] KEYS = {"id", "offer_date", "offer_details", "offer_name", "campaign_date",
            "ready_to_publish", "read_flag"};

    private final Store store;

    Offers(Store store) {
        this.store = store;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String op = path.replaceAll("/+$", "").replaceAll(".*/", "");
        Map<String, String> p = Backend.query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Backend.query(ex.getRequestURI().getRawQuery()).forEach(p::putIfAbsent);
        int status = 200;
        String json;
        try {
            switch (op) {
                case "getoffersbystateoffice":
                    json = list(p, null, null);
                    break;
                case "getoffersbydate":
                    json = list(p, LocalDate.parse(p.getOrDefault("fromdate", "").trim()),
                            LocalDate.parse(p.getOrDefault("todate", "").trim()));
                    break;
                case "updateReadFlag": {
                    Map<String, String> o = store.first("offer", "ID", p.get("id"));
                    if (o == null) {
                        status = 404;
                        json = "{\"error\":" + str("no offer " + p.get("id")) + "}";
                    } else {
                        store.set(o, "READ_FLAG", p.getOrDefault("read_flag", "Yes"));
                        json = "{\"id\":" + str(o.get("ID")) + ",\"read_flag\":" + str(o.get("READ_FLAG")) + "}";
                    }
                    break;
                }
                default:
                    status = 404;
                    json = "{\"error\":" + str("unknown operation " + op) + "}";
            }
        } catch (Exception e) {
            status = 400;
            json = "{\"error\":" + str(String.valueOf(e)) + "}";
        }
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    /**
     * Offers of the region, state office and geo state sent (a parameter not sent is no filter;
     * published or not: the app shows only ready_to_publish "Yes"). With dates: the offers running
     * at some time in from..to (OFFER_DATE on or before to, CAMPAIGN_DATE on or after from).
     */
    private String list(Map<String, String> p, LocalDate from, LocalDate to) {
        StringBuilder b = new StringBuilder("[");
        for (Map<String, String> o : store.rows("offer")) {
            if (!matches(p, "region", o) || !matches(p, "state_office", o) || !matches(p, "geo_state", o)) continue;
            if (from != null) {
                LocalDate start = Store.day(o.get("OFFER_DATE")), end = Store.day(o.get("CAMPAIGN_DATE"));
                if (end == null) end = start;
                if (start == null || start.isAfter(to) || end.isBefore(from)) continue;
            }
            if (b.length() > 1) b.append(',');
            b.append('{');
            for (int i = 0; i < KEYS.length; i++) {
                String v = o.getOrDefault(KEYS[i].toUpperCase(), "");
                LocalDate d = KEYS[i].endsWith("_date") ? Store.day(v) : null;
                b.append(i > 0 ? "," : "").append(str(KEYS[i])).append(':').append(str(d != null ? d.toString() : v));
            }
            b.append('}');
        }
        return b.append(']').toString();
    }

    private static boolean matches(Map<String, String> p, String param, Map<String, String> offer) {
        return !p.containsKey(param) || p.get(param).trim().equalsIgnoreCase(offer.getOrDefault(param.toUpperCase(), ""));
    }

    /** A JSON string literal. */
    static String str(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : (s == null ? "" : s).toCharArray()) {
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default:
                    if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
            }
        }
        return b.append('"').toString();
    }
}
