/*
 * Builds a SparseArrayCompat from an array of identifiable items, keyed by each item's getKey,
 * with later items replacing earlier ones that share a key.
 */
package com.salesforce.android.chat.ui.internal.util;

import android.support.v4.util.SparseArrayCompat;

public class SparseArrays {
    public static <T extends Identifiable> SparseArrayCompat<T> toSparseArray(T[] array, Class<T> classType) {
        SparseArrayCompat<T> result = new SparseArrayCompat<>();
        for (T elem : array) {
            result.put(elem.getKey(), elem);
        }
        return result;
    }
}
