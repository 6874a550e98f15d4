/*
 * Dialog fragment that forwards its creation and view lifecycle to a DialogPresenter built for it,
 * with a builder that stores the dialog type in the arguments and attaches the presenter.
 */
package com.salesforce.android.chat.ui.internal.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.salesforce.android.chat.ui.internal.controller.ChatController;
import com.salesforce.android.service.common.utilities.validation.Arguments;

/**
 * A {@link AppCompatDialogFragment} extension that forwards its lifecycle to a {@link DialogPresenter}
 */
public class ChatDialogFragment extends AppCompatDialogFragment {

    /**
     * Set by setUpPresenter; onCreate and the view callbacks use it, so the fragment must come
     * from the Builder before the framework creates it.
     */
    private DialogPresenter presenter;

    public DialogPresenter getPresenter() {
        return presenter;
    }

    /**
     * DialogPresenter reads the dialog type from these arguments and checks the retain flag
     * through isRetainingInstance during view teardown.
     */
    public Bundle getArgs() {
        return getArguments();
    }

    public boolean isRetainingInstance() {
        return getRetainInstance();
    }

    void setUpPresenter(DialogPresenter.Builder sourceDialogBuilder, ChatController chatController) {
        this.presenter = sourceDialogBuilder.setFragment(this)
                .setChatUi(chatController)
                .build();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter runs after the framework's onCreate; it marks the fragment retained and
        // creates the binder that onCreateView then uses.
        presenter.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return presenter.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        presenter.onViewCreated();
    }

    @Override
    public void onDestroyView() {
        presenter.onDestroyView();
        // The presenter releases the binder's view before the framework tears the view down.
        super.onDestroyView();
    }

    static class Builder {

        private int dialogType;
        private DialogPresenter.Builder presenterBuilder;
        private ChatController chatController;

        Builder setDialogType(int type) {
            this.dialogType = type;
            return this;
        }

        Builder setChatController(ChatController chatController) {
            this.chatController = chatController;
            return this;
        }

        public ChatDialogFragment build() {
            // The type must be positive, so the unset default of 0 fails here.
            Arguments.checkArgument(dialogType > 0);
            Arguments.checkNotNull(chatController);

            Bundle args = new Bundle();
            // DialogPresenter.onCreate reads the type back under this same key.
            args.putInt("com.salesforce.android.chat.ui.dialogType", dialogType);

            ChatDialogFragment dialog = new ChatDialogFragment();

            DialogPresenter.Builder sourceDialogBuilder = presenterBuilder;
            if (sourceDialogBuilder == null) {
                sourceDialogBuilder = new DialogPresenter.Builder();

                dialog.setArguments(args);
            }
            // The presenter gets this fragment and the controller as its ChatUi.
            dialog.setUpPresenter(sourceDialogBuilder, chatController);

            return dialog;
        }

    }

}
