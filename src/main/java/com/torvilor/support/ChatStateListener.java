/*
 * Mirrors a chat session's progress into the app's shared preferences and tells the user how it
 * ended. The fragment creates one per chat with the activity and the product's serial number.
 * Connected and InQueue both mark a chat as open and store that serial; Disconnected and Ending
 * mark it closed but leave the stored serial in place. When the session ends, the end reason picks
 * the toast message.
 */
package com.torvilor.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.torvilor.support.analytics.AppUtils;
import com.salesforce.android.chat.core.model.ChatEndReason;
import com.salesforce.android.chat.core.model.ChatSessionState;
import com.salesforce.android.chat.core.SessionStateListener;

// Keeps the open-chat flag in shared preferences and reports why a chat ended
class ChatStateListener implements SessionStateListener {
    /**
     * Used after the fragment's callback has returned, for preferences, string resources and
     * toasts.
     */
    private Context context;
    private String sessionSerial;

    ChatStateListener(final Context context,String serial) {
        this.context = context;
        this.sessionSerial = serial;
    }

    @Override
    public void onSessionStateChanged(ChatSessionState chatState) {

        if(chatState==ChatSessionState.Connected) {
            SharedPreferences.Editor mEditor = context.getSharedPreferences(context.getString(R.string.key_shared_preferences), Context.MODE_PRIVATE).edit();
            mEditor.putBoolean(context.getString(R.string.is_chat_open), true);
            mEditor.putString(context.getString(R.string.key_serial_number), sessionSerial);
            // apply writes to disk in the background, but the in-memory preferences change at
            // once, so a read soon after in the same process sees the new values.
            mEditor.apply();
        }

        // A queued chat counts as open too, so the serial is stored before any agent joins.
        if(chatState==ChatSessionState.InQueue) {
            SharedPreferences.Editor mEditor = context.getSharedPreferences(context.getString(R.string.key_shared_preferences), Context.MODE_PRIVATE).edit();
            mEditor.putBoolean(context.getString(R.string.is_chat_open), true);
            mEditor.putString(context.getString(R.string.key_serial_number), sessionSerial);
            mEditor.apply();
        }

        // Only the flag is cleared; the serial stored by the open states stays in preferences.
        if(chatState==ChatSessionState.Disconnected) {
            SharedPreferences.Editor mEditor = context.getSharedPreferences(context.getString(R.string.key_shared_preferences), Context.MODE_PRIVATE).edit();
            mEditor.putBoolean(context.getString(R.string.is_chat_open), false);
            mEditor.apply();
        }

        if(chatState==ChatSessionState.Ending) {
            SharedPreferences.Editor mEditor = context.getSharedPreferences(context.getString(R.string.key_shared_preferences), Context.MODE_PRIVATE).edit();
            mEditor.putBoolean(context.getString(R.string.is_chat_open), false);
            mEditor.apply();
        }
    }

    @Override
    public void onSessionEnded(ChatEndReason endReason) {
        // Matches on the enum constant's name, so any reason not listed here falls to the default
        // minimized-session message.
        switch (endReason.name()){
            case "EndedByAgent":
                AppUtils.showToast(context, context.getString(R.string.chat_ended_agent), Toast.LENGTH_LONG);
                break;
            case "EndedByClient":
                // Only a client-ended chat sets this static AppUtils flag; no branch here clears
                // it.
                AppUtils.chatEndedByClient = true;
                AppUtils.showToast(context, context.getString(R.string.chat_ended_user), Toast.LENGTH_LONG);
                break;
            case "LiveAgentTimeout":
                AppUtils.showToast(context, context.getString(R.string.chat_live_agent_timeout), Toast.LENGTH_LONG);
                break;
            case "NetworkError":
                AppUtils.showToast(context, context.getString(R.string.chat_network_error), Toast.LENGTH_LONG);
                break;
            case "NoAgentsAvailable":
                AppUtils.showToast(context, context.getString(R.string.agent_unavailable), Toast.LENGTH_LONG);
                break;
            default:
                AppUtils.showToast(context, context.getString(R.string.chat_minimized_post_session), Toast.LENGTH_LONG);
        }

    }
}
