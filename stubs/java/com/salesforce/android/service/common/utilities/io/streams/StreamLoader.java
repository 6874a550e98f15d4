/*
 * Stand-in for com.salesforce.android.service.common.utilities.io.streams.StreamLoader of the
 * Salesforce service SDK, whose class did not ship with the app.
 */
package com.salesforce.android.service.common.utilities.io.streams;

import android.content.ContentResolver;
import android.net.Uri;

import com.salesforce.android.service.common.utilities.control.BasicTask;
import com.salesforce.android.service.common.utilities.control.Task;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens content streams that can be marked and reset, and closes them without checked exceptions.
 */
public class StreamLoader {

    /**
     * The task carries the opened stream, or the error that kept it from opening.
     */
    public Task<InputStream> open(ContentResolver resolver, Uri uri) {
        try {
            InputStream in = resolver.openInputStream(uri);
            if (in == null) {
                return BasicTask.error(new IOException("No stream for " + uri));
            }
            return BasicTask.<InputStream>of(new BufferedInputStream(in));
        } catch (IOException e) {
            return BasicTask.error(e);
        }
    }

    /**
     * The bytes that can be read without blocking, 0 when unknown.
     */
    public int getSize(InputStream in) {
        try {
            return in.available();
        } catch (IOException e) {
            return 0;
        }
    }

    public void reset(InputStream in) {
        try {
            in.reset();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void close(InputStream in) {
        try {
            in.close();
        } catch (IOException ignored) {
            // Nothing more to read either way.
        }
    }
}
