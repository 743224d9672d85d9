/*
 * Bitmap helpers for decoding images at reduced size, capturing views, combining and fading
 * bitmaps, and scaling drawables. The decode methods share a two-pass pattern: a bounds-only
 * decode fills outWidth and outHeight, a sample size is derived from them, and a second decode
 * produces the pixels. Captures and merges draw into new RGB_565 bitmaps, which have no alpha
 * channel, while fading and sized drawable conversion use ARGB_8888. Some methods catch failures
 * and return null or an empty result; others let exceptions reach the caller.
 */
package com.bellevio.weather.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.landingpage.sdk.AppInfoHelper;
import com.bellevio.weather.mvp.ui.view.custom.ObservableNestedScrollView;

import java.util.HashMap;

public class BitmapUtil {
    public static Drawable toBitmapDrawable(Resources resources, Bitmap bitmap) {

        return new BitmapDrawable(resources, bitmap);
    }

    /**
     * Divides each source side by its requested side, rounds, and keeps the smaller quotient; e.g.
     * a 4000x3000 image asked for at 1000x1000 gives 3 and 4, so 3. An image within both limits
     * keeps 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int requestWidth, int requestHeight) {
        int inSampleSize = 1;

        // 源图片的宽度
        int width = options.outWidth;
        int height = options.outHeight;

        if (width > requestWidth || height > requestHeight) {
            // 计算出实际宽度和目标宽度的比率
            int widthRatio = Math.round((float) height / (float) requestHeight);
            int heightRatio = Math.round((float) width / (float) requestWidth);
            inSampleSize = widthRatio < heightRatio ? widthRatio : heightRatio;
        }

        return inSampleSize;
    }

    /**
     * 对scrollview截图
     */
    public static Bitmap captureScrollView(ObservableNestedScrollView scrollView) {
        // Any Throwable, such as a zero width or summed height or running out of memory, makes
        // this return null.
        Bitmap bitmap = null;
        int h = 0;
        try {
            // The height is the sum of the children's heights, so content scrolled out of view is
            // captured too. Each child's white background stays set after the capture.
            for (int i = 0; i < scrollView.getChildCount(); i++) {
                h += scrollView.getChildAt(i).getHeight();
                scrollView.getChildAt(i).setBackgroundColor(
                        Color.parseColor("#ffffff"));
            }

            bitmap = Bitmap.createBitmap(scrollView.getWidth(), h,
                    Bitmap.Config.RGB_565);
            final Canvas canvas = new Canvas(bitmap);
            scrollView.draw(canvas);
        } catch (Throwable e) {
        }
        return bitmap;
    }

    /**
     * Same capture without the white backgrounds or error handling, so a zero width or summed
     * height makes createBitmap throw to the caller.
     */
    public static Bitmap captureViewGroup(ViewGroup viewGroup) {
        int h = 0;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            h += viewGroup.getChildAt(i).getHeight();
        }

        Bitmap bitmap = Bitmap.createBitmap(viewGroup.getWidth(), h,
                Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        viewGroup.draw(canvas);
        return bitmap;
    }

