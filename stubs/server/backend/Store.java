// Part of the stand-in for the SOAP gateway and the offers service, which cannot be had.
// The store: tables of rows loaded from one seed file (see the top comment of stubs/server/seed.xml).
package backend;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Store {

    /** The store's date format, dd-MMM-yyyy with English months (parsing ignores case). */
    public static final DateTimeFormatter DAY = new DateTimeFormatterBuilder().parseCaseInsensitive()
            .appendPattern("dd-MMM-yyyy").toFormatter(Locale.ENGLISH);
    private static final Pattern TODAY = Pattern.compile("@today([+-]\\d+)?(.*)", Pattern.DOTALL);

    private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
    private int lastId = 1000;

    /** Loads every child element of the seed's root as a row: tag = table, attributes = fields. */
    public Store(String seedPath) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Element root = f.newDocumentBuilder().parse(new File(seedPath)).getDocumentElement();
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.ELEMENT_NODE) continue;
            Map<String, String> row = new LinkedHashMap<>();
            NamedNodeMap at = n.getAttributes();
            for (int i = 0; i < at.getLength(); i++)
                row.put(at.item(i).getNodeName(), resolve(at.item(i).getNodeValue()));
            insert(n.getNodeName(), row);
        }
    }

    /** "@today", "@today-3", "@today+2 10:30" become a real date (dd-MMM-yyyy) plus the rest. */
    static String resolve(String v) {
        Matcher m = TODAY.matcher(v);
        if (!m.matches()) return v;
        int days = m.group(1) == null ? 0 : Integer.parseInt(m.group(1));
        return day(LocalDate.now().plusDays(days)) + m.group(2);
    }

    /** Parses the date at the start of a value ("05-Mar-2024", "05-MAR-2024 10:30"); null if none. */
    public static LocalDate day(String v) {
        if (v == null) return null;
        String s = v.trim();
        try {
            return LocalDate.parse(s.length() > 11 ? s.substring(0, 11) : s, DAY);
        } catch (Exception e) {
            return null;
        }
    }

    public static String day(LocalDate d) {
        return d.format(DAY);
    }

    /** A copy of the table's row list (the rows themselves are the stored maps). */
    public synchronized List<Map<String, String>> rows(String table) {
        return new ArrayList<>(tables.getOrDefault(table, List.of()));
    }

    /** Rows whose field equals value, ignoring case. */
    public synchronized List<Map<String, String>> where(String table, String field, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : tables.getOrDefault(table, List.of()))
            if (value != null && value.equalsIgnoreCase(r.get(field))) out.add(r);
        return out;
    }

    public synchronized Map<String, String> first(String table, String field, String value) {
        List<Map<String, String>> l = where(table, field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    public synchronized Map<String, String> insert(String table, Map<String, String> row) {
        Map<String, String> r = new LinkedHashMap<>(row);
        tables.computeIfAbsent(table, t -> new ArrayList<>()).add(r);
        return r;
    }

    /** Changes one field of a stored row. */
    public synchronized void set(Map<String, String> row, String field, String value) {
        row.put(field, value);
    }

    /** A fresh id, e.g. newId("1-OPTY") gives "1-OPTY1001". */
    public synchronized String newId(String prefix) {
        return prefix + (++lastId);
    }
}
