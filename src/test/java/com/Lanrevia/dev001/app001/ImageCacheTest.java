/*
 * The image cache's rules under a gallery's grid: a photo already loaded comes back at once, and a
 * load that finishes for a view since recycled for another photo leaves that view alone.
 */
package com.Lanrevia.dev001.app001;

import static com.Lanrevia.dev001.app001.GalleryTest.cached;
import static com.Lanrevia.dev001.app001.GalleryTest.runUntil;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

    /**
     * Prefix shared by every cache key in these tests; each key is this folder plus a file name.
     */
    private static final String FOLDER = "Gallery37494/gallery_353044_64890_37494/";

    private RecyclerView grid;
    private RecyclerView.ViewHolder holder;
    private ImageView thumbnail;

    // Gallery37494's grid, once every thumbnail has loaded.
    @Before
    public void loadGrid() throws Exception {
        grid = Robolectric.buildActivity(Gallery37494.class).setup().get().findViewById(R.id.recycler);
        // Runs the main-thread work queued by setup, so the grid has laid out its rows before view
        // holders are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Counting down leaves holder and thumbnail on position 0 once the loop ends, and both
        // tests reuse that row.
        for (int i = 2; i >= 0; i--) {
            holder = grid.findViewHolderForAdapterPosition(i);
            thumbnail = holder.itemView.findViewById(R.id.thumbnail);
            // Reads the field, so each pass waits on the thumbnail just assigned.
            runUntil(() -> thumbnail.getDrawable() != null);
        }
    }

    @Test
    public void rebindingALoadedThumbnailShowsItAtOnce() {
        // Cleared first, so the assertion below only passes if the bind itself set the drawable.
        thumbnail.setImageDrawable(null);
        grid.getAdapter().bindViewHolder(holder, 1);
        assertSame(cached(FOLDER + "orange_thumb.png"), thumbnail.getDrawable());
        assertNull(thumbnail.getTag());
    }

    @Test
    public void lateLoadForARecycledViewIsDropped() {
        // Rebinds position 0's view to position 1, as recycling would.
        grid.getAdapter().bindViewHolder(holder, 1);
        BitmapDrawable red = (BitmapDrawable) cached(FOLDER + "red_thumb.png");
        // A load for the view's earlier photo finishing after the rebind; the view must keep
        // position 1's photo.
        new ImageLoadCallback(thumbnail, FOLDER + "red_thumb.png").onImageLoaded(red);
        assertSame(cached(FOLDER + "orange_thumb.png"), thumbnail.getDrawable());
    }
}
