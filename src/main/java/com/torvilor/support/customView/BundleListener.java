package com.torvilor.support.customView;

import android.os.Bundle;

//Custom interface listener to get a Bundle object
public interface BundleListener {

    /**
     * Implementations receive the bundle exactly as the caller passes it.
     */
    void onBundleReceived(Bundle bundle);
}
