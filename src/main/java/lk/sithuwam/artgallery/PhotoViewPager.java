/*
 * ViewPager for the photo viewer. It treats an IllegalArgumentException during touch interception
 * as "not intercepted" and gives access to the PhotoView of the current page.
 */
package lk.sithuwam.artgallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.chrisbanes.photoview.PhotoView;

import java.lang.ref.WeakReference;

public class PhotoViewPager extends ViewPager {
    /**
     * A weak reference, so the pager does not keep a destroyed view alive; get() returns null once
     * the view has been collected.
     */
    WeakReference<PhotoView> cachedImageView = null;
    public PhotoViewPager(Context context) { super(context); }
    public PhotoViewPager(Context context, AttributeSet attrs) { super(context, attrs); }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean interceptResult = false;
        try {
            interceptResult = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException x) {
        }
        return interceptResult;
    }
    public PhotoView getCurrentImageView() {
        if (cachedImageView == null) {
            // Assumes adapter items are PhotoViewerFragment. The cache fills on the first non-null
            // view, and later calls return it without asking the adapter again.
            PhotoViewerFragment pvFragment = (PhotoViewerFragment)getAdapter().instantiateItem(this, getCurrentItem());
            PhotoView imageView = pvFragment.photoView;
            if (imageView != null) cachedImageView = new WeakReference<>(imageView);
        }
        return (cachedImageView != null) ? cachedImageView.get() : null;
    }
}
