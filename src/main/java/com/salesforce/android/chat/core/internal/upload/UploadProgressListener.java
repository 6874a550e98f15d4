package com.salesforce.android.chat.core.internal.upload;

import com.salesforce.android.service.common.http.ProgressSource;
import com.salesforce.android.service.common.async.DefaultPromise;
import com.salesforce.android.service.common.utilities.validation.Preconditions;

/**
 * Listen to the upload source and update the down stream source with that information.
 */
class UploadProgressListener implements ProgressSource.Listener {

    /**
     * Receives the completed fraction of the upload each time a progress event arrives.
     */
    private final DefaultPromise<Float> progressSubject;

    private UploadProgressListener(UploadProgressListenerBuilder builder) {
        // Registering in the constructor means a built listener receives events at once. build()
        // has already checked both fields.
        progressSubject = builder.progressSubject;

        // Register for progress updates from the upload source
        builder.progressSource.addListener(this);
    }

    /**
     * Called when progress is updated on an upload.
     *
     * @param bytesWritten
     * @param contentLength
     */
    @Override
    public void onProgress(long bytesWritten, long contentLength) {
        // Float division keeps the fraction, whereas integer division would give 0 until
        // completion. For example, 512 of 2048 bytes sets 0.25.
        progressSubject.setValue((float) bytesWritten / (float) contentLength);
    }

    /**
     * Builder suposed to be used when creating our listner
     */
    static class UploadProgressListenerBuilder {
        private DefaultPromise<Float> progressSubject;
        private ProgressSource progressSource;

        UploadProgressListenerBuilder() {
        }

        UploadProgressListenerBuilder setProgressSubject(DefaultPromise<Float> progressSubject) {
            this.progressSubject = progressSubject;
            return this;
        }

        UploadProgressListenerBuilder setProgressSource(ProgressSource progressSource) {
            this.progressSource = progressSource;
            return this;
        }

        public UploadProgressListener build() {
            // Both fields must be set before build. Otherwise this throws here, rather than later
            // inside the constructor.
            Preconditions.checkNotNull(progressSubject);
            Preconditions.checkNotNull(progressSource);
            return new UploadProgressListener(this);
        }
    }

    static class UploadProgressListenerBuilderFactory {
        UploadProgressListenerBuilder newBuilder() {
            return new UploadProgressListenerBuilder();
        }
    }
}
