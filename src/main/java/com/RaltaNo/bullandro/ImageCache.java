/*
 * Process-wide cache of decoded asset bitmaps. loadDrawable answers a hit at once; on a miss it
 * queues the decode on one background thread, which posts the result back to the main looper,
 * where it is stored and handed to the ImageLoadTask. Callers must call loadDrawable on the main
 * thread, since the map is touched there only.
 */
package com.RaltaNo.bullandro;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes asset images off the main thread and keeps them for the whole process.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final Context context;
    /** Read and written on the main thread only. */
    private final Map<String, BitmapDrawable> drawables = new HashMap<String, BitmapDrawable>();
    /**
     * A single thread, so decodes run one at a time in the order they were requested.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageCache(Context context) {
        this.context = context;
    }

    public static synchronized ImageCache getInstance(Context context) {
        if(instance == null) {
            // The application context outlives every activity, so this process-long singleton
            // keeps no screen alive.
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @return The cached drawable of the asset, or null after starting its decode; the task then
     * gets the drawable
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadTask task) {
        BitmapDrawable drawable = drawables.get(assetPath);
        if(drawable == null) {
            decoder.execute(new Runnable() {
                @Override
                public void run() {
                    try (InputStream in = context.getAssets().open(assetPath)) {
                        final BitmapDrawable decoded = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
                        // Posting moves both the map write and the view update onto the main
                        // thread.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                drawables.put(assetPath, decoded);
                                task.onLoaded(decoded);
                            }
                        });
                    } catch (IOException e) {
                        // When the asset cannot be opened nothing is posted, so the task is never
                        // called and the cache gets no entry.
                        e.printStackTrace();
                    }
                }
            });
        }
        return drawable;
    }
}
