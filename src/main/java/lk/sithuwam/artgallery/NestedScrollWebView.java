/*
 * Bridges WebView touch scrolling into the support-library nested scrolling protocol, so a nested
 * scrolling parent can take part of each vertical drag. onTouchEvent offers each move to the
 * parent as a pre-scroll and works out how much the page itself can scroll. It reports the rest as
 * unconsumed, then hands WebView a copy of the event shifted by however far the parent moved this
 * view. Every NestedScrollingChild method delegates to one NestedScrollingChildHelper.
 */
package lk.sithuwam.artgallery;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView that takes part in nested scrolling, so it can scroll together
 * with a nested scrolling parent.
 */
public class NestedScrollWebView extends WebView implements NestedScrollingChild {
	public static final String TAG = NestedScrollWebView.class.getSimpleName();

	/**
	 * Previous touch y, corrected for window offsets caused by the parent, so each delta measures
	 * only finger movement.
	 */
	private int lastY;
	private final int[] scrollOffsetBuffer = new int[2];
	private final int[] scrollConsumedBuffer = new int[2];
	/**
	 * Total window offset the parent has applied during the current gesture; reset on ACTION_DOWN.
	 */
	private int nestedOffset;

	private NestedScrollingChildHelper childHelper;

	public NestedScrollWebView(Context context) { super(context); initNestedScrolling(); }

	public NestedScrollWebView(Context context, AttributeSet attrs) { super(context, attrs); initNestedScrolling(); }

	public NestedScrollWebView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); initNestedScrolling(); }

	private void initNestedScrolling() { childHelper = new NestedScrollingChildHelper(this); setNestedScrollingEnabled(true); }

	@SuppressWarnings("SuspiciousNameCombination")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		// A copy receives the parent offsets passed to WebView; it is recycled before returning.
		MotionEvent myEvent = MotionEvent.obtain(event);

		int action = event.getActionMasked();

		if (action == MotionEvent.ACTION_DOWN) { nestedOffset = 0; }

		// Read before the offset below is applied, so deltas use the raw position.
		int eventY = (int) event.getY();

		event.offsetLocation(0, nestedOffset);

		switch (action) {
			case MotionEvent.ACTION_MOVE:
				// Positive when the finger moves up: lastY 300 and eventY 280 give 20.
				int deltaY = lastY - eventY;
				// NestedPreScroll
				if (dispatchNestedPreScroll(0, deltaY, scrollConsumedBuffer, scrollOffsetBuffer)) {
					// The parent's share is removed first; if it consumed 15 of 20, the page
					// scrolls 5.
					deltaY -= scrollConsumedBuffer[1];
					myEvent.offsetLocation(0, scrollOffsetBuffer[1]);
					nestedOffset += scrollOffsetBuffer[1];
				}

				int oldY = getScrollY();
				// Scrolling is clamped at the top. With scrollY 3 and a delta of -10, newScrollY
				// is 0, consumed is -3, and -7 goes to the parent as unconsumed.
				int newScrollY = Math.max(0, oldY + deltaY);
				int dyConsumed = newScrollY - oldY;
				int dyUnconsumed = deltaY - dyConsumed;

				// Subtracting the parent's shift keeps the next delta from counting this view's
				// own movement as finger motion.
				lastY = eventY - scrollOffsetBuffer[1];
				if (dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, scrollOffsetBuffer)) {
					lastY -= scrollOffsetBuffer[1];
					myEvent.offsetLocation(0, scrollOffsetBuffer[1]);
					nestedOffset += scrollOffsetBuffer[1];
				}

				handled = super.onTouchEvent(myEvent);
				break;

			case MotionEvent.ACTION_DOWN:
				lastY = eventY;
				// start NestedScroll
				startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
				handled = super.onTouchEvent(event);
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			// A second pointer going down or up also ends the nested scroll.
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				// end NestedScroll
				stopNestedScroll();
				handled = super.onTouchEvent(event);
				break;
		}
		myEvent.recycle();
		return handled;
	}

	// Nested Scroll implements using the NestedScrollChildHelper

	@Override
	public void setNestedScrollingEnabled(boolean enabled) { childHelper.setNestedScrollingEnabled(enabled); }

	@Override
	public boolean isNestedScrollingEnabled() { return childHelper.isNestedScrollingEnabled(); }

	@Override
	public boolean startNestedScroll(int axes) { return childHelper.startNestedScroll(axes, ViewCompat.TYPE_TOUCH); }

	@Override
	public void stopNestedScroll() { childHelper.stopNestedScroll(ViewCompat.TYPE_TOUCH); }

	@Override
	public boolean hasNestedScrollingParent() { return childHelper.hasNestedScrollingParent(ViewCompat.TYPE_TOUCH); }

	@Override
	public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
	                                    int[] offsetInWindow) { return childHelper.dispatchNestedScroll( dxConsumed, dyConsumed,
			dxUnconsumed, dyUnconsumed, offsetInWindow); }

	@Override
	public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) { return childHelper.dispatchNestedPreScroll(
			dx, dy, consumed, offsetInWindow); }

	@Override
	public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) { return childHelper.dispatchNestedFling(velocityX,
			velocityY, consumed); }

	@Override
	public boolean dispatchNestedPreFling(float velocityX, float velocityY) { return childHelper.dispatchNestedPreFling(velocityX, velocityY); }
}
