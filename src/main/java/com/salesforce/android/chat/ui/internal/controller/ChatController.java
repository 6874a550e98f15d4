/*
 * Builds the chat UI's collaborators and drives one chat from start to end. The Builder needs only
 * a context and a ChatUiConfig and creates a default for every other collaborator; the constructor
 * then builds the presenter registry, state tracker, dialog controller and pre-chat controller
 * around this controller. startChat refuses to run while a ChatConfigProvider instance exists.
 * Otherwise it starts the session handle and lifecycle monitor, builds the minimized presenter,
 * and runs pre-chat unless it is skipped. When pre-chat succeeds it creates a ChatSession and
 * hands it to each collaborator before completing the returned task. Lifecycle callbacks track the
 * ChatFeedActivity's holder so that clearChatFeed and endSession can close it.
 */
package com.salesforce.android.chat.ui.internal.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.salesforce.android.chat.core.ChatConfigProvider;
import com.salesforce.android.chat.core.ChatConfiguration;
import com.salesforce.android.chat.core.ChatSession;
import com.salesforce.android.chat.ui.ChatUi;
import com.salesforce.android.chat.ui.ChatUiConfig;
import com.salesforce.android.chat.ui.internal.chatfeed.ChatFeedActivity;
import com.salesforce.android.chat.ui.internal.chatfeed.ChatFeedHolder;
import com.salesforce.android.chat.ui.internal.dialog.DialogController;
import com.salesforce.android.chat.ui.internal.minimize.MinimizedPresenter;
import com.salesforce.android.chat.ui.internal.observer.ChatStateObserver;
import com.salesforce.android.chat.ui.internal.prechat.PreChatController;
import com.salesforce.android.chat.ui.internal.presenter.PresenterRegistry;
import com.salesforce.android.chat.ui.internal.provider.ChatFeedProvider;
import com.salesforce.android.chat.ui.internal.session.ChatStateTracker;
import com.salesforce.android.chat.ui.internal.state.ChatSessionHandler;
import com.salesforce.android.chat.ui.internal.state.ChatStateManager;
import com.salesforce.android.chat.ui.internal.view.ViewBinderRegistry;
import com.salesforce.android.service.common.utilities.activity.session.ChatProvider;
import com.salesforce.android.service.common.utilities.activity.session.ChatSessionHandle;
import com.salesforce.android.service.common.utilities.control.BasicTask;
import com.salesforce.android.service.common.utilities.control.Task;
import com.salesforce.android.service.common.utilities.functional.ActivityContainer;
import com.salesforce.android.service.common.utilities.functional.Consumer;
import com.salesforce.android.service.common.lifecycle.ActivityLifecycleMonitor;
import com.salesforce.android.service.common.utilities.validation.Arguments;

/**
 * Entry point and top level controller for the chat ui
 */
public class ChatController implements ChatUi, ActivityLifecycleMonitor.CreatedListener, ActivityLifecycleMonitor.DestroyedListener {

    // Required components
    private final Context appContext;
    private final ChatConfigProvider chatConfigProvider;
    private final ChatUiConfig chatUiConfig;
    private final ChatProvider chatProvider;
    private ChatStateManager chatStateManager;
    private ChatSessionHandler chatSessionHandler;
    private ViewBinderRegistry viewBinderRegistry;
    private ActivityLifecycleMonitor activityLifecycleMonitor;
    private ChatFeedProvider chatFeedProvider;
    private MinimizedPresenter.Builder minimizedPresenterBuilder;
    private ChatSessionHandle chatSessionHandle;

    // Sub controllers
    private PreChatController preChatController;
    private DialogController dialogController;

    // Presenters
    private PresenterRegistry presenterRegistry;
    private ChatStateTracker chatStateTracker;

    /**
     * Starts as a container around null, so clearChatFeed has nothing to close until onCreated has
     * seen a ChatFeedActivity and replaced this container with one around that activity's holder.
     */
    private ActivityContainer<ChatFeedHolder> chatFeedHolder = new ActivityContainer<>(null);

    /**
     * Stays null until initializeChat builds it, so getChatFeedView and the setActivity call in
     * startChat depend on initializeChat having run first.
     */
    private MinimizedPresenter chatFeed;
    /**
     * Set only when createSession delivers a result in startChat; endSession checks for null so it
     * can run before any session exists.
     */
    @Nullable
    private ChatSession chatSession;

