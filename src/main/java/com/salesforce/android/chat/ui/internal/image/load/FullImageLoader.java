package com.salesforce.android.chat.ui.internal.image.load;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;

import com.salesforce.android.chat.ui.internal.image.model.EncodedImage;
import com.salesforce.android.chat.ui.internal.image.model.ImageSource;
import com.salesforce.android.service.common.async.Resolver;
import com.salesforce.android.service.common.utilities.functional.Transformer;
import com.salesforce.android.service.common.utilities.io.images.ImageDecoder;
import com.salesforce.android.service.common.utilities.io.streams.StreamLoader;
import com.salesforce.android.service.common.utilities.jobs.Job;
import com.salesforce.android.service.common.utilities.media.Dimensions;
import com.salesforce.android.service.common.utilities.validation.Arguments;

import java.io.InputStream;

/**
 * Job that decodes the image at the source URI, applies its orientation and re-encodes it as a
 * JPEG of at most 2,411,724 bytes, halving the resolution on each pass until it fits.
 */
public class FullImageLoader implements Job<EncodedImage> {
    private final ImageSource imageSource;
    private final ContentResolver contentResolver;
    private final StreamLoader fetcher;
    private final ImageDecoder decoder;

    private FullImageLoader(Builder builder) {
        imageSource = builder.imageSource;
        contentResolver = builder.contentResolver;
        fetcher = builder.fetcher;
        decoder = builder.decoder;
    }

    @Override
    public void execute(Resolver<EncodedImage> resolver) {
        // The decoded image reaches the resolver through pipe(). complete() is called right after
        // that call returns.
        fetcher.open(contentResolver, imageSource.getUri())
                .map(createStreamDecoder())
                .pipe(resolver);
        resolver.complete();
    }

    Transformer<InputStream, EncodedImage> createStreamDecoder() {
        return new Transformer<InputStream, EncodedImage>() {
            @Override
            public EncodedImage transform(InputStream inputStream) {
                // Mark the stream so it can be reset and decoded again with a larger sample size.
                inputStream.mark(fetcher.getSize(inputStream) * 3);

                // Reading the dimensions consumes part of the stream, so every decode pass below
                // resets it first.
                try {
                    Dimensions dimensions = decoder.decodeDimensions(inputStream);
                    // Start with the smallest sample size that may fit the size limit.
                    int sampleSize = calculateSampleSize(dimensions);
                    // The loop only exits once a compressed image fits the limit. Each further pass
                    // raises the power-of-two exponent by one.
                    while (true) {
                        // Reset the input stream after we had to scan it for image metadata.
                        fetcher.reset(inputStream);
                        int nextSampleSize = sampleSize + 1;

                        // Turns the exponent into a sample size: 0 gives 1, 1 gives 2, 2 gives 4.
                        Bitmap bitmap = decoder.decode(inputStream, (int) Math.pow(2, sampleSize));
                        // Rotation happens before compression, so the JPEG holds the rotated pixels.
                        if (imageSource != null && imageSource.getOrientation() != null) {
                            bitmap = decoder.rotate(bitmap, imageSource.getOrientation().getDegrees());
                        }

                        // Quality stays at 100 on every pass, so only the sample size makes the output
                        // smaller.
                        byte[] compressed = decoder.compress(bitmap, Bitmap.CompressFormat.JPEG, 100);
                        if (!exceedsSizeLimit(compressed)) {
                            // Close the stream once the image fits the size limit.
                            fetcher.close(inputStream);
                            return new EncodedImage(compressed, "image/jpg");
                        }

                        // The stream stays open here so the next pass can reset and decode it again.
                        sampleSize = nextSampleSize;
                    }
                } catch (RuntimeException e) {
                    fetcher.close(inputStream);
                    throw e;
                }
            }
        };
    }

    /**
     * Determines the power of 2 by which the image is sampled down, using the estimated size
     * width * height * 4 / 8 bytes against the size limit of 2.3 MiB.
     *
     * @param dimensions The image dimensions
     * @return The base 2 logarithm of the estimated size over the limit, truncated and never negative.
     */
    int calculateSampleSize(Dimensions dimensions) {
        // Natural logarithm of 2, for the change of base to log2.
        double ln2 = Math.log(2.0);
        // width * height * 4 bytes per pixel
        double rhs_bytes = (dimensions.getWidth() * dimensions.getHeight()) * 4.0;
        // Example: 4000 x 3000 gives 48,000,000 bytes and 6,000,000 after this division. That is
        // about 2.49 times the limit, so the exponent is 1 and the sample size is 2.
        double rhs_bits = rhs_bytes / 8.0;

        // Size limit, 2.3 MiB
        double dn_bits = 2.4117248E06;

        // 2^x = rhs_bits / dn_bits
        // change of base
        // x = ln(rhs_bits / dn_bits) / ln(2)
        return (int) Math.max(Math.log(rhs_bits / dn_bits) / ln2, 0d);
    }

    /**
     * The length is an int, so arrays of up to 2,411,724 bytes pass.
     */
    boolean exceedsSizeLimit(byte[] bytes) {
        return bytes.length > 2.4117248E06;
    }

    /**
     * Only the context and the image source are set from outside. The resolver, stream loader and
     * decoder get defaults in build().
     */
    public static class Builder {
        private Context context;
        private ImageSource imageSource;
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

        /**
         * Throws if the context or the image source is missing.
         */
        public FullImageLoader build() {
            Arguments.checkNotNull(context);
            Arguments.checkNotNull(imageSource);
            if (contentResolver == null) {
                contentResolver = context.getContentResolver();
            }
            if (fetcher == null) {
                fetcher = new StreamLoader();
            }
            if (decoder == null) {
                decoder = new ImageDecoder();
            }
            return new FullImageLoader(this);
        }
    }
}
