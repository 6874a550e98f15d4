package standin;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.util.UUID;

/** The stand-in's account endpoints: register, confirm e-mail, sign in, profile, password and e-mail changes. */
final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(SupportServer s) {
        s.route("onecloud/register", r -> {
            JsonObject bad = s.badKey(r);
            if (bad != null) {
                return bad;
            }
            String email = r.field("email");
            if (email == null || email.isEmpty() || r.field("password") == null || r.field("password").isEmpty()) {
                return SupportServer.meta("400", "9001", "E-mail and password are required");
            }
            if (s.account(email) != null) {
                return SupportServer.meta("400", "9003", "An account with this e-mail already exists");
            }
            JsonObject account = new JsonObject();
            account.addProperty("email", email);
            account.addProperty("password", r.field("password"));
            account.addProperty("firstName", r.field("firstName"));
            account.addProperty("lastName", r.field("lastName"));
            account.addProperty("country", r.field("country"));
            account.addProperty("receiveCommunication", r.field("receiveCommunication"));
            account.addProperty("userId", UUID.randomUUID().toString());
            account.addProperty("emailConfirmed", false);
            s.accounts.put(email.toLowerCase(), account);
            s.changed("account created for " + email);
            mailConfirmation(s, account);
            return SupportServer.ok(registration(account, s.newToken(email.toLowerCase())));
        });
        s.route("onecloud/check_email", r -> {
            JsonObject bad = s.badKey(r);
            if (bad != null) {
                return bad;
            }
            JsonObject data = new JsonObject();
            data.addProperty("used", s.account(String.valueOf(r.field("email"))) != null);
            return SupportServer.ok(data);
        });
        s.route("confirm", r -> {
            JsonObject account = s.account(String.valueOf(r.query.get("email")));
            if (account == null || !account.get("confirmCode").getAsString().equals(r.query.get("code"))) {
                return "This confirmation link is not valid.";
            }
            account.addProperty("emailConfirmed", true);
            s.changed("e-mail confirmed for " + account.get("email").getAsString());
            return "Your e-mail address is confirmed.";
        });
        s.route("onecloud/request_email_confirmation", r -> {
            JsonObject bad = s.badKey(r);
            JsonObject account = s.session(r);
            if (bad != null || account == null) {
                return bad != null ? bad : expired();
            }
            mailConfirmation(s, account);
            JsonObject data = new JsonObject();
            data.addProperty("emailConfirmationCode", account.get("confirmCode").getAsString());
            data.addProperty("email", account.get("email").getAsString());
            data.addProperty("emptyPassword", false);
            return SupportServer.ok(data);
        });
        s.route("onecloud/login", r -> {
            JsonObject bad = s.badKey(r);
            if (bad != null) {
                return bad;
            }
            JsonObject account = s.account(String.valueOf(r.field("email")));
            if (account == null) {
                return SupportServer.meta("400", "9002", "No account exists for this e-mail address");
            }
            if (!account.get("password").getAsString().equals(r.field("password"))) {
                return SupportServer.meta("400", "9001", "Invalid Password");
            }
            String email = account.get("email").getAsString().toLowerCase();
            JsonObject data = new JsonObject();
            data.addProperty("token", s.newToken(email));
            data.addProperty("userId", account.get("userId").getAsString());
            data.addProperty("emailConfirmed", account.get("emailConfirmed").getAsBoolean());
            s.changed("session opened for " + email);
            return SupportServer.ok(data);
        });
        s.route("onecloud/forgot_password", r -> {
            JsonObject bad = s.badKey(r);
            if (bad != null) {
                return bad;
            }
            JsonObject account = s.account(String.valueOf(r.field("email")));
            if (account == null) {
                return SupportServer.meta("400", "9002", "No account exists for this e-mail address");
            }
            s.changed("password reset mail sent to " + account.get("email").getAsString());
            return SupportServer.ok(null);
        });
        s.route("onecloud/profile", r -> {
            JsonObject bad = s.badKey(r);
            JsonObject account = s.session(r);
            if (bad != null || account == null) {
                return bad != null ? bad : expired();
            }
            return SupportServer.ok(profile(account));
        });
        s.route("onecloud/profile_update", r -> {
            JsonObject bad = s.badKey(r);
            JsonObject account = s.session(r);
            if (bad != null || account == null) {
                return bad != null ? bad : expired();
            }
            for (String key : new String[]{"firstName", "lastName", "country"}) {
                if (r.field(key) != null) {
                    account.addProperty(key, r.field(key));
                }
            }
            s.changed("profile of " + account.get("email").getAsString() + " is now " + profile(account));
            return SupportServer.ok(profile(account));
        });
        s.route("onecloud/change_password", r -> {
            JsonObject bad = s.badKey(r);
            JsonObject account = s.session(r);
            if (bad != null || account == null) {
                return bad != null ? bad : expired();
            }
            if (!account.get("password").getAsString().equals(r.field("currentPassword"))) {
                return SupportServer.meta("400", "9001", "The current password is not correct");
            }
            account.addProperty("password", r.field("newPassword"));
            s.changed("password changed for " + account.get("email").getAsString());
            return SupportServer.ok(null);
        });
        s.route("onecloud/change_email", r -> {
            JsonObject bad = s.badKey(r);
            JsonObject account = s.session(r);
            if (bad != null || account == null) {
                return bad != null ? bad : expired();
            }
            String newEmail = r.field("newEmail");
            if (!account.get("password").getAsString().equals(r.field("currentPassword"))) {
                return SupportServer.meta("400", "9001", "The current password is not correct");
            }
            if (newEmail == null || s.account(newEmail) != null) {
                return SupportServer.meta("400", "9003", "An account with this e-mail already exists");
            }
            s.accounts.remove(account.get("email").getAsString().toLowerCase());
            account.addProperty("email", newEmail);
            account.addProperty("emailConfirmed", false);
            s.accounts.put(newEmail.toLowerCase(), account);
            s.changed("e-mail changed to " + newEmail + " (unconfirmed)");
            mailConfirmation(s, account);
            return SupportServer.ok(registration(account, s.newToken(newEmail.toLowerCase())));
        });
    }

    static JsonObject expired() {
        return SupportServer.meta("401", "9002", "Your session has expired. Please sign in again");
    }

    /** Prints the confirmation link the real service would mail; opening it confirms the address. */
    private static void mailConfirmation(SupportServer s, JsonObject account) throws Exception {
        String code = UUID.randomUUID().toString().substring(0, 8);
        account.addProperty("confirmCode", code);
        s.changed("confirmation mail to " + account.get("email").getAsString() + ": open http://127.0.0.1:"
                + s.port() + "/standin/confirm?email=" + URLEncoder.encode(account.get("email").getAsString(), "UTF-8") + "&code=" + code);
    }

    private static JsonObject registration(JsonObject account, String token) {
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("userId", account.get("userId").getAsString());
        data.addProperty("Customer_ID", account.get("userId").getAsString());
        data.addProperty("emailConfirmed", String.valueOf(account.get("emailConfirmed").getAsBoolean()));
        return data;
    }

    static JsonObject profile(JsonObject account) {
        JsonObject data = new JsonObject();
        data.addProperty("_id", account.get("userId").getAsString());
        for (String key : new String[]{"email", "firstName", "lastName", "country"}) {
            data.add(key, account.get(key));
        }
        data.addProperty("emailConfirmed", String.valueOf(account.get("emailConfirmed").getAsBoolean()));
        return data;
    }
}
