package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The stand-in's product endpoints: the catalogue, the customer's registered products, the serial
 * prefix lookup, product registration, and the customer's RMAs and contracts. Each account keeps its
 * lists on the account object ("products", "rmas", "contracts").
 */
final class ProductRoutes {
    private ProductRoutes() {
    }

    static void register(SupportServer s) {
        s.route("oc/cts_product_list", r -> {
            Object bad = s.badKey(r);
            return bad != null ? bad : SupportServer.ok(s.data.getAsJsonArray("catalogue"));
        });
        // No access token: the customer is named by the user id in the body.
        s.route("oc/customer_products", r -> {
            JsonObject bad = s.badKey(r);
            if (bad != null) {
                return bad;
            }
            JsonObject account = byUserId(s, r.field("userId"));
            if (account == null) {
                return SupportServer.meta("400", "9002", "No account exists for this user");
            }
            JsonArray products = list(account, "products");
            return products.size() == 0 ? SupportServer.meta("400", "9000", "No products found") : SupportServer.ok(products);
        });
        s.route("oc/detect_serial_prefix", r -> {
            JsonObject bad = s.badKey(r);
            if (bad != null || s.session(r) == null) {
                return bad != null ? bad : SupportServer.meta("401", "401", "Session expired");
            }
            JsonObject model = model(s, r.field("serialNumber"));
            if (model == null) {
                return SupportServer.meta("400", "9071", "Invalid serial number prefix");
            }
            JsonObject info = new JsonObject();
            info.addProperty("Product", text(model, "Name"));
            info.addProperty("Description", text(model, "Description"));
            info.addProperty("ProductCategory", text(model, "Category"));
            info.addProperty("BusinessUnit", text(model, "businessUnit"));
            info.addProperty("HomeBusiness", text(model, "homeBusiness"));
            info.addProperty("IVRRoutingCategory", text(model, "IVRRoutingCategory"));
            JsonObject item = new JsonObject();
            item.add("RegistrationInfo", info);
            JsonArray data = new JsonArray();
            data.add(item);
            return SupportServer.ok(data);
        });
        s.route("onecloud/product_register", r -> {
            JsonObject bad = s.badKey(r);
            if (bad != null) {
                return bad;
            }
            JsonObject account = byUserId(s, r.field("userId"));
            if (account == null) {
                return SupportServer.meta("400", "9002", "No account exists for this user");
            }
            String serial = String.valueOf(r.field("serialNumber")).toUpperCase();
            JsonObject model = model(s, serial);
            if (model == null) {
                return SupportServer.meta("400", "9071", "Invalid serial number prefix");
            }
            for (JsonObject other : s.accounts.values()) {
                for (JsonElement p : list(other, "products")) {
                    if (serial.equals(text(p.getAsJsonObject(), "Serial_number"))) {
                        return SupportServer.meta("400", "9058", "This product is already registered");
                    }
                }
            }
            JsonObject product = product(s, model, serial, r.field("purchaseDate"), r.field("country"));
            list(account, "products").add(product);
            s.changed("product " + serial + " (" + text(model, "Name") + ") registered to "
                    + account.get("email").getAsString() + " as " + product.get("Registration_ID").getAsString());
            JsonObject data = new JsonObject();
            data.addProperty("Registration_ID", product.get("Registration_ID").getAsString());
            data.addProperty("message", "Product registered successfully");
            return SupportServer.ok(data);
        });
        s.route("oc/customer_rmas", r -> customerList(s, r, "rmas", "RMAs"));
        s.route("oc/customer_contracts", r -> customerList(s, r, "contracts", "Contracts"));
    }

    /** The session account's RMAs or contracts, under data.<key> as the app reads them. */
    private static JsonObject customerList(SupportServer s, SupportServer.Request r, String field, String key) {
        JsonObject bad = s.badKey(r);
        JsonObject account = s.session(r);
        if (bad != null || account == null) {
            return bad != null ? bad : SupportServer.meta("401", "401", "Session expired");
        }
        JsonObject data = new JsonObject();
        data.add(key, list(account, field));
        return SupportServer.ok(data);
    }

