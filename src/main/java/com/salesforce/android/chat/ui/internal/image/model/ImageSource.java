/*
 * Immutable description of an image: its content URI, MIME type and orientation. The loaders read
 * the URI to open the stream and the orientation to rotate the bitmap. The MIME type has no getter
 * and appears only in toString.
 */
package com.salesforce.android.chat.ui.internal.image.model;

import android.net.Uri;

import com.salesforce.android.service.common.utilities.media.Orientation;

import java.util.Locale;

public class ImageSource {

    private final Uri uri;
    private final String mimeType;
    private final Orientation orientation;

    public ImageSource(Uri uri, String mimeType, Orientation orientation) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.orientation = orientation;
    }

    public Uri getUri() {
        return uri;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    @Override
    public String toString() {
        // Formats with Locale.US as SimpleName[uri=…, mimetype=…, orientation=…]; null fields
        // print as "null".
        return String.format(Locale.US,
                             "%s[uri=%s, mimetype=%s, orientation=%s]",
                             this.getClass().getSimpleName(),
                             uri,
                             mimeType,
                             orientation);
    }
}
