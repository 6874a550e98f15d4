/*
 * Groups three single-method listener interfaces, for reporting an index, a result with root and
 * result codes, or a string value.
 */
package com.torvilor.support.analytics;

/**
 * Callback interfaces.
 */

public class Callbacks {
    public interface OnIndexListener {
        void onIndex(int num);
    }

    public interface OnResultListener {
        void onResult(int rootCode, int resultCode, Boolean isSuccessAction);
    }

    public interface OnValueListener {
        void onValue(String value);
    }
}
