/*
 * Delivers a decoded image to an ImageView only if the view's tag still equals the image name
 * given at construction.
 */
package lk.sithuwam.artgallery;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a loaded image on its view, unless the view was meanwhile given another image to show.
 */
final class ImageLoadCallback {
    private final ImageView imageView;
    private final String name;

    ImageLoadCallback(ImageView imageView, String name) {
        this.imageView = imageView;
        this.name = name;
    }

    void onImageLoaded(BitmapDrawable drawable) {
        // The view's tag names the image that it still waits for; a recycled view has a newer one.
        if (name.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag marks the view as served, so a late duplicate delivery is ignored.
            imageView.setTag(null);
        }
    }
}
