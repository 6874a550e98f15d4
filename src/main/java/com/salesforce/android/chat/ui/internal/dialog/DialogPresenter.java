/*
 * Backs a ChatDialogFragment. In onCreate it marks the fragment retained, reads the dialog type
 * from the fragment's arguments and asks a DialogBinderRegistry for the matching DialogViewBinder,
 * which then supplies the view. It also serves as that binder's Dismissable and DialogStyler,
 * forwarding those calls to the fragment. The fragment must call onCreate before onCreateView,
 * which checks that the binder exists.
 */
package com.salesforce.android.chat.ui.internal.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.salesforce.android.chat.ui.ChatUi;
import com.salesforce.android.chat.ui.internal.dialog.binder.DialogViewBinder;
import com.salesforce.android.service.common.utilities.validation.Arguments;

/**
 * A Dialog Presenter that ties a {@link ChatDialogFragment} to the {@link DialogViewBinder} created for its
 * dialog type, and keeps the fragment instance across orientation changes.
 */
class DialogPresenter implements Dismissable, DialogStyler {

    @Nullable
    private DialogViewBinder dialogBinder;
    @Nullable
    private DialogViewBinder.Listener dialogListener;
    private final ChatDialogFragment fragment;
    private final DialogBinderRegistry binderRegistry;
    private final ChatUi chatUi;

    private DialogPresenter(DialogPresenter.Builder builder) {
        fragment = builder.fragment;
        binderRegistry = builder.binderRegistry;
        chatUi = builder.chatUi;
    }

    void show(FragmentActivity activity, String identifier) {
        fragment.show(activity.getSupportFragmentManager(), identifier);
    }

    void onCreate(@Nullable Bundle savedInstanceState) {
        // Retain instance upon orientation change so we can keep track of where we were.
        fragment.setRetainInstance(true);
        // The type written by ChatDialogFragment.Builder under this key selects the binder;
        // Bundle.getInt returns 0 when the key is absent.
        int dialogType = fragment.getArgs().getInt("com.salesforce.android.chat.ui.dialogType");

        // Lets see what we have in our bindings.
        dialogBinder = binderRegistry.createBinder(dialogType, chatUi, this);
        dialogBinder.onCreate(this, savedInstanceState);
    }

    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Fails if onCreate has not yet created the binder.
        Arguments.checkNotNull(dialogBinder);
        return dialogBinder.onCreateView(inflater, container, savedInstanceState);
    }

    void onViewCreated() {
        // The listener is optional and is notified only if setListener was called before the view
        // was created.
        if (dialogListener != null) {
            dialogListener.onViewCreated(dialogBinder);
        }
    }

    void onDestroyView() {
        Dialog dialog = fragment.getDialog();
        // Just in case we can set our dismiss message to null to avoid callback
        if (dialog != null && fragment.isRetainingInstance()) {
            dialog.setDismissMessage(null);
        }

        // Null when onCreate never ran, in which case there is no binder view to release.
        if (dialogBinder != null) {
            dialogBinder.onDestroyView();
        }
    }

    @Override
    public void dismiss() {
        fragment.dismiss();
    }

    @Override
    public void setStyle(int style, @StyleRes int theme) {
        fragment.setStyle(style, theme);
    }

    @Override
    public void setShowsDialog(boolean show) {
        fragment.setShowsDialog(show);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        fragment.setCancelable(cancelable);
    }

    void setListener(@NonNull DialogViewBinder.Listener dialogListener) {
        this.dialogListener = dialogListener;
    }

    static class Builder {

        private ChatDialogFragment fragment;
        private DialogBinderRegistry binderRegistry;
        private ChatUi chatUi;

        Builder setFragment(ChatDialogFragment fragment) {
            this.fragment = fragment;
            return this;
        }

        Builder setChatUi(ChatUi chatUi) {
            this.chatUi = chatUi;
            return this;
        }

        public DialogPresenter build() {
            Arguments.checkNotNull(fragment);
            Arguments.checkNotNull(chatUi);

            // When no registry has been supplied, the default DialogBinderRegistry is built.
            if (binderRegistry == null) {
                binderRegistry = new DialogBinderRegistry.Builder()
                        .build();
            }

            return new DialogPresenter(this);
        }

    }

}
