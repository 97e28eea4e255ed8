/*
 * Hands a bitmap that ImageCache loaded in the background to the view that asked for it. The
 * adapters tag the view with the asset path before the lookup and clear the tag when the cache
 * answers at once, so a view that was recycled for another photo, or already shows this one, keeps
 * what it has.
 */
package com.Lanrevia.dev001.app001;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

public class ImageLoadCallback {

    private final ImageView imageView;
    private final String assetPath;

    public ImageLoadCallback(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    // Runs on the main thread.
    public void onImageLoaded(BitmapDrawable drawable) {
        if (assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
