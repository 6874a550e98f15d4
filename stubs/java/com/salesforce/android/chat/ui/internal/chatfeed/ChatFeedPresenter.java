/*
 * Stand-in for com.salesforce.android.chat.ui.internal.chatfeed.ChatFeedPresenter of the Salesforce
 * chat SDK, whose class did not ship with the app.
 */
package com.salesforce.android.chat.ui.internal.chatfeed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.salesforce.android.chat.core.ChatSession;
import com.salesforce.android.chat.core.ChatStateListener;
import com.salesforce.android.chat.core.model.ChatEvent;
import com.salesforce.android.chat.core.model.ChatState;
import com.salesforce.android.chat.ui.R;
import com.salesforce.android.chat.ui.internal.chatfeed.item.ChatFeedItemFactory;
import com.salesforce.android.chat.ui.internal.chatfeed.item.HorizontalRuleItem;
import com.salesforce.android.chat.ui.internal.chatfeed.item.StatusItem;
import com.salesforce.android.chat.ui.internal.controller.ChatController;
import com.salesforce.android.chat.ui.internal.presenter.PlainPresenter;
import com.salesforce.android.chat.ui.internal.presenter.Presenter;
import com.salesforce.android.chat.ui.internal.session.ChatStateTracker;
import com.salesforce.android.service.common.async.Promise;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Presenter of the chat feed (presenter type 1). It keeps the feed's items while the chat runs: a
 * line for each step of the chat (connecting, in the queue, the agent joined, ended), the agent's
 * messages, and the visitor's messages with whether they were sent. It hears the chat through the
 * controller's ChatStateTracker and acts on the session through its ChatSessionHandler.
 */
public class ChatFeedPresenter implements Presenter<ChatFeedHolder>, ChatStateListener {
    public static final int TYPE = 1;

    private final ChatController chatController;
    private final ChatStateTracker chatStateTracker;
    private final ChatFeedItemFactory itemFactory = new ChatFeedItemFactory();
    private final List<Object> items = new ArrayList<>();
    @Nullable
    private ChatFeedHolder view;
    private String agentName = "";
    private boolean ended;
    private boolean typing;

    private ChatFeedPresenter(ChatController chatController) {
        this.chatController = chatController;
        this.chatStateTracker = chatController.getChatFeedPresenter();
    }

    /**
     * Starts from the state the chat is in: states reached before the chat screen opened are not
     * replayed.
     */
    @Override
    public void onCreate() {
        chatStateTracker.addStateListener(this);
        onStateChanged(chatStateTracker.getState());
    }

    @Override
    public void bind(@NonNull ChatFeedHolder view) {
        this.view = view;
        refresh();
    }

    @Override
    public void unbind(@NonNull ChatFeedHolder view) {
        if (this.view == view) {
            this.view = null;
        }
    }

    @Override
    public void onDestroy() {
        chatStateTracker.removeStateListener(this);
    }

    @Override
    public Context getContext() {
        return chatController.getAppContext();
    }

    @Override
    public void onStateChanged(ChatState state) {
        switch (state) {
            case Connecting:
                line(getContext().getString(R.string.chat_feed_connecting));
                break;
            case InQueue:
                line(getContext().getString(R.string.chat_feed_in_queue));
                break;
            case Connected:
                line(getContext().getString(R.string.chat_feed_connected, agentName));
                break;
            case Disconnected:
                ended = true;
                line(getContext().getString(R.string.chat_feed_ended));
                break;
            default:
                break;
        }
    }

    @Override
    public void onEventReceived(ChatEvent event) {
        if (event.getType() == ChatEvent.Type.AgentJoined) {
            agentName = event.getText();
        } else {
            items.add(itemFactory.createTextItem(String.valueOf(items.size()), event.getText(), event.getTimestamp()));
            refresh();
        }
    }

    /**
     * Adds the visitor's message, dimmed until the agent's side has it, marked when it failed.
     */
    void send(String text) {
        ChatSession session = chatController.getSessionListener().getChatSession();
        if (text.trim().isEmpty() || ended || session == null) {
            return;
        }
        final StatusItem item = itemFactory.createStatusItem(String.valueOf(items.size()), text, new Date());
        items.add(item);
        refresh();
        session.sendChatMessage(text)
                .addCompletionListener(new Promise.Completion() {
                    @Override
                    public void onComplete(Promise<?> promise) {
                        item.setState(1);
                        refresh();
                    }
                })
                .addErrorListener(new Promise.ErrorListener() {
                    @Override
                    public void onError(Promise<?> promise, @NonNull Throwable error) {
                        item.setState(2);
                        refresh();
                    }
                });
    }

    /**
     * Tells the agent when the visitor starts or stops typing.
     */
    void onTyping(boolean typing) {
        ChatSession session = chatController.getSessionListener().getChatSession();
        if (session != null && !ended && typing != this.typing) {
            this.typing = typing;
            session.setIsUserTyping(typing);
        }
    }

    /**
     * Ends the chat, if it still runs, and closes the chat screen.
     */
    void endChat() {
        chatController.endSession();
    }

    private void line(String text) {
        items.add(new HorizontalRuleItem(text));
        refresh();
    }

    private void refresh() {
        if (view != null) {
            view.showItems(items);
            if (ended) {
                view.showEnded();
            }
        }
    }

    public static class Builder extends PlainPresenter.Builder<ChatFeedPresenter> {
        @Override
        protected ChatFeedPresenter create(ChatController chatController) {
            return new ChatFeedPresenter(chatController);
        }

        @Override
        public int getKey() {
            return TYPE;
        }
    }
}
