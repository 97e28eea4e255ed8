/*
 * The detail screen of Gallery37503: a swipeable pager of its photos, each a PhotoViewerFragment
 * with its title and caption, opened at the "index_position" that the gallery passes. The options
 * menu's captions item shows or hides the captions of every live page, and the choice is kept
 * across recreation under "CaptionState".
 */
package com.Lanrevia.dev001.app001;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.Lanrevia.dev001.app001.ads.AdConstants;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Order of setup matters here: AndromoActivity.onCreate has already set photo_main as the layout
 * and installed the toolbar before this onCreate body runs, so the findViewById calls below find
 * the pager and the ad layout. Page changes come back through the OnPageChangeListener methods,
 * which keep the pages in view in step with captionsVisible.
 */
public class Gallery37503_Content extends AndromoActivity
    implements ViewPager.OnPageChangeListener {

    /**
     * Prefixed to each entry of Gallery37503_photo_files to form the asset path handed to
     * ImageCache; the names are joined by plain concatenation, so the trailing slash is needed.
     */
    private static final String PHOTO_FOLDER = "Gallery37503/gallery_353044_64890_37503/";

    /**
     * Static, so every instance of this screen shares one answer cache; isParentReachable always
     * asks under the key "material", so the parent class lookup runs once and later screens reuse
     * the stored result.
     */
    private static ParentChecker parentChecker = new ParentChecker();

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;

    /**
     * The single value behind the captions toggle: getItem builds new pages with it,
     * applyCaptionState and the menu handler push it to live pages, and onSaveInstanceState stores
     * it as "CaptionState". A fresh start shows captions.
     */
    private boolean captionsVisible = true;
    private ImageCache imageCache = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery37503_activity_title);

        // Restored before the adapter builds its pages, so they start with the saved state.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        // The same process-wide cache on every call, so photos decoded earlier show at once; each
        // page the adapter builds is handed it.
        imageCache = ImageCache.getInstance(this);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager) findViewById(R.id.pager);
        // 16 dp converted to pixels for the current density, e.g. 32 pixels at a density of 2.0,
        // so the gap between swiped pages keeps its physical size.
        pager.setPageMargin((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        // Without the extra the pager keeps its first page.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // -1 stands for "not given"; for example, "index_position" 1 opens on the second
            // photo.
            int index = extras.getInt("index_position", -1);
            if (index != -1) {
                pager.setCurrentItem(index, false);
            }
        }

        LinearLayout adLayout =
                (LinearLayout) findViewById(R.id.contentAdLayout);
        AdBanner.load(this, adLayout, AdConstants.CONTENT);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout adLayout =
                (LinearLayout) findViewById(R.id.contentAdLayout);
        // Runs once, about a second after onCreate, through the delayed post that
        // AndromoActivity.onCreate makes.
        AdBanner.load(this, adLayout, AdConstants.CONTENT);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate with a default of true, so a saved bundle without this key shows
        // captions.
        outState.putBoolean("CaptionState", captionsVisible);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        // This screen sets no wallpaper.
        menu.removeItem(R.id.set_as_wallpaper);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item, including Up (android.R.id.home), goes to AndromoActivity, which handles
        // Up by starting the parent screen.
        if (item.getItemId() != R.id.captions) {
            return super.onOptionsItemSelected(item);
        }
        // The current page animates the change; the other live pages follow at once.
        captionsVisible = !captionsVisible;
        int current = pager.getCurrentItem();
        applyCaptionState(current, true);
        // A position without an entry in fragmentRefs has no live page, and a null fragment is
        // skipped; such pages take captionsVisible when getItem builds them later. The current
        // page is skipped because it was already updated with animation.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            WeakReference<Fragment> reference = pagerAdapter.fragmentRefs.get(i);
            PhotoViewerFragment fragment =
                    reference != null ? (PhotoViewerFragment) reference.get() : null;
            if (i != current && fragment != null) {
                fragment.setCaptionsVisible(captionsVisible, false);
            }
        }
        return true;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    // While scrolling, the page at position and the next one can both be in view.
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // For example, dragging from page 2 toward page 3 reports position 2, so pages 2 and 3
        // both get the current state; on the last page position + 1 equals getCount and the bounds
        // check drops it.
        applyCaptionState(position, false);
        applyCaptionState(position + 1, false);
    }

    @Override
    public void onPageSelected(int position) {
        pager.e = null;
        applyCaptionState(position, false);
    }

    // Positions outside the pager, such as the one after the last page, are ignored.
    private void applyCaptionState(int position, boolean animate) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            // Goes through instantiateItem rather than fragmentRefs, so the adapter hands back its
            // page for this position, and the override below records it in fragmentRefs as well.
            PhotoViewerFragment fragment =
                    (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            fragment.setCaptionsVisible(captionsVisible, animate);
        }
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The parent screens are named in a string array resource; AndromoActivity tries them in
        // order and takes the first that loads and is not this class.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected int getDetailOverridesResId() {
        // Swaps the unpinned variant for the pinned one: the base returns
        // DetailOverrides_UnpinnedNoImage, so this screen applies DetailOverrides_PinnedNoImage;
        // any other style passes through unchanged.
        int overridesResId = super.getDetailOverridesResId();
        if (overridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        if (overridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return overridesResId;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery37503_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * One PhotoViewerFragment per entry of Gallery37503_photo_files, with weak references to the
     * live ones so that the captions toggle can reach them.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keyed by pager position; filled in instantiateItem and emptied in destroyItem, so it
         * holds only pages handed out and not yet destroyed. The weak references keep this map
         * from holding a page alive.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs =
                new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Resources resources = getResources();
            // The same position indexes all three arrays while getCount counts photo_files alone,
            // so the titles and captions arrays need at least as many entries as photo_files. The
            // arrays are read again on each call.
            String[] photoFiles = resources.getStringArray(R.array.Gallery37503_photo_files);
            String[] photoTitles = resources.getStringArray(R.array.Gallery37503_photo_titles);
            String[] photoCaptions = resources.getStringArray(R.array.Gallery37503_photo_captions);
            return PhotoViewerFragment.newInstance(
                    PHOTO_FOLDER + photoFiles[position],
                    photoTitles[position],
                    photoCaptions[position],
                    captionsVisible,
                    imageCache);
        }

        @Override
        public int getCount() {
            // An empty photo_files array gives a pager with no pages.
            return getResources().getStringArray(R.array.Gallery37503_photo_files).length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base adapter returns the page it already holds for this position or a new one
            // from getItem; either way it is recorded before being returned.
            Object fragment = super.instantiateItem(container, position);
            fragmentRefs.put(position, new WeakReference<Fragment>((Fragment) fragment));
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Removed after the base adapter lets the page go, so the captions toggle no longer
            // reaches it.
            fragmentRefs.remove(position);
        }
    }
}
