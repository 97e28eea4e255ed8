/*
 * One shared cache of the app's asset photos. A lookup answers at once with a bitmap already
 * loaded; otherwise it answers null, decodes the asset on a background thread, keeps it, and hands
 * it to the callback on the main thread.
 */
package com.Lanrevia.dev001.app001;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageCache {

    private static ImageCache instance;

    private final Resources resources;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    // Sized in kilobytes: an eighth of what the app may use.
    private final LruCache<String, BitmapDrawable> bitmaps =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String assetPath, BitmapDrawable drawable) {
                    return drawable.getBitmap().getByteCount() / 1024 + 1;
                }
            };

    private ImageCache(Context context) {
        resources = context.getResources();
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    public BitmapDrawable getBitmapDrawable(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable cached = bitmaps.get(assetPath);
        if (cached != null) {
            return cached;
        }
        loader.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable drawable;
                try {
                    InputStream in = resources.getAssets().open(assetPath);
                    try {
                        drawable = new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    Log.w("ImageCache", "Cannot load " + assetPath, e);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        bitmaps.put(assetPath, drawable);
                        callback.onImageLoaded(drawable);
                    }
                });
            }
        });
        return null;
    }
}
