/*
 * Stand-in for com.salesforce.android.chat.core.internal.service.ChatService of the Salesforce chat
 * SDK, whose class did not ship with the app.
 */
package com.salesforce.android.chat.core.internal.service;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.salesforce.android.service.common.liveagent.SessionInfo;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The worker of one chat: runs the session service's network calls one after another on its own
 * thread and reports a call that fails unexpectedly as a service error, on the main thread. Ending
 * the session stops the thread and tells the owner that the chat is over.
 */
public class ChatService {
    private static final String TAG = "ChatService";

    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "chat-service");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<ChatServiceListener> listeners = Collections.newSetFromMap(new ConcurrentHashMap<ChatServiceListener, Boolean>());
    private final Runnable onSessionEnded;

    /**
     * @param onSessionEnded run once the session has ended
     */
    public ChatService(Runnable onSessionEnded) {
        this.onSessionEnded = onSessionEnded;
    }

    public void addListener(ChatServiceListener listener) {
        listeners.add(listener);
    }

    void execute(Runnable work) {
        schedule(work, 0);
    }

    /**
     * Work given after the session ended is dropped.
     */
    void schedule(final Runnable work, long delayMillis) {
        try {
            worker.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        work.run();
                    } catch (RuntimeException e) {
                        Log.e(TAG, "Chat service call failed", e);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (ChatServiceListener listener : listeners) {
                                    listener.onServiceError();
                                }
                            }
                        });
                    }
                }
            }, delayMillis, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException e) {
            Log.d(TAG, "Chat service stopped; call dropped");
        }
    }

    /**
     * Stops the worker, dropping polls still waiting, and tells the owner the chat is over.
     */
    public void endSession(SessionInfo session) {
        worker.shutdownNow();
        onSessionEnded.run();
    }

    public interface ChatServiceListener {
        void onServiceError();
    }
}
