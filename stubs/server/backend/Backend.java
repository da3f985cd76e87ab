// Part of the stand-in for the SOAP gateway (a BPM gateway in front of a CRM) and the JSON offers
// service of SmartTracker, which cannot be had. JDK only. Start it with
//   javac -d target/stub stubs/server/backend/*.java && java -cp target/stub backend.Backend 18087 stubs/server/seed.xml
// or in-process with Backend.start(port, seedPath). Every answer is computed from the Store.
package backend;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class Backend {
    static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    /** The one operation that needs no artifact: it hands one out. */
    static final String AUTH_OP = "GetWebAuthByKey";

    public final Store store;
    private final Map<String, Op> ops = new HashMap<>();
    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final SecureRandom random = new SecureRandom();

    private Backend(int port, String seedPath) throws Exception {
        store = new Store(seedPath);
        AuthOps.register(ops);
        DashboardOps.register(ops);
        ContactOps.register(ops);
        OptyOps.register(ops);
        ActivityOps.register(ops);
        QualifyOps.register(ops);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/gateway", this::gateway);
        server.createContext("/SmartTRACKER_Restws/smarttracker/offers/", new Offers(store));
        server.setExecutor(pool);
    }

    public static Backend start(int port, String seedPath) throws Exception {
        Backend b = new Backend(port, seedPath);
        b.server.start();
        return b;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public static void main(String[] a) throws Exception {
        int port = a.length > 0 ? Integer.parseInt(a[0]) : 18087;
        String seed = a.length > 1 ? a[1] : "stubs/server/seed.xml";
        Backend b = start(port, seed);
        System.out.println("Stand-in back end on http://127.0.0.1:" + b.port() + "/gateway?SAMLart= (seed " + seed + ")");
    }

    /** A new random artifact, recorded in table "session" (ARTIFACT, LOGIN = "" until bound). */
    Map<String, String> newSession() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder("ART");
        for (byte x : b) s.append(String.format("%02X", x));
        Map<String, String> row = new LinkedHashMap<>();
        row.put("ARTIFACT", s.toString());
        row.put("LOGIN", "");
        return store.insert("session", row);
    }

    private void gateway(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String art = !q.getOrDefault("SAMLart", "").isEmpty() ? q.get("SAMLart") : q.getOrDefault("cbop_SAMLart", "");
            Element op = operation(ex.getRequestBody().readAllBytes());
            Op handler = ops.get(op.getLocalName());
            Map<String, String> session = art.isEmpty() ? null : store.first("session", "ARTIFACT", art);
            if (handler == null) {
                status = 500;
                body = Xml.fault("SOAP:Client", "Unknown operation " + op.getLocalName());
            } else if (op.getLocalName().equals(AUTH_OP)) {
                Map<String, String> fresh = newSession();
                body = handler.answer(new Request(op, store, fresh.get("ARTIFACT"), fresh));
            } else if (session == null) {
                body = Xml.err("Invalid or expired session (unknown SAML artifact).");
            } else {
                body = handler.answer(new Request(op, store, art, session));
            }
        } catch (Op.Fault | SAXException e) {
            status = 500;
            body = Xml.fault("SOAP:Client", e.getMessage());
        } catch (Exception e) {
            status = 500;
            body = Xml.fault("SOAP:Server", String.valueOf(e));
        }
        byte[] out = Xml.envelope(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    /** The first element child of the SOAP Body. */
    private static Element operation(byte[] xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Element env = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
        for (Node b = env.getFirstChild(); b != null; b = b.getNextSibling())
            if (b.getNodeType() == Node.ELEMENT_NODE && "Body".equals(b.getLocalName()) && SOAP_NS.equals(b.getNamespaceURI()))
                for (Node n = b.getFirstChild(); n != null; n = n.getNextSibling())
                    if (n.getNodeType() == Node.ELEMENT_NODE) return (Element) n;
        throw new Op.Fault("No operation in the SOAP Body");
    }

    /** Parses "a=1&b=x%20y" (also a form body); a repeated name keeps its first value. */
    static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
            m.putIfAbsent(k, v);
        }
        return m;
    }
}
