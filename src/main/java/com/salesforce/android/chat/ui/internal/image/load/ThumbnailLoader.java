/*
 * Loads a downsampled, orientation-corrected bitmap of an image at a content URI as a Job. In the
 * transformer, it opens the stream through StreamLoader, reads the dimensions, rewinds the stream,
 * decodes with a sample size of source height divided by thumbnail height, and closes the stream.
 * It then applies the source orientation and wraps the bitmap in an ImageAttachment. execute pipes
 * that result into the resolver and then completes it. The Builder needs a Context and an
 * ImageSource, and it derives every other collaborator, including the thumbnail height, from
 * defaults.
 */
package com.salesforce.android.chat.ui.internal.image.load;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;

import com.salesforce.android.chat.ui.R;
import com.salesforce.android.chat.ui.internal.image.model.ImageAttachment;
import com.salesforce.android.chat.ui.internal.image.model.ImageSource;
import com.salesforce.android.service.common.async.Resolver;
import com.salesforce.android.service.common.utilities.functional.Transformer;
import com.salesforce.android.service.common.utilities.io.images.ImageDecoder;
import com.salesforce.android.service.common.utilities.io.streams.StreamLoader;
import com.salesforce.android.service.common.utilities.jobs.Job;
import com.salesforce.android.service.common.utilities.media.Dimensions;
import com.salesforce.android.service.common.utilities.validation.Arguments;

import java.io.InputStream;

public class ThumbnailLoader implements Job<ImageAttachment> {
    private final ImageSource imageSource;
    private final int thumbnailHeight;
    private final ContentResolver contentResolver;
    private final StreamLoader fetcher;
    private final ImageDecoder decoder;

    private ThumbnailLoader(Builder builder) {
        imageSource = builder.imageSource;
        thumbnailHeight = builder.thumbnailHeight;
        contentResolver = builder.contentResolver;
        fetcher = builder.fetcher;
        decoder = builder.decoder;
    }

    @Override
    public void execute(Resolver<ImageAttachment> resolver) {
        // The opened stream is mapped through the decoding transformer and its result piped to the
        // resolver. complete is called right after pipe returns.
        fetcher.open(contentResolver, imageSource.getUri())
                .map(createStreamDecoder())
                .pipe(resolver);
        resolver.complete();
    }

    Transformer<InputStream, ImageAttachment> createStreamDecoder() {
        return new Transformer<InputStream, ImageAttachment>() {
            @Override
            public ImageAttachment transform(InputStream inputStream) {
                // Mark the stream so it can be reset after its dimensions were read.
                inputStream.mark(fetcher.getSize(inputStream));
                // Reading the dimensions consumes part of the stream, which is why it is marked
                // before this call and reset after it.
                Dimensions imageDimensions = decoder.decodeDimensions(inputStream);
                // Reset the input stream after we had to scan it for image metadata.
                fetcher.reset(inputStream);

                // Sample the image down to about the thumbnail height.
                int sampleSize = computeSampleSize(imageDimensions, thumbnailHeight);

                // sampleSize comes from computeSampleSize and is passed to the decoder unchanged.
                Bitmap bitmap = decoder.decode(inputStream, sampleSize);
                // Close the stream once the bitmap was decoded.
                fetcher.close(inputStream);

                // Rotation happens after decoding, so only the smaller sampled bitmap is rotated;
                // a null orientation leaves the bitmap as decoded.
                if (imageSource != null && imageSource.getOrientation() != null) {
                    bitmap = decoder.rotate(bitmap, imageSource.getOrientation().getDegrees());
                }

                // The two-argument constructor gives each attachment a fresh random UUID as its
                // id.
                return new ImageAttachment(imageSource, bitmap);
            }
        };
    }

    int computeSampleSize(Dimensions dimensions, int thumbnailHeight) {
        // For example, a height of 1000 with a thumbnail height of 240 gives 4. An image shorter
        // than the thumbnail height gives 0.
        return (int) Math.floor(dimensions.getHeight() / thumbnailHeight);
    }

    public static class Builder {
        private Context context;
        private ImageSource imageSource;
        /**
         * Stays null until build reads the default dimension resource; build also fills the three
         * fields below whenever they are null.
         */
        private Integer thumbnailHeight;
        private ContentResolver contentResolver;
        private StreamLoader fetcher;
        private ImageDecoder decoder;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setImageSource(ImageSource imageSource) {
            this.imageSource = imageSource;
            return this;
        }

        public ThumbnailLoader build() {
            Arguments.checkNotNull(context);
            Arguments.checkNotNull(imageSource);
            if (thumbnailHeight == null) {
                // getDimensionPixelSize converts the resource value to whole pixels for the
                // current screen density.
                thumbnailHeight = context.getResources().getDimensionPixelSize(R.dimen.chat_image_thumbnail_height);
            }
            if (contentResolver == null) {
                contentResolver = context.getContentResolver();
            }
            if (fetcher == null) {
                fetcher = new StreamLoader();
            }
            if (decoder == null) {
                decoder = new ImageDecoder();
            }

            // The check runs after the defaults are filled, so it applies to the resolved value
            // and keeps computeSampleSize from dividing by zero.
            Arguments.check(thumbnailHeight > 0, "The dimension resource 'chat_image_thumbnail_height' must be defined and greater than 0dp.");
            return new ThumbnailLoader(this);
        }
    }
}
