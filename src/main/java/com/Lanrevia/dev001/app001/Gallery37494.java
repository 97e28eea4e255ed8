/*
 * Shows a gallery of bundled asset photos as a RecyclerView grid of square thumbnails, and opens a
 * detail screen when a thumbnail is tapped. onCreate sizes the thumbnails from the display, builds
 * the PhotoAdapter, and registers a receiver that works with the wallpaperPending flag to show a
 * toast after a wallpaper change. A long press can offer wallpaper and share actions, gated by the
 * static wallpaperEnabled and shareEnabled flags. The wallpaper action may first ask for storage
 * permission, keeping the photo in pendingItemId so onRequestPermissionsResult can resume it.
 * Setting a wallpaper either streams the asset into WallpaperManager or copies it to public
 * Pictures storage, resolves a MediaStore content uri and hands that uri to another app.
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
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Receives thumbnail clicks from its own adapter's view holders, which pass the tapped adapter
 * position through onPhotoClick.
 */
public class Gallery37494 extends AndromoActivity
    implements OnPhotoClickListener
{
    // An adapter that provides our recycler view with data to display
    PhotoAdapter adapter;

    // The layout manager used for our RecyclerView
    protected RecyclerView.LayoutManager layoutManager;

    // The RecyclerView object itself
    protected RecyclerView recyclerView;

    /**
     * Starts at -1 to mean "not loaded yet"; onCreate replaces it with the value from
     * DisplayHelper.
     */
    int screenDensity = -1;

    // The basic UI layout
    @Override
    protected void setContentView()
    {
        this.setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        // Indicate to the base class that we are using a toolbar
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
       return false;
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery37494_activity_title);
    }

    /**
     * Static, so one checker is shared by all instances; isParentReachable queries it with the
     * fixed key "material".
     */
    static private AndromoActivity.ParentChecker parentChecker =
            new AndromoActivity.ParentChecker();

    @Override
    protected boolean isParentReachable()
    {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    // Opens the detail activity for the selected photo
    @Override
    public final void onPhotoClick(int index)
    {
        // The detail activity is found by class name at run time, so if that class cannot be
        // loaded the click does nothing.
        try
        {
            Class contentClass = Class.forName("com.Lanrevia.dev001.app001.Gallery37494_Content");
            Intent intent = new Intent(this, contentClass);
            // If the detail activity is already in this task, the activities above it are cleared
            // instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen reads the tapped position under the "index_position" key; it is
            // the same position used in the adapter's photo list.
            intent.putExtra("index_position", index);
            ActivityLauncher.start(this, intent);
        }
        catch (ClassNotFoundException e)
        {
            // No detail activity available; ignore the click.
        }
    }

    /**
     * These lifecycle and back-press overrides only forward to the base class.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Set just before a wallpaper is written so that WallpaperChangeReceiver shows one toast for
     * that change; cleared by the receiver, or when the write fails.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, or the
     * receiver leaks or unregistering throws.
     */
    private final BroadcastReceiver wallpaperReceiver =
            new WallpaperChangeReceiver();

    /**
     * Registers the wallpaper receiver first, then sizes the thumbnails and builds the list, and
     * loads the ad banner last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Let us keep track when the wallpaper is reset so that we can show
        // a toast indicating that the wallpaper has been set successfully.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // screenDensity is always -1 on a fresh instance, so this lookup runs on every creation.
        if (screenDensity == -1)
        {
            screenDensity = DisplayHelper.getScreenDensity(this);
        }

        setToolbarTitle(R.string.Gallery37494_activity_title);

        // Find the main layout and then our recycler view in the layout.
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // If the layout has no recycler view, the whole grid setup is skipped and adapter and
        // layoutManager stay null.
        if (recyclerView != null)
        {
            WindowManager windowManager =
                    (WindowManager) getSystemService(
                    Context.WINDOW_SERVICE);
            Display displayProperties =
                    windowManager.getDefaultDisplay();

            final int MAX_MAIN_PHOTOS_DISPLAY = 3;

            // Each thumbnail starts at a third of the width or a third of the height, whichever is
            // smaller: a 1080x1920 portrait display gives min(360, 640) = 360.
            thumbnailSize =
                    Math.min(
                    displayProperties.getWidth() / MAX_MAIN_PHOTOS_DISPLAY,
                    displayProperties.getHeight() / MAX_MAIN_PHOTOS_DISPLAY);

            // Compute the thumbnail size, but have at least 3 columns.
            columnCount = displayProperties.getWidth() / thumbnailSize;
            // The double division catches a remainder that the integer division dropped, and adds
            // a column so thumbnails shrink instead of leaving a gap. Width 1000 with size 333
            // gives 3 columns, but 1000.0/333 is about 3.003, so the count becomes 4. Because
            // thumbnailSize never exceeds width/3, there are always at least 3 columns.
            if (columnCount <
               (double) displayProperties.getWidth() / thumbnailSize)
            {
                columnCount++;
            }
            // Recomputed so the columns span the full width exactly: 1000 / 4 = 250 pixels each,
            // while 1080 / 3 keeps 360.
            thumbnailSize = displayProperties.getWidth() / columnCount;

            // Improve performance if we know our layout isn't going to change.
            recyclerView.setHasFixedSize(true);

            // layoutType is private and set only by its initialiser to 1, so the grid manager with
            // columnCount columns is the one created here.
            switch (layoutType)
            {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // The adapter gets the final square size and this activity as its click listener.
            adapter = new PhotoAdapter(this, thumbnailSize, this);

            if (layoutType == 1)
            {
                // The spacing passed to GridSpacingDecoration; the decoration is added only in
                // grid mode.
                float gridSpacing = 4.0f;
                recyclerView.addItemDecoration(
                        new GridSpacingDecoration(this, gridSpacing));
            }
            recyclerView.setAdapter(adapter);
        }

        // Let us show an ad if not disabled etc.
        LinearLayout summaryLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // The banner is loaded both here and again from onDelayedAdLoad.
        AdBanner.load(this, summaryLayout);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    // Some things need to be initialized after the ad loading delay
    // Let us show an ad if not disabled etc.
    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        LinearLayout summaryLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdBanner.load(this, summaryLayout);
    }

    // Creates the options menu (for the toolbar)
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    /**
     * These gate the long-press menu: the view holder registers its context menu listener, and
     * adds each entry, only when the matching flag is true.
     */
    static private boolean wallpaperEnabled = false;
    static private boolean shareEnabled = false;

    /**
     * Sets the photo at itemId as the wallpaper. Below API 9, when WallpaperSupport reports no
     * chooser, it streams the asset straight in. Otherwise it exports the photo to Pictures, turns
     * the file into a MediaStore content uri and offers it through an ACTION_ATTACH_DATA chooser,
     * falling back to a direct stream if no app can handle it.
     */
    private void setAsWallpaper(int itemId)
    {
        if (!wallpaperEnabled)
        {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
            && !WallpaperSupport.isChooserSupported())
        {
            // An asset-relative path, empty when the array entry is empty.
            String assetName = getPhotoPath(itemId);
            if (assetName != "")
            {
                try
                {
                    // Set before setStream because the change broadcast can arrive as soon as the
                    // wallpaper is written, and the receiver shows its toast only while this is
                    // true.
                    wallpaperPending = true;
                    InputStream inputStream = getResources().getAssets()
                        .open(assetName);
                    WallpaperManager.getInstance(this)
                        .setStream(inputStream);
                    inputStream.close();
                    getActivityTitleForAnalytics();
                }
                catch (IOException exception)
                {
                    // Reset so that a later, unrelated wallpaper change does not show the success
                    // toast.
                    wallpaperPending = false;
                    Toast.makeText(
                        this,
                        R.string.failed_to_set_wallpaper,
                        Toast.LENGTH_LONG).show();
                }
            }
        }
        else if (wallpaperEnabled)
        {
            String partialPath = getPhotoPath(itemId);
            if (partialPath != "")
            {
                // Copies the asset to public storage as "wallpaper" plus the original extension,
                // and returns a file uri for the copy.
                Uri newUri = exportPhotoToGallery(itemId, wallpaperEnabled);

                Uri directLink = null;
                // The file uri's path is the absolute path that is matched against MediaStore's
                // DATA column.
                File file = new File(newUri.getPath());
                //  ACTION_ATTACH_DATA requires the content schema,
                //  so we transform the file path to a content uri.
                String absPath = file.getAbsolutePath();

                // First, get the ID for this image,
                // which is also the key to the content uri.
                ContentResolver cr = getContentResolver();
                // Looks for an existing MediaStore row whose DATA equals the exported file's path,
                // fetching only its _ID column.
                Cursor cursor = cr.
                    query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] { MediaStore.Images.Media._ID },
                    MediaStore.Images.Media.DATA + "=? ",
                    new String[] { absPath }, null);

                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.MediaColumns._ID));
                    Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    // The content uri is the external images uri with the row id appended, for
                    // example .../images/media/42.
                    directLink = Uri.withAppendedPath(baseUri, "" + id);
                } else {
                    // Otherwise register the file with the media store
                    // to obtain a content uri.
                    if (file.exists()) {
                        ContentValues values =
                            new ContentValues();
                        // Inserting just the DATA path registers the file that already exists; the
                        // returned row uri becomes the content uri.
                        values.put(MediaStore.Images.Media.DATA, absPath);
                        directLink = cr.insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            values);
                    }
                }
                if (cursor != null) cursor.close();
                // When neither the lookup nor the insert gives a uri, nothing is launched.
                if (directLink != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(directLink, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Grants the chosen app access to the content uri.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(
                        intent, getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    try
                    {
                        // Shows a chooser, and the chosen app makes any wallpaper change itself;
                        // wallpaperPending is not set on this path, so no success toast follows.
                        startActivity(chooserIntent);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        // Reached when no activity can handle the chooser intent. The external
                        // fallback is used when one exists; otherwise the asset is written
                        // directly, as in the old-device branch.
                        if (WallpaperSupport.hasFallback())
                        {
                            WallpaperSupport.openFallback(this);
                        }
                        else
                        {
                            try
                            {
                                // partialPath is the asset path, streamed here rather than the
                                // exported copy.
                                if (partialPath != "")
                                {
                                    try
                                    {
                                        wallpaperPending = true;
                                        InputStream inputStream =
                                            getResources().getAssets()
                                            .open(partialPath);
                                        WallpaperManager.getInstance(this)
                                            .setStream(inputStream);
                                        inputStream.close();
                                        getActivityTitleForAnalytics();
                                    }
                                    catch (IOException exception)
                                    {
                                        wallpaperPending = false;
                                        Toast.makeText(
                                            this,
                                            R.string.failed_to_set_wallpaper,
                                            Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            catch (NullPointerException e2)
                            {
                                // Ignore and keep going.
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the asset for itemId into a fixed subfolder of the public Pictures directory, under a
     * name that does not clash with an existing file. It then asks the media scanner to index the
     * copy and returns its file uri. It returns null when the photo path is empty.
     */
    private Uri exportPhotoToGallery(int itemId, boolean isWallpaper)
    {
        File photosDirectory;
        String myPath = getPhotoPath(itemId);

        // myPath is an asset-relative path such as "Gallery37494/.../name.jpg", parsed here only
        // to take its last segment.
        Uri newUri = (myPath != "") ? Uri.parse(myPath) : null;
        if (newUri != null) {
            File file = null;

            // The following extracts the extension and the
            // filename from the main file.
            String baseFileName = newUri.getLastPathSegment();
            // The extension keeps its dot: "sunrise.jpg" gives ".jpg".
            int extensionStartIndex = baseFileName.lastIndexOf(".");
            String extension = extensionStartIndex < 0 ? "" : baseFileName.substring(extensionStartIndex);
            String filename = baseFileName;
            // Let us determine a new filename for the file
            // we are about to copy to the sdcard.
            if (isWallpaper) {
                // If this is for wallpaper, we want to rename the file
                // so the user knows what it is, somehow.
                if (baseFileName != null && !"".equals(baseFileName)) {
                    extensionStartIndex = baseFileName.lastIndexOf(".");
                    extension = extensionStartIndex < 0 ? "" : baseFileName.substring(extensionStartIndex);
                    // For a wallpaper the base name is replaced, so "sunrise.png" is saved as
                    // "wallpaper.png".
                    filename = "wallpaper";
                }
                else
                {
                    // If the last segment is empty, the name falls back to "wallpaper.jpg".
                    filename = "wallpaper";
                    extension = ".jpg";
                }
            }
            else
            {
                // use the original file
                if (baseFileName == null || "".equals(baseFileName)) {
                    // A non-wallpaper export with an empty segment falls back to "image.jpg".
                    filename = "image";
                    extension = ".jpg";
                }
            }
            // getExternalStoragePublicDirectory exists from FROYO (API 8); older releases build
            // the same Pictures path by hand from the storage root. The wallpaper and
            // non-wallpaper branches pick the same folder.
            if (Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.FROYO) {
                if (isWallpaper) {
                    photosDirectory = new File(
                        Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES),
                        File.separator + "Bhutan 2019");
                } else {
                    photosDirectory = new File(
                        Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES),
                        File.separator + "Bhutan 2019");
                }
            } else {
                if (isWallpaper) {
                    photosDirectory = new File(
                        Environment.getExternalStorageDirectory()
                        + File.separator + "Pictures"
                        + File.separator + "Bhutan 2019");
                } else {
                    photosDirectory = new File(
                        Environment.getExternalStorageDirectory()
                        + File.separator + "Pictures"
                        + File.separator + "Bhutan 2019");
                }
            }

            // Creates the folder, and any missing parents, on first use.
            if (!photosDirectory.exists()) {
                photosDirectory.mkdirs();
            }

            String destinationPath = photosDirectory.getAbsolutePath();
            if (destinationPath != null) {
                // Before we create the file, let us make sure
                // we have a unique filename otherwise, the file
                // might not create (if it already exists).
                destinationPath = uniqueFilePath(
                    destinationPath, filename, extension);
            }

            Uri destinationFile = (destinationPath != null) ?
                Uri.parse(destinationPath) : null;
            if (destinationFile != null)
                file = new File(destinationFile.getPath());

            if (file != null)
            {
                try
                {
                    // openFd takes the asset-relative path, and copyAssetToFile streams from that
                    // descriptor into the new file.
                    AssetFileDescriptor assetDescriptor =
                        getResources().getAssets().openFd(myPath);
                    copyAssetToFile(assetDescriptor, file);
                    // Scanning lets MediaStore index the new file so gallery apps can list it; the
                    // scan request is asynchronous, so the file may not be indexed yet when this
                    // method returns.
                    sendBroadcast(
                        new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            destinationFile));
                    newUri = destinationFile;
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    // The destination uri is returned whether or not the copy succeeded.
                    newUri = destinationFile;
                }
            }
            else
                newUri = null;
        }

        return newUri;
    }

    /**
     * Builds the asset path of the full-size photo at index from the Gallery37494_photo_files
     * array under a fixed folder. index must lie inside that array, and an empty entry yields "".
     */
    private String getPhotoPath(int index)
    {
        String myPath = "";
        String[] photoFiles = getResources()
            .getStringArray(R.array.Gallery37494_photo_files);
        String baseFilePath = "Gallery37494/"
            + "gallery_353044_64890_37494/";

        if (!"".equals(photoFiles[index])) {
            myPath += baseFilePath + photoFiles[index];
        }
        return myPath;
    }

    /**
     * Copies every byte from the asset descriptor's stream to dst through buffered streams, 8 KB
     * at a time. Both streams are closed in finally, and an IOException from reading, writing or
     * closing is printed and then rethrown to the caller.
     */
    private static void copyAssetToFile(
        AssetFileDescriptor input, File dst)
        throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            byte[] buf = new byte[8192];
            int len;
            in = new BufferedInputStream(input.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));

            // read returns -1 at end of stream; each pass writes only the len bytes actually read.
            while ((len = in.read(buf)) != -1)
            {
                out.write(buf, 0, len);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
                // Closing the buffered output also flushes it, so bytes still in its buffer reach
                // the file here.
                if (out != null)
                {
                    out.close();
                }
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    static private String uniqueFilePath(
        String directory, String name, String extension)
    {
        String filename = name + extension;
        File file = new File(directory, filename);
        int number = 0;

        while (file.exists()) {
            number++;
            filename = name + number + extension;
            file = new File(directory, filename);
        }
        return "file://" + directory + File.separator + filename;
    }

    /**
     * The request code used by both permission request paths and matched in
     * onRequestPermissionsResult.
     */
    private static final int RC_WALLPAPER_PERMISSION = 2;
    /**
     * The request code the rationale dialog uses when it finally asks for the permission.
     */
    int permissionRequestCode;
    /**
     * Remembers which photo was long-pressed, because the permission result arrives later in a
     * separate callback.
     */
    private int pendingItemId;

    /**
     * Handles context menu choices: the group id selects the action, and the item id is the
     * adapter position set in onCreateContextMenu.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // -1 is RecyclerView.NO_POSITION, which getAdapterPosition returns when the holder has no
        // position; such items go to the base class.
        if (itemId == -1) {
            return super.onContextItemSelected(item);
        }

        switch(item.getGroupId()) {
            case ID_WALLPAPER:
                if (wallpaperEnabled)
                {
                    permissionRequestCode = RC_WALLPAPER_PERMISSION;
                    pendingItemId = itemId;
                    // Writing the exported copy to public storage needs WRITE_EXTERNAL_STORAGE.
                    // Without it, a permission request is made, and setAsWallpaper runs later from
                    // onRequestPermissionsResult if the user grants it.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            // The explanation dialog's positive button requests the permission;
                            // the negative button does nothing, so the wallpaper is not set.
                            String requestString = getString(
                                R.string.file_save_permission_request);
                            DialogInterface
                                .OnClickListener dialogClickListener =
                                    new DialogInterface
                                        .OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(
                                                Gallery37494.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                             };
                            android.support.v7.app.AlertDialog.Builder builder =
                                new android.support.v7.app.AlertDialog.Builder(this);
                            builder.setMessage(requestString).
                                    setPositiveButton(android.R.string.ok, dialogClickListener).
                                    setNegativeButton(android.R.string.cancel, dialogClickListener).
                                    create().show();
                            // The permission is requested again once the
                            // user accepts the explanation.

                        } else {

                            // No explanation needed, we can request the permission.

                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    RC_WALLPAPER_PERMISSION);
                        }
                        // The menu item is consumed here; the pending wallpaper action continues
                        // only in the permission callback.
                        return true;
                    }
                    else
                        setAsWallpaper(pendingItemId);
                }
                return true;

            // Group 2 is consumed without any action.
            case 2:
                return true;

            case ID_SHARE:
                if (shareEnabled)
                {
                    Intent sendIntent = null;
                    if (shareEnabled)
                    {
                        sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        // The stream is announced as image/jpeg whatever the file's extension.
                        sendIntent.setType("image/jpeg");
                        String photoPath = getPhotoPath(itemId);
                        if (photoPath != "")
                        {
                            // The shared uri names the FileAssetProvider authority with the
                            // asset-relative path appended, so the receiving app requests the
                            // photo from that content provider rather than from storage.
                            sendIntent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse(
                                        "content://com.Lanrevia.dev001.app001.provider.FileAssetProvider/" +
                                        photoPath));
                            // Wrapped in a chooser titled with share_using, so the user picks the
                            // target app each time.
                            sendIntent = Intent.createChooser(
                                sendIntent,
                                getString(R.string.share_using));
                        }
                        else
                        {
                            // An empty photo path cancels the share.
                            sendIntent = null;
                        }
                    }
                    if (sendIntent != null)
                    {
                        startActivity(sendIntent);
                    }
                }
                return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Resumes the wallpaper action once the user answers the permission dialog; other request
     * codes go to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,  String permissions[], int[] grantResults) {
        switch (requestCode) {
            case RC_WALLPAPER_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // pendingItemId was stored when the context item was chosen.
                    setAsWallpaper(pendingItemId);
                }
                return;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

    }

    /**
     * An inner class, so it can read and reset the activity's wallpaperPending flag; wallpaper
     * changes that arrive while the flag is false show no toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            if (wallpaperPending)
            {
                Toast.makeText(
                    context,
                    R.string.wallpaper_set_successfully,
                    Toast.LENGTH_LONG).show();
                // Cleared so that only the first change after a write shows a toast.
                wallpaperPending = false;
            }
        }
    };

    /**
     * Supplies one thumbnail for each entry of the Gallery37494_photo_index_files array. Bitmaps
     * come from the shared ImageCache, and each view holder gets the square size and the
     * activity's click listener.
     */
    public static final class PhotoAdapter
        extends RecyclerView.Adapter {
        // This guy will inflate our views below in onCreateViewHolder
        private final LayoutInflater inflater;

        // This is where we store our bitmaps when they load
        private ImageCache imageCache = null;

        Resources resources;

        // The resource ID of our index array
        int photoFilesResId =
            R.array.Gallery37494_photo_index_files;

        /**
         * Thumbnail file names. Positions in this array are the indexes passed to onPhotoClick and
         * to getPhotoPath, which reads the separate photo_files array under the same folder.
         */
        String[] photoFiles;

        // This will set the dimensions of each of our views in our recycler view
        private int thumbnailSize = 0;

        // Receives clicks on our views
        private OnPhotoClickListener clickListener = null;

        // The constructor
        public PhotoAdapter(Context context, int mySize, OnPhotoClickListener listener) {
            inflater = LayoutInflater.from(context);

            // Get our image cache
            imageCache = ImageCache.getInstance(context);

            // Load resources for complex stuff (like our array of photos)
            resources = context.getResources();
            photoFiles = resources
                .getStringArray(photoFilesResId);

            thumbnailSize = mySize;

            clickListener = listener;

        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Get our holder to work with. (Our holder is a UI container)
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;

            // set the proper graphic, depending on which is in the array
            // something should be in the array

            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
                // Build the complete path to the file.
                String baseFilePath = "Gallery37494/"
                    + "gallery_353044_64890_37494/";

                // Uses the same base folder as getPhotoPath, but with the thumbnail list's file
                // name.
                String bmpPath =
                    baseFilePath + photoFiles[position];

                // fetch the bitmap at this location, scaled to fit this
                // size.
                ImageLoadCallback callback;
                callback = new ImageLoadCallback(
                    photoViewHolder.thumbnail, bmpPath);
                // The path is stored as the view's tag before the lookup and cleared when the
                // cache returns a drawable at once, so the tag stays set only when the cache had
                // nothing ready.
                photoViewHolder.thumbnail.setTag(bmpPath);
                // Returns a drawable when the bitmap is already cached; otherwise it returns null,
                // and the callback holds the image view and the path.
                BitmapDrawable cachedImage =
                    imageCache.getBitmapDrawable(bmpPath, callback);
                if (cachedImage != null)
                {
                    photoViewHolder.thumbnail.setImageDrawable(cachedImage);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
            // inflate the entry layout, since we are creating a new viewholder
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because RecyclerView attaches the view itself.
            View view = inflater.inflate(R.layout.index_grid_entry, parent, false);

            // In order to create a viewholder, we need an inflated view. We use
            // an inflater obtained from the context of the parent view.

            return new PhotoViewHolder(view, thumbnailSize, clickListener);
        }

        /**
         * Wraps one grid entry: it forwards taps to the listener and builds the long-press menu.
         */
        public static final class PhotoViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener,
                       View.OnCreateContextMenuListener
            {
            // This is the container that your Adapter will update with information
            ImageView thumbnail = null;

            private OnPhotoClickListener clickListener = null;

            public PhotoViewHolder
                (View view,
                 int thumbnailSize,
                 OnPhotoClickListener listener)
            {
                super(view);

                clickListener = listener;
                view.setOnClickListener(this);
                // With neither action enabled, no context menu listener is set, so a long press
                // shows no menu.
                if (wallpaperEnabled || shareEnabled)
                {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                // Forces a square thumbnailSize by thumbnailSize view; this is skipped when the
                // entry layout has no view with the thumbnail id.
                if (thumbnail != null)
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
            }

            @Override
            public void onClick(View view)
            {
                if (clickListener != null)
                {
                    // getAdapterPosition can return -1 (NO_POSITION) if the holder was removed
                    // before the click is handled.
                    clickListener.onPhotoClick(getAdapterPosition());
                }
            }

             /**
              * Adds the wallpaper and share entries, each with its action as the group id and the
              * adapter position as the item id, which onContextItemSelected reads back.
              */
             @Override
             public void onCreateContextMenu(
                 ContextMenu menu,
                 View view,
                 ContextMenu.ContextMenuInfo menuInfo)
             {
                 // Give your menu a title
                 int adapterPosition = getAdapterPosition();
                 menu.setHeaderTitle(R.string.photo_context_menu_title);
                 if (wallpaperEnabled)
                 {
                     menu.add(
                         ID_WALLPAPER,
                         adapterPosition,
                         0,
                         R.string.photo_context_menu_wallpaper);
                 }
                 if (shareEnabled)
                 {
                     menu.add(
                         ID_SHARE,
                         adapterPosition,
                         0,
                         R.string.photo_context_menu_share);
                 }
             }
         }
    }

    // An arbitrary, but unique, identifier (within our activity)
    // that we can use to identify our submenu in onContextItemSelected.
    private static final int ID_WALLPAPER = 1;
    // An arbitrary, but unique, identifier (within our activity)
    // that we can use to identify our submenu in onContextItemSelected.
    private static final int ID_SHARE = 3;

    /**
     * Both are computed in onCreate from the display size; thumbnailSize is the square edge in
     * pixels given to the adapter, and columnCount is the number of grid columns, always at least
     * 3.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;

    // 0 = uses a LinearLayoutManager
    // 1 = uses a GridLayoutManager
    private int layoutType = 1;
}
