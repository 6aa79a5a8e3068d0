package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap helpers for the screens' header images.
 */
public final class ImageUtil {

    private ImageUtil() {
    }

    /**
     * Decodes the image resource scaled to cover width x height, then cuts out its centre at that
     * size. A width or height of 0 or less returns the image as decoded.
     */
    public static Bitmap decodeCroppedResource(Resources resources, int resId, int width, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, bounds);

        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 && height > 0 && bounds.outWidth > 0 && bounds.outHeight > 0) {
            int sampleSize = 1;
            while ((bounds.outWidth / (sampleSize * 2)) >= width && (bounds.outHeight / (sampleSize * 2)) >= height) {
                sampleSize *= 2;
            }
            options.inSampleSize = sampleSize;
        }
        Bitmap source = BitmapFactory.decodeResource(resources, resId, options);
        if (source == null || width <= 0 || height <= 0) {
            return source;
        }

        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        int scaledWidth = Math.max(width, Math.round(source.getWidth() * scale));
        int scaledHeight = Math.max(height, Math.round(source.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(source, scaledWidth, scaledHeight, true);
        int left = (scaledWidth - width) / 2;
        int top = (scaledHeight - height) / 2;
        return Bitmap.createBitmap(scaled, left, top, width, height);
    }
}
