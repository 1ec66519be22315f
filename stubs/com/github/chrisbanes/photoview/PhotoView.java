package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Stand-in for the PhotoView library, which no reachable registry serves: an ImageView that a
 * double tap zooms in and out. While the parent may not take its drags at the edge, it takes none.
 */
public class PhotoView extends ImageView {
    private static final float ZOOMED_SCALE = 2.5f;

    private float scale = 1.0f;
    private boolean allowParentInterceptOnEdge = true;
    private d matrixChangeListener;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap only toggles between 1 and 2.5 here, with no pinch zoom or panning,
                // unlike the PhotoView library, whose double tap steps through medium and maximum
                // scales.
                setScale(scale == 1.0f ? ZOOMED_SCALE : 1.0f, e.getX(), e.getY());
                return true;
            }
        });
    }

    public float getScale() {
        return scale;
    }

    public void setAllowParentInterceptOnEdge(boolean allow) {
        allowParentInterceptOnEdge = allow;
    }

    public void setOnMatrixChangeListener(d listener) {
        matrixChangeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!allowParentInterceptOnEdge && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event) || handled;
    }

    private void setScale(float newScale, float focusX, float focusY) {
        scale = newScale;
        setPivotX(focusX);
        setPivotY(focusY);
        setScaleX(scale);
        setScaleY(scale);
        if (matrixChangeListener != null) {
            matrixChangeListener.a();
        }
    }
}
