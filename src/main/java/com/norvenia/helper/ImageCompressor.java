/*
 * Decoding happens in two passes: one that reads only the bounds, then a subsampled decode. A
 * single matrix scales and rotates the result, and a JPEG is written to a new temp file. Every
 * failure path returns the input path unchanged, so callers always get a readable file path back.
 * The Context is used only to find the cache directory.
 */
package com.norvenia.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a picture to at most 1280 px on its longer side and writes it as a JPEG into the
 * app's cache dir. The camera's EXIF rotation is applied to the pixels, because the copy
 * carries no EXIF.
 */
public class ImageCompressor {

    private static final int MAX_SIZE = 1280;
    private static final int QUALITY = 80;

    private Context context;

    public ImageCompressor(Context context) {
        this.context = context;
    }

    /**
     * Returns the path of the compressed copy, or the given path when the file cannot be
     * decoded or written.
     */
    public String compressImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        // When BitmapFactory cannot read the file it leaves outWidth and outHeight at -1, so
        // longer is not positive and nothing is decoded.
        if (longer <= 0) return path;

        // Power-of-two sampling to the smallest size still above MAX_SIZE, then an exact scale.
        int sample = 1;
        while (longer / (sample * 2) >= MAX_SIZE) sample *= 2;
        // Example: for a 4000 x 3000 photo the loop stops at sample 2, because 4000 / 4 = 1000 is
        // below 1280, so the real decode below gives about 2000 x 1500.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return path;

        Matrix matrix = new Matrix();
        // Continuing the example, scale = 1280 / 2000 = 0.64, which gives 1280 x 960. A picture
        // already within 1280 gets a scale of 1 or more and is never enlarged.
        float scale = (float) MAX_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1f) matrix.postScale(scale, scale);
        matrix.postRotate(rotation(path));
        // Rotation is applied after scaling. With no scale and no rotation, the decoded bitmap is
        // written as is and no second copy is made.
        if (!matrix.isIdentity()) {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        try {
            File out = File.createTempFile("IMG_", ".jpg", context.getCacheDir());
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            Log.e("ImageCompressor", "compressImage", e);
            return path;
        }
    }

    private static int rotation(String path) {
        try {
            // A missing tag reads as ORIENTATION_NORMAL. It, and every value other than the three
            // rotations, gives 0, as does a file ExifInterface cannot open.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
