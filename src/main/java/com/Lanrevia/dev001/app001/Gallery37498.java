/*
 * Shows the bundled photos as a grid of thumbnails, opens a detail screen when one is tapped, and
 * on long press offers to share a photo or set it as wallpaper. PhotoAdapter reads thumbnail file
 * names from a string array and loads them through ImageCache. Each holder reports taps to the
 * activity through onPhotoClick and builds the context menu, and the menu's group id selects the
 * action in onContextItemSelected. The wallpaper route first checks write-storage permission, then
 * copies the asset into the public pictures folder, finds or adds its media-store row and offers
 * an attach-data chooser, with WallpaperManager as the last resort. The static canSetWallpaper and
 * canShare flags gate both menu creation and action handling.
 */
package com.Lanrevia.dev001.app001;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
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

public class Gallery37498 extends AndromoActivity
		implements OnPhotoClickListener {

	public void onBackPressed() {
		super.onBackPressed();
	}

	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;

	/**
	 * Static, so every holder reads the same values; when both are false, holders register no
	 * context-menu listener and no share or wallpaper action runs.
	 */
	private static boolean canSetWallpaper;
	private static boolean canShare;

	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	protected boolean isToolbarEnabled() {
		return true;
	}

	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	protected boolean isDetailActivity() {
		return false;
	}

	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery37498_activity_title);
	}

	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	/**
	 * Shared by every instance of this activity because it is static.
	 */
	private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}

	@SuppressWarnings({"WeakerAccess"})
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * -1 marks the density as not yet measured; onCreate fills it in once.
	 */
	int screenDensity = -1;
	private int selectedIndex = -1;
	/**
	 * Set just before a direct WallpaperManager.setStream and cleared on failure or by
	 * WallpaperReceiver, so the success toast appears only for changes this activity started.
	 */
	private boolean wallpaperInProgress = false;

	/**
	 * Registered in onCreate for ACTION_WALLPAPER_CHANGED and unregistered in onDestroy.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			// Changes made elsewhere leave the flag false and show no toast; clearing it keeps a
			// second broadcast silent.
			if (wallpaperInProgress) {
				Toast.makeText(context,
						R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperInProgress = false;
			}
		}
	}

	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	/**
	 * Copies the asset at the given index into a picture subfolder under a name that overwrites
	 * nothing, asks the media scanner to index it and returns a file Uri; returns null when the
	 * asset path is empty or cannot be parsed.
	 */
	private Uri copyAssetToPictures(int selectedIndex, boolean forWallpaper) {

		String assetPath = assetPath(selectedIndex);

		if (assetPath == "") return null;

		File picturesFile;

		Uri assetUri = Uri.parse(assetPath);

		if (assetUri == null) {
			return null;
		}

		File file = null;

		// For an asset path such as "dir/photo.png" the last segment is "photo.png" and the
		// extension, dot included, is ".png".
		String fileName = assetUri.getLastPathSegment();

		String fileExtension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
		String base = fileName;

		// A wallpaper copy is named "wallpaper" plus the asset's extension, giving wallpaper.png,
		// wallpaper1.png and so on; other copies keep the original name, and only an empty name
		// becomes image.jpg.
		if (forWallpaper) {
			if (fileName != null && !"".equals(fileName)) {
				fileExtension = !fileName.contains(".") ? "" : fileName.substring(fileName
						.lastIndexOf("."));
				base = "wallpaper";
			} else {
				base = "wallpaper";
				fileExtension = ".jpg";
			}

		} else if (fileName == null || "".equals(fileName)) {
			base = "image";
			fileExtension = ".jpg";
		}

		// From API 8 the system's public pictures directory is used; older builds build the same
		// Pictures path under the external storage root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			picturesFile = new File(
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					File.separator + "Bhutan 2019");
		else
			picturesFile = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "Pictures" + File.separator +
					"Bhutan 2019");

		if (picturesFile.exists() == false) {
			picturesFile.mkdirs();
		}

		String fileUri = picturesFile.getAbsolutePath();
		if (fileUri != null) {
			fileUri = uniqueFileUri(fileUri, base, fileExtension);
		}

		Uri fileDest;

		if (fileUri != null) {
			fileDest = Uri.parse(fileUri);
			if (fileDest != null) {
				file = new File(fileDest.getPath());
			}
		} else {
			fileDest = null;
		}

		if (file != null) {
			try {

				copyStream(
						getResources().getAssets().openFd(assetPath), file);

				// The scan makes the media store index the new file, so applyWallpaper can later
				// find its row by path.
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileDest));

				return fileDest;
			} catch (IOException e) {

				e.printStackTrace();
			}
		}

		return fileDest;
	}

	/**
	 * Adds a growing counter until no file has the name; for example, if wallpaper.png and
	 * wallpaper1.png exist, i reaches 2 and the result ends in wallpaper2.png. Existence is
	 * checked only at the moment of the call.
	 */
	private static String uniqueFileUri(String path, String nameBase,
			String extension) {

		String name = nameBase + extension;

		File f = new File(path, name);

		int i = 0;

		while (f.exists()) {
			i++;
			name = nameBase + i + extension;
			f = new File(path, name);
		}

		/* return full path name */
		return "file://" + path + File.separator + name;
	}

	/**
	 * Copies the asset in 8 KiB chunks into dstFile; an IOException from copying or closing is
	 * printed and then rethrown to the caller, and the finally block closes both streams.
	 */
	private static void copyStream(AssetFileDescriptor assetFd,
			File dstFile) throws IOException {

		InputStream in = null;
		OutputStream out = null;

		try {

			byte[] buffer = new byte[8 * 1024];

			in = new BufferedInputStream(assetFd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(
					dstFile));

			int len;

			// read returns -1 at the end; each write sends only the len bytes that were read, so a
			// short final chunk is not padded.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Opens the content activity at the tapped position through the "index_position" extra;
	 * CLEAR_TOP brings back an instance already in the task instead of stacking another.
	 */
	@Override
	public final void onPhotoClick(int position) {
		try {
			Class<?> contentClass= Class.forName("com.Lanrevia.dev001.app001.Gallery37498_Content");
			Intent intent = new Intent(this, contentClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityLauncher.start(this, intent);
		} catch (ClassNotFoundException e) {
			// ignore. should never happen
		}
	}

	/**
	 * Shows one item per entry in the thumbnail name array, each at the square size given to the
	 * constructor.
	 */
	public final static class PhotoAdapter extends RecyclerView.Adapter {

		/**
		 * Holds the id of the string array of thumbnail file names, read once in the constructor.
		 */
		int photoArrayId = R.array.Gallery37498_photo_index_files;

		Resources resources;

		String[] photoFiles;

		private OnPhotoClickListener listener;

		private int thumbnailSize;

		private final LayoutInflater inflater;

		public PhotoAdapter(Context context, int thumbnailSize,
				OnPhotoClickListener listener) {

			inflater = LayoutInflater.from(context);

			imageCache = ImageCache.getInstance(context);

			resources = context.getResources();
			photoFiles = resources.getStringArray(photoArrayId);

			this.thumbnailSize = thumbnailSize;

			this.listener = listener;
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(
				ViewGroup parent, int viewType) {

			View item = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.index_grid_entry, parent, false);

			return new PhotoViewHolder(item, thumbnailSize, listener);
		}

		public final static class PhotoViewHolder
				extends RecyclerView.ViewHolder
				implements View.OnClickListener,
				View.OnCreateContextMenuListener {

			ImageView thumbnail = null;
			private OnPhotoClickListener listener;

			public PhotoViewHolder(View itemView, int thumbSize,
					OnPhotoClickListener listener) {
				super(itemView);

				this.listener = listener;
				itemView.setOnClickListener(this);

				// The context-menu listener is attached only when at least one action is enabled,
				// so otherwise a long press opens no menu.
				if (!canSetWallpaper
						&& !canShare) {
				} else {
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = (ImageView) itemView
						.findViewById(R.id.thumbnail);

				// Square thumbSize-by-thumbSize params replace those from the XML layout.
				if (thumbnail != null) {
					thumbnail.setLayoutParams(
							new LinearLayout.LayoutParams(
									thumbSize, thumbSize));
				}
			}

			@Override
			public final void onClick(View v) {
				if (listener != null) {
					// The position is read when the click happens, so it reflects inserts or
					// removals made after binding.
					int position = getAdapterPosition();
					listener.onPhotoClick(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {

				// The position becomes the menu item id and the group id names the action (1
				// wallpaper, 3 share); onContextItemSelected decodes both.
				int position = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (canSetWallpaper) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}

				if (canShare) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}

		private ImageCache imageCache = null;

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder,
				int position) {
			if (holder != null) {

				PhotoViewHolder photoHolder = (PhotoViewHolder) holder;

				if (photoHolder.thumbnail != null) {

					// Uses the same folder prefix as assetPath but takes the name from the
					// thumbnail array rather than the full-size one.
					String thumbnailPath = "Gallery37498/gallery_353044_64890_37498/"+photoFiles[position];
					ImageLoadCallback cb = new ImageLoadCallback(
							photoHolder.thumbnail, thumbnailPath);

					// The tag records which path the view is waiting for; on a cache hit the image
					// is set at once and the tag cleared.
					photoHolder.thumbnail.setTag(thumbnailPath);

					BitmapDrawable cachedBitmapDrawable = imageCache
							.getBitmapDrawable(thumbnailPath, cb);
					if (cachedBitmapDrawable != null) {
						photoHolder.thumbnail.setImageDrawable(
										cachedBitmapDrawable);
						photoHolder.thumbnail.setTag(null);
					}
				}
			}
		}

	} // end PhotoAdapter

	/**
	 * Permission request code, matched in onRequestPermissionsResult.
	 */
	private static final int REQUEST_WALLPAPER = 2;

	/**
	 * Read by PermissionRationaleListener, so a request made from the rationale dialog uses the
	 * same code.
	 */
	int pendingRequestCode;

	/**
	 * Position kept while the permission request is pending, so the result handler applies the
	 * right photo.
	 */
	private int selectedItemId;

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		int itemId = item.getItemId();

		// -1 is not a position set by this menu, so the superclass handles the item.
		if (itemId == -1) {
			return super.onContextItemSelected(item);
		}

		// Group 1 sets the wallpaper and group 3 shares; group 2 is consumed with no action, and
		// any other group goes to the superclass.
		switch (item.getGroupId()) {

		case 1:

			if (canSetWallpaper) {
				pendingRequestCode = REQUEST_WALLPAPER;
				selectedItemId = itemId;
				checkPermissionThenSetWallpaper(
						REQUEST_WALLPAPER, selectedItemId);
			}

			break;

		case 2:

			break;

		case 3:

			if (canShare) {
				this.shareAtIndexPosition(itemId);
			}

			break;

		default:
			return super.onContextItemSelected(item);
		}

		return true;
	}

	private void shareAtIndexPosition(int position) {
		Intent shareIntent = shareCurrentlyDisplayed(position);
		if (shareIntent != null) {
			startActivity(shareIntent);
		}
	}

	/**
	 * Builds an image/jpeg SEND intent whose stream is a content Uri made by appending the asset
	 * path to the provider authority, wrapped in a chooser; returns null when sharing is off or
	 * the entry is empty.
	 */
	private Intent shareCurrentlyDisplayed(int position) {
		Intent intent = null;
		if (canShare) {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/jpeg");
			String assetPath = assetPath(position);

			if (assetPath != "") {
				Uri uri = Uri.parse(
						"content://com.Lanrevia.dev001.app001.provider.FileAssetProvider/" + assetPath);
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				intent = Intent.createChooser(intent,
						getString(R.string.share_using));
			} else {
				intent = null;
			}
		}
		return intent;
	}

	/**
	 * Reads the full-size name array on every call; an empty entry gives "", which callers treat
	 * as nothing to do. pos must be a valid index into the array.
	 */
	private String assetPath(int pos) {
		String path = "";

		Resources resource = this.getResources();
		String[] photos = resource.getStringArray(R.array.Gallery37498_photo_files);

		if (!"".equals(photos[pos])) {

			path = "Gallery37498/gallery_353044_64890_37498/"
					+ photos[pos];

		}
		return path;
	}

	private void applyWallpaper(int selectedIndex) {
		if (canSetWallpaper) {
			// Only below API 9 and without chooser support is the asset written directly with
			// WallpaperManager; every other case goes through the copied file and a chooser.
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) &&
					!WallpaperSupport.isChooserSupported()) {
				String assetPath = assetPath(selectedIndex);
				if (assetPath != "") {
					try {
						wallpaperInProgress = true;
						InputStream imageStream = getResources().getAssets().open(assetPath);
						WallpaperManager wpm = WallpaperManager.getInstance(this);
						wpm.setStream(imageStream);
						imageStream.close();
						getActivityTitleForAnalytics();
					} catch (IOException ioe) {
						wallpaperInProgress = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				}
			} else {
				if (canSetWallpaper) {
					String assetPath = assetPath(selectedIndex);
					if (assetPath != "") {
						Uri destFileUri;
						Uri fileContentUri = copyAssetToPictures(selectedIndex, canSetWallpaper);
						File file = new File(fileContentUri.getPath());
						String filePath = file.getAbsolutePath();
						// Looks up the media-store row whose DATA column equals the copied file's
						// path. A match gives a content Uri from its id; otherwise a new row is
						// inserted if the file exists, and if not, nothing is launched.
						Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
								new String[]{filePath}, null);
						if ((cursor != null) && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							destFileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else if (file.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, filePath);
							destFileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						} else {
							destFileUri = null;
						}
						if (cursor != null) cursor.close();
						if (destFileUri != null) {
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(destFileUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							// The grant flags let the chosen app read and write the media Uri, and
							// NEW_TASK is added to the chooser.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							getActivityTitleForAnalytics();

							try {
								startActivity(chooserIntent);
							} catch (ActivityNotFoundException e) {
								// When no app can take the chooser, the fallback screen is shown
								// if there is one; otherwise the asset is streamed straight into
								// WallpaperManager.
								if (WallpaperSupport.hasFallback()) {
									WallpaperSupport.openFallback(this);
								} else {
									try {
										if (assetPath != "") {
											wallpaperInProgress = true;
											InputStream imageStream = getResources().getAssets().open(assetPath);
											WallpaperManager wpm = WallpaperManager.getInstance(this);
											wpm.setStream(imageStream);
											imageStream.close();
											getActivityTitleForAnalytics();
										}
									} catch (IOException ioe) {
										wallpaperInProgress = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper,
												Toast.LENGTH_LONG).show();
									} catch (NullPointerException npx) {
									}
								}
							}
						}
					}
				}
			}
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions,
			int[] grantResults) {
		switch (requestCode) {

		case REQUEST_WALLPAPER: {
			// Empty grantResults means the request was cancelled; the wallpaper is applied only
			// when granted, using the position stored before the request.
			if ((grantResults.length > 0) &&
					(grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				applyWallpaper(selectedItemId);
			}
			break;
		}

		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Applies the wallpaper at once when write permission is already held. Otherwise it either
	 * shows a rationale dialog, whose listener makes the request later, or requests straight away.
	 * The answer arrives in onRequestPermissionsResult with requestId.
	 */
	private void checkPermissionThenSetWallpaper(int requestId, int assetIndex) {
		if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

				String message = getString(R.string.file_save_permission_request);

				// The permission request is made only from this listener, once the dialog built
				// below is shown and its positive button is pressed.
				PermissionRationaleListener listener = new PermissionRationaleListener(this);
				new android.support.v7.app.AlertDialog.Builder(this)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok, listener)
						.setNegativeButton(android.R.string.cancel, listener)
						.create()
						.show();
			} else {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						requestId);
			}
		} else {
			applyWallpaper(assetIndex);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		this.registerReceiver(wallpaperReceiver, wallpaperFilter);

		// Density is measured only while the field still holds its -1 marker.
		if (screenDensity == -1) {
			screenDensity = DisplayHelper.getScreenDensity(this);
		}

		setToolbarTitle(R.string.Gallery37498_activity_title);

		RecyclerView rv = recyclerView = (RecyclerView) findViewById(R.id.recycler);

		if (rv != null) {

			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Example: on a 1080×1920 display minSize is min(360, 640) = 360, giving 3 columns and
			// 360-pixel thumbnails; at width 1000, 1000/333 = 3 but 3.003 > 3, so there are 4
			// columns of 250 pixels.
			int minSize = Math.min(display.getWidth() / 3,
					display.getHeight() / 3);
			columnCount = display.getWidth() / minSize;
			double checkColumns = display.getWidth() / (double) minSize;
			if (columnCount < checkColumns) {
				columnCount = columnCount + 1;
			}
			thumbnailSize = display.getWidth() / columnCount;

			rv.setHasFixedSize(true);

			// layoutType 1 gives a grid with columnCount columns; 0 or any other value gives a
			// single-column list.
			switch (layoutType) {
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

			rv.setLayoutManager(layoutManager);

			adapter = new PhotoAdapter(this, thumbnailSize, this);

			// Spacing is added only for the grid layout.
			if (layoutType == 1) {
				rv.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}

			rv.setAdapter(adapter);
		}

		LinearLayout adContainerLayout =
				(LinearLayout) findViewById(R.id.contentAdLayout);

		// onDelayedAdLoad loads the banner into the same container again.
		AdBanner.load(this, adContainerLayout);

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
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		LinearLayout adContainerLayout =
				(LinearLayout) findViewById(R.id.contentAdLayout);

		AdBanner.load(this, adContainerLayout);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		// Pairs with the registration in onCreate; the receiver must be removed here, or it stays
		// registered after the activity is gone.
		this.unregisterReceiver(wallpaperReceiver);
	}

	@SuppressWarnings({"unused", "RedundantSuppression"})
	protected RecyclerView recyclerView;

	private int thumbnailSize = 0;

	private int columnCount = 0;

	/**
	 * Fixed at 1, so onCreate always builds the grid.
	 */
	private int layoutType = 1;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		default: {
			return super.onOptionsItemSelected(item);
		}
		}
	}

}
