// Part of the stand-in for the SOAP gateway (a BPM gateway in front of a CRM), which cannot be had.
// Creating and updating contacts and opportunities (AddContactAndCreateOpty, NewOpty and their
// workers), the product lines they choose from, and the address round that follows.
package backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class OptyOps {
    private OptyOps() {
    }

    /*
     * Store fields written here (request element -> table field). A new opportunity starts at
     * NEW_STAGE with two open activities: a test drive the next day at 11:00 and a follow-up two
     * days after it. Activity times are stored as the app shows them; answers give them as the
     * gateway's clock, 5:30 earlier (the app adds 5:30 back).
     */
    static final String NEW_STAGE = "02 Open Green Form";
    static final String[] CONTACT = {"PTITLE", "TITLE", "FNAME", "CONTACT_FIRST_NAME", "LNAME", "CONTACT_LAST_NAME",
            "MOBILE", "MOBILE_NO", "EMAILID", "CONTACT_EMAIL_ID", "OCCUPATION", "OCCUPATION", "TMCELLPHONE", "ALT_MOB_NUM",
            "ORGANIZATION_ID", "ORG_ID"};
    static final String[] OPTY = {"PPL", "PPL_NAME", "PL", "PL", "LOB", "LOB", "SOURCE", "SOURCE", "PURPOSE", "PURPOSE",
            "FAMILYSIZE", "FAMILY_SIZE", "DISTANCETRAVEL", "DIS_TRVL", "DRIVENBY", "DRIVEN_BY", "ADDBRANDTML", "ADDNL_BRANDTML",
            "ADDBRANDCOMPTET", "BRAND_COMPTN", "FINANCERID", "FIN_ID", "FINANCER", "FIN_NAME", "DESCRIPTION", "OPTY_DESC",
            "POSITION_ID", "POSITION_ID"};
    static final String[] ADDRESS = {"ADDRESS1", "ADDRESS_LINE1", "ADDRESS2", "ADDRESS_LINE2", "AREA", "AREA",
            "COUNTRY", "COUNTRY", "STATE", "STATE", "DISTRICT", "DISTRICT", "CITY", "CITY", "TALUKA", "TALUKA",
            "PINCODE", "PINCODE", "PANCHAYAT", "PANCHAYAT"};
    static final String[] SIEBEL_CONTACT = {"CellularPhone", "MOBILE_NO", "FirstName", "CONTACT_FIRST_NAME",
            "LastName", "CONTACT_LAST_NAME", "EmailAddress", "CONTACT_EMAIL_ID", "PersonalTitle", "TITLE",
            "INSOccupation", "OCCUPATION", "TMCellPhone", "ALT_MOB_NUM"};
    static final String[] SIEBEL_OPTY = {"ParentProductLine", "PPL_NAME", "ProductLine", "PL", "TMLOB", "LOB",
            "LOB", "LOB", "TMSorceOfContact", "SOURCE", "TMPurpose", "PURPOSE", "OptyFinancierId", "FIN_ID",
            "OptyFinancier", "FIN_NAME", "TMDistanceTravelled", "DIS_TRVL", "TMDrivenBy", "DRIVEN_BY",
            "TMFamilySize", "FAMILY_SIZE", "TMAddnlBrandComptn", "BRAND_COMPTN", "TMAddnlBrandTML", "ADDNL_BRANDTML",
            "Description", "OPTY_DESC"};
    static final String[] SIEBEL_ADDRESS = {"Id", "ADDRESS_ID", "IntegrationId", "INTEGRATION_ID",
            "PersonalAddressName", "ADDRESS_NAME", "PersonalStreetAddress", "ADDRESS_LINE1",
            "PersonalStreetAddress2", "ADDRESS_LINE2", "TMArea", "AREA", "PersonalCountry", "COUNTRY",
            "PersonalState", "STATE", "TMDistrict", "DISTRICT", "PersonalCity", "CITY", "TMTaluka", "TALUKA",
            "PersonalPostalCode", "PINCODE", "TMPanchayat", "PANCHAYAT"};
    static final DateTimeFormatter STORED = DateTimeFormatter.ofPattern("dd-MMM-yyyy HH:mm", Locale.ENGLISH);
    static final DateTimeFormatter GATEWAY = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    static void register(Map<String, Op> ops) {
        ops.put("bpmContactAndOpportunityCreation", OptyOps::create);
        ops.put("bpmCreateContactAndOptyWithoutAddress", OptyOps::create);
        ops.put("SiebelContactQueryById_Input", OptyOps::queryContact);
        // The product update (bpmProductUpdation) sends no SalesStage; mark-lost does (QualifyOps).
        ops.put("STTMPCOPTYInsertOrUpdate_Input", r -> r.text("SalesStage").isEmpty() ? updateProduct(r) : QualifyOps.markLost(r));

        // ActivityList.getPPLsThread: one S_PROD_LN per product line.
        ops.put("GetPPLs", r -> {
            StringBuilder b = new StringBuilder();
            for (Map<String, String> p : r.store.rows("product_line"))
                b.append(tuple(Xml.wrap("S_PROD_LN", Xml.el("NAME", p.get("PPL_NAME")) + Xml.el("ROW_ID", p.get("ROW_ID"))
                        + Xml.el("PAR_PROD_LN_ID", p.getOrDefault("PAR_PROD_LN_ID", "")))));
            return r.response(b.toString());
        });
        // ActivityList.getLOBAndDefaultPLThread: S_PROD_LN (success) with the PPL's default PL and LOB.
        ops.put("GetLOBAndDefaultPLFormPPLMob", r -> {
            Map<String, String> p = r.store.first("product_line", "PPL_NAME", r.text("PPL").trim());
            if (p == null) return r.response(Xml.err("No product line " + r.text("PPL").trim() + "."));
            return r.response(tuple(Xml.wrap("S_PROD_LN", Xml.el("PRODUCT_LINE", p.get("PL_NAME")) + Xml.el("LOB", p.get("LOB_NAME")))));
        });
    }

    /**
     * bpmContactAndOpportunityCreation / bpmCreateContactAndOptyWithoutAddress: the contact (new,
     * or the first CONTACT_ID sent), its address if sent (made primary), the opportunity and its
     * first activities. Answer: OPTY_ID, CONTACT_ID and one S_OPTY per activity.
     */
    static String create(Request r) throws Op.Fault {
        Map<String, String> in = fields(r.op);
        Store s = r.store;
        String contactId = in.getOrDefault("CONTACT_ID", "").trim();
        if (contactId.isEmpty()) {
            Map<String, String> c = copy(in, CONTACT, new LinkedHashMap<>());
            c.put("CONTACT_ID", contactId = s.newId("1-CON"));
            s.insert("contact", c);
        } else if (s.first("contact", "CONTACT_ID", contactId) == null) {
            return r.response(Xml.err("No contact with id " + contactId + "."));
        }
        if (in.containsKey("ADDRESS1")) {
            Map<String, String> a = newAddress(s, contactId);
            copy(in, ADDRESS, a);
            stateName(s, a);
            s.set(a, "ADDRESS_NAME", a.get("ADDRESS_ID"));
        }
        Map<String, String> o = copy(in, OPTY, new LinkedHashMap<>());
        String optyId = s.newId("1-OPTY");
        o.put("OPTY_ID", optyId);
        o.put("CONTACT_ID", contactId);
        o.put("SALE_STAGE", NEW_STAGE);
        o.put("CREATION_DATE", Store.day(LocalDate.now()));
        String login = r.user() == null ? in.getOrDefault("LOGIN", "") : r.user().get("LOGIN");
        o.put("LOGIN", login);
        s.insert("opportunity", o);
        LocalDateTime testDrive = LocalDate.now().plusDays(1).atTime(11, 0);
        StringBuilder b = new StringBuilder(Xml.el("OPTY_ID", optyId) + Xml.el("CONTACT_ID", contactId));
        b.append(activity(s, optyId, "Test Drive", testDrive, login));
        b.append(activity(s, optyId, "Follow-Up", testDrive.plusDays(2), login));
        return r.response(b.toString());
    }

    static String activity(Store s, String optyId, String type, LocalDateTime planned, String login) {
        Map<String, String> a = new LinkedHashMap<>();
        a.put("ACTIVITY_ID", s.newId("1-ACT"));
        a.put("OPTY_ID", optyId);
        a.put("ACTIVITY_TYPE", type);
        a.put("ACTIVITY_STATUS", "Open");
        a.put("PLANNED_START_DATE", planned.format(STORED));
        a.put("LOGIN", login);
        s.insert("activity", a);
        return tuple(Xml.wrap("S_OPTY", Xml.el("ACTIVITY_ID", a.get("ACTIVITY_ID")) + Xml.el("ACTIVITY_TYPE", type)
                + Xml.el("ACTIVITY_STATUS", "Open") + Xml.el("PLANNED_START_DATE", planned.minusHours(5).minusMinutes(30).format(GATEWAY))));
    }

    /**
     * The ListOfPersonalAddress part of TMPCSiebelContactInsertOrUpdate_Input (ActivityOps): each
     * PersonalAddress by Id, an empty Id adds a new primary address; only elements sent are written.
     */
    static void updateAddress(Request r, Element list, Map<String, String> c) throws Op.Fault {
        for (Element address : ActivityOps.children(list, "PersonalAddress")) {
            Map<String, String> af = fields(address);
            String id = af.getOrDefault("Id", "").trim();
            Map<String, String> a = id.isEmpty() ? newAddress(r.store, c.get("CONTACT_ID")) : r.store.first("address", "ADDRESS_ID", id);
            if (a == null || !c.get("CONTACT_ID").equals(a.get("CONTACT_ID")))
                throw new Op.Fault("No address with id " + id + " for the contact.");
            af.remove("Id");
            copy(af, SIEBEL_ADDRESS, a);
            stateName(r.store, a);
        }
    }

    /** The gateway takes a state's code and answers its name: a code of the seed's states is stored as its name. */
    static void stateName(Store s, Map<String, String> a) {
        Map<String, String> state = s.first("state", "CODE", a.getOrDefault("STATE", ""));
        if (state != null) s.set(a, "STATE", state.get("NAME"));
    }

    /** A new address of the contact, made its primary one. */
    static Map<String, String> newAddress(Store s, String contactId) {
        for (Map<String, String> old : s.where("address", "CONTACT_ID", contactId))
            s.set(old, "PRIMARY", "N");
        Map<String, String> a = new LinkedHashMap<>();
        a.put("ADDRESS_ID", s.newId("1-ADR"));
        a.put("CONTACT_ID", contactId);
        a.put("PRIMARY", "Y");
        a.put("INTEGRATION_ID", s.newId("INT-"));
        return s.insert("address", a);
    }

    /**
     * SiebelContactQueryById_Input: the contact (PrimaryRowId) with its addresses, unprefixed,
     * every PersonalAddress with IsPrimaryMVG and all the child elements the parsers read.
     */
    static String queryContact(Request r) throws Op.Fault {
        String id = r.text("PrimaryRowId").trim();
        if (r.store.first("contact", "CONTACT_ID", id) == null)
            return r.response(Xml.err("No contact with id " + id + "."));
        StringBuilder b = new StringBuilder();
        for (Map<String, String> a : r.store.where("address", "CONTACT_ID", id)) {
            StringBuilder f = new StringBuilder();
            for (int i = 0; i < SIEBEL_ADDRESS.length; i += 2)
                f.append(Xml.el(SIEBEL_ADDRESS[i], a.getOrDefault(SIEBEL_ADDRESS[i + 1], "")));
            b.append("<PersonalAddress IsPrimaryMVG=\"" + ("Y".equals(a.get("PRIMARY")) ? "Y" : "N") + "\">" + f + "</PersonalAddress>");
        }
        return r.response(Xml.wrap("ListOfContactInterface", Xml.wrap("Contact", Xml.el("Id", id)
                + Xml.wrap("ListOfPersonalAddress", b.toString()))));
    }

    /**
     * STTMPCOPTYInsertOrUpdate_Input as bpmProductUpdation sends it: the opportunity's LOB,
     * ParentProductLine, ProductLine and the Product of its related products. Answer:
     * ListOfTMOpportunityInterface (the app's success marker) with the Id.
     */
    static String updateProduct(Request r) throws Op.Fault {
        Element opty = Request.find(r.op, "Opportunity");
        Map<String, String> of = opty == null ? Map.of() : fields(opty);
        Map<String, String> o = r.store.first("opportunity", "OPTY_ID", of.getOrDefault("Id", "").trim());
        if (o == null) return r.response(Xml.err("No opportunity with id " + of.getOrDefault("Id", "") + "."));
        copy(of, SIEBEL_OPTY, o);
        Element product = Request.find(opty, "Product");
        if (product != null) r.store.set(o, "PRODUCT_ID", product.getTextContent().trim());
        return r.response(Xml.wrap("ListOfTMOpportunityInterface", Xml.wrap("Opportunity", Xml.el("Id", o.get("OPTY_ID")))));
    }

    static String tuple(String row) {
        return Xml.wrap("tuple", Xml.wrap("old", row));
    }

    /** Text of the element's leaf children by local name; a repeated name keeps its first value. */
    static Map<String, String> fields(Element e) {
        Map<String, String> m = new LinkedHashMap<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n.getNodeType() == Node.ELEMENT_NODE && ((Element) n).getElementsByTagName("*").getLength() == 0)
                m.putIfAbsent(n.getLocalName(), n.getTextContent());
        return m;
    }

    /** Writes to row, for each (element, field) pair, the element's text if it was sent. */
    static Map<String, String> copy(Map<String, String> in, String[] pairs, Map<String, String> row) {
        for (int i = 0; i < pairs.length; i += 2)
            if (in.containsKey(pairs[i])) row.put(pairs[i + 1], in.get(pairs[i]).trim());
        return row;
    }
}
