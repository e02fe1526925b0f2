/*
 * Rounds the corners of images Glide loads. The radius is fixed at 5 dp and turned into pixels
 * once per instance. transform paints the source through a clamped shader into a rounded rectangle
 * the size of the source.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that rounds an image's corners.
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final int RADIUS_DP = 5;
    private final float radius;

    public GlideRoundTransform(Context context) {
        super(context);
        // For example, at density 2.0 this is (int)(5 × 2.0 + 0.5) = 10 pixels.
        radius = DensityUtil.dip2px(context, RADIUS_DP);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used; the result keeps the source's own size.
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // A pooled bitmap of the same size is reused when one is free; otherwise a new one is
        // made.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The id includes the pixel radius, so results from instances with different radii are
        // cached apart.
        return getClass().getName() + Math.round(radius);
    }
}
