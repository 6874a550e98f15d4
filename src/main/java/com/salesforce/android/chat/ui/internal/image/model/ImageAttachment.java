/*
 * Pairs a decoded bitmap with the ImageSource it came from and a string id, all fixed at
 * construction.
 */
package com.salesforce.android.chat.ui.internal.image.model;

import android.graphics.Bitmap;

import java.util.UUID;

public class ImageAttachment {

    private final String id;
    private final ImageSource source;
    private final Bitmap bitmap;

    public ImageAttachment(ImageSource source, Bitmap bitmap) {
        // Each attachment created without an explicit id gets a distinct random UUID string.
        this(UUID.randomUUID().toString(), source, bitmap);
    }

    public ImageAttachment(String id, ImageSource source, Bitmap bitmap) {
        this.id = id;
        this.source = source;
        this.bitmap = bitmap;
    }

    public String getId() {
        return id;
    }

    public ImageSource getSource() {
        return source;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
