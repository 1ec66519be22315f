/*
 * Shows or hides itself either at once or by sliding down by its own height and back, and hides
 * only after a slide out ends.
 */
package lk.sithuwam.artgallery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A panel that is shown or hidden, sliding in and out at the bottom when asked to animate.
 */
public class SlidingPanel extends LinearLayout {
    public SlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOpen(final boolean open, boolean animate) {
        // Stops any slide that is still running, so two slides never fight over translationY.
        animate().cancel();
        if (!animate) {
            setTranslationY(0);
            setVisibility(open ? VISIBLE : GONE);
            return;
        }
        if (open && getVisibility() != VISIBLE) {
            // Starting one height down makes the panel rise into place; a panel that has not been
            // measured has height 0 and simply appears.
            setTranslationY(getHeight());
            setVisibility(VISIBLE);
        }
        animate().translationY(open ? 0 : getHeight()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!open) {
                    setVisibility(GONE);
                    setTranslationY(0);
                }
            }
        });
    }
}
