/*
 * Stand-in for com.salesforce.android.chat.ui.internal.chatfeed.ChatFeedActivity of the Salesforce
 * chat SDK, whose class did not ship with the app.
 */
package com.salesforce.android.chat.ui.internal.chatfeed;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

/**
 * The chat screen. Its ChatFeedHolder gets the chat's presenters from the ChatController, which
 * watches activities being created, while super.onCreate runs; then it draws the chat feed.
 */
public class ChatFeedActivity extends AppCompatActivity {
    private final ChatFeedHolder chatFeedHolder = new ChatFeedHolder(this);

    public ChatFeedHolder getChatFeedHolder() {
        return chatFeedHolder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chatFeedHolder.createView(getLayoutInflater(), (ViewGroup) findViewById(android.R.id.content));
    }

    @Override
    public void onBackPressed() {
        if (!chatFeedHolder.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        chatFeedHolder.onDestroyView();
        super.onDestroy();
    }
}
