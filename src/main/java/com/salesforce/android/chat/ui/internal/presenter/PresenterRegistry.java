/*
 * Creates presenters on demand by integer type and caches one per type until it is destroyed. The
 * Builder takes a ChatController and an array of factories, falling back to a default set of six
 * builders when none are given. The factories are indexed by key through SparseArrays.
 * getPresenter returns the cached presenter, or builds one from the matching factory configured
 * with the controller, calls onCreate on it and caches it. destroyPresenter drops the presenter
 * from the cache and then calls onDestroy.
 */
package com.salesforce.android.chat.ui.internal.presenter;

import android.support.v4.util.SparseArrayCompat;

import com.salesforce.android.chat.ui.internal.chatfeed.ChatFeedPresenter;
import com.salesforce.android.chat.ui.internal.controller.ChatController;
import com.salesforce.android.chat.ui.internal.minimized.view.ConnectingMinimizedPresenter;
import com.salesforce.android.chat.ui.internal.minimized.view.InSessionMinimizedPresenter;
import com.salesforce.android.chat.ui.internal.minimized.view.MinimizedChatPresenter;
import com.salesforce.android.chat.ui.internal.minimized.view.MinimizedChatSessionPresenter;
import com.salesforce.android.chat.ui.internal.prechat.PrechatPresenter;
import com.salesforce.android.chat.ui.internal.util.SparseArrays;
import com.salesforce.android.service.common.utilities.validation.Arguments;

public class PresenterRegistry {

    /**
     * Keyed by each factory's getKey; when two factories share a key, the later one in the array
     * replaces the earlier one.
     */
    private SparseArrayCompat<PresenterFactory> factories;
    /**
     * At most one live presenter per type: getPresenter adds entries and destroyPresenter removes
     * them.
     */
    private SparseArrayCompat<Presenter> presenters = new SparseArrayCompat<>();
    private final ChatController chatConfig;
    /**
     * The type of the presenter in front; ChatController sets 1, the chat feed, when a chat starts.
     */
    private int state;

    private PresenterRegistry(Builder builder) {
        this.chatConfig = builder.chatConfig;
        this.factories = SparseArrays.toSparseArray(builder.factories, PresenterFactory.class);
    }

    public Presenter getPresenter(int type) {
        Presenter presenter = presenters.get(type);

        if (presenter == null) {
            PresenterFactory factory = factories.get(type);
            // A type with no registered factory fails the not-null check here, and nothing is
            // built.
            Arguments.checkNotNull(factory);
            presenter = factory.setConfig(chatConfig).build();
            // onCreate runs once for each new instance before it is cached. After
            // destroyPresenter, the next getPresenter builds a fresh instance and calls onCreate
            // again.
            presenter.onCreate();
            presenters.put(type, presenter);
        }

        Arguments.checkNotNull(presenter);
        return presenter;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void destroyPresenter(int type) {
        Presenter presenter = presenters.get(type);

        if (presenter != null) {
            // The entry is removed before onDestroy, so a lookup made from inside onDestroy builds
            // a new presenter rather than returning the one being torn down.
            presenters.remove(type);
            presenter.onDestroy();
        }
    }

    public static class Builder {

        private ChatController chatConfig;
        private PresenterFactory<? extends Presenter>[] factories;

        public Builder setConfig(ChatController chatConfig) {
            this.chatConfig = chatConfig;
            return this;
        }

        @SafeVarargs
        final Builder setFactories(PresenterFactory<? extends Presenter> ... factories) {
            this.factories = factories;
            return this;
        }

        public PresenterRegistry build() {
            // The defaults apply only when setFactories was never called.
            if (factories == null) {
                setFactories(
                        new ChatFeedPresenter.Builder(),
                        new MinimizedChatPresenter.Builder(),
                        new InSessionMinimizedPresenter.Builder(),
                        new MinimizedChatSessionPresenter.Builder(),
                        new ConnectingMinimizedPresenter.Builder(),
                        new PrechatPresenter.Builder()
                );
            }
            // The controller is required because every factory is configured with it before it
            // builds.
            Arguments.checkNotNull(chatConfig);
            Arguments.checkNotNull(factories);
            return new PresenterRegistry(this);
        }
    }
}