    /**
     * Two-pass decode of a resource. Setting inDensity and inTargetDensity to the same dpi keeps
     * the decoder from rescaling for screen density, so only inSampleSize changes the size.
     */
    public static Bitmap decodeSampledResource(Context context, int resourceId,
                                               int requestWidth, int requestHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resourceId,
                options);
        options.inSampleSize = calculateInSampleSize(options, requestWidth,
                requestHeight);
        options.inJustDecodeBounds = false;
        options.inDensity= DensityUtil.getDensityDpi(context);
        options.inTargetDensity= DensityUtil.getDensityDpi(context);
        return BitmapFactory
                .decodeResource(context.getResources(), resourceId, options);
    }

    /**
     * 根据需求的宽和高以及图片实际的宽和高计算SampleSize
     */
    public static Bitmap decodeSampledFile(String fileName, int requestWidth,
                                           int requestHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass fills only outWidth and outHeight; no pixels are allocated until
        // inJustDecodeBounds is cleared.
        BitmapFactory.decodeFile(fileName, options);
        options.inSampleSize = calculateInSampleSize(options, requestWidth,
                requestHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(fileName, options);
    }

    /**
     * Works only for a BitmapDrawable; any other drawable throws ClassCastException.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * Draws any drawable into a new bitmap of the given size (e.g. a radar frame at the map's size).
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        // Sizes below 1 are raised to 1 because createBitmap rejects zero or negative dimensions;
        // the drawable is stretched to fill the whole bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Makes a radar frame see-through (60% opacity), so the map stays readable under it.
     */
    public static Bitmap adjustBitmap(Bitmap bitmap) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // 153 is 0.6 of 255, so every pixel is drawn at 60% of its alpha onto the transparent
        // result.
        paint.setAlpha(153);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /**
     * 对图片进行合适的缩放
     */
    public static Bitmap decodeScaledFile(String fileName) {
        int scale = 1;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, options);
        int optScaleWidth = options.outWidth;
        int optScaleHeight = options.outHeight;

        // 缩放后的像素数不能大于 1M，每次宽高各缩小一半
        int maxSize = 1 * 1024 * 1024;
        // Doubles the sample size until the sampled pixel count fits 1,048,576, evaluated left to
        // right as ((w / s) * h) / s; e.g. 4000x3000 needs 4, since 2 leaves 3,000,000 and 4
        // leaves 750,000.
        while (optScaleWidth / scale * optScaleHeight / scale > maxSize) {
            scale *= 2;
        }
        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(fileName, options);

    }

    /**
     * 加载图片，如果图片尺寸过大，则进行缩放
     */
    public static Drawable fileToDrawable(Resources resources, String fileName) {
        Bitmap bmScale = decodeScaledFile(fileName);
        return toBitmapDrawable(resources, bmScale);
    }

    /**
     * Returns a mutable RGB_565 copy of the background with the overlay drawn over it, or null
     * when either bitmap is null or recycled. Alpha in the background is lost in the copy, while
     * the overlay's alpha still blends.
     */
    public static Bitmap overlayBitmap(Bitmap bgBitmap, Bitmap overlayBitmap) {
        if (bgBitmap == null || bgBitmap.isRecycled() || overlayBitmap == null || overlayBitmap.isRecycled()) {
            return null;
        }
        Bitmap mBitmap = bgBitmap.copy(Bitmap.Config.RGB_565, true);
        Canvas canvas = new Canvas(mBitmap);
        Rect src = new Rect(0, 0, bgBitmap.getWidth(), bgBitmap.getHeight());
        Rect dst = new Rect(0, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight());
        // The overlay's own bounds are the source rectangle and the background's bounds the
        // destination, so an overlay of another size is stretched over the whole background.
        canvas.drawBitmap(overlayBitmap, dst, src, null);
        return mBitmap;
    }

    /**
     * Stacks top over bottom at a common width, keeping each aspect ratio. With scale the wider
     * width is used and the narrower bitmap enlarged; without it the narrower width is used and
     * the wider one shrunk. Null or recycled input returns null.
     */
    public static Bitmap mergeBitmapVertically(Bitmap topBitmap, Bitmap bottomBitmap, boolean scale) {
        if (topBitmap == null || topBitmap.isRecycled() || bottomBitmap == null || bottomBitmap.isRecycled()) {
            return null;
        }
        int mergedWidth;
        if (scale) {
            mergedWidth = topBitmap.getWidth() > bottomBitmap.getWidth() ? topBitmap.getWidth() : bottomBitmap.getWidth();
        } else {
            mergedWidth = topBitmap.getWidth() < bottomBitmap.getWidth() ? topBitmap.getWidth() : bottomBitmap.getWidth();
        }
        // The common width always equals one of the two widths, so at most one bitmap needs
        // resizing and this if/else-if covers every case; e.g. 1080x200 over 720x400 without scale
        // makes the top 720x133 and the result 720x533.
        if (topBitmap.getWidth() != mergedWidth) {
            Bitmap newTopBitmap = Bitmap.createScaledBitmap(topBitmap, mergedWidth,
                    (int) (topBitmap.getHeight() * 1.0f / topBitmap.getWidth() * mergedWidth), false);
            topBitmap = newTopBitmap;
        } else if (bottomBitmap.getWidth() != mergedWidth) {
            Bitmap newBottomBitmap = Bitmap.createScaledBitmap(bottomBitmap, mergedWidth,
                    (int) (bottomBitmap.getHeight() * 1.0f / bottomBitmap.getWidth() * mergedWidth), false);
            bottomBitmap = newBottomBitmap;
        }
        int mergedHeight = topBitmap.getHeight() + bottomBitmap.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(mergedWidth, mergedHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Rect topSrc = new Rect(0, 0, topBitmap.getWidth(), topBitmap.getHeight());
        Rect bottomSrc = new Rect(0, 0, bottomBitmap.getWidth(), bottomBitmap.getHeight());
        Rect bottomDst = new Rect(0, topBitmap.getHeight(), mergedWidth, mergedHeight);
        canvas.drawBitmap(topBitmap, topSrc, topSrc, null);
        canvas.drawBitmap(bottomBitmap, bottomSrc, bottomDst, null);
        return bitmap;
    }

    /**
     * An OutOfMemoryError from setting the background is swallowed, and an analytics event records
     * the OS version, brand, device name and heap figures in megabytes.
     */
    public static void setBackgroundSafely(View view, Drawable drawable) {
        try {
            view.setBackground(drawable);
        } catch (OutOfMemoryError e) {
            HashMap<String, String> map = new HashMap<>();
            map.put("OsVersion", DeviceUtils.getOsVersion());
            map.put("PhoneBrand", DeviceUtils.getPhoneBrand());
            map.put("DeviceName", DeviceUtils.getDeviceName());
            map.put("MaxMemory", AppInfoHelper.getInstance().getMaxMemoryMb() + "M");
            map.put("TotalMemory", AppInfoHelper.getInstance().getTotalMemoryMb() + "M");
            map.put("FreeMemory", AppInfoHelper.getInstance().getFreeMemoryMb() + "M");
            Analytics.onEvent("setBackgroundOutOfMemoryError", map);
        }
    }

    /**
     * Scales by separate x and y factors from the intrinsic size, e.g. 100x50 to 200x100 gives 2
     * and 2. Requires a BitmapDrawable. If createBitmap throws, for instance when the intrinsic
     * size exceeds the bitmap's pixels, the result wraps a null bitmap.
     */
    public static Drawable scaleDrawable(Drawable drawable, int scaleWidth, int scaleHeight) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        Bitmap oldBmp = BitmapUtil.drawableToBitmap(drawable);
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算缩放比例
        float sx = ((float) scaleWidth / width);
        float sy = ((float) scaleHeight / height);
        // 设置缩放比例
        matrix.postScale(sx, sy);
        Bitmap newBmp = null;
        try {
            newBmp = Bitmap.createBitmap(oldBmp, 0, 0, width, height, matrix, true);
        } catch (Throwable e) {
            newBmp = null;
        }
        return new BitmapDrawable(null, newBmp);
    }

}