    private ChatController(Builder builder) {
        // Keeps the application context rather than the given one, so the controller does not hold
        // on to an Activity passed to the builder.
        appContext = builder.context.getApplicationContext();
        chatConfigProvider = builder.chatConfigProvider;
        chatUiConfig = builder.chatUiConfig;
        chatProvider = builder.chatProvider;
        chatStateManager = builder.chatStateManager;
        chatSessionHandler = builder.chatSessionHandler;
        viewBinderRegistry = builder.viewBinderRegistry;
        activityLifecycleMonitor = builder.activityLifecycleMonitor;
        chatFeedProvider = builder.chatFeedProvider;

        minimizedPresenterBuilder = builder.minimizedPresenterBuilder;

        chatSessionHandle = builder.chatSessionHandle;

        //  Presenters
        presenterRegistry = builder.presenterRegistryBuilder.setConfig(this)
                .build();
        // Both the registry and the tracker receive this controller through setConfig before any
        // other collaborator is built.
        chatStateTracker = builder.chatStateTrackerBuilder.setConfig(this)
                .build();

        dialogController = builder.dialogControllerBuilder
                .setActivityLifecycleMonitor(activityLifecycleMonitor)
                .setChatController(this)
                .build();

        // Built last because it needs the presenterRegistry created above, plus the pre-chat
        // fields read from the UI config's ChatConfiguration.
        preChatController = builder.preChatControllerBuilder
                .setPreChatFields(chatUiConfig.getChatConfiguration().getPreChatFields())
                .setContext(appContext)
                .setChatProvider(chatProvider)
                .setActivityLifecycleMonitor(activityLifecycleMonitor)
                .setPresenterRegistry(presenterRegistry)
                .build();
    }

    public Context getAppContext() {
        return appContext;
    }

    @Override
    public ChatUi setChatConfiguration(ChatConfiguration chatConfiguration) {
        // Forwards only to the chat state tracker and returns this controller so calls can be
        // chained.
        chatStateTracker.setChatConfiguration(chatConfiguration);
        return this;
    }

    @Override
    public Task<Boolean> startChat(FragmentActivity activity) {
        // Fails fast with an already-errored task, before any initialization or activity change,
        // whenever ChatConfigProvider.hasInstance() reports true.
        if (ChatConfigProvider.hasInstance()) {
            Task<Boolean> task = BasicTask.error(new IllegalStateException("Only one Chat instance may exist at a time."));
            return task;
        }

        // Perform initialization
        initializeChat();

        // The current activity is set on the monitor that initializeChat has just started, and
        // then on the chat feed built there.
        activityLifecycleMonitor.setCurrentActivity(activity);

        // Prepare the views with the current activity
        chatFeed.setActivity(activity);

        presenterRegistry.setState(1);


        final Task<Boolean> preChatTask;
        // Pre-chat is bypassed when the config says to skip it or when there are no fields to ask
        // for; for example, a configuration with zero pre-chat fields goes straight to session
        // creation with a ready result of true.
        if (chatUiConfig.shouldSkipPreChat() || chatUiConfig.getChatConfiguration().getPreChatFields().isEmpty()) {
            preChatTask = BasicTask.of(true);
        } else {
            preChatTask = preChatController.showPreChat();
        }

        // This is the task handed back to the caller; it is completed by hand from inside the
        // pre-chat and session-creation handlers below.
        final BasicTask<Boolean> chatSessionTask = new BasicTask<>();

        preChatTask.onResult(new Task.ResultHandler<Boolean>() {
            @Override
            public void handleResult(Task<?> task, @NonNull Boolean b) {
                // True means pre-chat finished or was bypassed; false means the user did not get
                // through it.
                if (b) {
                    chatConfigProvider.createSession(appContext)
                            .onResult(new Task.ResultHandler<ChatSession>() {
                                @Override
                                public void handleResult(Task<?> task, @NonNull ChatSession chatSession) {
                                    // The new session is stored first, so the collaborators below
                                    // and a later endSession all see the same instance.
                                    ChatController.this.chatSession = chatSession;

                                    chatStateTracker.attach(ChatController.this.chatSession);
                                    chatFeed.setChatSession(ChatController.this.chatSession);
                                    chatStateManager.setChatSession(ChatController.this.chatSession);
                                    chatSessionHandler.setChatSession(ChatController.this.chatSession);

                                    // The chat feed provider is registered as a session listener
                                    // in addition to being given the session.
                                    ChatController.this.chatSession.addSessionListener(chatFeedProvider);

                                    // The task completes with true only after every collaborator
                                    // above has the session, so a caller reacting to true finds
                                    // them wired.
                                    chatSessionTask.setResult(true).complete();
                                }
                            })
                            .onError(new Task.ErrorHandler() {
                                @Override
                                public void handleError(Task<?> task, @NonNull Throwable throwable) {
                                    // A failure to create the session is passed to the caller as
                                    // this task's error instead of a false result.
                                    chatSessionTask.setError(throwable);
                                }
                            });
                } else {
                    // The caller gets false first and teardown follows; on a first start
                    // chatSession is still null here, so endSession only closes the feed and stops
                    // the handle.
                    chatSessionTask.setResult(false).complete();

                    endSession();
                }
            }
        });

        return chatSessionTask;
    }

