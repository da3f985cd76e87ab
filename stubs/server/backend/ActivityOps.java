// Part of the stand-in for the SOAP gateway (a BPM gateway in front of a CRM), which cannot be had.
// An opportunity's activities (ActivityList, CreateActivity): the activity list, the order and
// address look-ups, saving an activity, the test-drive stamp and assigning an opportunity to a DSE.
package backend;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class ActivityOps {
    private ActivityOps() {
    }

    /*
     * Dates. The store holds the dealer's wall-clock time, "dd-MMM-yyyy HH:mm". The app sends
     * "MM/dd/yyyy kk:mm:ss" of that same clock. The activity list answers "yyyy-MM-ddTHH:mm:ss"
     * (NEXT_PLANNED_DT with a space, as its parser reads it) 5 h 30 min earlier, since the app adds
     * 5 h 30 min to them; the order dates are answered as they are.
     */
    static final int SHIFT_MINUTES = 330;
    static final DateTimeFormatter SENT = DateTimeFormatter.ofPattern("MM/dd/yyyy kk:mm:ss", Locale.ENGLISH);
    static final DateTimeFormatter STORED = new DateTimeFormatterBuilder().parseCaseInsensitive()
            .appendPattern("dd-MMM-yyyy HH:mm").toFormatter(Locale.ENGLISH);
    static final DateTimeFormatter ANSWERED = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
    static final List<String> STATUSES = List.of("Open", "Done", "Declined", "Rescheduled", "Cancelled");

    /** A stored date ("05-Mar-2024" or "05-Mar-2024 10:30"), null if none. */
    static LocalDateTime stored(String v) {
        if (Store.day(v) == null) return null;
        String t = v.trim();
        return t.length() > 11 ? LocalDateTime.parse(t, STORED) : Store.day(t).atStartOfDay();
    }

    static String store(LocalDateTime t) {
        return t.format(STORED);
    }

    /** A date the app sent; "" gives null. */
    static LocalDateTime sent(Request r, String child) throws Op.Fault {
        String v = r.text(child).trim();
        if (v.isEmpty()) return null;
        try {
            return LocalDateTime.parse(v, SENT);
        } catch (Exception e) {
            throw new Op.Fault(child + " is not a MM/dd/yyyy kk:mm:ss date: '" + v + "'");
        }
    }

    /** A stored date as the activity list answers it ("" if none). */
    static String answered(String v, boolean space) {
        LocalDateTime t = stored(v);
        if (t == null) return "";
        String s = t.minusMinutes(SHIFT_MINUTES).format(ANSWERED);
        return space ? s.replace('T', ' ') : s;
    }

    static String day(String v) {
        return Store.day(v) == null ? "" : Store.day(v).atStartOfDay().format(ANSWERED);
    }

    /** Cordys table rows: {@code <tuple><old><TABLE>…</TABLE></old></tuple>}. */
    static String tuple(String table, String fields) {
        return Xml.wrap("tuple", Xml.wrap("old", Xml.wrap(table, fields)));
    }

    static Map<String, String> activity(String optyId, String type, String status, LocalDateTime planned,
            String comments, String mode, String login) {
        Map<String, String> a = new LinkedHashMap<>();
        a.put("OPTY_ID", optyId);
        a.put("ACTIVITY_TYPE", type);
        a.put("ACTIVITY_STATUS", status);
        a.put("PLANNED_START_DATE", store(planned));
        a.put("COMMENTS", comments);
        a.put("MODE_OF_CONTACT", mode);
        a.put("LOGIN", login);
        return a;
    }

    /* ---- Siebel request parts: element children by local name ---- */

    static List<Element> children(Element e, String localName) {
        List<Element> out = new ArrayList<>();
        for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n.getNodeType() == Node.ELEMENT_NODE && (localName == null || localName.equals(n.getLocalName())))
                out.add((Element) n);
        return out;
    }

    static Element child(Element e, String localName) {
        List<Element> l = children(e, localName);
        return l.isEmpty() ? null : l.get(0);
    }

    static String text(Element e, String localName) {
        Element c = child(e, localName);
        return c == null ? "" : c.getTextContent().trim();
    }

    /** The Siebel answer: {@code <X_Output xmlns="…asi/">inner</X_Output>} for X_Input. */
    static String output(Request r, String inner) {
        String tag = r.name().replace("_Input", "_Output");
        return "<" + tag + " xmlns=\"http://siebel.com/asi/\">" + inner + "</" + tag + ">";
    }

    /** One part of a Contact or Opportunity in TMPCSiebelContactInsertOrUpdate_Input. */
    interface Part {
        void apply(Request r, Element part, Map<String, String> row) throws Op.Fault;
    }

    /*
     * TMPCSiebelContactInsertOrUpdate_Input, dispatched on what each Contact holds:
     *   Contact/Id                                       the contact (must exist)
     *   Contact/<child>                                  CONTACT_PARTS by child name (contact fields,
     *                                                    ListOfPersonalAddress: OptyOps)
     *   Contact/ListOfOpportunity/Opportunity/Id         the contact's opportunity (must exist)
     *   Opportunity/<child>                              OPPORTUNITY_PARTS by child name:
     *     BudgetAmtDate                                  a test drive was done: BUDGET_AMT_DATE
     *     ListOfOpportunityRelatedSalesRep               OpportunityRelatedSalesRep IsPrimaryMVG="Y"
     *                                                    Id = the new primary position: POSITION_ID
     *                                                    and LOGIN of its user
     *     <field>                                        the opportunity's fields (OptyOps.SIEBEL_OPTY)
     *     ListOfOpportunityRelatedActivities             each OpportunityRelatedActivities:
     *                                                    ActivityUID gets the DSE of
     *                                                    ActivitiesRelatedSalesRep/Login as its LOGIN
     * Children with no entry are left alone. Everything is checked before anything changes.
     * Answer: ListOfContactInterface/Contact/Id (+ ListOfOpportunity/Opportunity/Id) of what it
     * touched; the callers take a ListOfContactInterface (and an Id) as success.
     */
    static final Map<String, Part> CONTACT_PARTS = new LinkedHashMap<>();
    static final Map<String, Part> OPPORTUNITY_PARTS = new LinkedHashMap<>();

    static {
        fields(CONTACT_PARTS, OptyOps.SIEBEL_CONTACT);
        fields(OPPORTUNITY_PARTS, OptyOps.SIEBEL_OPTY);
        CONTACT_PARTS.put("ListOfPersonalAddress", OptyOps::updateAddress);
        OPPORTUNITY_PARTS.put("BudgetAmtDate", (r, e, opty) -> {
            try {
                r.store.set(opty, "BUDGET_AMT_DATE", store(LocalDateTime.parse(e.getTextContent().trim(), SENT)));
            } catch (Exception x) {
                throw new Op.Fault("BudgetAmtDate is not a MM/dd/yyyy kk:mm:ss date: '" + e.getTextContent() + "'");
            }
        });
        OPPORTUNITY_PARTS.put("ListOfOpportunityRelatedSalesRep", (r, e, opty) -> {
            for (Element rep : children(e, "OpportunityRelatedSalesRep")) {
                if (!"Y".equals(rep.getAttribute("IsPrimaryMVG"))) continue;
                Map<String, String> u = r.store.first("user", "POSITION_ID", text(rep, "Id"));
                if (u == null) throw new Op.Fault("No position " + text(rep, "Id") + ".");
                r.store.set(opty, "POSITION_ID", u.get("POSITION_ID"));
                r.store.set(opty, "LOGIN", u.get("LOGIN"));
            }
        });
        OPPORTUNITY_PARTS.put("ListOfOpportunityRelatedActivities", (r, e, opty) -> {
            for (Element act : children(e, "OpportunityRelatedActivities")) {
                Map<String, String> a = r.store.first("activity", "ACTIVITY_ID", text(act, "ActivityUID"));
                if (a == null || !a.get("OPTY_ID").equalsIgnoreCase(opty.get("OPTY_ID")))
                    throw new Op.Fault("No activity " + text(act, "ActivityUID") + " on " + opty.get("OPTY_ID") + ".");
                for (Element rep : children(child(act, "ListOfActivitiesRelatedSalesRep"), "ActivitiesRelatedSalesRep")) {
                    Map<String, String> u = r.store.first("user", "LOGIN", text(rep, "Login"));
                    if (u == null) throw new Op.Fault("No DSE " + text(rep, "Login") + ".");
                    r.store.set(a, "LOGIN", u.get("LOGIN"));
                }
            }
        });
    }

    /** Parts that write an element's text to a field, for each (element, field) pair. */
    static void fields(Map<String, Part> parts, String[] pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            String field = pairs[i + 1];
            parts.put(pairs[i], (r, e, row) -> r.store.set(row, field, e.getTextContent().trim()));
        }
    }

    /** A Contact or Opportunity element of the request, its stored row and the parts it may hold. */
    record Target(Element element, Map<String, String> row, Map<String, Part> parts) {
    }

    static String contactUpsert(Request r) throws Op.Fault {
        List<Element> contacts = new ArrayList<>();
        for (Element list : children(r.op, "ListOfContactInterface")) contacts.addAll(children(list, "Contact"));
        if (contacts.isEmpty()) throw new Op.Fault("No ListOfContactInterface/Contact.");
        // Every contact and opportunity is checked first, then the parts are applied.
        StringBuilder answer = new StringBuilder();
        List<Target> work = new ArrayList<>();
        for (Element c : contacts) {
            Map<String, String> contact = r.store.first("contact", "CONTACT_ID", text(c, "Id"));
            if (contact == null) return Xml.err("No contact " + text(c, "Id") + ".");
            work.add(new Target(c, contact, CONTACT_PARTS));
            StringBuilder optys = new StringBuilder();
            for (Element o : children(child(c, "ListOfOpportunity"), "Opportunity")) {
                Map<String, String> opty = r.store.first("opportunity", "OPTY_ID", text(o, "Id"));
                if (opty == null || !contact.get("CONTACT_ID").equalsIgnoreCase(opty.get("CONTACT_ID")))
                    return Xml.err("No opportunity " + text(o, "Id") + " of contact " + text(c, "Id") + ".");
                work.add(new Target(o, opty, OPPORTUNITY_PARTS));
                optys.append(Xml.wrap("Opportunity", Xml.el("Id", opty.get("OPTY_ID"))));
            }
            answer.append(Xml.wrap("Contact", Xml.el("Id", contact.get("CONTACT_ID"))
                    + (optys.length() == 0 ? "" : Xml.wrap("ListOfOpportunity", optys.toString()))));
        }
        try {
            for (Target t : work)
                for (Element part : children(t.element(), null))
                    if (t.parts().containsKey(part.getLocalName())) t.parts().get(part.getLocalName()).apply(r, part, t.row());
        } catch (Op.Fault f) {
            return Xml.err(f.getMessage());
        }
        return output(r, "<ListOfContactInterface xmlns=\"http://www.siebel.com/xml/Contact%20Interface\">"
                + answer + "</ListOfContactInterface>");
    }

    /*
     * bpmConvertActivityToDone saves one activity (ACTIVITY_ID "New" creates one):
     *   STATUS, COMMENTS, MODE are stored; PLANNED_DATE (if sent) is the planned start of an Open
     *   or Rescheduled activity and the actual date of a Done or Declined one, whose actual date is
     *   otherwise the time it is saved.
     *   NEXT_PLANNED_DATE (a Done Follow-Up, a Rescheduled Test Drive) is stored as NEXT_PLANNED_DT
     *   and the next activity of the same type, owner and mode is created, Open at that date.
     * Answer: MESSAGE with what was done and the ids made; err for an unknown activity,
     * opportunity or status.
     */
    static String saveActivity(Request r) throws Op.Fault {
        String id = r.text("ACTIVITY_ID").trim(), status = r.text("STATUS").trim();
        String optyId = r.text("OPTY_ID").trim();
        Map<String, String> opty = r.store.first("opportunity", "OPTY_ID", optyId);
        if (opty == null) return Xml.err("No opportunity " + optyId + ".");
        String state = null;
        for (String s : STATUSES) if (s.equalsIgnoreCase(status)) state = s;
        if (state == null) return Xml.err("'" + status + "' is not an activity status.");
        LocalDateTime planned = sent(r, "PLANNED_DATE"), next = sent(r, "NEXT_PLANNED_DATE");
        Map<String, String> user = r.store.first("user", "LOGIN", r.text("LOGIN").trim());
        String login = user != null ? user.get("LOGIN") : r.user() == null ? "" : r.user().get("LOGIN");
        String comments = r.text("COMMENTS"), mode = r.text("MODE").trim();

        if (id.equalsIgnoreCase("New")) {
            if (planned == null) return Xml.err("A new activity needs its PLANNED_DATE.");
            Map<String, String> a = activity(opty.get("OPTY_ID"), r.text("ACTIVITY_TYPE").trim(), state, planned,
                    comments, mode, login);
            a.put("ACTIVITY_ID", r.store.newId("1-ACT"));
            r.store.insert("activity", a);
            return r.response(Xml.el("MESSAGE", "Activity " + a.get("ACTIVITY_ID") + " has been created successfully."));
        }
        Map<String, String> a = r.store.first("activity", "ACTIVITY_ID", id);
        if (a == null || !a.get("OPTY_ID").equalsIgnoreCase(opty.get("OPTY_ID")))
            return Xml.err("No activity " + id + " on opportunity " + optyId + ".");
        boolean closed = state.equals("Done") || state.equals("Declined");
        r.store.set(a, "ACTIVITY_STATUS", state);
        r.store.set(a, "COMMENTS", comments);
        if (!mode.isEmpty()) r.store.set(a, "MODE_OF_CONTACT", mode);
        if (closed) r.store.set(a, "ACTUAL_DATE", store(planned != null ? planned : LocalDateTime.now()));
        else if (planned != null) r.store.set(a, "PLANNED_START_DATE", store(planned));
        String message = "Activity " + id + " has been updated successfully.";
        if (next != null) {
            r.store.set(a, "NEXT_PLANNED_DT", store(next));
            Map<String, String> n = activity(a.get("OPTY_ID"), a.get("ACTIVITY_TYPE"), "Open", next, "",
                    a.getOrDefault("MODE_OF_CONTACT", ""), a.getOrDefault("LOGIN", login));
            n.put("ACTIVITY_ID", r.store.newId("1-ACT"));
            r.store.insert("activity", n);
            message += " Next " + n.get("ACTIVITY_TYPE") + " " + n.get("ACTIVITY_ID") + " is planned on "
                    + n.get("PLANNED_START_DATE") + ".";
        }
        return r.response(Xml.el("MESSAGE", message));
    }

    /** The DSEs a CRM (same organisation) or CRO (same division) may give an opportunity to. */
    static String dses(Request r, boolean cro) throws Op.Fault {
        Map<String, String> me = r.store.first("user", "POSITION_ID", r.text("Row_id").trim());
        if (me == null) return Xml.err("No position " + r.text("Row_id").trim() + ".");
        StringBuilder b = new StringBuilder();
        for (Map<String, String> u : cro ? r.store.where("user", "DIVISION_ID", r.text("Div_id").trim())
                : r.store.where("user", "ORGANIZATION_ID", me.get("ORGANIZATION_ID")))
            if (u.getOrDefault("POSITION_NAME", "").contains("DSE") && !u.get("POSITION_ID").equals(me.get("POSITION_ID")))
                b.append(tuple("S_POSTN", Xml.el("NSE_LOBDSE_NAME", u.getOrDefault("NAME", u.get("LOGIN")))
                        + Xml.el("DSEUSERNAME", u.get("LOGIN")) + Xml.el("POSITION_NAME", u.get("POSITION_NAME"))
                        + Xml.el("POSITION_ID", u.get("POSITION_ID")) + Xml.el("EMP_ID", u.get("EMP_ROW_ID"))));
        return r.response(b.toString());
    }

    static void register(Map<String, Op> ops) {
        // ActivityList: one S_OPTY per activity of the opportunity, in the store's order.
        ops.put("GetListOfActivitiesAndStatusMob", r -> {
            String optyId = r.text("OPTY_ID").trim();
            if (r.store.first("opportunity", "OPTY_ID", optyId) == null) return Xml.err("No opportunity " + optyId + ".");
            StringBuilder b = new StringBuilder();
            for (Map<String, String> a : r.store.where("activity", "OPTY_ID", optyId)) {
                // A done activity stored without its actual date was done at its planned time.
                String actual = a.getOrDefault("ACTUAL_DATE", "").isEmpty() && "Done".equalsIgnoreCase(a.get("ACTIVITY_STATUS"))
                        ? a.get("PLANNED_START_DATE") : a.get("ACTUAL_DATE");
                b.append(tuple("S_OPTY", Xml.el("ACTIVITY_ID", a.get("ACTIVITY_ID"))
                        + Xml.el("ACTIVITY_TYPE", a.get("ACTIVITY_TYPE")) + Xml.el("ACTIVITY_STATUS", a.get("ACTIVITY_STATUS"))
                        + Xml.el("PLANNED_START_DATE", answered(a.get("PLANNED_START_DATE"), false))
                        + Xml.el("ACTUAL_DATE", answered(actual, false))
                        + Xml.el("COMMENTS", a.getOrDefault("COMMENTS", ""))
                        + Xml.el("MODE_OF_CONTACT", a.getOrDefault("MODE_OF_CONTACT", ""))
                        + Xml.el("NEXT_PLANNED_DT", answered(a.get("NEXT_PLANNED_DT"), true))));
            }
            return r.response(b.toString());
        });

        // ActivityList.GetOrderId: the opportunity's order; none = no S_OPTY.
        ops.put("GetOrderDetailsbyOptyID", r -> {
            StringBuilder b = new StringBuilder();
            for (Map<String, String> o : r.store.where("order", "OPTY_ID", r.text("optyid").trim()))
                b.append(tuple("S_OPTY", Xml.el("ORDER_ID", o.get("ORDER_ID")) + Xml.el("ORDER_STATUS", o.get("ORDER_STATUS"))
                        + Xml.el("ESTM_DATE", day(o.get("ESTM_DATE"))) + Xml.el("REVISED_DATE", day(o.get("REVISED_DATE")))
                        + Xml.el("YF_CREATION_DT", day(o.get("YF_CREATION_DT")))));
            return r.response(b.toString());
        });

        ops.put("bpmConvertActivityToDone", ActivityOps::saveActivity);
        ops.put("TMPCSiebelContactInsertOrUpdate_Input", ActivityOps::contactUpsert);
        ops.put("GetValueForOptyReassign", r -> dses(r, false));
        ops.put("GetValueForOptyReassignCRO", r -> dses(r, true));

        // The activity form's lists: ACTIVITY_NAME, STATUS and NAME (mode) elements.
        ops.put("bpmPopulateallActivityValues", r -> {
            StringBuilder b = new StringBuilder();
            String[][] lists = {{"ACTIVITY_NAME", "ACTIVITY_NAME"}, {"ACTIVITY_STATUS", "STATUS"}, {"MODE_OF_CONTACT", "NAME"}};
            for (String[] l : lists)
                for (Map<String, String> p : r.store.where("picklist", "LIST", l[0]))
                    b.append(tuple(l[0], Xml.el(l[1], p.get("VALUE"))));
            return r.response(b.toString());
        });
    }
}
