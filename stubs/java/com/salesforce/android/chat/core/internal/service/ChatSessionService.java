/*
 * Stand-in for com.salesforce.android.chat.core.internal.service.ChatSessionService of the
 * Salesforce chat SDK, whose class did not ship with the app. It is the Live Agent REST client
 * the chat core runs over.
 */
package com.salesforce.android.chat.core.internal.service;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.salesforce.android.chat.core.ChatConfiguration;
import com.salesforce.android.chat.core.internal.core.ChatEventDispatcher;
import com.salesforce.android.chat.core.internal.model.ChatModelFactory;
import com.salesforce.android.chat.core.internal.request.RequestFactory;
import com.salesforce.android.chat.core.model.ChatEndReason;
import com.salesforce.android.chat.core.model.ChatMessageInfo;
import com.salesforce.android.chat.core.model.ChatUser;
import com.salesforce.android.chat.core.model.FilterResult;
import com.salesforce.android.chat.core.model.SessionState;
import com.salesforce.android.service.common.async.DefaultPromise;
import com.salesforce.android.service.common.async.Promise;
import com.salesforce.android.service.common.http.HttpRequestBuilder;
import com.salesforce.android.service.common.liveagent.SessionInfo;
import com.salesforce.android.service.common.liveagent.request.LiveAgentRequest;
import com.salesforce.android.service.common.poll.PollSession;
import com.salesforce.android.service.common.poll.detail.Message;
import com.salesforce.android.service.common.poll.detail.PollError;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One chat over the Live Agent REST API of the configured pod: gets a session id, asks for a chat
 * with the pre-chat values, then polls the session's messages until the chat ends. The visitor's
 * messages, typing and end are sent as they come. All calls run on the ChatService's thread; the
 * listeners hear of states and messages on the main thread.
 */
public class ChatSessionService {
    private static final String TAG = "ChatSessionService";
    /**
     * Wait before polling again after a poll found nothing.
     */
    private static final long POLL_INTERVAL_MILLIS = 300;

    private final ChatConfiguration configuration;
    private final ChatService service;
    private final OkHttpClient client;
    private final Gson gson = new Gson();
    private final RequestFactory requestFactory = new RequestFactory();
    private final ChatModelFactory modelFactory = new ChatModelFactory();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<ChatEventDispatcher> listeners = Collections.newSetFromMap(new ConcurrentHashMap<ChatEventDispatcher, Boolean>());

    /**
     * Waits for a poll as long as the server said it may hold one.
     */
    private OkHttpClient pollClient;
    private volatile SessionInfo session;
    private volatile ChatEndReason endReason;
    private boolean ended;
    /**
     * Numbers the visitor's requests; used on the worker thread only.
     */
    private int sequence = 1;

