package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the Android image cropper library, which no registry serves: crops the picture
 * at once, without UI, as {@link CropImage} describes, writes it as JPEG into the cache dir and
 * finishes with RESULT_OK and the file's uri, or with CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE and
 * the exception.
 */
public class CropImageActivity extends Activity {

    /** Pictures are decoded at most this long on their longest side. */
    private static final int MAX_SIDE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Finishes at once, so RESULT_CANCELED never comes back; the library's activity returns it
        // when the user leaves without cropping.
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Intent result = new Intent();
        try {
            Uri source = request.getParcelableExtra(CropImage.EXTRA_SOURCE);
            // EXIF orientation is not applied here, unlike the library, so a photo taken sideways
            // stays as stored.
            Bitmap picture = decode(source);
            if (request.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false)) {
                picture = cropCentre(picture, request.getIntExtra(CropImage.EXTRA_ASPECT_X, 1),
                        request.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1));
            }
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            OutputStream out = new FileOutputStream(file);
            try {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            result.putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(file));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(CropImage.EXTRA_RESULT_ERROR, e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }

    private Bitmap decode(Uri source) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(source);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        // Output is thus at most 2048 px long; the library crops at full size unless an output
        // size is set.
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = getContentResolver().openInputStream(source);
        try {
            Bitmap picture = BitmapFactory.decodeStream(in, null, options);
            if (picture == null) {
                throw new IOException("Cannot decode " + source);
            }
            return picture;
        } finally {
            in.close();
        }
    }

    /** The largest centred rectangle of ratio aspectX:aspectY. */
    private static Bitmap cropCentre(Bitmap picture, int aspectX, int aspectY) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int cropWidth = width;
        int cropHeight = (int) ((long) width * aspectY / aspectX);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * aspectX / aspectY);
        }
        return Bitmap.createBitmap(picture, (width - cropWidth) / 2, (height - cropHeight) / 2,
                Math.max(1, cropWidth), Math.max(1, cropHeight));
    }
}