    /**
     * Ends the session if one was created, closes the chat feed activity's holder if one is
     * tracked, then stops the session handle started in initializeChat.
     */
    public void endSession() {
        if (chatSession != null) {
            chatSession.end();
        }
        clearChatFeed();
        chatSessionHandle.stop();
    }


    /**
     * Starts the session handle, registers this controller for activity created and destroyed
     * events, starts the monitor, and builds chatFeed; startChat calls this before using chatFeed.
     */
    void initializeChat() {
        chatSessionHandle.start();

        activityLifecycleMonitor
                .addCreatedListener((ActivityLifecycleMonitor.CreatedListener) this)
                .addDestroyedListener((ActivityLifecycleMonitor.DestroyedListener) this);
        // The listeners are added before the monitor is started with the application context.
        activityLifecycleMonitor.start(appContext);
        // The minimized presenter shares the dialogController and presenterRegistry built in the
        // constructor and the lifecycle monitor started above, and gets the view binders from the
        // registry.
        chatFeed = minimizedPresenterBuilder.setChatController(this)
                .setUiConfig(chatUiConfig)
                .setActivityLifecycleMonitor(activityLifecycleMonitor)
                .setDialogController(dialogController)
                .setViewBinders(viewBinderRegistry.getViewBinders())
                .setPresenterRegistry(presenterRegistry)
                .build();
    }

    public void clearChatFeed() {
        // Closes the tracked holder only when the container holds one; before a ChatFeedActivity
        // is created there is nothing to close.
        chatFeedHolder.ifPresent(new Consumer<ChatFeedHolder>() {
            @Override
            public void consume(ChatFeedHolder chatFeedHolder) {
                chatFeedHolder.close();
            }
        });
    }

    public void openChatFeed() {
        // Launched from the application context, with the intent built by ChatFeedHolder from the
        // shared chat provider.
        Intent intent = ChatFeedHolder.createIntent(appContext, chatProvider);
        appContext.startActivity(intent);
    }

    @Override
    public void onCreated(Activity activity) {
        // Only a ChatFeedActivity is of interest; every other activity is ignored.
        if (activity instanceof ChatFeedActivity) {
            ChatFeedHolder chatFeedHolder = ((ChatFeedActivity) activity).getChatFeedHolder();
            // The feed's holder receives the same presenter registry and dialog controller that
            // the rest of the UI uses, and it becomes the holder that clearChatFeed closes.
            chatFeedHolder.setPresenterRegistry(presenterRegistry);
            chatFeedHolder.setDialogController(dialogController);
            this.chatFeedHolder = new ActivityContainer<>(chatFeedHolder);
        }
    }

    @Override
    public void onDestroyed(Activity activity) {
        if (activity instanceof ChatFeedActivity) {
            // The destroyed activity's own holder is passed to clear, rather than the container
            // being emptied outright.
            chatFeedHolder.clear(((ChatFeedActivity) activity).getChatFeedHolder());
        }
    }