    public ChatSessionService(ChatConfiguration configuration, ChatService service) {
        this.configuration = configuration;
        this.service = service;
        this.client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                // Stand-in setting: with -Dsupport.server=http://host:port each request goes
                // there, its original host becoming the first path segment. Unset: unchanged.
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        String server = System.getProperty("support.server");
                        if (server == null || server.isEmpty()) {
                            return chain.proceed(chain.request());
                        }
                        HttpUrl url = chain.request().url(), target = HttpUrl.parse(server);
                        return chain.proceed(chain.request().newBuilder().url(url.newBuilder().scheme(target.scheme()).host(target.host())
                                .port(target.port()).encodedPath("/" + url.host() + url.encodedPath()).build()).build());
                    }
                })
                .build();
        this.pollClient = client;
    }

    public void addListener(ChatEventDispatcher listener) {
        listeners.add(listener);
    }

    /**
     * Starts the chat: Connecting, then InQueue once the server queued the visitor, Connected once
     * an agent took the chat.
     */
    public void start() {
        report(SessionState.Connecting);
        service.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Request request = HttpRequestBuilder.create()
                            .url(url("System/SessionId"))
                            .addHeader("Accept", "application/json; charset=utf-8")
                            .addHeader("x-liveagent-api-version", "42")
                            .addHeader("x-liveagent-affinity", "null")
                            .build().getRequest();
                    PollSession poll = gson.fromJson(execute(client, request), PollSession.class);
                    session = new SessionInfo(poll.getId(), poll.getKey(), poll.getAffinityToken());
                    pollClient = client.newBuilder().readTimeout(poll.getClientPollTimeout(), TimeUnit.MILLISECONDS).build();
                    send(requestFactory.createChatInitRequest(configuration, session));
                    poll();
                } catch (IOException e) {
                    stop(e);
                }
            }
        });
    }

    /**
     * The content filters: the stand-in Live Agent has none, so the promise completes with no value.
     */
    public Promise<FilterResult> fetchFilters(String liveAgentPod) {
        return DefaultPromise.completedEmpty();
    }

    public Promise<Void> sendMessage(final String text) {
        return call(new Call() {
            @Override
            public LiveAgentRequest request() {
                return requestFactory.createChatMessageRequest(text, session);
            }
        });
    }

    /**
     * The visitor's availability is not sent to the stand-in Live Agent; the promise completes at once.
     */
    public Promise<Void> setAvailability(boolean available) {
        return DefaultPromise.completedEmpty();
    }

    /**
     * 0 tells the agent the visitor stopped typing, any other value that the visitor is typing.
     */
    public Promise<Void> sendTypingStatus(final int status) {
        return call(new Call() {
            @Override
            public LiveAgentRequest request() {
                return status == 0 ? requestFactory.createNotTypingRequest(session) : requestFactory.createTypingRequest(session);
            }
        });
    }

    /**
     * Ends the chat from the visitor's side: Ending, the end request, then Disconnected. Does
     * nothing once the chat has ended.
     */
    public void end() {
        if (!finish(ChatEndReason.EndedByClient)) {
            return;
        }
        report(SessionState.Ending);
        service.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (session != null) {
                        send(requestFactory.createChatEndRequest(session));
                    }
                } catch (IOException e) {
                    Log.w(TAG, "Chat end not sent: " + e);
                }
                report(SessionState.Disconnected);
            }
        });
    }

    public SessionInfo getSession() {
        return session;
    }

    /**
     * Why the chat ended, or null while it runs.
     */
    public ChatEndReason getEndReason() {
        return endReason;
    }

    private void poll() {
        if (hasEnded()) {
            return;
        }
        try {
            Request request = HttpRequestBuilder.create()
                    .url(url("System/Messages"))
                    .addHeader("Accept", "application/json; charset=utf-8")
                    .addHeader("x-liveagent-api-version", "42")
                    .addHeader("x-liveagent-session-key", session.getSessionKey())
                    .addHeader("x-liveagent-affinity", session.getAffinityToken())
                    .build().getRequest();
            String body = execute(pollClient, request);
            // 204: nothing new yet.
            long wait = body.isEmpty() ? POLL_INTERVAL_MILLIS : 0;
            for (Message message : messages(body)) {
                handle(message);
            }
            service.schedule(new Runnable() {
                @Override
                public void run() {
                    poll();
                }
            }, wait);
        } catch (IOException e) {
            stop(e);
        }
    }

    private List<Message> messages(String body) {
        List<Message> messages = new ArrayList<>();
        if (!body.isEmpty()) {
            JsonArray array = JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("messages");
            for (JsonElement element : array) {
                JsonObject message = element.getAsJsonObject();
                messages.add(new Message(message.get("type").getAsString(),
                        message.has("message") ? message.getAsJsonObject("message") : new JsonObject()));
            }
        }
        return messages;
    }

    private void handle(Message message) {
        final JsonObject payload = message.getPayload(JsonObject.class);
        switch (message.getType()) {
            case "ChatRequestSuccess":
                report(SessionState.InQueue);
                break;
            case "ChatRequestFail":
                stop(ChatEndReason.NoAgentsAvailable);
                break;
            case "ChatEstablished":
                final ChatUser agent = modelFactory.createUser(text(payload, "name"), text(payload, "userId"), true);
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        for (ChatEventDispatcher listener : listeners) {
                            listener.onChatUserUpdated(agent);
                            listener.onChatEstablished();
                        }
                    }
                });
                report(SessionState.Connected);
                break;
            case "ChatMessage":
                final ChatMessageInfo info = modelFactory.createMessageInfo(text(payload, "text"), new Date());
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        for (ChatEventDispatcher listener : listeners) {
                            listener.onChatMessage(info);
                        }
                    }
                });
                break;
            case "ChatEnded":
                stop(ChatEndReason.EndedByAgent);
                break;
            default:
                Log.d(TAG, "Message not handled: " + message.getType());
        }
    }

    /**
     * Sends a request of the visitor on the worker thread; the promise completes or fails on the
     * main thread.
     */
    private Promise<Void> call(final Call call) {
        final DefaultPromise<Void> promise = DefaultPromise.create();
        service.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (session == null || hasEnded()) {
                        throw new IOException("The chat is not running");
                    }
                    send(call.request());
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            promise.setDone();
                        }
                    });
                } catch (final IOException e) {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            promise.setError(e);
                        }
                    });
                }
            }
        });
        return promise;
    }

    private void send(LiveAgentRequest request) throws IOException {
        execute(client, request.build(configuration.getLiveAgentPod(), gson, sequence++).getRequest());
    }

    /**
     * The body of a 2xx answer ("" for 204); any other answer is an IOException with the server's
     * error text.
     */
    private String execute(OkHttpClient httpClient, Request request) throws IOException {
        try (Response response = httpClient.newCall(request).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                PollError error = body.startsWith("{") ? gson.fromJson(body, PollError.class) : null;
                throw new IOException("HTTP " + response.code() + (error != null && error.hasError() ? ": " + error.getError() : ""));
            }
            return response.code() == 204 ? "" : body;
        }
    }

    private String url(String path) {
        return String.format("https://%s/chat/rest/%s", configuration.getLiveAgentPod(), path);
    }

    /**
     * A poll that got no answer within the server's poll timeout ends the chat as LiveAgentTimeout,
     * any other failure as NetworkError.
     */
    private void stop(IOException e) {
        Log.w(TAG, "Chat stopped: " + e);
        stop(e instanceof SocketTimeoutException ? ChatEndReason.LiveAgentTimeout : ChatEndReason.NetworkError);
    }

    private void stop(ChatEndReason reason) {
        if (finish(reason)) {
            report(SessionState.Ending);
            report(SessionState.Disconnected);
        }
    }

    /**
     * Records the first end reason; false when the chat had already ended.
     */
    private synchronized boolean finish(ChatEndReason reason) {
        if (ended) {
            return false;
        }
        ended = true;
        endReason = reason;
        return true;
    }

    private synchronized boolean hasEnded() {
        return ended;
    }

    private void report(final SessionState state) {
        onMain(new Runnable() {
            @Override
            public void run() {
                for (ChatEventDispatcher listener : listeners) {
                    listener.onSessionStateChanged(state);
                }
            }
        });
    }

    private void onMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /**
     * A request of the visitor, made on the worker thread once the session is known.
     */
    private interface Call {
        LiveAgentRequest request();
    }
}
