/*
 * Stand-in for com.salesforce.android.service.common.utilities.media.Dimensions of the Salesforce
 * service SDK, whose class did not ship with the app.
 */
package com.salesforce.android.service.common.utilities.media;

/**
 * Width and height of an image in pixels.
 */
public class Dimensions {
    private final int width;
    private final int height;

    public Dimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
