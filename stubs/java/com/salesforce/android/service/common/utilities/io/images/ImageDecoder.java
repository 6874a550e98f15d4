/*
 * Stand-in for com.salesforce.android.service.common.utilities.io.images.ImageDecoder of the
 * Salesforce service SDK, whose class did not ship with the app.
 */
package com.salesforce.android.service.common.utilities.io.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.salesforce.android.service.common.utilities.media.Dimensions;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Decodes, turns and compresses images with BitmapFactory.
 */
public class ImageDecoder {

    /**
     * Reads only the image's size from the stream.
     */
    public Dimensions decodeDimensions(InputStream in) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        return new Dimensions(options.outWidth, options.outHeight);
    }

    public Bitmap decode(InputStream in, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeStream(in, null, options);
    }

    public Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public byte[] compress(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        return out.toByteArray();
    }
}
