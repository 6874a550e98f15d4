package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * The stand-in's case endpoints: the customer's cases, opening a case, its events, storing a file
 * and linking it to a case, a customer reply, and the contact-us information of a case's product.
 * Each account keeps its "cases" (each with its "events") and its stored "attachments".
 */
final class CaseRoutes {
    /** Case fields the app reads (ViewTicketModel); the case object also holds its events. */
    private static final String[] CASE_FIELDS = {"Case_ID", "Product", "Registration_ID", "Serial_Number", "Source",
            "Status", "Summary", "closedDate", "insertDate", "closedBy", "updateDate"};

    /** Support lines per country of the account: standard warranty, GearHead, OnCall, out of entitlement. */
    private static final String[][] PHONES = {
            {"US", "1-888-555-0101", "1-888-555-0102", "1-888-555-0103", "1-900-555-0104"},
            {"CA", "1-877-555-0201", "1-877-555-0202", "1-877-555-0203", "1-900-555-0204"},
            {"GB", "0800 555 0301", "0800 555 0302", "0800 555 0303", "0906 555 0304"},
            {"", "+1 408 555 0401", "+1 408 555 0402", "+1 408 555 0403", "+1 408 555 0404"}};

    private CaseRoutes() {
    }

    static void register(SupportServer s) {
        s.route("oc/customer_cases", r -> {
            JsonObject bad = s.badKey(r);
            JsonObject account = s.session(r);
            if (bad != null || account == null) {
                return bad != null ? bad : AccountRoutes.expired();
            }
            JsonArray cases = new JsonArray();
            for (JsonElement c : list(account, "cases")) {
                JsonObject row = new JsonObject();
                for (String field : CASE_FIELDS) {
                    row.addProperty(field, text(c.getAsJsonObject(), field));
                }
                cases.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("Cases", cases);
            return SupportServer.ok(data);
        });
        s.route("oc/create_case", r -> {
            JsonObject bad = s.badKey(r);
            JsonObject account = s.session(r);
            if (bad != null || account == null) {
                return bad != null ? bad : AccountRoutes.expired();
            }
            JsonObject product = product(account, r.field("Serial_Number"));
            if (product == null) {
                return SupportServer.meta("400", "9060", "This product is not registered to your account");
            }
            if (r.field("Summary") == null || r.field("Summary").isEmpty()) {
                return SupportServer.meta("400", "9001", "A subject is required");
            }
            String now = now();
            JsonObject c = new JsonObject();
            c.addProperty("Case_ID", String.valueOf(nextCaseId(s)));
            c.addProperty("Product", text(product, "Product"));
            c.addProperty("Registration_ID", text(product, "Registration_ID"));
            c.addProperty("Serial_Number", text(product, "Serial_number"));
            c.addProperty("Source", r.field("Source"));
            c.addProperty("Status", "Open");
            c.addProperty("Summary", r.field("Summary"));
            c.addProperty("closedDate", "");
            c.addProperty("insertDate", now);
            c.addProperty("closedBy", "");
            c.addProperty("updateDate", now);
            c.addProperty("Queue", r.field("Queue"));
            c.addProperty("Category", r.field("Category"));
            c.add("events", new JsonArray());
            addEvent(c, "Event", r.field("CaseNotes"), r.field("InsertBy"), r.field("Queue"));
            list(account, "cases").add(c);
            s.changed("case " + text(c, "Case_ID") + " \"" + text(c, "Summary") + "\" opened on " + text(c, "Product")
                    + " " + text(c, "Serial_Number") + " for " + account.get("email").getAsString());
            JsonObject data = new JsonObject();
            data.addProperty("message", "Case created");
            data.addProperty("Case_ID", Integer.parseInt(text(c, "Case_ID")));
            return SupportServer.ok(data);
        });
        // The case calls below carry the second key and no access token: the case id names the case.
        s.route("oc/case_events", r -> {
            JsonObject bad = s.badKey(r);
            if (bad != null) {
                return bad;
            }
            JsonObject c = findCase(s, r.field("Case_ID"));
            return c == null ? SupportServer.meta("400", "9061", "No such case") : SupportServer.ok(c.getAsJsonArray("events"));
        });
        s.route("oc/attach_file", r -> {
            JsonObject bad = s.badKey(r);
            JsonObject account = s.session(r);
            if (bad != null || account == null) {
                return bad != null ? bad : AccountRoutes.expired();
            }
            String name = r.field("file_name");
            byte[] bytes = Base64.getMimeDecoder().decode(String.valueOf(r.field("base_64")));
            if (name == null || name.isEmpty() || bytes.length == 0) {
                return SupportServer.meta("400", "9001", "A file name and content are required");
            }
            JsonObject file = new JsonObject();
            file.addProperty("file_id", UUID.randomUUID().toString());
            file.addProperty("file_name", name);
            file.addProperty("file_size", String.valueOf(bytes.length));
            file.addProperty("base_64", Base64.getEncoder().encodeToString(bytes));
            list(account, "attachments").add(file);
            s.changed("file " + name + " (" + bytes.length + " bytes) stored for " + account.get("email").getAsString()
                    + " as " + text(file, "file_id"));
            JsonObject info = new JsonObject();
            info.addProperty("file_name", name);
            info.addProperty("file_size", text(file, "file_size"));
            JsonObject data = new JsonObject();
            data.addProperty("file_id", text(file, "file_id"));
            JsonObject answer = SupportServer.ok(data);
            answer.add("fileinfo", info);
            return answer;
        });
        s.route("oc/link_attachment", r -> {
            JsonObject bad = s.badKey(r);
            if (bad != null) {
                return bad;
            }
            JsonObject body = r.json();
            String fileId = body.has("data") ? text(body.getAsJsonObject("data"), "file_id") : "";
            JsonObject c = findCase(s, r.field("Case_ID"));
            JsonObject file = null;
            for (JsonElement f : c == null ? new JsonArray() : list(owner(s, c), "attachments")) {
                if (fileId.equals(text(f.getAsJsonObject(), "file_id"))) {
                    file = f.getAsJsonObject();
                }
            }
            if (c == null || file == null) {
                return message(400, c == null ? "No such case" : "No such file for this case's customer");
            }
            file.addProperty("Case_ID", text(c, "Case_ID"));
            addEvent(c, "Online - Case Attachment Added", "Attachment added: " + text(file, "file_name")
                    + " (" + text(file, "file_size") + " bytes)", "Online", text(c, "Queue"));
            s.changed("file " + text(file, "file_name") + " linked to case " + text(c, "Case_ID"));
            return message(200, "The attachment was added to case " + text(c, "Case_ID"));
        });
        s.route("oc/update_case", r -> {
            JsonObject bad = s.badKey(r);
            if (bad != null) {
                return bad;
            }
            JsonObject c = findCase(s, r.field("Case_ID"));
            if (c == null || "Closed".equals(text(c, "Status")) || r.field("CaseNotes") == null || r.field("CaseNotes").isEmpty()) {
                return message(400, c == null ? "No such case" : "Closed".equals(text(c, "Status")) ? "This case is closed" : "A message is required");
            }
            addEvent(c, r.field("Event_Type"), r.field("CaseNotes"), r.field("InsertBy"), text(c, "Queue"));
            c.addProperty("Next_Action", r.field("Next_Action"));
            s.changed("reply added to case " + text(c, "Case_ID") + "; next action: " + r.field("Next_Action"));
            return message(200, "Your response has been received by us.");
        });
        s.route("oc/contact_info", r -> {
            JsonObject bad = s.badKey(r);
            JsonObject account = s.session(r);
            if (bad != null || account == null) {
                return bad != null ? bad : AccountRoutes.expired();
            }
            JsonObject c = findCase(s, r.field("Case_ID"));
            if (c == null || owner(s, c) != account) {
                return SupportServer.meta("400", "9061", "No such case");
            }
            return SupportServer.ok(contactInfo(account, c));
        });
    }

    /**
     * The lines the case's product is entitled to in the account's country: the standard line while
     * phone support lasts, GearHead and OnCall while a contract of that kind lasts for the
     * registration, and the out-of-entitlement line when none of those applies.
     */
    private static JsonObject contactInfo(JsonObject account, JsonObject c) {
        String registration = text(c, "Registration_ID");
        JsonObject product = null;
        for (JsonElement p : list(account, "products")) {
            if (registration.equals(text(p.getAsJsonObject(), "Registration_ID"))) {
                product = p.getAsJsonObject();
            }
        }
        String[] phones = PHONES[PHONES.length - 1];
        for (String[] row : PHONES) {
            if (row[0].equals(text(account, "country"))) {
                phones = row;
                break;
            }
        }
        String phone = product == null ? "0" : text(product, "SupportPhoneAvailable");
        boolean standard = phone.equals("1") || "1".equals(product == null ? "" : text(product, "SWPhoneLifetime")) || current(phone);
        boolean gearhead = false;
        boolean onCall = false;
        for (JsonElement e : list(account, "contracts")) {
            JsonObject contract = e.getAsJsonObject();
            if (registration.equals(text(contract, "Registration_ID_New")) && current(text(contract, "ExpriyDate"))) {
                gearhead |= text(contract, "Contract_type").startsWith("Gearhead");
                onCall |= text(contract, "Contract_type").startsWith("OnCall");
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("Country", text(account, "country"));
        info.addProperty("first_name", text(account, "firstName"));
        info.addProperty("last_name", text(account, "lastName"));
        info.addProperty("Customer_ID", text(account, "userId"));
        info.addProperty("Product", text(c, "Product"));
        info.addProperty("StandardWarranty", standard ? phones[1] : "");
        info.addProperty("PremiumWarrantyGearhead", gearhead ? phones[2] : "");
        info.addProperty("PremiumWarrantyOnCall", onCall ? phones[3] : "");
        info.addProperty("NRouterOOE", standard || gearhead || onCall ? "" : phones[4]);
        info.addProperty("ResultCode", "0");
        JsonObject data = new JsonObject();
        data.add("ContactInfo", info);
        return data;
    }

    /** True for a yyyy-MM-dd date that is today or later. */
    private static boolean current(String date) {
        return date.matches("\\d{4}-\\d{2}-\\d{2}.*")
                && date.substring(0, 10).compareTo(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())) >= 0;
    }

    private static void addEvent(JsonObject c, String type, String notes, String insertBy, String group) {
        JsonArray events = c.getAsJsonArray("events");
        String now = now();
        JsonObject event = new JsonObject();
        event.addProperty("Case_ID", text(c, "Case_ID"));
        event.addProperty("Agent_Group", group == null ? "" : group);
        event.addProperty("Event_Type", type == null ? "" : type);
        event.addProperty("Event_ID", text(c, "Case_ID") + "-" + (events.size() + 1));
        event.addProperty("insertDate", now);
        event.addProperty("Notes", notes == null ? "" : notes);
        event.addProperty("Time_Spent", "0");
        event.addProperty("insertBy", insertBy == null ? "" : insertBy);
        event.addProperty("EmailStatus", "");
        events.add(event);
        c.addProperty("updateDate", now);
    }

    /** The getResultMessage/getResponseMessage reply: a numeric meta beside the message. */
    private static JsonObject message(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("meta", code);
        answer.addProperty("message", message);
        return answer;
    }

    private static JsonObject product(JsonObject account, String serial) {
        for (JsonElement p : list(account, "products")) {
            if (text(p.getAsJsonObject(), "Serial_number").equalsIgnoreCase(String.valueOf(serial))) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject findCase(SupportServer s, String caseId) {
        for (JsonObject account : s.accounts.values()) {
            for (JsonElement c : list(account, "cases")) {
                if (text(c.getAsJsonObject(), "Case_ID").equals(caseId)) {
                    return c.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject owner(SupportServer s, JsonObject c) {
        for (JsonObject account : s.accounts.values()) {
            for (JsonElement e : list(account, "cases")) {
                if (e == c) {
                    return account;
                }
            }
        }
        return null;
    }

    /** Case numbers run on across all accounts, so a new case sorts above every older one. */
    private static long nextCaseId(SupportServer s) {
        long max = 40010000;
        for (JsonObject account : s.accounts.values()) {
            for (JsonElement c : list(account, "cases")) {
                max = Math.max(max, Long.parseLong(text(c.getAsJsonObject(), "Case_ID")));
            }
        }
        return max + 1;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static JsonArray list(JsonObject account, String name) {
        if (!account.has(name)) {
            account.add(name, new JsonArray());
        }
        return account.getAsJsonArray(name);
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
