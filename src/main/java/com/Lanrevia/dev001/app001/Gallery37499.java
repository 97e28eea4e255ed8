/*
 * Shows a grid of photo thumbnails read from a bundled asset folder, opens a detail screen when
 * one is tapped, and offers a long-press menu to set a photo as wallpaper or share it. onCreate
 * sizes the thumbnails from the display and connects a RecyclerView to PhotoAdapter, whose view
 * holders report taps through onPhotoClick and build the context menu that onContextItemSelected
 * dispatches on by group id. Setting a wallpaper may first ask for storage write permission, and
 * selectedPosition carries the chosen photo until onRequestPermissionsResult resumes the work.
 * setAsWallpaper either streams the asset into WallpaperManager or copies it into the public
 * Pictures folder and hands a MediaStore uri to a "set as" chooser, while wallpaperChangePending
 * lets the registered receiver toast only for changes started here.
 */
package com.Lanrevia.dev001.app001;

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
 * Implements OnPhotoClickListener so that PhotoAdapter's view holders can call back into
 * onPhotoClick with the tapped adapter position.
 */
public class Gallery37499 extends AndromoActivity implements OnPhotoClickListener {
    protected RecyclerView recyclerView;
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Static, so one checker serves every instance; isParentReachable asks it about the "material"
     * parent.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    int screenDensity = -1;
    /**
     * Static so the static nested PhotoViewHolder, which has no outer instance, can read it;
     * together with canSetWallpaper it decides whether rows get a context menu and whether the
     * menu handlers act at all.
     */
    private static boolean canShare;
    private static boolean canSetWallpaper;
    /**
     * Set to true just before a stream-based wallpaper change and cleared either by the receiver
     * after its toast or on an IOException, so a system wallpaper change made elsewhere shows no
     * toast.
     */
    private boolean wallpaperChangePending = false;
    /**
     * Read by the rationale dialog's positive button; it is set to 2, which is the case
     * onRequestPermissionsResult handles.
     */
    int permissionRequestCode;

    /**
     * Created with the activity, registered in onCreate and unregistered in onDestroy; the two
     * calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    private int lastIndex = -1;
    /**
     * Keeps the adapter position chosen for the wallpaper while a permission request is in flight,
     * so the result callback knows which photo to use.
     */
    private int selectedPosition;
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid layout; 0 or any other value gives a single-column list, and only the grid
     * gets spacing.
     */
    private int layoutType = 1;

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery37499_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // Fixed label reported as the activity type for analytics.
        return "Photo Index";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * register the broadcast receiver for wallpaper changed intent
         */
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Every system wallpaper change is delivered here, including ones this screen did not
        // start, which is why the receiver checks wallpaperChangePending.
        registerReceiver(wallpaperReceiver, filter);

        // The density is read only while the field still holds the -1 "unset" value.
        if (screenDensity == -1) {
            screenDensity = DisplayHelper.getScreenDensity(this);
        }

