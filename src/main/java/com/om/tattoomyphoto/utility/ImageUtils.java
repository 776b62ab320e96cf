package com.om.tattoomyphoto.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.DisplayMetrics;

import com.om.tattoomyphoto.R;

public class ImageUtils {

    /**
     * Decodes the file, sampled down by the largest power of two that keeps it at least as large
     * as the screen. Returns null when the file can't be decoded.
     */
    public static Bitmap getImageBitmapBestSize(String path, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0)
            return null;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int sample = 1;
        while (options.outWidth / (sample * 2) >= metrics.widthPixels
                && options.outHeight / (sample * 2) >= metrics.heightPixels)
            sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Scales the bitmap to fit inside maxWidth x maxHeight, keeping its aspect. */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The watermark image, a third of the photo's width times scale, keeping its aspect. */
    public static Bitmap getWatermarkBitmap(Context context, int imageWidth, float scale) {
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.watermark);
        int width = Math.max(1, (int) (imageWidth / 3f * scale));
        int height = Math.max(1, width * logo.getHeight() / logo.getWidth());
        return Bitmap.createScaledBitmap(logo, width, height, true);
    }

    /** Draws the logo at the image's bottom-right, inset by pir_watermark_margin. */
    public static Bitmap mergelogo(Context context, Bitmap image, Bitmap logo) {
        Bitmap merged = image.copy(Bitmap.Config.ARGB_8888, true);
        float margin = context.getResources().getDimension(R.dimen.pir_watermark_margin);
        Canvas canvas = new Canvas(merged);
        canvas.drawBitmap(logo, merged.getWidth() - logo.getWidth() - margin,
                merged.getHeight() - logo.getHeight() - margin, null);
        return merged;
    }
}
