/*
 * Looks up theme attributes as colour ints.
 */
package lk.sithuwam.artgallery;

import android.content.Context;
import android.util.TypedValue;

/**
 * Colours of the current theme.
 */
final class ThemeColors {
    private ThemeColors() {
    }

    static int getAccentColor(Context context) {
        return get(context, android.R.attr.colorAccent);
    }

    /**
     * Returns the colour that the theme gives the attribute, or 0 when it gives none.
     */
    static int get(Context context, int attr) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, a reference is followed to its final value; 0 is also the
        // transparent colour, so it can't be told apart from a missing attribute.
        return context.getTheme().resolveAttribute(attr, value, true) ? value.data : 0;
    }
}
