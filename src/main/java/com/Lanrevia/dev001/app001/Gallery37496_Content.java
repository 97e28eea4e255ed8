/*
 * Shows the photos of one gallery, bundled as app assets, in a swipeable pager with one fragment
 * per page, and offers caption toggling, sharing and setting a photo as wallpaper. The file names,
 * titles and captions come from parallel string array resources. The pager adapter builds each
 * fragment from them and keeps weak references to live fragments, so caption changes reach pages
 * already on screen. A wallpaper request first passes a storage permission check, then copies the
 * asset into the public pictures folder, registers it with the media store and offers an
 * attach-data chooser, or writes the wallpaper stream directly. A receiver registered in onCreate
 * and unregistered in onDestroy shows a success toast only for a wallpaper change that this
 * activity wrote directly.
 */
package com.Lanrevia.dev001.app001;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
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
import android.support.v4.view.ViewPager;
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

public class Gallery37496_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

    /**
     * Listens for wallpaper-changed broadcasts and reports success only for a change this activity
     * started through WallpaperManager.setStream, which is signalled by the wallpaperPending flag.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // Clearing the flag after the toast means a later wallpaper change made by any other
            // app shows nothing.
            if(wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * One instance is held in a field because the same object passed to registerReceiver in
     * onCreate must be passed to unregisterReceiver in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Static, so every instance of this activity shares one checker for the parent-reachable test.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    /**
     * Set to 2 before a permission request; onRequestPermissionsResult only acts on request code
     * 2, so the two values must stay equal.
     */
    private int storageRequestCode;
    int selectedIndex = -1;
    /**
     * When true, onCreate opens the pager at the "index_position" extra of the launching intent.
     */
    private boolean useIntentIndex = true;
    /**
     * With this false, the options menu drops the wallpaper item, the context menu omits it, and
     * setWallpaper returns without doing anything.
     */
    private boolean wallpaperEnabled = false;
    /**
     * Set true just before a direct setStream and reset on failure; WallpaperReceiver reads and
     * clears it.
     */
    private boolean wallpaperPending = false;
    /**
     * With this false, no share item is added to either menu and createShareIntent returns null.
     */
    private boolean shareEnabled = false;
    /**
     * Initial caption state when there is no saved state; when false the captions item is also
     * removed from the options menu.
     */
    private boolean captionsDefault = true;
    /**
     * Current caption state; the adapter passes it to each new fragment, and the menu toggle
     * pushes it to live ones.
     */
    private boolean captionsVisible = captionsDefault;

    /**
     * Obtained in onCreate and handed to every fragment the adapter creates.
     */
    private ImageCache imageCache = null;

    /**
     * If write permission is already granted, the wallpaper is set for the current page at once;
     * otherwise a request is made, sometimes after a rationale dialog, and the grant arrives in
     * onRequestPermissionsResult, which then calls setWallpaper.
     */
    private void ensureStoragePermission() {
        storageRequestCode = 2;
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
        {
            // True when the user has denied the permission before but has not chosen to stop being
            // asked, so the reason is shown first.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                    @Override
                    public final void onClick(final DialogInterface dialog, final int which) {
                        switch(which) {
                            // OK button pushed
                            case DialogInterface.BUTTON_POSITIVE: {
                                ActivityCompat.requestPermissions(Gallery37496_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        storageRequestCode);
                            }
                            default: {}
                        }
                    }
                };
                // Both buttons share one listener, but only the positive button leads to the
                // permission request; cancel just dismisses the dialog.
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener)
                        .create()
                        .show();
            } else {
                // Uses the literal 2, the same value just stored in storageRequestCode.
                ActivityCompat.requestPermissions(this,
                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            // Permission already held: no request, so onRequestPermissionsResult is not involved.
            setWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Copies the page's asset into a subfolder of the public pictures directory under a free name,
     * asks the media scanner to index it, and returns its file Uri; it returns null when the page
     * has no photo path or no destination file could be formed.
     */
    private Uri copyToPictures(final int itemNum, final boolean forWallpaper) {
        String photoPath = getPhotoPath(itemNum);
        File newFile = null;
        String destUrl = null;
        Uri newFileUri = null;
        if(photoPath != "") {
            Uri photoUri = Uri.parse(photoPath);
            if(photoUri != null) {
                String fileName = photoUri.getLastPathSegment();
                // The extension keeps the dot, e.g. "img.png" gives ".png"; a name with no dot
                // gives "".
                String extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
                // For a wallpaper only the base name changes: "sunset.png" becomes
                // "wallpaper.png", and makeUniqueFileUrl turns it into "wallpaper1.png" and so on
                // if that name is taken.
                if(forWallpaper) {
                    if((fileName != null) && ! "".equals(fileName)) {
                        extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
                        fileName = "wallpaper";
                    } else { // Must not be a valid non-empty string
                        extension = ".jpg";
                        fileName = "wallpaper";
                    }
                } else {
                    // A normal copy keeps the asset's own file name; only a missing or empty name
                    // becomes "image.jpg".
                    if((fileName != null) && ! "".equals(fileName))
                        {/* No changes needed */}
                    else {
                        extension = ".jpg";
                        fileName = "image";
                    }
                }
                File picturesFolder;
                // API 8 and later ask the platform for the public pictures directory; older builds
                // build the same kind of path under the external storage root by hand.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    picturesFolder =
                            new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                                    File.separator + "Bhutan 2019");
                else
                    picturesFolder =
                            new File(Environment.getExternalStorageDirectory() +
                                    File.separator + "Pictures" + File.separator + "Bhutan 2019");

                // mkdirs also creates any missing parent folders; its result is not checked, so a
                // failure only shows up when the copy throws.
                if(!picturesFolder.exists())
                    picturesFolder.mkdirs();

                String folderPath = picturesFolder.getAbsolutePath();

                if(folderPath != null)
                    destUrl = makeUniqueFileUrl(folderPath, fileName, extension);

                if(destUrl != null) {
                    newFileUri = Uri.parse(destUrl);
                    if(newFileUri != null)
                        newFile = new File(newFileUri.getPath());
                }

                if(newFile != null) {
                    try {
                        // AssetFileDescriptor.openFd only works for assets stored uncompressed in
                        // the package; for a compressed asset it throws, which lands in the catch
                        // below.
                        copyStream(getResources().getAssets().openFd(photoPath), newFile);
                        // The scan request makes the new file show up in the media store;
                        // setWallpaper then looks the file up there by path.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(newFileUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return newFileUri;
    }

    private static String makeUniqueFileUrl(final String folderPath,
                                            final String fileName, final String extension) {
        String photoName = fileName + extension;
        File file = new File(folderPath, photoName);
        int i = 0;
        while(file.exists()) {
            i++;
            photoName = fileName + i + extension;
            file = new File(folderPath, photoName);
        }
        return "file://" + folderPath + File.separator + photoName;
    }

    /**
     * Copies the asset into the file in 8192-byte chunks; both streams are closed in the finally
     * block, and any IOException is printed and rethrown to the caller.
     */
    private static void copyStream(final AssetFileDescriptor assetFd, final File f) throws IOException {
        final int BUFFER = 8192;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(assetFd.createInputStream());
            // data to write to the BufferedOutputStream
            byte[] data = new byte[BUFFER];
            out = new BufferedOutputStream(new FileOutputStream(f));
            int length;
            // read returns -1 at the end of the stream and may fill only part of the buffer, so
            // only the first length bytes are written each time.
            while((length = in.read(data)) != -1) {
                out.write(data, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if(in != null) {
                    in.close();
                }
                if(out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected boolean isDetailActivity() {return true;}

    @Override
    protected boolean getHandleCustomWindowColor() {return false;}

    /**
     * Swaps the two unpinned detail styles for their pinned counterparts; any other style id is
     * returned unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int overridesId = super.getDetailOverridesResId();
        if(overridesId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            overridesId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if(overridesId == R.style.DetailOverrides_UnpinnedNoImage) {
            overridesId = R.style.DetailOverrides_PinnedNoImage;
        }
        return overridesId;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The activity classes that count as parents of this screen come from a resource array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        // The reachability check is delegated to the shared static checker with the "material"
        // key.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        return;
    }

    /**
     * Builds an ACTION_SEND intent that points at the page's asset through the app's content
     * provider and wraps it in a chooser; it returns null when sharing is off or the page has no
     * photo path. The type is always "image/jpeg", whatever the file's extension.
     */
    private Intent createShareIntent(final int itemNum) {
        Intent shareIntent = null;
        if(shareEnabled) {
            if(shareEnabled) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                String photoPath = getPhotoPath(itemNum);
                if(photoPath != "") {
                    // A content Uri is used so the receiving app reads the asset through the
                    // provider; the asset path is appended after the provider authority.
                    share.putExtra(Intent.EXTRA_STREAM,
                            Uri.parse("content://com.Lanrevia.dev001.app001.provider.FileAssetProvider/" + photoPath));
                    shareIntent = share;
                } else {
                    share = null;
                }
            } else {
                shareIntent = null;
            }
            if(shareIntent != null) {
                shareIntent =
                        Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return shareIntent;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Returns the asset-relative path for a page, or "" when the index is outside the photo file
     * array or its entry is empty. Callers test for "" to skip work on an invalid page.
     */
    private String getPhotoPath(final int index) {
        String result = "";
        // The file array is read again on every call, so the range check always matches the
        // current resources.
        int size = getResources().getStringArray(R.array.Gallery37496_photo_files).length;
        if(index >= 0 && index < size) {
            String photoFileName = getResources().getStringArray(R.array.Gallery37496_photo_files)[index];
            // An empty entry in the file array counts as no photo, just like an index out of
            // range.
            if(!"".equals(photoFileName))
                result = "Gallery37496/gallery_353044_64890_37496/" + photoFileName;
        }
        return result;
    }

    /**
     * On API 9 and later, or when a chooser is supported, the photo is copied to pictures, matched
     * to a media store row and offered through an attach-data chooser; if no activity handles
     * that, a fallback screen or a direct WallpaperManager.setStream is used. Older platforms go
     * straight to setStream.
     */
    private void setWallpaper(final int itemNum) {
        if(wallpaperEnabled) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isChooserSupported()) {
                if(wallpaperEnabled) {
                    String photoPath = getPhotoPath(itemNum);
                    if(photoPath != "") {
                        Uri wallpaperUri = copyToPictures(itemNum, wallpaperEnabled);
                        File wallpaperFile = new File(wallpaperUri.getPath());
                        String imagePath = wallpaperFile.getAbsolutePath();
                        // Looks for an existing media store row whose DATA column equals the
                        // copied file's absolute path, so the chooser can get a content Uri by row
                        // id.
                        Cursor imageCursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{ imagePath }, null);
                        Uri imageUri = null;
                        if (imageCursor != null && imageCursor.moveToFirst()) {
                            int id = imageCursor.getInt(imageCursor
                                    .getColumnIndex(MediaStore.MediaColumns._ID));
                            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (wallpaperFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, imagePath);
                            imageUri = getContentResolver().insert(
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // The cursor is closed whether or not a row was found, before the intent
                        // is launched.
                        if(imageCursor != null) imageCursor.close();
                        if(imageUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(imageUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The grant flags let the app picked in the chooser read and write the
                            // media store Uri.
                            intent.addFlags(
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(intent,
                                    getString(R.string.set_as_chooser_title));
                            // NEW_TASK is added to the chooser intent itself, not to the inner
                            // attach-data intent.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e){
                                if (WallpaperSupport.hasFallback()) {
                                    WallpaperSupport.openFallback(this);
                                } else {
                                    // No activity handles ATTACH_DATA, so set the wallpaper directly
                                    try {
                                        if(photoPath != "") {
                                            // The flag is set before setStream so that the
                                            // wallpaper-changed broadcast that follows shows the
                                            // success toast.
                                            wallpaperPending = true;
                                            InputStream wallpaperStream =
                                                    getResources().getAssets().open(photoPath);
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            wallpaperManager.setStream(wallpaperStream);
                                            wallpaperStream.close();

                                            getActivityTitleForAnalytics();
                                        }
                                    } catch (IOException e1) {
                                        // Resetting the flag on failure stops a later unrelated
                                        // wallpaper change from showing the success toast.
                                        wallpaperPending = false;
                                        Toast.makeText(this,
                                                R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    } catch (NullPointerException npe) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Older platform without chooser support: the asset stream is written to the
                // wallpaper directly, with the same flag handling as the fallback above.
                String photoPath = getPhotoPath(itemNum);
                try {
                    if(photoPath != "") {
                        wallpaperPending = true;
                        InputStream wallpaperStream;
                        wallpaperStream = getResources().getAssets().open(photoPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(wallpaperStream);
                        wallpaperStream.close();
                        getActivityTitleForAnalytics();
                    }
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    // Page scroll state changed: nothing to do
    @Override
    public void onPageScrollStateChanged(final int state) {}

    // Page scrolled: refresh the current and the next page
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While a swipe is in progress both the current page and the next one are visible, so both
        // get the current caption state; position + 1 past the last page is ignored by the range
        // check in updateFragmentAt.
        updateFragmentAt(position, captionsVisible, false);
        updateFragmentAt(position + 1, captionsVisible, false);
    }

    // Page selected
    @Override
    public void onPageSelected(int position) {
        pager.e = null;
        // The newly selected page is brought in line with the current caption state.
        updateFragmentAt(position, captionsVisible, false);
    }

    /**
     * instantiateItem returns the fragment already attached for that position or creates one, and
     * also records it in fragmentRefs. setFromMenu is true only when the change comes from the
     * options menu toggle.
     */
    private void updateFragmentAt(final int position,
                                  final boolean captionsVisible, final boolean setFromMenu) {
        if(position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment =
                    (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if(fragment != null) {
                fragment.setCaptionsVisible(captionsVisible, setFromMenu);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            // Defaults to visible when the saved bundle has no caption entry.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if(savedInstanceState != null) {
            // Stored under the same "CaptionState" key that onCreate and onRestoreInstanceState
            // read.
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery37496_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery37496_activity_title);

        // The key is also read here because onCreate runs before onRestoreInstanceState, and
        // fragments built by the adapter take captionsVisible at creation time.
        if(savedInstanceState != null)
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        else
            this.captionsVisible = captionsDefault;

        // The cache is fetched before the adapter is created, so every fragment receives a
        // non-field-default value.
        this.imageCache = ImageCache.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity does.
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager) findViewById(R.id.pager);

        // Converts 16 dp to pixels for the gap between pages; at a density of 2.0 this gives 32
        // px, and the cast drops any fraction.
        int dp16 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        pager.setPageMargin(dp16);

        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        // An "index_position" extra of -1, or no extras at all, leaves the pager on its first
        // page; otherwise the page is shown without a scroll animation.
        if(useIntentIndex) {
            int selectedIndex = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                selectedIndex = extras.getInt("index_position", -1);
            }
            if (selectedIndex != -1) {
                pager.setCurrentItem(selectedIndex, false);
            }
        }

        // The same banner load is repeated in onDelayedAdLoad.
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdBanner.load(this, adLayout, AdConstants.CONTENT);
    }

    @Override
    public void onCreateContextMenu(final ContextMenu contextMenu, final View view,
                                    final ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        // The group id marks the action: 1 is wallpaper and 3 is share, and onContextItemSelected
        // switches on the group id, not the item id.
        if(wallpaperEnabled) {
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if(shareEnabled) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem menuItem) {
        int itemNum = pager.getCurrentItem();
        // The switch only runs for a valid current page; any other result goes to the superclass.
        if(itemNum != -1) {
            switch(menuItem.getGroupId()) {
                case 1: {
                    if (wallpaperEnabled) {
                        ensureStoragePermission();
                    }
                    return true;
                }
                // Group 2 is consumed without any action.
                case 2: {
                    return true;
                }
                case 3: {
                    if(shareEnabled) {
                        Intent intent = createShareIntent(itemNum);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    return true;
                }
            }
        }
        return super.onContextItemSelected(menuItem);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if(menu != null) {
            // The captions toggle only appears when captions start out visible by default.
            if(!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if(!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        // The share item is added in code rather than inflated, and is always shown in the toolbar
        // with a share icon.
        if(shareEnabled) {
            MenuItem shareItem = menu.add(0, R.id.share, 0,
                                            R.string.options_menu_share);
            if(shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if(shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.captions: {
                // The current page is updated first with setFromMenu true, and the loop below then
                // updates the other live pages.
                this.captionsVisible = !this.captionsVisible;
                int currentPagerIndex = pager.getCurrentItem();
                updateFragmentAt(currentPagerIndex, captionsVisible, true);
                // Only fragments that are still reachable through their weak reference are
                // updated; pages created later pick up captionsVisible in getItem.
                for(int i = 0; i < pagerAdapter.getCount(); i++) {
                    // Only update fragments that are already alive
                    Fragment cached = null;
                    WeakReference<Fragment> fragRef = pagerAdapter.fragmentRefs.get(i);
                    if(fragRef != null) {
                        cached = fragRef.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                    // The current page is skipped here because it has already been updated with
                    // setFromMenu set to true.
                    if(i != currentPagerIndex && fragment != null) {
                        fragment.setCaptionsVisible(captionsVisible, false);
                    }
                }
                return true;
            }
            case R.id.set_as_wallpaper: {
                ensureStoragePermission();
                return true;
            }
            case R.id.share: {
                // Shares whichever page is showing when the menu item is chosen.
                Intent intent = createShareIntent(this.pager.getCurrentItem());
                startActivity(intent);
                return true;
            }
            default: {
                return super.onOptionsItemSelected(menuItem);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions, final int[] grantResults) {
        switch(requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The page used is the one showing when the result arrives, which may differ
                    // from the one showing when the request was made.
                    setWallpaper(pager.getCurrentItem());
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the banner again into the same layout once the delayed ad load fires.
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdBanner.load(this, adLayout, AdConstants.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Serves one PhotoViewerFragment per entry in the photo file array. The state adapter drops
     * fragments that leave the pager, so fragmentRefs maps a position to a weak reference, which
     * lets the activity reach live fragments without keeping them in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            // Builds a new fragment from the same index in three parallel arrays; the titles and
            // captions arrays need at least as many entries as the files array, or indexing past
            // their end throws.
            Resources resources = getResources();
            if(resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery37496_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery37496_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery37496_photo_captions);
                if(photoFiles != null && photoTitles != null && photoCaptions != null)
                    return PhotoViewerFragment.newInstance(
                               "Gallery37496/gallery_353044_64890_37496/" + photoFiles[position],
                                photoTitles[position],
                                photoCaptions[position],
                                Gallery37496_Content.this.captionsVisible,
                                Gallery37496_Content.this.imageCache);
                    else
                        return null;
            } else {
                return null;
            }
        }

        @Override
        public final int getCount() {
            // The page count is the number of entries in the photo file array, read from resources
            // on each call.
            return getResources().getStringArray(R.array.Gallery37496_photo_files).length;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment already attached for the position, or creates
            // one through getItem.
            Object instance = super.instantiateItem(container, position);
            if(instance != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) instance;
                if(fragment != null) {
                    // Any earlier reference for this position is cleared before the new one
                    // replaces it.
                    WeakReference<Fragment> fragRef = fragmentRefs.get(position);
                    if(fragRef != null) {
                        // Clear the reference we're about to overwrite
                        fragRef.clear();
                    }
                    fragmentRefs.put(position, new WeakReference
                            <Fragment>(fragment));
                }
            }
            return instance;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // The map key stays in place, but its cleared reference returns null, which the
            // caption loop in onOptionsItemSelected skips.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> fragRef = fragmentRefs.get(position);
            if(fragRef != null) {
                fragRef.clear();
            }
        }
    }
}
