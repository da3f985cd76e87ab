// Part of the stand-in for the SOAP gateway (a BPM gateway in front of a CRM), which cannot be had.
// Green form (picklists, saved values, qualify), exchange (makes, models, mileage, years), lost
// (reasons, brands, sub-brands, the lost update) and an order's payments, all from the store.
package backend;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

final class QualifyOps {
    private QualifyOps() {
    }

    /** Siebel's date form in requests and answers. */
    static final DateTimeFormatter SIEBEL_DAY = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    /** The green-form lists, in the order bpmPopulateallGFValuesList answers them; VARIANT is per PPL_NAME. */
    static final String[] GF_LISTS = {"CUSTOMER_TYPE", "CUSTOMER_CATEGORY", "APPLICATION", "VARIANT",
            "FINANCE_REQUIRED", "LIST_OF_DEMO"};
    /** Saved green-form values: opportunity field = answer element of GetFieldsAlreadyPopulatedForGFConvMob. */
    static final String[] GF_FIELDS = {"CUSTOMER_TYPE", "CUSTOMER_CATEGORY", "APPLICATION", "PURCHASE_BY", "PL",
            "FINANCE_REQUIRED", "DEMO"};
    /** Qualify request element -> opportunity field (the exchange elements are empty on the plain path). */
    static final String[] QUALIFY = {"CustomerType", "CUSTOMER_TYPE", "CustomerCategory", "CUSTOMER_CATEGORY",
            "Application", "APPLICATION", "ModelVariant", "PL", "FinanceRequired", "FINANCE_REQUIRED", "Demo", "DEMO",
            "TMPPLForExchange", "EXCHANGE_MAKE", "TMPLForExchange", "EXCHANGE_MODEL", "TMMileage", "MILEAGE",
            "TMModelYear", "MODEL_YEAR"};

    /** One element per picklist row of the list; a row's field (PPL_NAME, SUB_TYPE, BRAND), when present, must equal value. */
    static String list(Request r, String list, String tag, String field, String value) {
        StringBuilder b = new StringBuilder();
        for (Map<String, String> p : r.store.where("picklist", "LIST", list))
            if (field == null || !p.containsKey(field) || p.get(field).equalsIgnoreCase(value))
                b.append(Xml.el(tag, p.get("VALUE")));
        return b.toString();
    }

    /** {@code <NAME>} rows, as PopulateLostToBrand and its two subclasses read them. */
    static Op names(String list, String child, String field) {
        return r -> r.response(list(r, list, "NAME", field, r.text(child).trim()));
    }

    static Map<String, String> opty(Request r, String child) {
        return r.store.first("opportunity", "OPTY_ID", r.text(child).trim());
    }

    static String today() {
        return Store.day(LocalDate.now());
    }

    static String updated(Request r, String id) {
        return r.response(Xml.wrap("ListOfTMOpportunityInterface", Xml.wrap("Opportunity", Xml.el("Id", id))));
    }

    /**
     * LostOpty's STTMPCOPTYInsertOrUpdate_Input: its Opportunity holds SalesStage "07 Closed Lost",
     * ReasonWonLost, Description, TMPostponedTill (MM/dd/yyyy, kept as sent), TMLostToBrand and
     * TMLostToSubBrand (bpmProductUpdation's holds no SalesStage, but LOB, ProductLine and
     * ListOfOpportunityRelatedProducts). Answers the Id, which the app shows as its success.
     */
    static String markLost(Request r) {
        Map<String, String> o = opty(r, "Id");
        if (o == null) return Xml.err("No opportunity " + r.text("Id").trim() + ".");
        if (DashboardOps.stage(o).matches("06|07")) return Xml.err("Opportunity " + o.get("OPTY_ID") + " is already closed.");
        r.store.set(o, "SALE_STAGE", r.text("SalesStage").trim());
        r.store.set(o, "STAGE_DATE", today());
        r.store.set(o, "REASON_WON_LOST", r.text("ReasonWonLost"));
        r.store.set(o, "DESCRIPTION", r.text("Description"));
        r.store.set(o, "POSTPONED_TILL", r.text("TMPostponedTill").trim());
        r.store.set(o, "LOST_TO_BRAND", r.text("TMLostToBrand"));
        r.store.set(o, "LOST_TO_SUB_BRAND", r.text("TMLostToSubBrand"));
        return updated(r, o.get("OPTY_ID"));
    }