    public ChatStateTracker getChatFeedPresenter() {
        return chatStateTracker;
    }

    /**
     * Returns null until startChat has run initializeChat.
     */
    public MinimizedPresenter getChatFeedView() {
        return chatFeed;
    }

    public ChatStateManager getDialogPresenter() {
        return chatStateManager;
    }

    public ChatSessionHandler getSessionListener() {
        return chatSessionHandler;
    }

    public ChatFeedProvider getChatProvider() {
        return chatFeedProvider;
    }

    public ChatSessionHandle getChatSessionHandle() {
        return chatSessionHandle;
    }

    public static class Builder {
        private Context context;
        private ChatConfigProvider chatConfigProvider;
        private ChatUiConfig chatUiConfig;
        private ChatProvider chatProvider;
        private ChatStateTracker.Builder chatStateTrackerBuilder;
        private ChatStateManager chatStateManager;
        private ChatSessionHandler chatSessionHandler;
        private PresenterRegistry.Builder presenterRegistryBuilder;
        private ViewBinderRegistry viewBinderRegistry;
        private ActivityLifecycleMonitor activityLifecycleMonitor;
        private DialogController.Builder dialogControllerBuilder;
        private MinimizedPresenter.Builder minimizedPresenterBuilder;
        private ChatStateObserver chatStateObserver;
        private ChatFeedProvider chatFeedProvider;
        private PreChatController.Builder preChatControllerBuilder;
        private ChatSessionHandle chatSessionHandle;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setUiConfig(ChatUiConfig chatUiConfig) {
            this.chatUiConfig = chatUiConfig;
            return this;
        }

        /**
         * Only context and UI config are required; each remaining collaborator that is still null
         * is replaced by a default built from those two and from the defaults created before it.
         */
        public ChatController build() {
            Arguments.checkNotNull(context);
            Arguments.checkNotNull(chatUiConfig);

            if (chatProvider == null) {
                chatProvider = new ChatProvider();
            }

            if (chatConfigProvider == null) {
                chatConfigProvider = ChatConfigProvider.create(chatUiConfig.getChatConfiguration());
            }

            if (chatStateTrackerBuilder == null) {
                chatStateTrackerBuilder = new ChatStateTracker.Builder();
            }

            if (chatStateManager == null) {
                chatStateManager = new ChatStateManager();
            }

            // The default session handler wraps the same ChatStateManager that the controller
            // receives, so both act on shared state.
            if (chatSessionHandler == null) {
                chatSessionHandler = new ChatSessionHandler.Builder()
                        .setChatStateManager(chatStateManager)
                        .build();
            }

            if (presenterRegistryBuilder == null) {
                presenterRegistryBuilder = new PresenterRegistry.Builder();
            }

            if (viewBinderRegistry == null) {
                viewBinderRegistry = new ViewBinderRegistry.Builder().build();
            }

            if (activityLifecycleMonitor == null) {
                activityLifecycleMonitor = new ActivityLifecycleMonitor();
            }

            if (minimizedPresenterBuilder == null) {
                minimizedPresenterBuilder = new MinimizedPresenter.Builder();
            }

            if (preChatControllerBuilder == null) {
                preChatControllerBuilder = new PreChatController.Builder();
            }

            if (chatSessionHandle == null) {
                // The default handle is created on the same lifecycle monitor that initializeChat
                // later starts.
                chatSessionHandle = ChatSessionHandle.create(activityLifecycleMonitor);
            }

            if (dialogControllerBuilder == null) {
                dialogControllerBuilder = new DialogController.Builder();
            }

            if (chatStateObserver == null) {
                chatStateObserver = new ChatStateObserver.Builder()
                        .setChatStateManager(chatStateManager)
                        .setActivityLifecycleMonitor(activityLifecycleMonitor)
                        .setContext(context)
                        .build();
            }

            // The default feed provider reads the feed settings from the UI config's
            // ChatFeedConfiguration.
            if (chatFeedProvider == null) {
                chatFeedProvider = new ChatFeedProvider.Builder()
                        .setContext(context)
                        .setChatFeedConfiguration(chatUiConfig.getChatFeedConfiguration())
                        .build();
            }

            return new ChatController(this);
        }
    }
}
