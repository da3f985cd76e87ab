// Part of the stand-in for the SOAP gateway and the offers service, which cannot be had.
// What an operation sees of one SOAP call: its element, the store and the session.
package backend;

import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Request {
    /** The operation element, the first element child of SOAP:Body. */
    public final Element op;
    public final Store store;
    /** The artifact of the call ("" if none) and its session row (table "session"; null if unknown). */
    public final String artifact;
    public final Map<String, String> session;

    Request(Element op, Store store, String artifact, Map<String, String> session) {
        this.op = op;
        this.store = store;
        this.artifact = artifact;
        this.session = session;
    }

    /** The operation's local name, e.g. "GetTDMTD". */
    public String name() {
        return op.getLocalName();
    }

    /** The user (table "user") who authenticated with this artifact, or null. */
    public Map<String, String> user() {
        return session == null ? null : store.first("user", "LOGIN", session.get("LOGIN"));
    }

    /** Binds this call's artifact to a user. */
    public void bind(Map<String, String> user) {
        store.set(session, "LOGIN", user.get("LOGIN"));
    }

    /** Text of the first descendant element with this local name (case ignored), "" if none. */
    public String text(String localName) {
        Element e = find(op, localName);
        return e == null ? "" : e.getTextContent();
    }

    /** The first descendant element with this local name (case ignored), or null. */
    static Element find(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.ELEMENT_NODE) continue;
            if (localName.equalsIgnoreCase(n.getLocalName())) return (Element) n;
            Element e = find((Element) n, localName);
            if (e != null) return e;
        }
        return null;
    }

    /** {@code <NameResponse xmlns="the operation's namespace">inner</NameResponse>}. */
    public String response(String inner) {
        String ns = op.getNamespaceURI();
        String tag = name() + "Response";
        return "<" + tag + (ns == null ? "" : " xmlns=\"" + Xml.esc(ns) + "\"") + ">" + inner + "</" + tag + ">";
    }
}
