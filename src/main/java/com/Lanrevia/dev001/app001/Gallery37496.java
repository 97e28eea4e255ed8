/*
 * Shows a grid of photo thumbnails stored as app assets, and lets the user open, share or set any
 * of them as wallpaper. PhotoAdapter reads thumbnail names from one string array and loads them
 * through ImageCache. The activity looks up full-size asset paths from a second array using the
 * same adapter position. A tap starts a detail activity with that position; a long press builds a
 * context menu whose item id is the position and whose group id picks the action. Setting a
 * wallpaper needs storage permission, copies the asset into public storage and offers it through a
 * chooser, with direct WallpaperManager calls as fallbacks; a receiver for wallpaper changes then
 * reports success.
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
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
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

public class Gallery37496 extends AndromoActivity implements OnPhotoClickListener {

    /**
     * Asset subfolder that prefixes entries of both photo arrays; paths are built as this folder,
     * a slash and the array entry.
     */
    protected static final String PHOTO_FOLDER = "Gallery37496/gallery_353044_64890_37496";
    /**
     * Sent with the storage permission request and matched in onRequestPermissionsResult to resume
     * the pending wallpaper action.
     */
    protected static final int FILE_SAVE_PERMISSION_REQUEST_CODE_WALLPAPER = 2;
    protected static final String MIME_TYPE_JPEG = "image/jpeg";

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    PhotoAdapter photoAdapter;

    /**
     * -1 means not yet measured; onCreate fills it in only while it still holds -1.
     */
    int screenDensity = -1;

    /**
     * The rationale dialog's anonymous listener reads this field when its button is clicked, so it
     * must be set before the dialog is shown.
     */
    int permissionRequestCode;
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    /**
     * Saved before a permission request so the result callback knows which photo to use.
     */
    private int pendingPosition;
    /**
     * Static so the static nested PhotoViewHolder can read these flags when it decides which
     * context menu entries to offer.
     */
    private static boolean canShare;
    private static boolean canSetWallpaper;
    private int lastIndex = -1;
    /**
     * True only while a direct WallpaperManager set is pending; it is cleared by the change
     * broadcast or by a failure, and the receiver shows a toast only while it is true.
     */
    private boolean wallpaperInProgress = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    private int itemWidth = 0;
    private int columnCount = 0;

    /**
     * These constants pick the layout manager in onCreate; grid mode also adds spacing between
     * cells.
     */
    final int LIST_MODE = 0;
    final int GRID_MODE = 1;
    private int layoutMode = GRID_MODE;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Other request codes go to the base activity. A denied or empty result, such as an
        // interrupted request, drops the pending action without any message.
        switch (requestCode) {
            case FILE_SAVE_PERMISSION_REQUEST_CODE_WALLPAPER:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Copies the asset at the given position to a unique file in a fixed subfolder of the public
     * Pictures directory, asks the media scanner to index it, and returns its file uri. Returns
     * null when the entry is empty. When the copy throws, the computed uri is still returned even
     * though the file may be missing or partial, so the caller checks the file itself.
     */
    private Uri copyAssetToPictures(int position, boolean forWallpaper) {
        String photoPath = getPhotoPath(position);
        Uri uri = null;

        if (photoPath != "") {
            String name = null;
            String extension = null;
            Uri sourceFile = Uri.parse(photoPath);
            if (sourceFile != null) {
                name = sourceFile.getLastPathSegment();
                // This runs before the null and empty checks below and throws if the last segment
                // is null. A name with no "." gets no extension.
                extension = name.contains(".") ? name.substring(name.lastIndexOf(".")) : "";

                //When saving for a wallpaper, name it wallpaper, wallpaper1, wallpaper2 etc.
                if (forWallpaper) {
                    // A wallpaper copy always gets the base name replaced and keeps the source
                    // extension: "beach.png" becomes "wallpaper.png", or "wallpaper1.png" if that
                    // name is taken. An empty name falls back to ".jpg".
                    if (name == null || "".equals(name)) {
                        name = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = name.contains(".") ? name.substring(name.lastIndexOf(".")) : "";
                        name = "wallpaper";
                    }
                } else {
                    // Other copies keep the asset's own file name; only an empty name becomes
                    // "image.jpg".
                    if (name == null || "".equals(name)) {
                        name = "image";
                        extension = ".jpg";
                    }
                }
                File destinationDir;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    //Save the file into the default photos location if API level is high enough
                    destinationDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Bhutan 2019");
                } else {
                    //Save the file into the default photos location if API level is low
                    destinationDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Bhutan 2019");
                }
                // Creates missing parent folders as well. If creation fails, opening the output
                // stream throws, and the catch below handles it.
                if (!destinationDir.exists()) {
                    destinationDir.mkdirs();
                }
                String uniqueFileUri = destinationDir.getAbsolutePath();
                if (uniqueFileUri != null) {
                    uniqueFileUri = uniqueFileUri(uniqueFileUri, name, extension);
                }
                if (uniqueFileUri != null) {
                    uri = Uri.parse(uniqueFileUri);
                }

                File destinationFile = null;
                if (uri != null) {
                    destinationFile = new File(uri.getPath());
                }
                //Copy the stream
                try {
                    if (destinationFile != null) {
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // package; a compressed asset makes it throw, which lands in the catch
                        // below.
                        copyStream(getResources().getAssets().openFd(photoPath), destinationFile);
                        // The scan runs asynchronously, so the lookup in setAsWallpaper may not
                        // find a row yet; it inserts one itself in that case.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                        return uri; //uri cannot be null here
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return uri;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Items were added with the adapter position as item id and the action as group id, so
        // both come back here. -1 is RecyclerView's NO_POSITION, returned when the holder was not
        // bound as the menu was built.
        final int position = item.getItemId();
        if (position != -1) {
            int group = item.getGroupId();

            Intent intent = null;
            // Group 1 sets a wallpaper and group 3 shares. Group 2 has no item added by this class
            // and is consumed without action. Other groups go to the base class.
            switch (group) {
                case 1:
                    if (canSetWallpaper) {
                        permissionRequestCode = FILE_SAVE_PERMISSION_REQUEST_CODE_WALLPAPER;
                        pendingPosition = position;
                        // The wallpaper path writes a copy to public storage, which needs this
                        // permission. If it is already granted, the action runs at once; otherwise
                        // it resumes in onRequestPermissionsResult.
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // When a rationale is due, a dialog is shown first. Only its positive
                            // button goes on to request the permission.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery37496.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;

                                        }
                                    }
                                };
                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                                builder.setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener);
                                builder.create().show();
                                // Returns true at once, marking the item handled, while the
                                // wallpaper action waits for the user and the permission result.
                                return true;
                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        FILE_SAVE_PERMISSION_REQUEST_CODE_WALLPAPER);
                                return true;
                            }
                        } else {
                            setAsWallpaper(pendingPosition);
                        }
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (canShare) {
                        if (canShare) {
                            // Shares the asset through a content uri of the app's
                            // FileAssetProvider, with the asset path appended, so nothing is
                            // copied to storage. The type is always declared as JPEG. An empty
                            // entry leaves intent null, and nothing starts.
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType(MIME_TYPE_JPEG);
                            String photoPath = getPhotoPath(position);
                            if (photoPath != "") {
                                intent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.Lanrevia.dev001.app001.provider.FileAssetProvider/" + photoPath));
                                intent = Intent.createChooser(intent, getString(R.string.share_using));
                            } else {
                                intent = null;
                            }
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    private static String uniqueFileUri(String destinationDirectory, String name, String extension) {
        String fileName = name + extension;
        File destinationFile = new File(destinationDirectory, fileName);
        int postfix = 0;
        while (destinationFile.exists()) {
            postfix++;
            fileName = name + postfix + extension;
            destinationFile = new File(destinationDirectory, fileName);
        }
        return "file://" + destinationDirectory + File.separator + fileName;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery37496_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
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
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }
    @Override
    protected boolean isDetailActivity() {
        return false;
    }
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
}

 @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy. The pair must stay matched, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        final IntentFilter wallpaperFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (screenDensity == -1) {
            screenDensity = DisplayHelper.getScreenDensity(this);
        }

        setToolbarTitle(R.string.Gallery37496_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();

            //Set the column count according to the display
            final int minimumSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // The target cell is a third of the shorter screen side, and the column count is the
            // width divided by it, rounded up. At 1080x1920 the cell is 360, and 1080/360 is
            // exactly 3, so there are 3 columns of 360. At 1920x1080 the cell is 360, and 1920/360
            // is 5 as an int but 5.33 as a double, so there are 6 columns.
            itemWidth = minimumSize;
            columnCount = display.getWidth() / minimumSize;
            if (columnCount < (double) display.getWidth() / minimumSize) {
                columnCount++;
            }
            // Splits the width evenly among the columns, for example 1920/6 = 320. The adapter
            // uses this value as both the width and height of each thumbnail.
            itemWidth = display.getWidth() / columnCount;

            // The item count comes from a resource array read once in the adapter's constructor,
            // so the size never changes while the adapter lives.
            recyclerView.setHasFixedSize(true);
            switch (layoutMode) {
                case GRID_MODE:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case LIST_MODE:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);
            photoAdapter = new PhotoAdapter(this, itemWidth, this);

            if (layoutMode == GRID_MODE) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(photoAdapter);
        }
        // The banner is loaded here and again in onDelayedAdLoad, both times into the same
        // container.
        final LinearLayout adContentView = (LinearLayout) this.findViewById(R.id.contentAdLayout);
        AdBanner.load(this, adContentView);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        final LinearLayout adContentView = (LinearLayout) this.findViewById(R.id.contentAdLayout);
        AdBanner.load(this, adContentView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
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


    /**
     * Chooses between two routes. On GINGERBREAD or newer, or when WallpaperSupport reports
     * chooser support, the asset is copied to storage and offered through an ATTACH_DATA chooser.
     * Otherwise the asset stream goes straight to WallpaperManager. The flag is checked on entry
     * because the permission callback calls this method directly.
     */
    private void setAsWallpaper(int position) {
        if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isChooserSupported()) {
                Uri uri = null;
                if (canSetWallpaper) {
                    String photoPath = getPhotoPath(position);
                    if (photoPath != "") {
                        // canSetWallpaper is true at this point, so the copy gets a wallpaper
                        // name.
                        uri = copyAssetToPictures(position, canSetWallpaper);
                        Intent wallpaperIntent = null;
                        final File imageFile = new File(uri.getPath());
                        final String filePath = imageFile.getAbsolutePath();
                        final ContentResolver cr = getContentResolver();
                        // Looks for a MediaStore row whose DATA column equals the copy's absolute
                        // path; a match gives a content uri built from its _ID.
                        Cursor imageCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{filePath}, null);
                        if (imageCursor != null && imageCursor.moveToFirst()) {
                            final int id = imageCursor.getInt(imageCursor
                                    .getColumnIndex(MediaStore.MediaColumns._ID));
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (imageFile.exists()) {
                            final ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        } else {
                            uri = null;
                        }
                        // The cursor is closed on every branch before the uri is used.
                        if (imageCursor != null) imageCursor.close();
                        if (uri != null) {
                            // The read and write grant flags let the chosen app open the content
                            // uri. NEW_TASK is added to the chooser intent that is actually
                            // started.
                            wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            wallpaperIntent.setDataAndType(uri, "image/*");
                            wallpaperIntent.putExtra("mimeType", "image/*");
                            wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            wallpaperIntent = Intent.createChooser(wallpaperIntent,
                                    getString(R.string.set_as_chooser_title));
                            wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(wallpaperIntent);
                            } catch (ActivityNotFoundException ex) {
                                // When no app handles the chooser, the WallpaperSupport fallback
                                // is used if one exists; otherwise the asset is set directly.
                                if (WallpaperSupport.hasFallback()) {
                                    WallpaperSupport.openFallback(this);
                                } else {
                                    try {
                                        if (photoPath != "") {
                                            try {
                                                // The flag is set before setStream, so the
                                                // WALLPAPER_CHANGED broadcast after a successful set
                                                // produces the success toast. On failure it is
                                                // cleared, and a failure toast is shown instead.
                                                wallpaperInProgress = true;
                                                final InputStream wallpaperStream = getResources().getAssets().open(photoPath);
                                                WallpaperManager.getInstance(this).setStream(wallpaperStream);
                                                wallpaperStream.close();
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e) {
                                                wallpaperInProgress = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                        Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e) {
                                        //Ignore silently
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // The same direct set as the fallback above, used when the chooser route is not
                // available.
                final String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    try {
                        wallpaperInProgress = true;
                        final InputStream stream = getResources().getAssets().open(photoPath);
                        WallpaperManager.getInstance(this).setStream(stream);
                        stream.close();
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperInProgress = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Copies the descriptor's bytes to the file in 8192-byte chunks. The finally block closes the
     * input and then the output; closing the buffered output flushes its last bytes. Errors are
     * logged and rethrown so that copyAssetToPictures sees them.
     */
    private static void copyStream(AssetFileDescriptor in, File out) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new BufferedInputStream(in.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(out));

            byte[] buffer = new byte[8192];
            int length;

            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * This returns the literal "" for an empty entry, which is the instance that callers' != ""
     * checks match. An out-of-range position throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int position) {
        String photoPath = "";
        // Positions come from the adapter, which counts the thumbnail array. This full-size array
        // must list the same photos in the same order and be at least as long.
        final String[] photoFiles = getResources().getStringArray(R.array.Gallery37496_photo_files);
        if (!"".equals(photoFiles[position])) {
            photoPath = PHOTO_FOLDER + "/" + photoFiles[position];
        }
        return photoPath;
    }

@Override
    public final void onPhotoClick(final int position) {
        try {
            // The detail class is loaded by name, so if it is missing the tap does nothing.
            // CLEAR_TOP removes activities above an existing instance of it, and "index_position"
            // carries the position.
            Class<?> activityClass = Class.forName("com.Lanrevia.dev001.app001.Gallery37496_Content");
            Intent intent = new Intent(this, activityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
            //Ignore silently
        }
    }

    /**
     * Runs for every WALLPAPER_CHANGED broadcast, including changes made by other apps, but acts
     * only while a direct set from this activity is pending.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperInProgress) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperInProgress = false;
            }
        }
    }

    /**
     * Item count and thumbnail names come from the index array, read once in the constructor. Each
     * cell is a square of the width given by the activity.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

      int photoFilesArrayId = R.array.Gallery37496_photo_index_files;
        private ImageCache imageLoader = null;
        private final LayoutInflater inflater;
        private OnPhotoClickListener listener;
        String[] photoFiles;
        private int thumbnailSize;
        Resources resources;

            public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private OnPhotoClickListener listener;

            public PhotoViewHolder(View itemView, int thumbnailSize, OnPhotoClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                // The long-press menu is attached only when at least one action is enabled; with
                // both flags false, a long press shows nothing.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // LinearLayout params apply because the thumbnail's parent in index_grid_entry
                    // is used as a LinearLayout. Width and height both use the column width, which
                    // makes the cells square.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    final int position = getAdapterPosition();
                    listener.onPhotoClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    // The item id carries the position and the group id carries the action, which
                    // onContextItemSelected decodes.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        public PhotoAdapter(Context context, int photoDimension, OnPhotoClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = this.resources.getStringArray(photoFilesArrayId);
            this.thumbnailSize = photoDimension;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            if (viewHolder != null && viewHolder.thumbnail != null) {
                // Unlike getPhotoPath, an empty entry gets no special case here; it gives the
                // folder path with a trailing slash.
                final String photoPath = Gallery37496.PHOTO_FOLDER + "/" + this.photoFiles[position];
                ImageLoadCallback callback = new ImageLoadCallback(viewHolder.thumbnail, photoPath);
                // The tag is set to the requested path before the cache lookup and cleared when a
                // drawable comes back at once, so a non-null tag marks a view still waiting for
                // its image.
                viewHolder.thumbnail.setTag(photoPath);
                final BitmapDrawable thumbnailDrawable = this.imageLoader.getBitmapDrawable(photoPath, callback);
                if (thumbnailDrawable != null) {
                    viewHolder.thumbnail.setImageDrawable(thumbnailDrawable);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every holder gets the same thumbnail size and the activity as its click listener.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(v, thumbnailSize, this.listener);
        }
    }
}
