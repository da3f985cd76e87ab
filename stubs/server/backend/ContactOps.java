// Part of the stand-in for the SOAP gateway (a BPM gateway in front of a CRM), which cannot be had.
// Contacts (search with per-stage opportunity counts, a contact's opportunities) and a user's
// activities (today's count and list, one chosen day), read from the store's contact,
// opportunity, activity and product_line tables.
package backend;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class ContactOps {
    private ContactOps() {
    }

    /** A store date ("05-Mar-2024" or "05-Mar-2024 10:30") as the app reads it: "2024-03-05T10:30:00". */
    static String iso(String v) {
        LocalDate d = Store.day(v);
        if (d == null) return "";
        String t = v.trim().substring(11).trim();
        return d + "T" + LocalTime.parse(t.isEmpty() ? "00:00" : t).format(DateTimeFormatter.ofPattern("HH:mm:ss"));
    }

    static Map<String, String> nonNull(Map<String, String> row) {
        return row == null ? Map.of() : row;
    }

    /** The opportunity's LOB, or that of its product line. */
    static String lob(Store s, Map<String, String> o) {
        String lob = o.getOrDefault("LOB", "");
        return lob.isBlank() ? nonNull(s.first("product_line", "PPL_NAME", o.get("PPL_NAME"))).getOrDefault("LOB_NAME", "") : lob;
    }

    /** ContactList: one S_CONTACT per sales stage of the contact's opportunities, with their count. */
    static String contactRows(Store s, Map<String, String> c) {
        TreeMap<String, List<Map<String, String>>> byStage = new TreeMap<>();
        for (Map<String, String> o : s.where("opportunity", "CONTACT_ID", c.get("CONTACT_ID")))
            byStage.computeIfAbsent(o.getOrDefault("SALE_STAGE", ""), k -> new ArrayList<>()).add(o);
        // A contact without opportunities still comes back once (the parser needs a SALES_STAGE).
        if (byStage.isEmpty()) byStage.put("", List.of(Map.of()));
        StringBuilder b = new StringBuilder();
        byStage.forEach((stage, optys) -> {
            StringBuilder f = new StringBuilder();
            for (String k : new String[] {"MOBILE_NO", "ADDRESS_ID", "TITLE", "CONTACT_FIRST_NAME", "CONTACT_LAST_NAME", "CONTACT_ID"})
                f.append(Xml.el(k, c.getOrDefault(k, "")));
            f.append(Xml.el("SALES_STAGE", stage)).append(Xml.el("CONTACT_EMAIL_ID", c.getOrDefault("CONTACT_EMAIL_ID", "")))
                    .append(Xml.el("STAT_CNT", stage.isEmpty() ? 0 : optys.size()));
            for (String k : new String[] {"ORG_ID", "ALT_MOB_NUM", "OCCUPATION", "COMPANY"})
                f.append(Xml.el(k, c.getOrDefault(k, "")));
            f.append(Xml.el("OPTY_DESC", optys.get(0).getOrDefault("OPTY_DESC", "")));
            b.append(Xml.wrap("tuple", Xml.wrap("old", Xml.wrap("S_CONTACT", f.toString()))));
        });
        return b.toString();
    }

    /** The opportunity fields SelectContact, TodaysActivities and ScheduledActivities read. */
    static String optyFields(Store s, Map<String, String> o) {
        StringBuilder f = new StringBuilder(Xml.el("SOURCE", o.getOrDefault("SOURCE", "")) + Xml.el("LOB", lob(s, o)));
        for (String k : new String[] {"DIS_TRVL", "DRIVEN_BY", "FAMILY_SIZE", "PURPOSE", "ADDNL_BRANDTML", "BRAND_COMPTN", "FIN_ID", "FIN_NAME"})
            f.append(Xml.el(k, o.getOrDefault(k, "")));
        return f.toString();
    }

    /** TodaysActivities / ScheduledActivities: one "old" per activity of the login planned from..to, by time. */
    static String activities(Request r, String login, LocalDate from, LocalDate to) {
        List<Map<String, String>> acts = new ArrayList<>();
        for (Map<String, String> a : r.store.where("activity", "LOGIN", login))
            if (DashboardOps.within(a.get("PLANNED_START_DATE"), from, to)) acts.add(a);
        acts.sort(Comparator.comparing(a -> iso(a.get("PLANNED_START_DATE"))));
        StringBuilder b = new StringBuilder();
        for (Map<String, String> a : acts) {
            Map<String, String> o = nonNull(r.store.first("opportunity", "OPTY_ID", a.get("OPTY_ID")));
            Map<String, String> c = nonNull(r.store.first("contact", "CONTACT_ID", o.get("CONTACT_ID")));
            b.append(Xml.wrap("tuple", Xml.wrap("old", Xml.wrap("S_EVT_ACT", Xml.el("PPL", o.getOrDefault("PPL_NAME", ""))
                    + Xml.el("PL", o.getOrDefault("PL", "")) + Xml.el("ACTIVITY", a.get("ACTIVITY_TYPE"))
                    + Xml.el("TODO_PLAN_START_DT", iso(a.get("PLANNED_START_DATE")))
                    + Xml.el("F_NAME", c.getOrDefault("CONTACT_FIRST_NAME", "")) + Xml.el("L_NAME", c.getOrDefault("CONTACT_LAST_NAME", ""))
                    + Xml.el("ACTIVITY_ID", a.get("ACTIVITY_ID")) + Xml.el("CONTACT_CELL_NUMBER", c.getOrDefault("MOBILE_NO", ""))
                    + Xml.el("CONTACT_ID", c.getOrDefault("CONTACT_ID", "")) + Xml.el("OPTY_ID", a.get("OPTY_ID"))
                    + Xml.el("MODE_OF_CONTACT", a.getOrDefault("MODE_OF_CONTACT", ""))
                    + Xml.el("EVT_STAT_CD", a.get("ACTIVITY_STATUS")) + Xml.el("STATUS", a.get("ACTIVITY_STATUS"))
                    + Xml.el("SALE_STAGE", o.getOrDefault("SALE_STAGE", "")) + Xml.el("OPTY_CREATION_DATE", iso(o.get("CREATION_DATE")))
                    + Xml.el("EMAIL_ID", c.getOrDefault("CONTACT_EMAIL_ID", "")) + Xml.el("TITLE", c.getOrDefault("TITLE", ""))
                    + Xml.el("ADDRESS_ID", c.getOrDefault("ADDRESS_ID", "")) + Xml.el("ALT_MOB_NUM", c.getOrDefault("ALT_MOB_NUM", ""))
                    + Xml.el("OCCUPATION", c.getOrDefault("OCCUPATION", "")) + Xml.el("OPTY_DESC", o.getOrDefault("OPTY_DESC", ""))
                    + optyFields(r.store, o)))));
        }
        return b.toString();
    }

    static int todays(Store s, String login) {
        int n = 0;
        for (Map<String, String> a : s.where("activity", "LOGIN", login))
            if (LocalDate.now().equals(Store.day(a.get("PLANNED_START_DATE")))) n++;
        return n;
    }

    static void register(Map<String, Op> ops) {
        // ContactList and CheckExistingMobileNumber: by Mobileno if given, else by Lname (and Fname
        // if given), names ignoring case. Not the "SearchMobileNoMobResponse" root: the parser takes
        // that for "no data".
        ops.put("GetTMPCSiebelContact", r -> {
            String mobile = r.text("Mobileno").trim(), first = r.text("Fname").trim(), last = r.text("Lname").trim();
            StringBuilder b = new StringBuilder();
            for (Map<String, String> c : r.store.rows("contact"))
                if (mobile.isEmpty() ? !last.isEmpty() && last.equalsIgnoreCase(c.get("CONTACT_LAST_NAME"))
                        && (first.isEmpty() || first.equalsIgnoreCase(c.get("CONTACT_FIRST_NAME")))
                        : mobile.equals(c.get("MOBILE_NO")))
                    b.append(contactRows(r.store, c));
            return r.response(b.toString());
        });

        // SelectContact: CONTACT_ID is "contact id#organization id"; one "old" per opportunity,
        // oldest first (the screen's adapter reverses the list when told of it).
        ops.put("GetListOfOptysForAContactMob", r -> {
            List<Map<String, String>> optys = r.store.where("opportunity", "CONTACT_ID", r.text("CONTACT_ID").split("#")[0].trim());
            optys.sort(Comparator.comparing(o -> iso(o.get("CREATION_DATE"))));
            StringBuilder b = new StringBuilder();
            for (Map<String, String> o : optys)
                b.append(Xml.wrap("tuple", Xml.wrap("old", Xml.wrap("S_OPTY", Xml.el("OPTY_ID", o.get("OPTY_ID"))
                        + Xml.el("PPL_NAME", o.get("PPL_NAME")) + Xml.el("SALE_STAGE", o.getOrDefault("SALE_STAGE", ""))
                        + Xml.el("CREATION_DATE", iso(o.get("CREATION_DATE"))) + optyFields(r.store, o)
                        + Xml.el("LEAD_ASSIGNED_NAME", o.getOrDefault("LOGIN", ""))))));
            return r.response(b.toString());
        });

        // SearchContact: the count of the user's activities planned today (any status), as listed below.
        ops.put("GetCountOfTodaysActivitiesMob", r -> r.response(Xml.wrap("TABLE",
                Xml.el("ACTIVITES_COUNT", todays(r.store, r.text("USERNAME").trim())))));
        ops.put("GetTodaysActivitiesForDSEMob", r -> r.response(activities(r, r.text("USERNAME").trim(), LocalDate.now(), LocalDate.now())));
        // ScheduledActivities keeps the rows whose STATUS is "Open".
        ops.put("GetScheduleActivityOfChoice", r -> r.response(activities(r, r.text("Loginid").trim(),
                DashboardOps.date(r, "FromDate"), DashboardOps.date(r, "ToDate"))));
    }
}
