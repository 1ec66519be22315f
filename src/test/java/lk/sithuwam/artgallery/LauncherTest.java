/*
 * Launches the app the way the launcher does, through Start.launch, and checks that the first
 * screen is Gallery107198 titled "Paintings" and that its recycler grid's adapter holds exactly
 * three items.
 */
package lk.sithuwam.artgallery;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherIntentOpensFirstGalleryWithItsGrid() throws Exception {
        Activity activity = Start.launch();

        assertEquals(Gallery107198.class, activity.getClass());
        assertEquals("Paintings", activity.getTitle().toString());
        RecyclerView grid = activity.findViewById(R.id.recycler);
        assertEquals(3, grid.getAdapter().getItemCount());
    }
}
