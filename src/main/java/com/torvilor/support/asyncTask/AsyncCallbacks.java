/*
 * Callback interfaces that tasks use to deliver a result to the caller; the second one is also
 * Serializable.
 */
package com.torvilor.support.asyncTask;

import java.io.Serializable;

public interface AsyncCallbacks {

    interface Callback {
        void onResult(Object result);
    }

    interface SerializableCallback extends Serializable {
        void onResult(Object result);
    }
}