    /**
     * A newly registered product: the catalogue entry's fields, the purchase, and the entitlement a
     * new registration gets: hardware warranty one year from purchase (business products: lifetime,
     * 9999 days), 90 days of phone and chat support, and online tickets while the warranty lasts. The
     * availability flags say "1" while their period lasts at registration, else "0"; the SW*Expiry
     * dates say until when.
     */
    private static JsonObject product(SupportServer s, JsonObject model, String serial,
                                      String purchaseDate, String country) throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar purchase = Calendar.getInstance();
        purchase.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(purchaseDate));
        boolean business = "Business".equalsIgnoreCase(text(model, "homeBusiness"));
        Calendar hw = (Calendar) purchase.clone();
        if (business) {
            hw.add(Calendar.DATE, 9999);
        } else {
            hw.add(Calendar.YEAR, 1);
        }
        Calendar sw = (Calendar) purchase.clone();
        sw.add(Calendar.DATE, 90);
        String hwExpiry = day.format(hw.getTime());
        String swExpiry = day.format(sw.getTime());
        JsonObject p = new JsonObject();
        p.addProperty("acExpiry", "");
        p.addProperty("Country_Purchased", country);
        p.addProperty("hwExpiry", hwExpiry);
        p.addProperty("IP_Address", "");
        p.addProperty("Product", text(model, "Name"));
        p.addProperty("psExpiry", "");
        p.addProperty("Purchase_Date", purchaseDate);
        p.addProperty("Registration_ID", String.valueOf(900100 + 1 + countProducts(s)));
        p.addProperty("Serial_number", serial);
        String swLive = sw.after(Calendar.getInstance()) ? "1" : "0";
        p.addProperty("SupportChatAvailable", swLive);
        p.addProperty("SupportOTSAvailable", hw.after(Calendar.getInstance()) ? "1" : "0");
        p.addProperty("SupportPhoneAvailable", swLive);
        p.addProperty("swExpiry", swExpiry);
        p.addProperty("Warranty", business ? "Lifetime" : "1 year");
        for (String key : new String[]{"Category", "Description", "IVRRoutingCategory", "ImageURL",
                "SalesForceProductID", "SupportURL", "ThumbURL", "homeBusiness"}) {
            p.addProperty(key, text(model, key));
        }
        p.addProperty("SWChatExpiry", swExpiry);
        p.addProperty("SWOTSExpiry", hwExpiry);
        p.addProperty("SWPhoneExpiry", swExpiry);
        p.addProperty("Community_Support", "1");
        p.addProperty("SWChatLifetime", "0");
        p.addProperty("SWOTSLifetime", "0");
        p.addProperty("SWPhoneLifetime", "0");
        return p;
    }

    private static int countProducts(SupportServer s) {
        int n = 0;
        for (JsonObject account : s.accounts.values()) {
            n += list(account, "products").size();
        }
        return n;
    }

    /** The catalogue entry of the model whose serial prefix the serial starts with, or null. */
    private static JsonObject model(SupportServer s, String serial) {
        if (serial == null) {
            return null;
        }
        for (JsonElement e : s.data.getAsJsonArray("serialPrefixes")) {
            JsonObject prefix = e.getAsJsonObject();
            if (serial.toUpperCase().startsWith(text(prefix, "prefix"))) {
                for (JsonElement c : s.data.getAsJsonArray("catalogue")) {
                    if (text(c.getAsJsonObject(), "Name").equals(text(prefix, "Name"))) {
                        return c.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private static JsonObject byUserId(SupportServer s, String userId) {
        for (JsonObject account : s.accounts.values()) {
            if (account.has("userId") && account.get("userId").getAsString().equals(userId)) {
                return account;
            }
        }
        return null;
    }

    /** The account's list under the given name, created empty when the account has none yet. */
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
