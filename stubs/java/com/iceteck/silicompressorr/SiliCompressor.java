/*
 * Stand-in for SiliCompressor (com.iceteck:silicompressor), which no registry here serves: only the
 * members this app calls. Images are compressed for real (decoded with a power-of-two sample size
 * so the longer side is at most 1280 px, written as JPEG at quality 80). Video transcoding is NOT
 * done here: compressVideo always fails through the URISyntaxException its callers handle.
 */
package com.iceteck.silicompressorr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;

public class SiliCompressor {
    private static final int MAX_SIDE = 1280;

    private SiliCompressor() {
    }

    public static SiliCompressor with(Context context) {
        return new SiliCompressor();
    }

    /** Compresses the image at imagePath into destination and returns the new file's path. */
    public String compress(String imagePath, File destination) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        if (!new File(imagePath).isFile() || options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IllegalArgumentException("not a readable image: " + imagePath);
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        destination.mkdirs();
        File out = new File(destination, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            bitmap.recycle();
        }
        return out.getAbsolutePath();
    }

    /** No transcoder here: reports failure the way the library reports a bad source. */
    public String compressVideo(String videoFilePath, String destinationDir) throws URISyntaxException {
        throw new URISyntaxException(videoFilePath, "video transcoding is not available in this stand-in");
    }
}
