/*
 * A callback that takes no arguments and returns nothing.
 */
package com.torvilor.support.customView;

public interface SimpleCallback {

    void invoke();

}
