// Part of the stand-in for the SOAP gateway, which cannot be had.
// The login chain: artifact, server clock, user id/password check, the user's address details.
package backend;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

final class AuthOps {
    private AuthOps() {
    }

    static final String BAD_LOGIN = "The username or password you entered is incorrect.";

    static void register(Map<String, Op> ops) {
        // Any caller gets a fresh artifact (Backend records it as a session before this runs).
        ops.put("GetWebAuthByKey", r -> r.response(Xml.el("AssertionArtifact", r.artifact)));

        // Login.myLogin: nextTag() into getCurrentDate, then nextText(), split at "T", "-" and ":".
        ops.put("getCurrentDate", r -> r.response(Xml.wrap("getCurrentDate", Xml.el("date",
                LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))))));

        // USER_ID matches LOGIN ignoring case, PASSWORD exactly. The response element must come
        // first (the parser creates DSEDetails there); ORGANIZATION_ID is its success marker.
        ops.put("bpmDXAuthenticateAgainstOID", r -> {
            Map<String, String> u = r.store.first("user", "LOGIN", r.text("USER_ID").trim());
            if (u == null || !u.getOrDefault("PASSWORD", "").equals(r.text("PASSWORD")))
                return r.response(Xml.el("MESSAGE", BAD_LOGIN));
            r.bind(u);
            return r.response(Xml.row("tuple", u, "POSITION_NAME", "POSITION_ID", "DIVISION_ID",
                    "DIVISION_NAME", "ORGANIZATION_ID", "EMP_ROW_ID", "ORGANIZATION_NAME"));
        });

        // Login.GetStateCityDistValues: success is the closing S_USER.
        ops.put("GetUserDetrailsonLogin", r -> {
            Map<String, String> u = r.store.first("user", "LOGIN", r.text("Userid").trim());
            if (u == null) return Xml.err("No user " + r.text("Userid").trim() + ".");
            return r.response(Xml.row("S_USER", u, "CITY", "STATE", "DISTRICT", "BILL_REGION",
                    "SALES_OFFICE", "BILL_STATE"));
        });
    }
}
