// Part of the stand-in for the SOAP gateway, which cannot be had.
// Dashboard counts (DashboardActivity) and per-product-line tables (ProductDashboardActivity),
// all counted from the store's opportunities and activities.
package backend;

import java.time.LocalDate;
import java.util.Map;

final class DashboardOps {
    private DashboardOps() {
    }

    /*
     * The count rules, in one place. Dates are dd-MMM-yyyy; windows include both ends.
     * An opportunity's stage is the first word of SALE_STAGE (02 Open Green Form, 02a Pink Form,
     * 03 Open Yellow, 04 vehicle allotted, 05 invoice printed, 06 Sale Closed, 07 Closed Lost).
     * Its date is STAGE_DATE (the day it reached that stage) or, if absent, CREATION_DATE.
     * "of the position" = POSITION_ID (primary position) equals Positionid.
     *  GF / PF / YF / RETAIL / LOST: the position's opportunities at stage 02 / 02a / 03 / 06 / 07
     *      whose date is in FromDate..ToDate (LIVEYFMTD, NEXTTOYELLOWFORM and LIEYF are YF with the
     *      window the app sends).
     *  TD done: "Test Drive" activities with ACTIVITY_STATUS "Done", PLANNED_START_DATE in the
     *      window, whose opportunity (OPTY_ID) is the position's; per product line they are split
     *      by that opportunity's stage (GF PF YF VA IP SC CL = 02 02a 03 04 05 06 07).
     *  TD pending / follow-up pending: activities of LOGIN = Loginid with ACTIVITY_STATUS "Open",
     *      "Test Drive" / any other type, PLANNED_START_DATE from FromDate to today + 7 days.
     */
    static final String[] TD_STAGES = {"GF", "02", "PF", "02a", "YF", "03", "VA", "04", "IP", "05", "SC", "06", "CL", "07"};
    static final String TEST_DRIVE = "Test Drive";
    static final int PENDING_DAYS_AHEAD = 7;

    static String stage(Map<String, String> opty) {
        String s = opty.getOrDefault("SALE_STAGE", "").trim();
        int i = s.indexOf(' ');
        return i < 0 ? s : s.substring(0, i);
    }

    static boolean within(String value, LocalDate from, LocalDate to) {
        LocalDate d = Store.day(value);
        return d != null && !d.isBefore(from) && !d.isAfter(to);
    }

    /** The position's opportunities at a stage, dated in the window; ppl null = any product line. */
    static int optys(Store s, String position, String ppl, String stage, LocalDate from, LocalDate to) {
        int n = 0;
        for (Map<String, String> o : s.where("opportunity", "POSITION_ID", position)) {
            String date = o.getOrDefault("STAGE_DATE", "").isBlank() ? o.get("CREATION_DATE") : o.get("STAGE_DATE");
            if (stage.equalsIgnoreCase(stage(o)) && within(date, from, to)
                    && (ppl == null || ppl.equalsIgnoreCase(o.get("PPL_NAME")))) n++;
        }
        return n;
    }

    /** Done test drives in the window on the position's opportunities (of ppl and stage if not null). */
    static int testDrivesDone(Store s, String position, String ppl, String stage, LocalDate from, LocalDate to) {
        int n = 0;
        for (Map<String, String> a : s.where("activity", "ACTIVITY_TYPE", TEST_DRIVE)) {
            Map<String, String> o = s.first("opportunity", "OPTY_ID", a.get("OPTY_ID"));
            if (o != null && "Done".equalsIgnoreCase(a.get("ACTIVITY_STATUS"))
                    && within(a.get("PLANNED_START_DATE"), from, to)
                    && position.equalsIgnoreCase(o.get("POSITION_ID"))
                    && (ppl == null || ppl.equalsIgnoreCase(o.get("PPL_NAME")))
                    && (stage == null || stage.equalsIgnoreCase(stage(o)))) n++;
        }
        return n;
    }

    /** Open activities of the login, test drives or all other types, planned FromDate..today+7. */
    static int pending(Store s, String login, boolean testDrive, LocalDate from) {
        LocalDate to = LocalDate.now().plusDays(PENDING_DAYS_AHEAD);
        int n = 0;
        for (Map<String, String> a : s.where("activity", "LOGIN", login))
            if ("Open".equalsIgnoreCase(a.get("ACTIVITY_STATUS"))
                    && testDrive == TEST_DRIVE.equalsIgnoreCase(a.get("ACTIVITY_TYPE"))
                    && within(a.get("PLANNED_START_DATE"), from, to)) n++;
        return n;
    }

