/*
 * Shows a swipeable pager of photos bundled as app assets, whose file names, titles and captions
 * come from three parallel string-array resources indexed by page position. The adapter builds one
 * viewer fragment per page and keeps weak references to them by position, so the caption toggle
 * and the page-change callbacks can reach fragments that are still alive. One caption-visibility
 * flag is shared by all pages; it is saved under "CaptionState" and read back on create and
 * restore. Setting a wallpaper first checks the storage permission, then copies the asset into the
 * public pictures folder, registers it with the media store and offers a chooser, with
 * WallpaperManager as a fallback. A receiver registered in onCreate and unregistered in onDestroy
 * shows a success toast when a wallpaper change arrives while a request is pending.
 */
package com.Lanrevia.dev001.app001;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.Lanrevia.dev001.app001.ads.AdConstants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery37499_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

    /*------------------------------------------------
     * Inner classes.
     *------------------------------------------------*/

    private final class WallpaperReceiver extends BroadcastReceiver {
        /**
         * Runs for each wallpaper-changed broadcast; the pending flag limits the toast to changes
         * this activity started, and clearing it means a later change made elsewhere shows
         * nothing.
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Serves one page per entry in the photo file array; because a state pager adapter may destroy
     * and recreate fragments, the map holds only weak references, and any of them may be cleared
     * or collected.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        // Use a map to keep references to the fragments that were instantiated.
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The map entry is kept but its reference is cleared, so the caption loop in
            // onOptionsItemSelected gets null for pages that are no longer attached.
            WeakReference<Fragment> fragRef = this.fragmentRefs.get(position);
            if (fragRef != null) {
                fragRef.clear();
            }
        }

        @Override
        public final int getCount() {
            // The array is read again on every call, so the page count follows the file array; the
            // title and caption arrays must be at least as long, or getItem indexes past their
            // end.
            Resources res = getResources();
            String[] photoNames = res.getStringArray(R.array.Gallery37499_photo_files);
            return photoNames.length;
        }

        @Override
        public final Fragment getItem(int pos) {
            Fragment fragment = null;
            Resources res = getResources();   
            if (res != null) {
                String[] photoNames = res.getStringArray(R.array.Gallery37499_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery37499_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery37499_photo_captions);
                // Each fragment gets the asset path under the gallery folder, the caption flag as
                // it is at creation time, and the shared image cache; for example, file "a.jpg" at
                // position 0 becomes "Gallery37499/gallery_353044_64890_37499/a.jpg".
                if (photoNames != null && photoTitles != null && photoCaptions != null)
                    fragment = PhotoViewerFragment.newInstance("Gallery37499/gallery_353044_64890_37499/" + photoNames[pos], photoTitles[pos], photoCaptions[pos], captionsVisible, imageCache);
            }
            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the fragment the fragment manager already holds for this
            // position, or calls getItem to make one; either way the map is refreshed so it points
            // at the current instance.
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)item;
                WeakReference<Fragment> fragRef = this.fragmentRefs.get(position);
                if (fragRef != null) {
                    fragRef.clear();
                }
                // The old reference was cleared first, so at most one live reference per position
                // remains in the map.
                this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return item;
        }
    }

    /*------------------------------------------------
     * Member data.
     *------------------------------------------------*/
    private static ParentChecker parentChecker = new ParentChecker();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager   viewPager;
    int              lastIndex = -1;
    private boolean  useIntentIndex = true;
    private boolean  wallpaperEnabled = false;
    private boolean  shareEnabled     = false;
    private boolean  captionsDefault  = true;
    /**
     * Set to 2 just before any permission request; onRequestPermissionsResult matches on the same
     * code.
     */
    private int      permissionRequestCode;
    private final BroadcastReceiver
                     wallpaperReceiver = new WallpaperReceiver();
    private boolean  wallpaperPending = false;
    /**
     * Java initialises fields in declaration order, so captionsDefault already holds true when
     * this line reads it.
     */
    private boolean  captionsVisible  = captionsDefault;
    /**
     * Set in onCreate and passed to every fragment the adapter creates.
     */
    private ImageCache imageCache = null;

    /*------------------------------------------------
     * Public methods.
     *------------------------------------------------*/

    @Override
    protected String getActivityTitleForAnalytics() { 
         return getString(R.string.Gallery37499_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        // Unpinned detail styles are swapped for their pinned counterparts; any other style id
        // passes through unchanged.
        int overridesResId = super.getDetailOverridesResId();
        if (overridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            overridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (overridesResId == R.style.DetailOverrides_UnpinnedNoImage)
            overridesResId = R.style.DetailOverrides_PinnedNoImage;
        return overridesResId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        Resources res = getResources();
        return res.getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
         return true;
    }

    @Override
    protected boolean    isParentReachable() {
        // Delegates to the shared static checker with the "material" key.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed () {
        super.onBackPressed();
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe, the page at position and the one to its right can both be on screen, so
        // both get the current caption state without animation; updateFragmentCaptions ignores
        // position + 1 past the last page.
        updateFragmentCaptions(position, captionsVisible, false);
        updateFragmentCaptions(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position) {
        viewPager.e = null;
        // The newly selected page is brought in line with the shared caption flag, without
        // animating the title.
        updateFragmentCaptions(position, captionsVisible, false);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int pos = viewPager.getCurrentItem();
        // A position of -1 means there is no current page, so the item goes to the default
        // handling.
        if (pos == -1)
            return super.onContextItemSelected(item);

        // The group ids match those added in onCreateContextMenu: 1 for wallpaper and 3 for share;
        // group 2 is consumed without any action.
        switch (item.getGroupId()) {
            case 1: {   // Set as Wallpaper.
                if (wallpaperEnabled)
                    ensureStoragePermission();
                return true;
            }

            case 2: {
                return true;
            }

            case 3: {  // Share Image.
                if (shareEnabled) {
                    Intent shareIntent = createShareIntent(pos);
                    if (shareIntent != null)
                        startActivity(shareIntent);
                }
                return true;
            }

            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery37499_activity_title);

        // On recreation the saved flag is used, defaulting to true if the key is missing; on a
        // fresh start the default field applies.
        captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : this.captionsDefault;

        imageCache = ImageCache.getInstance(this);

        //  Register wallpaper change receiver.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The receiver must stay registered here and unregistered in onDestroy as a pair, since
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(wallpaperReceiver, intentFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = (PhotoViewPager)findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages; at a display density of 2.0 this
        // gives 32 px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);

        // The adapter must be attached before setCurrentItem below, or there are no pages to jump
        // to.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        // The launching screen can pass "index_position"; when it is missing or -1 the pager stays
        // on the first page, otherwise it jumps there without a scroll animation.
        if (useIntentIndex) {
            // Get the Intent that started this activity and extract the index_position data.
            Intent launchIntent = getIntent();
            Bundle bundle = launchIntent.getExtras();
            int indexPosition = -1;
            if (bundle != null)
                indexPosition = bundle.getInt("index_position", -1);
            if (indexPosition != -1)
                viewPager.setCurrentItem(indexPosition, false);
        }

        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // onDelayedAdLoad repeats this same load into the same layout.
        AdBanner.load(this, contentAdLayout, AdConstants.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // The group ids added here are the ones onContextItemSelected switches on.
        if (wallpaperEnabled)
            menu.add(1, 0, Menu.NONE, R.string.photo_context_menu_wallpaper);
        if (shareEnabled)
            menu.add(3, 0, Menu.NONE, R.string.photo_context_menu_share);
   }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
        // Inflate a menu to be displayed in the toolbar.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        // Items from the inflated menu are removed when their feature is off: the caption toggle
        // when captions are not shown by default, and the wallpaper item when wallpapers are
        // disabled.
        if (menu != null) {
            if (!captionsDefault)
                menu.removeItem(R.id.captions);
            if (!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }

        if (shareEnabled) {
            // The share item uses R.id.share so the share case in onOptionsItemSelected handles
            // it.
            MenuItem mi = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (mi != null) {
                mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (mi != null) {
                    mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    mi.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdBanner.load(this, contentAdLayout, AdConstants.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.captions: {
                // The current page is updated with title animation; the other live fragments found
                // through the weak map are updated without it; pages created later read the flag
                // in getItem.
                captionsVisible = !captionsVisible;
                int currentItem = viewPager.getCurrentItem();
                updateFragmentCaptions(currentItem, captionsVisible, true);
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> fragRef = pagerAdapter.fragmentRefs.get(i);
                    // A missing map entry and a collected reference both give null, and those
                    // positions are skipped.
                    final PhotoViewerFragment fragment = fragRef != null ? (PhotoViewerFragment) fragRef.get() : null;
                    if (i != currentItem && fragment != null)
                        fragment.setCaptionsVisible(captionsVisible, false);
                }
                return true;
            }

            case R.id.set_as_wallpaper: {
                ensureStoragePermission();
                return true;
            }

            case R.id.share: {
                int pos = viewPager.getCurrentItem();
                Intent shareIntent = createShareIntent(pos);
                // The intent comes from createShareIntent and is launched as a chooser.
                startActivity(shareIntent);
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request code 2, the one used in ensureStoragePermission, is handled here; an empty
        // result array, as from a cancelled request, leads to no action.
        if (requestCode == 2)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                setAsWallpaper(viewPager.getCurrentItem());
            }
        }
        else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) 
    {
        // Uses the same key and default as onCreate.
        if (savedInstanceState != null)
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save instance-specific state.
        if (outState != null)
            outState.putBoolean("CaptionState", captionsVisible);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /*------------------------------------------------
     * Private methods.
     *------------------------------------------------*/

    private static String buildUniqueFileUri(String parentDir, String baseName, String extension)
    {
        // Tries baseName + extension first, then appends a counter until no file has that name;
        // for example, if "wallpaper.jpg" and "wallpaper1.jpg" exist, the result ends in
        // "wallpaper2.jpg". Only existence is checked, and no file is created here.
        String fileName = baseName + extension;
        File f = new File(parentDir, fileName);
        int  fileNum = 0;
        while (f.exists()) {
            fileName = baseName + ++fileNum + extension;
            f = new File(parentDir, fileName);
        }
        return "file://" + parentDir + File.separator + fileName;
    }

    private static void copyAssetToFile(AssetFileDescriptor assetFD, File file) throws IOException
    {
        // The outer catch rethrows whatever escapes; Java allows this because only IOException or
        // unchecked exceptions can reach it, so the method still declares only IOException.
        try {
            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                final int bufferSize = 8192;
                final byte[] buffer = new byte[bufferSize];

                // Copies in 8192-byte chunks until read returns -1; errors are printed and
                // rethrown so the caller sees the IOException.
                inputStream = new BufferedInputStream(assetFD.createInputStream());
                outputStream = new BufferedOutputStream(new FileOutputStream(file));

                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
            finally {
                try {
                    // Both streams are closed in the finally block whether or not the copy
                    // finished; a close failure is printed and rethrown.
                    if (inputStream != null)
                        inputStream.close();
                    if (outputStream != null)
                        outputStream.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
        	}
        }
        catch (Throwable th)
        {
            throw th;
        }
    }

    private Uri copyPhotoToPictures(int position, boolean isWallpaper) {

        String assetPath = getPhotoPath(position);

        File publicPhotoFile = null;
        Uri publicPhotoUri = null;

        if (assetPath != "")
        {
            Uri uri = Uri.parse(assetPath);
            if (uri != null)
            {
                String filename = uri.getLastPathSegment();
                int posDot = filename.lastIndexOf(".");
                String name = filename;
                // The suffix keeps its dot, and a file name without a dot gets an empty suffix;
                // for a wallpaper from "sunset.jpg" this gives name "wallpaper" and suffix ".jpg",
                // so the copy is "wallpaper.jpg" or a numbered variant.
                String suffix = posDot < 0 ? "" : filename.substring(posDot);
                if (isWallpaper)
                {
                    if (filename != null && !"".equals(filename))
                    {
                        name = "wallpaper";
                        suffix = posDot < 0 ? "" : filename.substring(posDot);
                    }
                    else
                    {
                        name = "wallpaper";
                        suffix = ".jpg";
                    }
                }
                else
                {
                    if (filename != null && !"".equals(filename))
                    {
                    }
                    else
                    {
                        name = "image";
                        suffix = ".jpg";
                    }
                }

                File storagePath;
                // The public pictures directory call exists from API 8; older systems build the
                // same path by hand under external storage. Both use the same subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    storagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Bhutan 2019");
                else
                    storagePath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Bhutan 2019");
                // The folder is created on first use; if mkdirs fails, the later copy fails and is
                // only printed.
                if (!storagePath.exists())
                    storagePath.mkdirs();

                String fileUri = storagePath.getAbsolutePath();
                if (fileUri != null)
                    fileUri = buildUniqueFileUri(fileUri, name, suffix);
                if (fileUri != null) {
                    publicPhotoUri = Uri.parse(fileUri);
                    if (publicPhotoUri != null)
                        publicPhotoFile = new File(publicPhotoUri.getPath());

                }

                if (publicPhotoFile != null) {
                    Resources res = getResources();
                    AssetManager am = res.getAssets();
                    try {
                        AssetFileDescriptor afd = am.openFd(assetPath);

                        copyAssetToFile(afd, publicPhotoFile);

                        // Asks the media scanner to index the new file; setAsWallpaper then looks
                        // the file up in MediaStore by its path.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, publicPhotoUri);
                        this.sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return publicPhotoUri;
            }
        }
        return null;
    }

    /**
     * Returns a chooser around an image/jpeg send intent whose stream is a content URI made from a
     * fixed provider authority followed by the asset path; returns null when sharing is off or the
     * position has no asset.
     */
    private Intent createShareIntent(int pos)
    {
        // Attach the URI to the intent.
        if (shareEnabled)
        {
            Intent shareIntent = null;
            if (shareEnabled) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");

                String sharePath = getPhotoPath(pos);
                if (sharePath != "") {
                    shareIntent.putExtra(Intent.EXTRA_STREAM,
                                         Uri.parse("content://com.Lanrevia.dev001.app001.provider.FileAssetProvider/" + sharePath));
                }
                else
                    shareIntent = null;
            }
            if (shareIntent != null)
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            return shareIntent;
        }
        return null;
    }

    /**
     * Three paths: if permission is already granted, the wallpaper is set at once; if the system
     * suggests a rationale, a dialog asks first and only its OK button sends the request;
     * otherwise the request is sent directly. A granted request continues in
     * onRequestPermissionsResult.
     */
    private void ensureStoragePermission()
    {
        permissionRequestCode = 2;
        //  Check that the Activity has permission to use external storage.
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED)
        {
            // We don't have permission so prompt the user
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                // Display an AlertDialog with an explanation, then delegate to the OnClickListener to request the permission from the system.
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which)
                    {
                        // Only the positive button is handled, so Cancel closes the dialog without
                        // requesting anything.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                //  If the positive button on the dialog is tapped, it's safe to
                                //  request the external storage permission from the system.
                                ActivityCompat.requestPermissions(Gallery37499_Content.this,
                                                                  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                  permissionRequestCode);
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(message)
                       .setPositiveButton(android.R.string.ok, dialogClickListener)
                       .setNegativeButton(android.R.string.cancel, dialogClickListener);
                final AlertDialog alertDialog = builder.create();

                alertDialog.show();
            }
            else {
                ActivityCompat.requestPermissions(this,
                                                  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                  2);
            }
        }
        else {
            //  Permission already granted.
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }

    private String getPhotoPath(int pos)
    {
        Resources res = getResources();
        String[] photoFiles = res.getStringArray(R.array.Gallery37499_photo_files);
        // Out-of-range positions and blank array entries both yield "", which the callers check
        // before using the path.
        if (pos >= 0 && pos < photoFiles.length && !"".equals(photoFiles[pos]))
            return "Gallery37499/gallery_353044_64890_37499/" + photoFiles[pos];
        else
            return "";
    }

    private void setAsWallpaper(int pos)
    {
        if (wallpaperEnabled)
        {
            // The chooser path is used on API 9 and later, or when WallpaperSupport reports
            // chooser support; otherwise the asset is streamed straight into WallpaperManager in
            // the else branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isChooserSupported())
            {
                if (wallpaperEnabled)
                {
                    String wallpaperPath = getPhotoPath(pos);
                    if (wallpaperPath != "")
                    {
                        // The asset is copied out first because the chooser needs a media-store
                        // URI, and bundled assets have none.
                        Uri photoUri = copyPhotoToPictures(pos, wallpaperEnabled);
                        File photoFile = new File(photoUri.getPath());

                        //  Query gallery for camera photo.
                        String photoPath = photoFile.getAbsolutePath();
                        ContentResolver cr = getContentResolver();
                        // Looks up the copied file by its absolute path; a matching row with id
                        // 42, for example, gives the images URI with "/42" appended.
                        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                 new String[]{MediaStore.Images.Media._ID},
                                                 MediaStore.Images.Media.DATA + "=? ",
                                                 new String[]{photoPath}, null);
                        Uri uri = null;
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            uri = Uri.withAppendedPath(baseUri, String.valueOf(id));
                        } else if (photoFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, photoPath);

                            uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }

                        if (cursor != null) cursor.close();
                        if (uri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The read and write grants let the app chosen by the user open the
                            // media URI.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            final Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chooser start as its own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            try {
                                startActivity(chooserIntent);
                            }
                            catch (ActivityNotFoundException e)
                            {
                                // Reached when no app can take the chooser; a helper fallback is
                                // preferred, and otherwise the wallpaper is set directly from the
                                // asset stream.
                                if (WallpaperSupport.hasFallback()) {
                                    WallpaperSupport.openFallback(this);
                                }
                                else {
                                    try {
                                        if (wallpaperPath != "") {
                                            try {
                                                // The receiver shows a success message once the wallpaper changes.
                                                wallpaperPending = true;
                                                // The pending flag is set before setStream so the
                                                // receiver can show the success toast when the
                                                // change broadcast arrives; on an IOException it is
                                                // cleared and a failure toast is shown.
                                                InputStream stream = getResources().getAssets().open(wallpaperPath);
                                                WallpaperManager.getInstance(this).setStream(stream);
                                                stream.close();
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e1) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e2) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else {
                // For older systems without a chooser, the asset is read and applied directly,
                // with the same pending-flag and failure-toast handling as the fallback above.
                String filePath = getPhotoPath(pos);
                if (filePath != "") {
                    try {
                        // The receiver shows a success message once the wallpaper changes.
                        wallpaperPending = true;
                        InputStream stream = getResources().getAssets().open(filePath);
                        WallpaperManager.getInstance(this).setStream(stream);
                        stream.close();
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    private final void updateFragmentCaptions(int position, boolean withCaptions, boolean allowTitleAnimation) {
        // Out-of-range positions are ignored, so callers can pass position + 1 on the last page;
        // instantiateItem returns the held fragment or builds one through getItem.
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, position);
            if (fragment != null)
                fragment.setCaptionsVisible(withCaptions, allowTitleAnimation);
        }
    }

}
