/*
 * Shows network images in ImageViews without blocking the UI thread. DisplayImage records which
 * url each view now wants and answers at once from a byte-bounded LRU cache shared by all
 * instances. Otherwise it shows a placeholder and hands the download to a three-thread pool. The
 * worker fetches through HttpConn.request, decodes, caches any success and posts to the main
 * thread, where the bitmap is applied only if the view still wants that url. Yasuo and showtype
 * are read when that later work runs, not when DisplayImage is called.
 */
package Ixlelor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.bravivan.app.R;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from the network into ImageViews on a small thread pool, with a memory cache
 * shared by all instances.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";
    /**
     * The budget is one eighth of the maximum heap in bytes, e.g. 32 MB for a 256 MB heap; sizeOf
     * reports each bitmap's row bytes times height so eviction follows that byte budget.
     */
    private static final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String url, Bitmap bitmap) {
                    return bitmap.getRowBytes() * bitmap.getHeight();
                }
            };
    /** The url each view is waiting for, so a recycled view ignores an older download. */
    private static final Map<ImageView, String> imageViews =
            Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private static final ExecutorService executorService = Executors.newFixedThreadPool(3);
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private final int screenWidth;
    /** When set, images wider than the screen are decoded at a reduced size. */
    private boolean yasuo = false;
    /** 0 shows the "no picture" image while loading and on failure, 1 leaves the view empty. */
    private int showtype = 0;

    public ImageLoader(Context context) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    public void Yasuo(boolean yasuo) {
        this.yasuo = yasuo;
    }

    public void showtype(int showtype) {
        this.showtype = showtype;
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        // Recorded before any early return, so even a null url replaces the view's earlier entry
        // and a download still running for that view is dropped when it finishes.
        imageViews.put(imageView, url);
        if (url == null) {
            showPlaceholder(imageView);
            return;
        }
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        showPlaceholder(imageView);
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded = load(url);
                if (loaded != null) {
                    // Failed loads are not cached, so a later DisplayImage for the same url goes
                    // to the network again.
                    memoryCache.put(url, loaded);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been given another url, or null, while this download
                        // ran, e.g. when a list reuses it; setting this bitmap would then show the
                        // wrong image.
                        if (!url.equals(imageViews.get(imageView))) {
                            return;
                        }
                        if (loaded != null) {
                            imageView.setImageBitmap(loaded);
                        } else {
                            showPlaceholder(imageView);
                        }
                    }
                });
            }
        });
    }

    public void clearCache() {
        memoryCache.evictAll();
    }

    private void showPlaceholder(ImageView imageView) {
        if (showtype == 1) {
            imageView.setImageDrawable(null);
        } else {
            imageView.setImageResource(R.drawable.nopicture);
        }
    }

    private Bitmap load(String url) {
        try {
            byte[] data = HttpConn.request(url, null);
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (yasuo) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                int sampleSize = 1;
                // Doubles the sample size while halving the width once more would still reach the
                // screen width. E.g. width 2000 on a 720-pixel screen: 2000/2 = 1000 ≥ 720 gives
                // 2, then 2000/4 = 500 < 720 stops, so the image decodes about 1000 wide.
                while (options.outWidth / (sampleSize * 2) >= screenWidth) {
                    sampleSize *= 2;
                }
                // A fresh Options object is needed because the first one still has
                // inJustDecodeBounds set, which would make the real decode return no bitmap.
                options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize;
            }
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (IOException e) {
            Log.e(TAG, "load failed: " + e);
            return null;
        }
    }
}
