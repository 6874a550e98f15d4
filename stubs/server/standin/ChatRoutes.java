/*
 * Every handler shares one in-memory map of chat sessions keyed by session key. SessionId adds an
 * entry, and each visitor call checks the API version, key, affinity token and a rising sequence
 * through visitor. Replies wait in the session's pending array until a Messages poll hands them
 * out and empties it. ChatEnd removes the entry, so later calls with that key throw.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in's chat endpoints: a product's chat information (OCAPI oc/chat_info) and the Live Agent
 * REST API of the chat pod (chat/rest/...). A chat session gets its id, key and affinity token, asks
 * for a chat with its pre-chat values, and polls for messages: the visitor is queued, and at the next
 * poll the agent of the data's "chat" key joins; the agent answers each visitor message by echoing it
 * and ends the chat on one of the data's end words; the visitor may end it. With "agentsAvailable"
 * false the chat request fails. A session whose pre-chat Email is an account's is also listed in that
 * account's "chats".
 */
final class ChatRoutes {
    private ChatRoutes() {
    }

    static void register(SupportServer s) {
        Map<String, JsonObject> sessions = new HashMap<>();

        s.route("oc/chat_info", r -> {
            JsonObject bad = s.badKey(r);
            JsonObject account = s.session(r);
            if (bad != null || account == null) {
                return bad != null ? bad : AccountRoutes.expired();
            }
            JsonObject product = null;
            for (JsonElement p : list(account, "products")) {
                if (text(p.getAsJsonObject(), "Registration_ID").equals(r.field("Registration_ID"))) {
                    product = p.getAsJsonObject();
                }
            }
            if (product == null) {
                return SupportServer.meta("400", "9060", "This product is not registered to your account");
            }
            if (text(product, "SupportChatAvailable").equals("0")) {
                return SupportServer.meta("400", "9063", "Chat support is not available for this product");
            }
            JsonObject info = new JsonObject();
            info.addProperty("chat_category", text(product, "IVRRoutingCategory"));
            info.addProperty("InChatBusinessHours", "1");
            info.addProperty("resultCode", "0");
            info.addProperty("country", text(account, "country"));
            info.addProperty("email", text(account, "email"));
            info.addProperty("first_name", text(account, "firstName"));
            info.addProperty("last_name", text(account, "lastName"));
            info.addProperty("phone_no", "");
            info.addProperty("purchase_date", text(product, "Purchase_Date"));
            info.addProperty("serial_number", text(product, "Serial_number"));
            JsonObject data = new JsonObject();
            data.add("ChatInfo", info);
            return SupportServer.ok(data);
        });

        s.route("chat/rest/System/SessionId", r -> {
            apiVersion(r);
            JsonObject session = new JsonObject();
            String id = UUID.randomUUID().toString();
            session.addProperty("id", id);
            session.addProperty("key", id + "!" + UUID.randomUUID().toString().substring(0, 8));
            session.addProperty("affinityToken", Integer.toHexString(id.hashCode()));
            session.addProperty("clientPollTimeout", 40);
            session.addProperty("state", "new");
            session.addProperty("sequence", 0);
            session.addProperty("delivered", 0);
            session.add("pending", new JsonArray());
            session.add("transcript", new JsonArray());
            sessions.put(text(session, "key"), session);
            s.changed("chat session " + id + " opened");
            JsonObject answer = new JsonObject();
            for (String field : new String[] {"id", "key", "affinityToken", "clientPollTimeout"}) {
                answer.add(field, session.get(field));
            }
            return answer;
        });

        // Only organizationId, deploymentId, buttonId and prechatDetails are read, and none of
        // them must be present, whereas the Live Agent ChasitorInit body also carries fields such
        // as sessionId, userAgent and visitorName.
        s.route("chat/rest/Chasitor/ChasitorInit", r -> {
            JsonObject session = visitor(sessions, r, "new");
            JsonObject body = r.json();
            for (String field : new String[] {"organizationId", "deploymentId", "buttonId"}) {
                session.addProperty(field, text(body, field));
            }
            JsonObject prechat = new JsonObject();
            for (JsonElement detail : body.has("prechatDetails") ? body.getAsJsonArray("prechatDetails") : new JsonArray()) {
                prechat.addProperty(text(detail.getAsJsonObject(), "label"), text(detail.getAsJsonObject(), "value"));
            }
            session.add("prechat", prechat);
            JsonObject account = s.account(text(prechat, "Email"));
            if (account != null) {
                list(account, "chats").add(session);
            }
            JsonObject chat = s.data.getAsJsonObject("chat");
            JsonObject message = new JsonObject();
            if (chat.get("agentsAvailable").getAsBoolean()) {
                session.addProperty("state", "queued");
                message.addProperty("queuePosition", 1);
                send(session, "ChatRequestSuccess", message);
            } else {
                session.addProperty("state", "ended");
                session.addProperty("endedBy", "no agents");
                message.addProperty("reason", "Unavailable");
                send(session, "ChatRequestFail", message);
            }
            s.changed("chat " + text(session, "id") + " requested on button " + text(session, "buttonId") + " with " + prechat
                    + (account == null ? "" : " by " + text(account, "email")) + ": " + text(session, "state"));
            return "OK";
        });

        // Polls answer at once: 204 when there is nothing new. A queued visitor is joined by the agent
        // at the poll after the queue message went out.
        s.route("chat/rest/System/Messages", r -> {
            apiVersion(r);
            JsonObject session = session(sessions, r);
            JsonArray pending = session.getAsJsonArray("pending");
            if (pending.size() == 0 && text(session, "state").equals("queued")) {
                JsonObject agent = s.data.getAsJsonObject("chat").getAsJsonObject("agent");
                session.addProperty("state", "connected");
                session.addProperty("agent", text(agent, "name"));
                send(session, "ChatEstablished", agent.deepCopy());
                s.changed("chat " + text(session, "id") + ": agent " + text(agent, "name") + " joined");
            }
            if (pending.size() == 0) {
                return null;
            }
            JsonObject answer = new JsonObject();
            answer.add("messages", pending.deepCopy());
            int delivered = session.get("delivered").getAsInt() + pending.size();
            session.addProperty("delivered", delivered);
            answer.addProperty("sequence", delivered);
            session.add("pending", new JsonArray());
            return answer;
        });

        s.route("chat/rest/Chasitor/ChatMessage", r -> {
            JsonObject session = visitor(sessions, r, "connected");
            String text = r.field("text");
            transcript(session, "visitor", text);
            JsonObject chat = s.data.getAsJsonObject("chat");
            JsonObject reply = new JsonObject();
            reply.addProperty("name", text(session, "agent"));
            reply.addProperty("text", "You wrote: " + text);
            send(session, "ChatMessage", reply);
            transcript(session, "agent", text(reply, "text"));
            boolean ending = false;
            for (JsonElement word : chat.getAsJsonArray("endWords")) {
                ending |= word.getAsString().equalsIgnoreCase(text == null ? "" : text.trim());
            }
            if (ending) {
                session.addProperty("state", "ended");
                session.addProperty("endedBy", "agent");
                send(session, "ChatEnded", new JsonObject());
            }
            s.changed("chat " + text(session, "id") + ": visitor wrote \"" + text + "\", agent answered"
                    + (ending ? " and ended the chat" : ""));
            return "OK";
        });

        s.route("chat/rest/Chasitor/ChasitorTyping", r -> typing(s, visitor(sessions, r, null), true));
        s.route("chat/rest/Chasitor/ChasitorNotTyping", r -> typing(s, visitor(sessions, r, null), false));

        // The request body is not read here, while the Live Agent API sends a reason for ending in
        // it.
        s.route("chat/rest/Chasitor/ChatEnd", r -> {
            JsonObject session = visitor(sessions, r, null);
            session.addProperty("state", "ended");
            session.addProperty("endedBy", "visitor");
            sessions.remove(text(session, "key"));
            s.changed("chat " + text(session, "id") + " ended by the visitor");
            return "OK";
        });
    }

