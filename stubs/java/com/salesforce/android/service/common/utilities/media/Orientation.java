/*
 * Stand-in for com.salesforce.android.service.common.utilities.media.Orientation of the Salesforce
 * service SDK, whose class did not ship with the app.
 */
package com.salesforce.android.service.common.utilities.media;

/**
 * How far an image must be turned to stand upright.
 */
public class Orientation {
    private final int degrees;

    public Orientation(int degrees) {
        this.degrees = degrees;
    }

    public int getDegrees() {
        return degrees;
    }

    @Override
    public String toString() {
        return degrees + "°";
    }
}
