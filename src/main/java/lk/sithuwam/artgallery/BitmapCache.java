/*
 * Keeps one process-wide LRU cache of asset images, sized in kilobytes. loadDrawable answers from
 * the cache at once, or returns null and decodes on the shared AsyncTask pool. That decode
 * downsamples against MaxTextureSize, caches the result and posts it to the caller's
 * ImageLoadCallback on the main looper.
 */
package lk.sithuwam.artgallery;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * The app's one cache of images decoded from assets. Images are decoded off the main thread and
 * handed to their callbacks on it.
 */
public final class BitmapCache {
    private static BitmapCache instance;

    private final Resources resources;
    private final AssetManager assets;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, BitmapDrawable> cache;

    private BitmapCache(Context context) {
        resources = context.getResources();
        assets = context.getAssets();
        // An eighth of the memory that the app may use, counted in kilobytes.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Integer division means a bitmap under 1 KB counts as 0 and never pushes anything
                // out.
                return value.getBitmap().getByteCount() / 1024;
            }
        };
    }

    public static synchronized BitmapCache getInstance(Context context) {
        if (instance == null) {
            // Holding the application context keeps the cache from keeping an activity alive.
            instance = new BitmapCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached image at once. Otherwise returns null, decodes the asset in the
     * background and hands the image to the callback on the main thread.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable drawable = decode(assetPath);
                // When a decode fails, nothing is cached and the callback is never called, so the
                // view keeps what it showed.
                if (drawable != null) {
                    cache.put(assetPath, drawable);
                    // Posting moves the callback onto the main thread, where view changes are
                    // allowed.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onImageLoaded(drawable);
                        }
                    });
                }
            }
        });
        return null;
    }

    /**
     * Decodes the asset, halved as often as needed to fit MaxTextureSize where that is known.
     * Returns null when the asset can't be read.
     */
    private BitmapDrawable decode(String assetPath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The bounds pass reads only the header into outWidth and outHeight and returns no
            // bitmap, which is why the stream is opened a second time for the real decode.
            decodeStream(assetPath, options);
            options.inSampleSize = 1;
            // With a 2048 by 2048 limit, a 4000 by 3000 asset fails at sample 1, passes at 2 and
            // decodes at 2000 by 1500; a zero limit skips its side.
            while ((MaxTextureSize.width > 0 && options.outWidth / options.inSampleSize > MaxTextureSize.width)
                    || (MaxTextureSize.height > 0 && options.outHeight / options.inSampleSize > MaxTextureSize.height)) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decodeStream(assetPath, options);
            return bitmap != null ? new BitmapDrawable(resources, bitmap) : null;
        } catch (IOException exc) {
            return null;
        }
    }

    private Bitmap decodeStream(String assetPath, BitmapFactory.Options options) throws IOException {
        InputStream stream = assets.open(assetPath);
        try {
            return BitmapFactory.decodeStream(stream, null, options);
        } finally {
            // The finally block closes the asset stream even when decoding throws.
            stream.close();
        }
    }
}