    private static Object typing(SupportServer s, JsonObject session, boolean typing) {
        session.addProperty("visitorTyping", typing);
        s.changed("chat " + text(session, "id") + ": visitor " + (typing ? "is typing" : "stopped typing"));
        return "OK";
    }

    private static void apiVersion(SupportServer.Request r) {
        if (!"42".equals(r.headers.getFirst("x-liveagent-api-version"))) {
            throw new IllegalArgumentException("Unsupported Live Agent API version " + r.headers.getFirst("x-liveagent-api-version"));
        }
    }

    /** The session of the request's key and affinity token. */
    private static JsonObject session(Map<String, JsonObject> sessions, SupportServer.Request r) {
        JsonObject session = sessions.get(r.headers.getFirst("x-liveagent-session-key"));
        if (session == null || !text(session, "affinityToken").equals(r.headers.getFirst("x-liveagent-affinity"))) {
            throw new IllegalStateException("No Live Agent session for this key and affinity token");
        }
        return session;
    }

    /** A visitor request: its session, in the given state (any when null), numbered after the last one. */
    private static JsonObject visitor(Map<String, JsonObject> sessions, SupportServer.Request r, String state) {
        apiVersion(r);
        JsonObject session = session(sessions, r);
        int sequence = Integer.parseInt(String.valueOf(r.headers.getFirst("x-liveagent-sequence")));
        if (sequence <= session.get("sequence").getAsInt()) {
            throw new IllegalStateException("Request out of sequence: " + sequence);
        }
        if (state != null && !state.equals(text(session, "state"))) {
            throw new IllegalStateException("The chat is " + text(session, "state") + ", not " + state);
        }
        session.addProperty("sequence", sequence);
        return session;
    }

    private static void send(JsonObject session, String type, JsonObject message) {
        JsonObject m = new JsonObject();
        m.addProperty("type", type);
        m.add("message", message);
        session.getAsJsonArray("pending").add(m);
    }

    private static void transcript(JsonObject session, String from, String text) {
        JsonObject line = new JsonObject();
        line.addProperty("from", from);
        line.addProperty("text", text);
        session.getAsJsonArray("transcript").add(line);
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
