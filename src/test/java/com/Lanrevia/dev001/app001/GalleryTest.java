/*
 * The jobs of each of the five galleries, run as a user would: started from its launcher entry,
 * a tap on a thumbnail, the detail screen's pages, a swipe, the captions toggle and Up.
 */
package com.Lanrevia.dev001.app001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Each test runs once per gallery id from galleries(), on Robolectric's Android framework; the
 * name pattern makes a failing run read as, for example, "Gallery37498".
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryTest {

    private static final String PACKAGE = "com.Lanrevia.dev001.app001";

    @ParameterizedRobolectricTestRunner.Parameters(name = "Gallery{0}")
    public static List<Object[]> galleries() {
        // Each id must match the launcher entry Gallery<id>, the detail class Gallery<id>_Content,
        // and the resource and asset names that array() and folder() build from it.
        return Arrays.asList(new Object[][] {{"37494"}, {"37496"}, {"37498"}, {"37499"}, {"37503"}});
    }

    private final String id;

    public GalleryTest(String id) {
        this.id = id;
    }

    @Test
    public void launcherEntryShowsEachThumbnailOnceLoaded() throws Exception {
        AndromoActivity gallery = startGallery();
        assertEquals(getString("Gallery" + id + "_activity_title"), gallery.getSupportActionBar().getTitle());
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        String[] thumbnails = array("photo_index_files");
        assertEquals(thumbnails.length, grid.getAdapter().getItemCount());
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = thumbnail(grid, i);
            // Thumbnails load in the background, so the check first waits for a drawable and then
            // asserts it is the very instance the cache stores, not merely an equal image.
            runUntil(() -> thumbnail.getDrawable() != null);
            assertSame(cached(folder() + thumbnails[i]), thumbnail.getDrawable());
        }
    }

    @Test
    public void tapOpensDetailScreenAtThatPhoto() throws Exception {
        AndromoActivity gallery = startGallery();
        ((View) thumbnail(gallery.findViewById(R.id.recycler), 1).getParent()).performClick();
        Intent detail = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PACKAGE + ".Gallery" + id + "_Content", detail.getComponent().getClassName());

        ViewPager pager = startDetail(detail).get().findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void detailPageShowsItsPhotoAndASwipeMovesToTheNext() throws Exception {
        Activity detail = startDetail(detailIntent().putExtra("index_position", 1)).get();
        assertPageShows(detail, 1);

        ViewPager pager = detail.findViewById(R.id.pager);
        pager.beginFakeDrag();
        // Dragging left by three quarters of the width passes the halfway point, so on release the
        // pager settles on the next page; idleFor then lets the settle and any posted work finish
        // before the page is read.
        pager.fakeDragBy(-pager.getWidth() * 0.75f);
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, pager.getCurrentItem());
        assertPageShows(detail, 2);
    }

    @Test
    public void captionsToggleReachesEveryLivePageAndSurvivesRecreation() throws Exception {
        ActivityController<? extends Activity> controller =
                startDetail(detailIntent().putExtra("index_position", 1));
        // Toggles captions off and then on again; each click must reach pages 0 to 2, not just the
        // page in view.
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        assertCaptions(controller.get(), View.GONE);
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        assertCaptions(controller.get(), View.VISIBLE);

        // A third toggle hides them, then recreate rebuilds the screen from its saved state; the
        // pages must come back hidden, which proves "CaptionState" was saved and restored.
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertCaptions(controller.get(), View.GONE);
    }

    @Test
    public void upReturnsToTheHomeGallery() throws Exception {
        AndromoActivity gallery = startGallery();
        // Gallery37494 is the home gallery: it shows no Up arrow, while every other gallery and
        // each detail screen must send Up to it.
        if (id.equals("37494")) {
            assertEquals(0, gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        } else {
            assertUpOpensHome(gallery);
        }
        // detailIntent carries no "index_position", so the detail screen opens on its first page.
        assertUpOpensHome((AndromoActivity) startDetail(detailIntent()).get());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-mdpi")
    public void gridAddsAColumnWhenTheWidthLeavesARemainder() throws Exception {
        // 640 x 360 pixels: a third of the height is 120, which fits 5.33 times across, so 6
        // columns of 640 / 6 = 106 pixels.
        RecyclerView grid = startGallery().findViewById(R.id.recycler);
        assertEquals(6, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(106, thumbnail(grid, 0).getLayoutParams().width);
    }

    @Test
    public void detailWithoutIndexOpensAtTheFirstPhoto() throws Exception {
        Activity detail = startDetail(detailIntent()).get();
        assertEquals(0, ((ViewPager) detail.findViewById(R.id.pager)).getCurrentItem());
        assertPageShows(detail, 0);
    }

    /**
     * Finds the gallery through the package manager's launcher entries rather than by class name,
     * so the test also proves the manifest lists it; setup runs create, start and resume, and idle
     * runs what the main looper has queued.
     */
    private AndromoActivity startGallery() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PACKAGE);
        for (ResolveInfo entry : context.getPackageManager().queryIntentActivities(main, 0)) {
            if (entry.activityInfo.name.equals(PACKAGE + ".Gallery" + id)) {
                Intent launch = new Intent(main).setClassName(PACKAGE, entry.activityInfo.name);
                Activity gallery = Robolectric.buildActivity(activityClass(entry.activityInfo.name), launch).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                return (AndromoActivity) gallery;
            }
        }
        // Reached only when no launcher entry has the expected class name.
        throw new AssertionError("No launcher entry for Gallery" + id);
    }

    private Intent detailIntent() {
        return new Intent().setClassName(PACKAGE, PACKAGE + ".Gallery" + id + "_Content");
    }

    /**
     * Static because the activity class comes from the intent's component name, so the same helper
     * starts any detail screen.
     */
    private static ActivityController<? extends Activity> startDetail(Intent intent) throws Exception {
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(activityClass(intent.getComponent().getClassName()), intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(String name) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(name);
    }

    private static void assertUpOpensHome(AndromoActivity activity) {
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // Up must start the home gallery and finish the current screen, as
        // AndromoActivity.onOptionsItemSelected does with FLAG_ACTIVITY_CLEAR_TOP.
        assertEquals(PACKAGE + ".Gallery37494", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Checks the page's title and caption text against the gallery's resource arrays and, once the
     * background load is done, that the photo is the cached drawable for folder() plus that file
     * name.
     */
    private void assertPageShows(Activity detail, int position) throws Exception {
        View page = page(detail, position).getView();
        assertEquals(array("photo_titles")[position], ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(array("photo_captions")[position], ((TextView) page.findViewById(R.id.caption)).getText().toString());
        ImageView photo = page.findViewById(R.id.photo);
        runUntil(() -> photo.getDrawable() != null);
        assertSame(cached(folder() + array("photo_files")[position]), photo.getDrawable());
    }

    // Pages 0 to 2 are all live while the second one shows.
    private static void assertCaptions(Activity detail, int visibility) {
        for (int position = 0; position < 3; position++) {
            View page = page(detail, position).getView();
            assertEquals("page " + position, visibility, page.findViewById(R.id.caption).getVisibility());
        }
    }

    private static PhotoViewerFragment page(Activity detail, int position) {
        ViewPager pager = detail.findViewById(R.id.pager);
        PagerAdapter adapter = pager.getAdapter();
        // instantiateItem returns the fragment the adapter holds for the position; ViewPager keeps
        // one page on each side of the current one live by default.
        return (PhotoViewerFragment) adapter.instantiateItem(pager, position);
    }

    private static ImageView thumbnail(RecyclerView grid, int position) {
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        assertNotNull("no thumbnail at " + position, holder);
        return holder.itemView.findViewById(R.id.thumbnail);
    }

    /**
     * Mirrors PHOTO_FOLDER with this gallery's id, e.g. id 37496 gives
     * "Gallery37496/gallery_353044_64890_37496/".
     */
    private String folder() {
        return "Gallery" + id + "/gallery_353044_64890_" + id + "/";
    }

    private String[] array(String kind) {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        // getIdentifier returns 0 when no array has this name, and getStringArray then throws, so
        // a missing resource fails the test at once.
        return resources.getStringArray(resources.getIdentifier("Gallery" + id + "_" + kind, "array", PACKAGE));
    }

    private static String getString(String name) {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        return resources.getString(resources.getIdentifier(name, "string", PACKAGE));
    }

    static Drawable cached(String assetPath) {
        Context context = RuntimeEnvironment.getApplication();
        // Returns null and starts a load if the asset is not cached yet; callers use it only after
        // the view already has its drawable, and ImageCache puts the drawable into the cache just
        // before calling back, in the same main-thread task.
        return ImageCache.getInstance(context).getBitmapDrawable(assetPath, new ImageLoadCallback(new ImageView(context), assetPath));
    }

    // Lets the image cache's background loads finish and hand over on the main thread.
    static void runUntil(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of 10 ms, about three seconds, each idling the main looper so the
        // cache's posted put and callback can run; assertTrue then fails with "timed out" if the
        // condition never held.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