    static LocalDate date(Request r, String child) throws Op.Fault {
        LocalDate d = Store.day(r.text(child));
        if (d == null) throw new Op.Fault(child + " is not a dd-MMM-yyyy date: '" + r.text(child) + "'");
        return d;
    }

    /** Per product line rows: {@code <TABLE><PPL>name</PPL><X>n</X>…</TABLE>}, every count on every row. */
    interface Counts {
        String of(String ppl) throws Op.Fault;
    }

    static String perPpl(Request r, Counts c) throws Op.Fault {
        StringBuilder b = new StringBuilder();
        for (Map<String, String> p : r.store.rows("product_line"))
            b.append(Xml.wrap("TABLE", Xml.el("PPL", p.get("PPL_NAME")) + c.of(p.get("PPL_NAME"))));
        return r.response(b.toString());
    }

    static void register(Map<String, Op> ops) {
        // DashboardActivity: closing bpmNormalDashboard4wsResponse = success.
        ops.put("bpmNormalDashboard4ws", r -> {
            String pos = r.text("POSITIONID").trim();
            LocalDate from = date(r, "FROMDATE"), to = date(r, "TODATE");
            return r.response(Xml.el("GFMTD", optys(r.store, pos, null, "02", from, to))
                    + Xml.el("YFMTD", optys(r.store, pos, null, "03", from, to))
                    + Xml.el("RETAILMTD", optys(r.store, pos, null, "06", from, to))
                    + Xml.el("LOSTLEADMTD", optys(r.store, pos, null, "07", from, to)));
        });
        ops.put("GetTDMTD", r -> r.response(Xml.wrap("S_OPTY", Xml.el("TDACTIVITYDONE",
                testDrivesDone(r.store, r.text("Positionid").trim(), null, null, date(r, "FromDate"), date(r, "ToDate"))))));
        ops.put("GetLiveYFMTD", r -> r.response(Xml.wrap("TABLE", Xml.el("LIVEYFMTD",
                optys(r.store, r.text("Positionid").trim(), null, "03", date(r, "FromDate"), date(r, "ToDate"))))));
        ops.put("GetTDPendingSevenDays", r -> r.response(Xml.wrap("S_OPTY", Xml.el("TDPENDING",
                pending(r.store, r.text("Loginid").trim(), true, date(r, "FromDate"))))));
        ops.put("GetActivitiesPendingSevenDays", r -> r.response(Xml.wrap("S_OPTY", Xml.el("FOLLOWUP",
                pending(r.store, r.text("Loginid").trim(), false, date(r, "FromDate"))))));
        ops.put("GetOptyYFStageThirtyDays", r -> r.response(Xml.wrap("S_OPTY", Xml.el("NEXTTOYELLOWFORM",
                optys(r.store, r.text("Positionid").trim(), null, "03", date(r, "FromDate"), date(r, "ToDate"))))));

        // ProductDashboardActivity: one TABLE per product line; closing <op>Response = success.
        ops.put("GetLiveGFMTDProduct", r -> {
            String pos = r.text("Positionid").trim();
            LocalDate from = date(r, "FromDate"), to = date(r, "ToDate");
            return perPpl(r, ppl -> Xml.el("GF", optys(r.store, pos, ppl, "02", from, to))
                    + Xml.el("PF", optys(r.store, pos, ppl, "02a", from, to))
                    + Xml.el("YF", optys(r.store, pos, ppl, "03", from, to)));
        });
        ops.put("GetLiveYFMTDProduct", r -> perPpl(r, ppl -> Xml.el("LIEYF",
                optys(r.store, r.text("Positionid").trim(), ppl, "03", date(r, "FromDate"), date(r, "ToDate")))));
        ops.put("GetRetailMTDProduct", r -> perPpl(r, ppl -> Xml.el("RETAILMTD",
                optys(r.store, r.text("Positionid").trim(), ppl, "06", date(r, "FromDate"), date(r, "ToDate")))));
        ops.put("GetLostLeadMTDProduct", r -> perPpl(r, ppl -> Xml.el("LOSTLEADMTD",
                optys(r.store, r.text("Positionid").trim(), ppl, "07", date(r, "FromDate"), date(r, "ToDate")))));
        ops.put("GetTDMTDProduct", r -> {
            String pos = r.text("Positionid").trim();
            LocalDate from = date(r, "FromDate"), to = date(r, "ToDate");
            return perPpl(r, ppl -> {
                StringBuilder b = new StringBuilder();
                for (int i = 0; i < TD_STAGES.length; i += 2)
                    b.append(Xml.el(TD_STAGES[i], testDrivesDone(r.store, pos, ppl, TD_STAGES[i + 1], from, to)));
                return b.toString();
            });
        });
    }
}
