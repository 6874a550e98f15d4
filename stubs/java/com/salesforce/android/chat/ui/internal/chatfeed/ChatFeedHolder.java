/*
 * Stand-in for com.salesforce.android.chat.ui.internal.chatfeed.ChatFeedHolder of the Salesforce
 * chat SDK, whose class did not ship with the app.
 */
package com.salesforce.android.chat.ui.internal.chatfeed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.salesforce.android.chat.ui.R;
import com.salesforce.android.chat.ui.internal.chatfeed.viewholder.ChatFeedAdapterDelegate;
import com.salesforce.android.chat.ui.internal.dialog.DialogController;
import com.salesforce.android.chat.ui.internal.presenter.PresenterRegistry;
import com.salesforce.android.chat.ui.internal.view.View2;
import com.salesforce.android.service.common.ui.utilities.text.TextWatcherAdapter;
import com.salesforce.android.service.common.utilities.activity.session.ChatProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat feed view of a ChatFeedActivity: the feed's items (through ChatFeedAdapterDelegate),
 * the message field, Send and End chat. What the user does goes to the ChatFeedPresenter.
 */
public class ChatFeedHolder implements View2 {
    private final Activity activity;
    private final ChatFeedAdapterDelegate adapterDelegate = new ChatFeedAdapterDelegate.Builder().build();
    @Nullable
    private PresenterRegistry presenterRegistry;
    @Nullable
    private DialogController dialogController;
    @Nullable
    private ChatFeedPresenter presenter;
    private List<Object> items = new ArrayList<>();
    private RecyclerView feed;
    private EditText input;
    private Button sendButton;
    private Button endButton;

    ChatFeedHolder(Activity activity) {
        this.activity = activity;
    }

    /**
     * The intent that opens the chat screen from any context.
     */
    public static Intent createIntent(Context context, ChatProvider chatProvider) {
        return new Intent(context, ChatFeedActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public void setPresenterRegistry(PresenterRegistry presenterRegistry) {
        this.presenterRegistry = presenterRegistry;
    }

    public void setDialogController(DialogController dialogController) {
        this.dialogController = dialogController;
    }

    public void close() {
        activity.finish();
    }

    /**
     * Without a running chat (no presenters were handed over) the screen closes.
     */
    @Override
    public void createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        if (presenterRegistry == null) {
            close();
            return;
        }
        View root = inflater.inflate(R.layout.chat_feed, container, true);
        feed = (RecyclerView) root.findViewById(R.id.chat_feed_list);
        input = (EditText) root.findViewById(R.id.chat_feed_input);
        sendButton = (Button) root.findViewById(R.id.chat_feed_send);
        endButton = (Button) root.findViewById(R.id.chat_feed_end);
        feed.setLayoutManager(new LinearLayoutManager(activity));
        feed.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemCount() {
                return items.size();
            }

            @Override
            public int getItemViewType(int position) {
                return adapterDelegate.getItemViewType(items.get(position));
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return adapterDelegate.onCreateViewHolder(parent, viewType, LayoutInflater.from(parent.getContext()));
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                adapterDelegate.onBindViewHolder(holder, getItemViewType(position), items.get(position));
            }
        });
        presenter = (ChatFeedPresenter) presenterRegistry.getPresenter(ChatFeedPresenter.TYPE);
        input.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                presenter.onTyping(text.length() > 0);
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.send(input.getText().toString());
                input.setText("");
            }
        });
        endButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.endChat();
            }
        });
        presenter.bind(this);
    }

    /**
     * Shows the feed's items, the newest in view.
     */
    void showItems(List<Object> items) {
        this.items = items;
        feed.getAdapter().notifyDataSetChanged();
        if (!items.isEmpty()) {
            feed.scrollToPosition(items.size() - 1);
        }
    }

    /**
     * After the chat ended no message can be sent, and the end button only closes the screen.
     */
    void showEnded() {
        input.setEnabled(false);
        sendButton.setEnabled(false);
        endButton.setText(R.string.chat_feed_close);
    }

    /**
     * Back leaves the chat running; the screen closes.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.unbind(this);
        }
    }

    @Override
    public void onSaveState(@NonNull Bundle outState) {
    }

    @Override
    public void onRestoreState(@NonNull Bundle savedState) {
    }
}