        setToolbarTitle(R.string.Gallery37499_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            // setting up the recycler view
            final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();
            // Worked example for a 1920x1080 landscape display: min(640, 360) gives 360, so
            // 1920/360 gives 5 columns.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // The integer division rounded down, so a leftover width adds one more column; in the
            // example 5 < 5.33 raises it to 6.
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                columnCount++;
            }
            // Tiles then shrink so the columns span the width: 1920/6 gives 320. On a 1080x1920
            // portrait display the first size is 360, the count stays at 3 and the tile stays at
            // 360.
            thumbnailSize = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);

            // layoutType is fixed at 1 here, so the grid branch is the one taken.
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutType ==1)
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            recyclerView.setAdapter(adapter);
        }
        // Loads the banner into contentAdLayout; onDelayedAdLoad repeats this call.
        AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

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
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id holds the adapter position passed to menu.add in onCreateContextMenu, and
        // the group id holds the action: 1 for wallpaper and 3 for share. An id of -1 is
        // RecyclerView.NO_POSITION and goes to super.
        int index = item.getItemId();
        if (index != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (canSetWallpaper) {
                        // Both values are stored before the permission check, because the dialog
                        // path and onRequestPermissionsResult continue from them later.
                        permissionRequestCode = 2;
                        selectedPosition = index;

                        int permCheck =  ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permCheck != PackageManager.PERMISSION_GRANTED) {
                            // When Android wants a rationale, the request is shown behind a
                            // dialog; only OK requests the permission, and Cancel drops the
                            // wallpaper action.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener clickListener =
                                        new DialogInterface.OnClickListener()
                                        {
                                            public void onClick(DialogInterface dialog, int id)
                                            {
                                                switch (id) {
                                                    case DialogInterface.BUTTON_POSITIVE: {
                                                        ActivityCompat.requestPermissions(Gallery37499.this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                        return;
                                                    }
                                                }
                                            }
                                        };
                                (new android.support.v7.app.AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).create().show();
                                return true;
                            }

                            // The literal 2 matches the case in onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE},2);
                            return true;
                        }
                        // Permission is already held, so the wallpaper is set at once.
                        setAsWallpaper(selectedPosition);
                    }
                    // The selection is consumed even when canSetWallpaper is false.
                    return true;
                // Group 2 is not added by onCreateContextMenu; it ends at the final return true.
                case 2:
                    break;
                case 3:
                    if (canShare) {
                        Intent theIntent = null;
                        if (canShare) {
                            theIntent = new Intent(Intent.ACTION_SEND);
                            theIntent.setType("image/jpeg");
                            String assetPath = getPhotoPath(index);
                            // An empty path, from a blank entry in the photo file array, leaves
                            // theIntent null so nothing is started.
                            if (assetPath != "") {
                                // The stream extra is the FileAssetProvider authority with the
                                // asset-relative path appended, so no copy to storage is made for
                                // sharing.
                                theIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.Lanrevia.dev001.app001.provider.FileAssetProvider/" + assetPath));
                                String title = getString(R.string.share_using);
                                theIntent = Intent.createChooser(theIntent, title);
                            } else {
                                theIntent = null;
                            }
                        }
                        if (theIntent != null) {
                            startActivity(theIntent);
                            return true;
                        }
                    }
                    // Reached when sharing is off or no intent was built; the method then returns
                    // true.
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering after super.onDestroy ends the receiver registration made in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty grantResults array means the request was cancelled, so nothing is set.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public final void onPhotoClick(int index) {
        try
        {
            // The detail class is looked up by name; if it cannot be found the exception is
            // swallowed and the tap does nothing.
            Class<?> detailActivityClass = Class.forName("com.Lanrevia.dev001.app001.Gallery37499_Content");
            Intent intent = new Intent(this, detailActivityClass);
            // With CLEAR_TOP, an instance of the detail screen already on the back stack is
            // brought forward and the activities above it are closed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The tapped adapter position travels under the key index_position.
            intent.putExtra("index_position", index);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException ex) {
        }
    }

    /**
     * A non-static inner class, so it can read and clear the enclosing activity's
     * wallpaperChangePending flag.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperChangePending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Clearing the flag makes later wallpaper changes from other sources pass
                // silently.
                wallpaperChangePending = false;
            }
        }
    }

    private void setAsWallpaper(int index) {
        String assetPath = "";

        if (!canSetWallpaper)
            return;

        boolean streamOption = false;
        // The direct stream path is chosen only below Gingerbread when WallpaperSupport reports no
        // chooser; every other case goes through the Pictures copy and a chooser.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.isChooserSupported())
            streamOption = true;

        if (streamOption == true) {
            assetPath = getPhotoPath(index);
            if (assetPath != "") {
                try {
                    // The flag is raised before setStream so that the change broadcast arriving
                    // afterwards finds it set.
                    wallpaperChangePending = true;
                    InputStream in = getResources().getAssets().open(assetPath);
                    WallpaperManager manager = WallpaperManager.getInstance(this);
                    manager.setStream(in);
                    in.close();
                    getActivityTitleForAnalytics();
                } catch (IOException ioe) {
                    wallpaperChangePending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
        else if (canSetWallpaper) {
            assetPath = getPhotoPath(index);
            if (assetPath != "") {

                // Passing true names the copy "wallpaper" plus the source extension, with a number
                // added if that name is taken.
                Uri uri = copyImageToPictures(index, canSetWallpaper);
                File localFile = new File(uri.getPath());
                String filePath = localFile.getAbsolutePath();
                // Looks up the MediaStore row whose DATA column equals the copied file's absolute
                // path, so the chooser gets a content uri rather than a file uri.
                Cursor cursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID},
                        MediaStore.Images.ImageColumns.DATA + "=? ",
                        new String[]{filePath}, null);

                if (cursor != null && cursor.moveToFirst()) {

                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

                } else if (localFile.exists()) {

                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                } else {
                    // Without a MediaStore row or a file on disk there is nothing to offer, so no
                    // chooser is shown.
                    uri = null;
                }

                if (cursor != null) cursor.close();
                if (uri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The grant flags let whichever app is picked open the content uri.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    String title = getString(R.string.set_as_chooser_title);
                    intent = Intent.createChooser(intent, title);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException error) {
                        // When no app accepts ATTACH_DATA, the WallpaperSupport fallback is tried
                        // first; only without one is the asset streamed into WallpaperManager
                        // directly.
                        if (WallpaperSupport.hasFallback()) {
                            WallpaperSupport.openFallback(this);
                            return;
                        }
                        try
                        {
                            if (assetPath != "") {
                                try {
                                    wallpaperChangePending = true;
                                    InputStream in = getResources().getAssets().open(assetPath);
                                    WallpaperManager manager = WallpaperManager.getInstance(this);
                                    manager.setStream(in);
                                    in.close();
                                    getActivityTitleForAnalytics();
                                } catch (IOException ioe) {
                                    wallpaperChangePending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                                return;
                            }
                        }
                        catch (NullPointerException e)
                        {
                        }
                        return;
                    }
                }
            }

        }
    }



    /**
     * Maps a position to an asset path by reading the photo_files array; a blank entry gives ""
     * and a position past the array's end throws. For an entry "beach.jpg" the result is the
     * gallery asset folder plus "/beach.jpg". The adapter draws thumbnails from photo_index_files
     * at the same position, so the two arrays must list photos in the same order.
     */
    private String getPhotoPath(int index) {
        String photoPath = "";
        String[] files = getResources().getStringArray(R.array.Gallery37499_photo_files);
        if (!"".equals(files[index])) {
            photoPath = "Gallery37499/gallery_353044_64890_37499/" + files[index];
        }
        return photoPath;
    }

    private Uri copyImageToPictures(int imageIndex, boolean forWallpaper)
    {
        String imageAssetPath = getPhotoPath(imageIndex);
        if ("" == imageAssetPath) {
            return null;
        }
        Uri imagePath = Uri.parse(imageAssetPath);
        if (imagePath == null) {
            return null;
        }
        // The last segment of the asset path is the bare file name, for example "beach.jpg".
        String imageName = imagePath.getLastPathSegment();
        // The extension is taken from the last dot, so "beach.jpg" gives ".jpg". A name without
        // a dot gets no extension.
        String imageExt = imageName.contains(".") ? imageName.substring(imageName.lastIndexOf(".")) : "";
        // set the name based on usage of the image
        if (forWallpaper) {
            // For wallpaper use the base name becomes "wallpaper" and keeps the source extension,
            // so "beach.png" becomes "wallpaper.png"; a blank name falls back to ".jpg".
            if ((imageName != null) && (!"".equals(imageName))) {
                imageExt = imageName.contains(".") ? imageName.substring(imageName.lastIndexOf(".")) : "";
            } else {
                imageExt = ".jpg";
            }
            imageName = "wallpaper";
        } else if ((imageName == null) || ("".equals(imageName))) {
            imageName = "image";
            imageExt = ".jpg";
        }
        // store image in the Album directory
        File outputFolder = null;
        // getExternalStoragePublicDirectory exists only from API 8, so older releases build the
        // Pictures path by hand; both branches end in the same album folder name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            outputFolder = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Bhutan 2019");
        } else {
            outputFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),File.separator+"Bhutan 2019");
        }
        if(!outputFolder.exists()) {
            outputFolder.mkdirs();
        }
        String folderPath = outputFolder.getAbsolutePath();
        if(folderPath != null) {
            folderPath = uniqueFileUrl(folderPath, imageName, imageExt);
        }
        // copy the image
        File outputFile = null;
        Uri outputUri = null;
        if (folderPath != null) {
            outputUri = Uri.parse(folderPath);
            if (outputUri != null) {
                outputFile = new File(outputUri.getPath());
            }
        }
        if (outputFile != null) {
            AssetFileDescriptor inputFile;
            try {
                // openFd needs the asset to be stored uncompressed in the package; a failure here
                // is logged, and outputUri is still returned.
                inputFile = getResources().getAssets().openFd(imageAssetPath);
                copyStream(inputFile, outputFile);
                // The scan broadcast asks the media scanner to index the new file so that gallery
                // apps and MediaStore queries can see it.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(outputUri);
                sendBroadcast(mediaScanIntent);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return outputUri;
    }

    private static String uniqueFileUrl(String folder, String imageName, String imageExt) {
        String filePath = imageName + imageExt;
        int i = 0;
        File file = new File(folder, filePath);
        // search for unique name
        while (file.exists() ) {
            i++;
            filePath = imageName + i + imageExt;
            file = new File(folder, filePath);
        }

        return "file://" + folder + File.separator + filePath;
    }

    /**
     * Copies the asset in 8 KB chunks until read returns -1, closes both streams in the finally
     * block, and logs any IOException before rethrowing it to the caller.
     */
    private static void copyStream(AssetFileDescriptor in, File out) throws
            IOException {

        InputStream is = null;
        OutputStream os = null;
        try {
            is = new BufferedInputStream(in.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(out));
            byte[] buffer = new byte[8192];
            int length = 0;
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if (is != null) is.close();
                if (os != null) os.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }

        }
    }
    /**
     * Static adapter with one item per entry of the photo index file array; each row shows a
     * square thumbnail of thumbWidth pixels.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        final private LayoutInflater inflater;
        private OnPhotoClickListener clickListener;
        private ImageCache imageCache = null;
        String[] photoFiles;
        private int thumbWidth;
        Resources resources;
        int fileListResId = R.array.Gallery37499_photo_index_files;

        // Provide a suitable constructor (depends on the kind of dataset)
        public PhotoAdapter(Context context, int size, OnPhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            // Thumbnails are fetched through the shared ImageCache instance for this context.
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(fileListResId);
            thumbWidth = size;
            this.clickListener = listener;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // Each holder receives the tile size computed in onCreate and the activity as its
            // click listener.
            return new PhotoViewHolder(itemView, thumbWidth, clickListener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            private OnPhotoClickListener listener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View view, int thumbWidth, OnPhotoClickListener listener) {
                super(view);
                this.listener = listener;
                view.setOnClickListener(this);
                // The context menu listener is attached only when at least one of the two actions
                // is enabled, so otherwise a long press shows nothing.
                if (canSetWallpaper || canShare)
                    view.setOnCreateContextMenuListener(this);
                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // The thumbnail is forced to a square of thumbWidth on each side; LinearLayout
                    // params assume its parent in index_grid_entry is a LinearLayout.
                    LinearLayout.LayoutParams thumbnailLayout = new LinearLayout.LayoutParams(thumbWidth, thumbWidth);
                    thumbnail.setLayoutParams(thumbnailLayout);
                }
            }
            @Override
            public final void onClick(final View view) {
                if (listener != null) {
                    int position = getAdapterPosition();
                    listener.onPhotoClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the menu item id, which onContextItemSelected reads
                // back as the photo index; -1 there means no position.
                int photoIndex = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper)
                    menu.add(1, photoIndex, Menu.NONE, R.string.photo_context_menu_wallpaper);
                if (canShare)
                    menu.add(3, photoIndex, Menu.NONE, R.string.photo_context_menu_share);
            }
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            PhotoViewHolder actualHolder = (PhotoViewHolder) holder;
            if (actualHolder != null && actualHolder.thumbnail != null) {
                // The thumbnail path is the asset folder plus the index file name at this
                // position.
                String photoPath = "Gallery37499/gallery_353044_64890_37499/" + photoFiles[position];
                ImageLoadCallback callback = new ImageLoadCallback(actualHolder.thumbnail, photoPath);
                // The tag is set to the path before the lookup and cleared when the cache returns
                // a drawable at once; on a null result the tag stays and the image is left to the
                // callback built with the same view and path.
                actualHolder.thumbnail.setTag(photoPath);
                BitmapDrawable drawable = imageCache.getBitmapDrawable(photoPath, callback);
                if (drawable != null) {
                    actualHolder.thumbnail.setImageDrawable(drawable);
                    actualHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final int getItemCount() {
            // The item count follows the index file array, so getPhotoPath's array needs at least
            // as many entries.
            return photoFiles.length;
        }
    }

}
