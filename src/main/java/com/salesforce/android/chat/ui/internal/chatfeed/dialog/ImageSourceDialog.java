/*
 * Presents three image-source choices (camera, last photo, gallery) in a dialog and closes it once
 * one is chosen or the chat session is canceled. onCreateView inflates the layout and captures the
 * three option views. Each set*ClickListener method then wraps the caller's listener so that the
 * dialog dismisses after the listener runs. The dialog registers itself with the chat provider in
 * onCreate and unregisters in onDestroy, so it receives state changes only while it exists. The
 * Builder requires both a Dismissable and a chat client before it will build.
 */
package com.salesforce.android.chat.ui.internal.chatfeed.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.salesforce.android.chat.core.model.ChatSessionState;
import com.salesforce.android.chat.ui.ChatUiClient;
import com.salesforce.android.chat.ui.R;
import com.salesforce.android.chat.ui.internal.dialog.delegate.DialogDelegate;
import com.salesforce.android.chat.ui.internal.dialog.delegate.DialogDelegateBuilder;
import com.salesforce.android.chat.ui.internal.image.SessionStateListener;
import com.salesforce.android.chat.ui.internal.controller.ChatController;
import com.salesforce.android.chat.ui.internal.dialog.Dismissable;
import com.salesforce.android.chat.ui.internal.dialog.DialogStyler;
import com.salesforce.android.service.common.utilities.validation.Arguments;

public class ImageSourceDialog implements DialogDelegate, SessionStateListener {

    /**
     * Used for every dismissal, whether after an option click or after session cancellation.
     */
    private final Dismissable controller;
    /**
     * Supplies the chat provider that this dialog listens to for session-state changes; the
     * Builder obtains it by casting a ChatUiClient.
     */
    private final ChatController sessionManager;

    /**
     * These stay null until onCreateView runs, so the click-listener setters must be called after
     * it.
     */
    private View cameraOption;
    private View lastPhotoOption;
    private View galleryOption;

    private ImageSourceDialog(Builder builder) {
        this.controller = builder.controller;
        this.sessionManager = builder.sessionManager;
    }

    @Override
    public void onCreate(DialogStyler styler, @Nullable Bundle savedInstanceState) {
        // 1 == DialogFragment.STYLE_NO_TITLE
        styler.setStyle(1, R.style.Widget_ServiceChat_Dialog);
        styler.setShowsDialog(true);
        styler.setCancelable(true);
        // Paired with removeListener in onDestroy; without that call the dialog would stay
        // registered after it is destroyed.
        sessionManager.getChatProvider().addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passes false for attachToRoot because the dialog host attaches the returned root itself.
        View root = inflater.inflate(R.layout.chat_dialog_select_image_source, container, false);

        cameraOption = root.findViewById(R.id.chat_select_camera_source);
        lastPhotoOption = root.findViewById(R.id.chat_select_last_photo_source);
        galleryOption = root.findViewById(R.id.chat_select_gallery_source);

        return root;
    }

    @Override
    public void onDestroy() {
        sessionManager.getChatProvider().removeListener(this);
    }

    /**
     * The caller's listener runs first and the dismissal second. Calling this before onCreateView
     * throws a NullPointerException, because cameraOption is still null.
     */
    public void setCameraClickListener(final View.OnClickListener cameraClickListener) {
        cameraOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraClickListener.onClick(v);
                controller.dismiss();
            }
        });
    }

    /**
     * Same wrapping as the camera option: the caller's handler runs, then the dialog dismisses.
     */
    public void setLastPhotoClickListener(final View.OnClickListener photoClickListener) {
        lastPhotoOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoClickListener.onClick(v);
                controller.dismiss();
            }
        });
    }

    /**
     * Same wrapping again, with the gallery listener followed by dismissal.
     */
    public void setGalleryClickListener(final View.OnClickListener galleryClickListener) {
        galleryOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryClickListener.onClick(v);
                controller.dismiss();
            }
        });
    }

    @Override
    public void onSessionStateChanged(ChatSessionState chatState) {
        // Only the Canceled state closes the dialog; every other state is ignored.
        if (chatState == ChatSessionState.Canceled) {
            controller.dismiss();
        }
    }

    public static class Builder implements DialogDelegateBuilder {
        private Dismissable controller;
        private ChatController sessionManager;

        /**
         * @param sessionManager the chat UI client, which notifies the dialog of session state changes.
         * @return This builder for method chaining.
         */
        public Builder setSessionManager(ChatUiClient sessionManager) {
            // A ChatUiClient that is not a ChatController fails here with a ClassCastException.
            this.sessionManager = (ChatController) sessionManager;
            return this;
        }

        /**
         * @param controller used to dismiss the dialog after an option was chosen or the session
         *                   was canceled.
         * @return This builder for method chaining.
         */
        public Builder setController(Dismissable controller) {
            this.controller = controller;
            return this;
        }

        @Override
        public int getKey() {
            return 2;
        }

        @Override
        public DialogDelegate build() {
            // Building without calling both setters fails in these checks, not later when the
            // dialog is used.
            Arguments.checkNotNull(this.controller);
            Arguments.checkNotNull(this.sessionManager);
            return new ImageSourceDialog(this);
        }

        /* Alias Getters/Setters */

        @Override
        public DialogDelegateBuilder withChatUiClient(ChatUiClient manager) {
            // These aliases let generic DialogDelegateBuilder code configure this builder through
            // the same setters.
            return setSessionManager(manager);
        }

        @Override
        public DialogDelegateBuilder withDismissable(Dismissable controller) {
            return setController(controller);
        }
    }
}