    static void register(Map<String, Op> ops) {
        ops.put("bpmPopulateallGFValuesList", r -> {
            StringBuilder b = new StringBuilder();
            for (String l : GF_LISTS) b.append(list(r, l, l, "PPL_NAME", r.text("PPL").trim()));
            return r.response(b.toString());
        });

        // Also PPLMoreDetails' inner task. PURCHASE_BY goes out as yyyy-MM-ddT..., which Login.formatDate reads.
        ops.put("GetFieldsAlreadyPopulatedForGFConvMob", r -> {
            Map<String, String> o = opty(r, "OPTY_ID");
            if (o == null || !o.getOrDefault("CONTACT_ID", "").equalsIgnoreCase(r.text("CONTACT_ID").trim()))
                return Xml.err("No opportunity " + r.text("OPTY_ID").trim() + " of contact " + r.text("CONTACT_ID").trim() + ".");
            StringBuilder b = new StringBuilder();
            for (String f : GF_FIELDS) {
                String v = o.getOrDefault(f, "");
                b.append(Xml.el(f, f.equals("PURCHASE_BY") && Store.day(v) != null ? Store.day(v) + "T00:00:00.0" : v));
            }
            return r.response(Xml.wrap("tuple", Xml.wrap("old", Xml.wrap("S_OPTY", b.toString()))));
        });

        // GreenForm's and Exchange's qualify: an open green form moves to the sent stage with its values.
        ops.put("SiebelOptyUpdate_Input", r -> {
            Map<String, String> o = opty(r, "Id");
            if (o == null) return Xml.err("No opportunity " + r.text("Id").trim() + ".");
            if (!DashboardOps.stage(o).equals("02")) return Xml.err("Opportunity " + o.get("OPTY_ID") + " is not an open green form.");
            LocalDate by;
            try {
                by = LocalDate.parse(r.text("PurchaseBy").trim(), SIEBEL_DAY);
            } catch (Exception e) {
                return Xml.err("Purchase by is not an MM/dd/yyyy date: '" + r.text("PurchaseBy") + "'.");
            }
            for (int i = 0; i < QUALIFY.length; i += 2) r.store.set(o, QUALIFY[i + 1], r.text(QUALIFY[i]).trim());
            r.store.set(o, "PURCHASE_BY", Store.day(by));
            r.store.set(o, "SALE_STAGE", r.text("SalesStage").trim());
            r.store.set(o, "STAGE_DATE", today());
            return updated(r, o.get("OPTY_ID"));
        });

        ops.put("GetVehicleIDFromVehicleMob", r -> {
            StringBuilder b = new StringBuilder();
            String make = r.text("VEHICLE_MAKE").trim();
            for (Map<String, String> m : r.store.rows("vehicle_make"))
                if (make.isEmpty() || make.equalsIgnoreCase(m.get("VEHICLE_MAKE_NAME")))
                    b.append(Xml.row("S_PROD_LN", m, "VEHICLE_MAKE_ID", "VEHICLE_MAKE_NAME"));
            return r.response(b.toString());
        });
        ops.put("GetVehicleModelsFromVehicleID_Mob", r -> {
            StringBuilder b = new StringBuilder();
            for (Map<String, String> m : r.store.where("vehicle_model", "VEHICLE_MAKE_ID", r.text("VEHICLE_ID").trim()))
                b.append(Xml.row("S_PROD_LN", m, "VEHICLE_MODEL"));
            return r.response(b.toString());
        });
        ops.put("GetMileageTypeMob", r -> r.response(list(r, "MILEAGE", "RANGE", null, null)));
        ops.put("GetModelYearsMob", r -> {
            StringBuilder b = new StringBuilder();
            for (Map<String, String> p : r.store.where("picklist", "LIST", "MODEL_YEAR"))
                b.append(Xml.wrap("S_LST_OF_VAL", Xml.el("MODEL_YEAR", p.get("VALUE"))));
            return r.response(b.toString());
        });

        ops.put("PopulateReasonOfLost", names("REASON_OF_LOST", "SUB_TYPE", "SUB_TYPE"));
        ops.put("PopulateLostToBrand", names("LOST_TO_BRAND", "SUB_TYPE", "SUB_TYPE"));
        ops.put("PopulateLostToSubBrandForABrand", names("LOST_TO_SUB_BRAND", "BRAND", "BRAND"));
        // STTMPCOPTYInsertOrUpdate_Input: OptyOps registers it and hands mark-lost requests to markLost.

        // OrderDetailsActivity: booking amount = the sum of the order's payments; dates MM/dd/yyyy.
        ops.put("ZBSiebelOrderQueryById_Input", r -> {
            Map<String, String> o = r.store.first("order", "ORDER_ID", r.text("PrimaryRowId").trim());
            if (o == null) return Xml.err("No order " + r.text("PrimaryRowId").trim() + ".");
            BigDecimal sum = BigDecimal.ZERO;
            StringBuilder pays = new StringBuilder();
            for (Map<String, String> p : r.store.where("payment", "ORDER_ID", o.get("ORDER_ID"))) {
                sum = sum.add(new BigDecimal(p.get("AMOUNT")));
                pays.append(Xml.wrap("Payments", Xml.el("PaymentMethod", p.get("PAYMENT_METHOD"))
                        + Xml.el("TMCVPaymentAmount", p.get("AMOUNT"))
                        + Xml.el("TMCVDealerReceiptDate", Store.day(p.get("RECEIPT_DATE")).format(SIEBEL_DAY))));
            }
            return r.response(Xml.wrap("ListOfOrderInterface", Xml.wrap("Orders", Xml.el("Id", o.get("ORDER_ID"))
                    + Xml.el("OrderNumber", o.get("ORDER_NUMBER")) + Xml.el("TotalPaymentsEntered", sum.toPlainString())
                    + Xml.wrap("ListOfPayments", pays.toString()))));
        });
    }
}
