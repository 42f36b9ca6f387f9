/*
 * Pairs an ImageView with the asset path it was asked to show. CaptionHelper calls
 * onDrawableLoaded once Glide delivers the bitmap.
 */
package com.mivorio.dev759040.app1011146;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded photo in its view, unless the view, recycled, waits for another photo by now.
 */
public class ThumbnailLoadListener {

    private final ImageView imageView;
    private final String path;

    public ThumbnailLoadListener(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    public void onDrawableLoaded(BitmapDrawable drawable) {
        // The view's tag holds the path it is waiting for now. A different tag, or null, leaves
        // the view unchanged. A match sets the image and clears the tag.
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
