/*
 * Keeps one process-wide loader that turns asset paths into BitmapDrawables through Glide and
 * caches each drawable under its path. Callers ask loadDrawable first and must handle both
 * outcomes. A cached drawable comes back at once. Otherwise null comes back and the given
 * ThumbnailLoadListener receives the drawable later.
 */
package com.mivorio.dev759040.app1011146;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the app's photos from its assets through Glide and keeps them once loaded.
 */
public final class CaptionHelper {

    /**
     * Created lazily under the class lock by getInstance, so the first caller's context decides
     * the one kept from then on.
     */
    private static CaptionHelper instance;

    private final Context context;
    /**
     * Keyed by asset path, and the shown code only ever adds to it, so every loaded photo stays
     * held for the life of the process.
     */
    private final Map<String, BitmapDrawable> drawables = new HashMap<>();

    private CaptionHelper(Context context) {
        this.context = context;
    }

    public static synchronized CaptionHelper getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context means the singleton holds no activity.
            instance = new CaptionHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the drawable of the asset at path when it is loaded already. Otherwise returns null
     * and hands the drawable to the listener, on the main thread, once it is loaded.
     */
    public BitmapDrawable loadDrawable(final String path, final ThumbnailLoadListener listener) {
        final BitmapDrawable loaded = drawables.get(path);
        if (loaded != null) {
            return loaded;
        }
        // A second call for the same path before the first load ends starts another load, and the
        // later result replaces the map entry.
        Glide.with(context).load(Uri.parse("file:///android_asset/" + path)).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                        drawables.put(path, drawable);
                        listener.onDrawableLoaded(drawable);
                    }
                });
        return null;
    }
}
