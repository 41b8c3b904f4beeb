package com.iceteck.silicompressorr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the SiliCompressor library, which no registry serves: scales a picture down to at
 * most 1280 px on its longest side and writes it as JPEG into a folder.
 */
public class SiliCompressor {

    private static final String TAG = "SiliCompressor";
    private static final int MAX_SIDE = 1280;

    private final Context context;

    private SiliCompressor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SiliCompressor with(Context context) {
        return new SiliCompressor(context);
    }

    /**
     * @param pathOrUri      a file path, or a content:// or file:// uri string
     * @param destinationDir the folder for the result; created when missing
     * @return the new JPEG's path, or "" when the picture cannot be read or written
     */
    public String compress(String pathOrUri, File destinationDir) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = open(pathOrUri);
            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            int longest = Math.max(options.outWidth, options.outHeight);
            int sample = 1;
            while (longest / (sample * 2) >= MAX_SIDE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = open(pathOrUri);
            Bitmap picture;
            try {
                picture = BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            if (picture == null) {
                throw new IOException("Cannot decode " + pathOrUri);
            }
            float scale = (float) MAX_SIDE / Math.max(picture.getWidth(), picture.getHeight());
            if (scale < 1) {
                picture = Bitmap.createScaledBitmap(picture, Math.max(1, Math.round(picture.getWidth() * scale)),
                        Math.max(1, Math.round(picture.getHeight() * scale)), true);
            }
            if (!destinationDir.isDirectory() && !destinationDir.mkdirs()) {
                throw new IOException("Cannot create " + destinationDir);
            }
            File file = new File(destinationDir, "IMG_" + System.currentTimeMillis() + ".jpg");
            OutputStream out = new FileOutputStream(file);
            try {
                picture.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "compress failed: " + pathOrUri, e);
            return "";
        }
    }

    private InputStream open(String pathOrUri) throws IOException {
        if (pathOrUri.startsWith("content://") || pathOrUri.startsWith("file://")) {
            return context.getContentResolver().openInputStream(Uri.parse(pathOrUri));
        }
        return new FileInputStream(pathOrUri);
    }
}
