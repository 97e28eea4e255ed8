/*
 * Shows the bundled photo assets as a grid (or list) of square thumbnails and opens a detail
 * activity at the tapped position. A long press can offer wallpaper and share actions. The
 * wallpaper action checks the storage permission, copies the asset into a public Pictures
 * subfolder, finds or creates its media store row and offers an "attach data" chooser, or writes
 * the image directly through WallpaperManager. A receiver registered in onCreate and unregistered
 * in onDestroy shows a toast when a wallpaper change arrives while a direct write is pending. The
 * nested adapter reads a separate thumbnail asset list, so it must stay index-aligned with the
 * full-size list.
 */
package com.Lanrevia.dev001.app001;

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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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

public class Gallery37503 extends AndromoActivity
    implements OnPhotoClickListener {
    
    /**
     * Static so the static nested ThumbnailHolder can read them. Together they decide whether
     * long-press menus are registered, which entries they show, and whether the wallpaper and
     * share handlers do anything.
     */
    private static boolean shareEnabled = false;
    private static boolean wallpaperEnabled = false;
    
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;

    /**
     * One instance is shared by every activity of this class and is used only by
     * isParentReachable.
     */
    private static ParentChecker parentChecker = new ParentChecker();
    
    int screenDensity = -1;
    
    private int lastIndex = -1;
    /**
     * Set to true just before a direct WallpaperManager write and cleared if that write fails.
     * WallpaperReceiver clears it after toasting, so only a direct write started here produces the
     * success toast, not wallpaper changes made elsewhere or through the chooser.
     */
    private boolean wallpaperSetPending = false;
    private final BroadcastReceiver wallpaperReceiver =
            new WallpaperReceiver();
    
    private Uri copyAssetToPictures(int position, boolean isWallpaper) {
        String assetUri = getPhotoPath(position);
        if ("".equals(assetUri)) {
            return null;
        }
        Uri imageUri = Uri.parse(assetUri);
        if (imageUri == null) {
            return null;
        }
        
        // For an asset path such as "Gallery37503/.../beach.png" this is "beach.png".
        String fileName = imageUri.getLastPathSegment();
        
        String fileNamePrefix = fileName;
        // The suffix keeps its dot: "beach.png" gives ".png", and a name without a dot gives "".
        String fileNameSuffix = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
        // A wallpaper copy always uses the prefix "wallpaper" and keeps the extension, so
        // "beach.png" becomes wallpaper.png, wallpaper1.png and so on. Other copies keep the
        // asset's own name, and only an empty name falls back to image.jpg.
        if (isWallpaper) {
            if (fileName != null && !"".equals(fileName)) {
                fileNamePrefix = "wallpaper";
                fileNameSuffix = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
            }
            else {
                fileNamePrefix = "wallpaper";
                fileNameSuffix = ".jpg";
            }
        }
        else {
            if (fileName == null || "".equals(fileName)) {
                fileNamePrefix = "image";
                fileNameSuffix = ".jpg";
            }
        }
        
        File imageDirectory;
        // From API 8 the public Pictures directory is used; on older devices the same Pictures
        // path is built by hand under the external storage root.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            imageDirectory = new File(
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES),
                            File.separator + "Bhutan 2019");
        }
        else {
            imageDirectory = new File(
                    Environment.getExternalStorageDirectory()  +
                    File.separator + "Pictures" + 
                    File.separator + "Bhutan 2019");
        }
        if (!imageDirectory.exists()) {
            imageDirectory.mkdirs();
        }
        
        String destFolderPath = imageDirectory.getAbsolutePath();
        String destFileUri = null;
        if (destFolderPath != null) {
            // Picks a name that does not exist yet, so earlier copies are never overwritten.
            destFileUri = uniqueFileUri(destFolderPath, 
                    fileNamePrefix, fileNameSuffix);
        }
        
        Uri destFileUriObj = null;
        File destFile = null;
        if (destFileUri != null) {
            destFileUriObj = Uri.parse(destFileUri);
            if (destFileUriObj != null) {
                destFile = new File(destFileUriObj.getPath());
            }
        }
        
        if (destFile != null) {
            AssetFileDescriptor imageAssetFileDescriptor = null;
            try {
                AssetManager assetManager = getResources().getAssets();
                imageAssetFileDescriptor = assetManager.openFd(assetUri);
                copyStream(imageAssetFileDescriptor, destFile);
                // The media scan broadcast lets the new file be added to the media store, which
                // setAsWallpaper then queries by path.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        destFileUriObj);
                sendBroadcast(intent);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return destFileUriObj;
    }
    
    private static String uniqueFileUri(String imageDir, String filePrefix, 
            String fileSuffix) {
        String fileUri = "file://" + imageDir + File.separator + filePrefix + 
                fileSuffix;
        
        File newFile = new File(imageDir, filePrefix + fileSuffix);
        int num = 0;
        while (newFile.exists()) {
            num++;
            fileUri = "file://" + imageDir + File.separator + 
                    filePrefix + num + fileSuffix;
            newFile = new File(imageDir, filePrefix + num + fileSuffix);
        }
        
        return fileUri;
    }
    
    /**
     * Copies the asset into destFile in 8 KB chunks and closes both streams in the finally block.
     * Any IOException from copying or closing is printed and rethrown to the caller.
     */
    private static void copyStream(AssetFileDescriptor srcAssetFileDescriptor, 
            File destFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        
        try {
            byte[] buffer = new byte[8192];
            is = (new BufferedInputStream(srcAssetFileDescriptor.createInputStream()));
            os = new BufferedOutputStream(new FileOutputStream(destFile));
            // read returns -1 at end of stream; only the n bytes actually read are written,
            // because the last chunk is usually shorter than the buffer.
            for (int n; (n = is.read(buffer)) != -1;) {
                os.write(buffer, 0, n);
            }
        }
        catch(IOException e){
            e.printStackTrace();
            throw e;
        }
        finally{
            try{
                if(is != null){
                    is.close();
                }
                if(os != null){
                    os.close();
                }
            }
            catch(IOException e){
                e.printStackTrace();
                throw e;
            }
        }
    }
    
    /**
     * Maps a position to the full-size asset path under this gallery's fixed asset folder. An
     * empty array entry is returned as "", which every caller treats as "no photo". The position
     * must be a valid index, or the array access throws. This array is indexed by the same
     * position as the adapter's thumbnail array.
     */
    private String getPhotoPath(int position) {
        String[] photoAssets = getResources().getStringArray(
                R.array.Gallery37503_photo_files);
        String photoAsset = photoAssets[position];
        if (!"".equals(photoAssets[position])) {
            photoAsset = "Gallery37503/" + "gallery_353044_64890_37503" + "/" + photoAssets[position];
        }
        return photoAsset;
    }
    
    /**
     * Receives every wallpaper-changed broadcast, but only reports success when this activity
     * started a direct write.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * Holds the chosen position while a permission request is in flight, so
     * onRequestPermissionsResult can resume the same photo.
     */
    private int pendingPosition;
    int permissionRequestCode;
    /**
     * Handles two device cases. Old devices without chooser support get a direct stream write. All
     * others get a copied file, its media store URI and a "set as" chooser, with
     * WallpaperSupport's fallback or a direct write used when no activity can handle the chooser.
     */
    private void setAsWallpaper(int position) {
        
        if (!wallpaperEnabled) {
            return;
        }
        
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && 
                !WallpaperSupport.isChooserSupported()) {
            String photoAssetUri = getPhotoPath(position);
            if (!"".equals(photoAssetUri)) {
                try {
                    // Set before setStream so that the wallpaper-changed broadcast this write
                    // triggers finds the flag already on.
                    wallpaperSetPending = true;
                    InputStream imageStream = 
                            getResources().getAssets().open(photoAssetUri);
                    WallpaperManager
                            .getInstance(this)
                            .setStream(imageStream);
                    imageStream.close();
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperSetPending = false;
                    Toast.makeText(this,
                            R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                }
            }

            return;
        }
        if (wallpaperEnabled) {
            String photoAssetUri = getPhotoPath(position);
            // An empty asset entry stops here, so copyAssetToPictures below never returns null on
            // this path.
            if ("".equals(photoAssetUri)) {
                return;
            }
            Uri destFileUriObj = 
                    copyAssetToPictures(position, wallpaperEnabled);
            File destFile = new File(destFileUriObj.getPath());
            String imageFilePath = destFile.getAbsolutePath();
            ContentResolver contentResolver = getContentResolver();
            // Looks for an existing media store row whose DATA column equals the copied file's
            // absolute path. If row 42 is found, queryUri becomes EXTERNAL_CONTENT_URI with "/42"
            // appended.
            Cursor cursor = 
                    contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
                    new String[] {MediaStore.Images.Media._ID }, 
                    MediaStore.Images.Media.DATA + "=? ", 
                    new String[] { imageFilePath }, null);
            Uri queryUri = null;
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                queryUri = Uri.withAppendedPath(baseUri, 
                        String.valueOf(id));
            }
            else if (destFile.exists()) {
                // Add a new record
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, imageFilePath);

                // Insert the record
                queryUri = 
                        contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
                        values);
            }
            
            if (cursor != null) cursor.close();
            if (queryUri != null) {
                // ACTION_ATTACH_DATA with an image type offers the apps that can use an image,
                // such as setting it as wallpaper. The grant flags let the chosen app read the
                // content URI.
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(queryUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | 
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = 
                        Intent.createChooser(intent, 
                                getString(R.string.set_as_chooser_title));
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivityTitleForAnalytics();
                try {
                    startActivity(chooser);
                } catch (ActivityNotFoundException e) {
                    // Reached when no activity can take the chooser: WallpaperSupport's fallback
                    // is used if it has one, and otherwise the asset is written straight to
                    // WallpaperManager as on old devices.
                    if (WallpaperSupport.hasFallback()) {
                        WallpaperSupport.openFallback(this);
                    }
                    else {
                        try {
                            // No "set as" handler: set the wallpaper directly
                            if (!"".equals(photoAssetUri)) {
                                try {
                                    wallpaperSetPending = true;
                                    InputStream imageStream = 
                                            getResources().
                                            getAssets().open(photoAssetUri);
                                    WallpaperManager
                                            .getInstance(this)
                                            .setStream(imageStream);
                                    imageStream.close();
                                    getActivityTitleForAnalytics();
                                } catch (IOException e2) {
                                    wallpaperSetPending = false;
                                    Toast.makeText(this,
                                            R.string.failed_to_set_wallpaper,
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException npe) {
                            return;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * The item id carries the adapter position and the group id the action, matching the menu
     * built in ThumbnailHolder.onCreateContextMenu: 1 is wallpaper and 3 is share. Groups 1, 2 and
     * 3 always return true even when nothing happens; other groups, and a position of -1, go to
     * the base class.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();
        if (position != -1) {
            switch (item.getGroupId()) {
            case 3 :
                if (shareEnabled) {
                    Intent shareIntent = null;
                    if (shareEnabled) {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String photoUriString = getPhotoPath(position);
                        if (!"".equals(photoUriString)) {
                            // The share stream points at the app's FileAssetProvider with the
                            // asset path appended, so the receiving app reads the asset through
                            // that provider instead of a copied file. The MIME type is image/jpeg
                            // whatever the file's extension.
                            Uri photoUri = Uri.parse(
                                    "content://com.Lanrevia.dev001.app001.provider.FileAssetProvider/"
                                    + photoUriString);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
                            shareIntent = 
                                    Intent.createChooser(shareIntent,
                                    getString(R.string.share_using));

                        }
                        else {
                            shareIntent = null;
                        }
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                        return true;
                    }
                }
                break;
            case 1:
                if (wallpaperEnabled) {
                    // Both values are stored before the permission check, because the dialog
                    // listener and onRequestPermissionsResult read them later.
                    permissionRequestCode = 2;
                    pendingPosition = position;
                    if (ContextCompat.checkSelfPermission(this,
                            "android.permission.WRITE_EXTERNAL_STORAGE")
                            != PackageManager.PERMISSION_GRANTED) {
                        // When a rationale is due, a dialog explains the request first. Only OK
                        // goes on to request the permission, and Cancel leaves the action undone.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            String permissionRequestPrompt = 
                                    getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener permissionDialogListener = 
                                    new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int button) {
                                    if (button != DialogInterface.BUTTON_POSITIVE) {
                                        return;
                                    }
                                    ActivityCompat.requestPermissions(Gallery37503.this,
                                            new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"},
                                            permissionRequestCode);
                                }
                            };
                            new AlertDialog.Builder(this)
                                    .setMessage(permissionRequestPrompt)
                                    .setPositiveButton(android.R.string.ok, permissionDialogListener)
                                    .setNegativeButton(android.R.string.cancel, permissionDialogListener)
                                    .create()
                                    .show();
                            return true;
                        }
                        ActivityCompat.requestPermissions(this,
                                new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                        return true;
                    }
                    // The permission is already granted, so the wallpaper is set right away.
                    setAsWallpaper(pendingPosition);
                }
                break;
            case 2:
                break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }

        return super.onContextItemSelected(item);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Registered here and unregistered in onDestroy; removing either half breaks the pairing,
        // and unregistering a receiver that was never registered throws.
        IntentFilter filter = 
                new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        
        // The screen density is read only once per instance; -1 means it has not been read
        // yet.
        if (screenDensity == -1) {
            screenDensity = DisplayHelper.getScreenDensity(this);
        }

        setToolbarTitle(R.string.Gallery37503_activity_title);

        recyclerView = 
                (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display = 
                    ((WindowManager) 
                            getSystemService(Context.WINDOW_SERVICE)).
                    getDefaultDisplay();
            // The item size starts at a third of the shorter side, the column count is rounded up
            // so the tiles fill the width, and the size is then recomputed from that count. For a
            // 1920x1080 display, 1920/3 = 640 and 1080/3 = 360, so the start size is 360. 1920/360
            // is 5 as an integer but 5.33 exactly, so the count becomes 6 and each item is 1920/6
            // = 320.
            itemSize = 
                    Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / itemSize;
            if (spanCount < ((double) display.getWidth() / itemSize)) {
                spanCount++;
            }
            itemSize = display.getWidth() / spanCount;
            recyclerView.setHasFixedSize(true);

            // layoutMode is GRID_LAYOUT unless changed at its declaration; any other value falls
            // back to a linear list.
            switch (layoutMode) {
            case LINEAR_LAYOUT:
                layoutManager = new LinearLayoutManager(this);
                break;
            case GRID_LAYOUT:
                layoutManager = new GridLayoutManager(this, spanCount);
                break;
            default:
                layoutManager = new LinearLayoutManager(this);
                break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // The activity is passed as the click listener, so taps arrive in onPhotoClick.
            adapter = new PhotoAdapter(this, itemSize, this);
            
            // Spacing between cells is added only in grid mode.
            if (layoutMode == GRID_LAYOUT) {
                recyclerView.
                addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }

            recyclerView.setAdapter(adapter);
        }
        
        // The banner is loaded into this container here and again in onDelayedAdLoad.
        LinearLayout adLayout =
                (LinearLayout) findViewById(R.id.contentAdLayout);
        AdBanner.load(this, adLayout);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        
        LinearLayout adLayout =
                (LinearLayout) findViewById(R.id.contentAdLayout);
        AdBanner.load(this, adLayout);
    }
    
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(wallpaperReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Request code 2 is the wallpaper request and resumes with the stored position. A denial does
     * nothing, and other codes are passed to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, 
            String[] permissions, int[] grantResults) {
        switch(requestCode) {
            case 2:
                // If request is cancelled, the result arrays are empty
                if (grantResults.length > 0 
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
                break;
                default:
                    super.onRequestPermissionsResult(requestCode, 
                            permissions, grantResults);
                    return;
        }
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
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * One item is created for each entry of the thumbnail array. Each cell is a square of the size
     * computed in onCreate, and images come from the shared ImageCache instance.
     */
    public static final class PhotoAdapter extends
            RecyclerView.Adapter<PhotoAdapter.ThumbnailHolder> {

        private ImageCache imageLoader = null;

        private int itemSize;
        private OnPhotoClickListener clickListener;
        
        private final LayoutInflater inflater;
        
        int photoArrayId = R.array.Gallery37503_photo_index_files;
        Resources resources;
        String[] photoFiles;
        
        public PhotoAdapter(Context context, int size, OnPhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayId);
            itemSize = size;
            clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final ThumbnailHolder onCreateViewHolder(
                ViewGroup viewGroup, int position) {
            View v =
                    LayoutInflater.from(viewGroup.getContext()).inflate(
                            R.layout.index_grid_entry, viewGroup, false);
            return new ThumbnailHolder(v, itemSize, clickListener);
        }

        @Override
        public final void onBindViewHolder(ThumbnailHolder holder,
                int position) {
            if (holder != null) {
                if (holder.thumbnail != null) {
                    // The same asset folder as getPhotoPath, but the thumbnail file name is taken
                    // from this adapter's own array at the same position.
                    String itemUri = "Gallery37503/" + "gallery_353044_64890_37503" + "/" + photoFiles[position];
                    ImageLoadCallback loadCallback =
                            new ImageLoadCallback(holder.thumbnail, itemUri);
                    // The tag records which path this view is waiting for. It is cleared once the
                    // cache returns a drawable straight away; on a cache miss nothing is set here
                    // and the view is left to the callback passed in.
                    holder.thumbnail.setTag(itemUri);
                    BitmapDrawable cachedDrawable =
                            imageLoader.getBitmapDrawable(itemUri, loadCallback);
                    if (cachedDrawable != null) {
                        holder.thumbnail.setImageDrawable(cachedDrawable);
                        holder.thumbnail.setTag(null);
                    }
                }
            }
        }
        
        /**
         * Each holder sizes its thumbnail to the square item size and forwards taps to the
         * listener with the current adapter position. A long-press menu is registered only when
         * wallpaper or share is enabled.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            private OnPhotoClickListener listener;

            public ThumbnailHolder(View v, int size, OnPhotoClickListener listener) {
                super(v);
                this.listener = listener;
                v.setOnClickListener(this);
                
                if (wallpaperEnabled || shareEnabled) {
                    v.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
                            size, size));
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    int position = getAdapterPosition();
                    listener.onPhotoClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                    ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id, which onContextItemSelected reads back
                // through getItemId.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0,
                            R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0,
                            R.string.photo_context_menu_share);
                }
            }
        }
    }
    
    /**
     * The detail activity class is loaded by name and started with the tapped position in the
     * "index_position" extra. CLEAR_TOP reuses an existing instance of that activity in the task.
     * If the class cannot be found, the tap is ignored.
     */
    @Override
    public final void onPhotoClick(int position) {
        try {
            Class<?> activityClass;
            activityClass =
                    Class.forName("com.Lanrevia.dev001.app001.Gallery37503_Content");
            Intent intent = new Intent(this, activityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }
    
    protected boolean isToolbarEnabled() {
        return true;
    }
    
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Supplies the base activity with class names read from a string array resource.
     */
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
        // Delegates to the shared parentChecker with the fixed suffix "material".
        String packageTypeSuffix = "material";
        return parentChecker.isReachable(this, packageTypeSuffix);
    }
    
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(
                R.string.Gallery37503_activity_title);
    }
    
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }
    
    private static final int LINEAR_LAYOUT = 0;
    private static final int GRID_LAYOUT = 1;
    // if you want to test a particular layout mode other than
    // the default for this type of activity, you can modify this
    // to the other layout mode (i.e., LINEAR_LAYOUT or
    // GRID_LAYOUT) and rebuild
    private int layoutMode = GRID_LAYOUT;
    /**
     * Both stay 0 until onCreate computes them from the display size.
     */
    private int itemSize = 0;
    private int spanCount = 0;

}
