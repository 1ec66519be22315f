/*
 * Finds a screen's runtime class name in the top-level list that the screen itself reports, giving
 * the first matching position or -1.
 */
package lk.sithuwam.artgallery;

import java.util.Arrays;

/**
 * The position of a screen among its top-level screens.
 */
final class ActivityIndex {
    private ActivityIndex() {
    }

    /**
     * Returns the activity's position in its getParentClassNamesArray(), or -1 when it is not
     * there.
     */
    static int get(AndromoActivity activity) {
        return Arrays.asList(activity.getParentClassNamesArray()).indexOf(activity.getClass().getName());
    }
}
