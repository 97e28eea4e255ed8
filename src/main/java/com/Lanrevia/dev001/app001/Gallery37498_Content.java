/*
 * Shows the photos listed in a string array resource as swipeable full-screen pages loaded from
 * app assets, with a caption toggle, sharing and a set-as-wallpaper action. PhotoPagerAdapter
 * builds one PhotoViewerFragment per array entry and keeps weak references to live fragments, so
 * the activity can push caption visibility to each page through updateFragmentState from the
 * page-change callbacks and the captions menu item. The wallpaper path runs
 * checkPermissionThenSet, then setAsWallpaper either at once or from onRequestPermissionsResult.
 * setAsWallpaper copies the asset into public picture storage, finds or inserts its media store
 * row and opens a "set as" chooser. WallpaperChangeReceiver reports success only while
 * wallpaperPending is set, and caption visibility survives recreation under the "CaptionState"
 * bundle key.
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
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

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

public class Gallery37498_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
	PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int selectedIndex = -1;
    /**
     * Static, so one checker is shared by every instance of this activity; only isParentReachable
     * uses it.
     */
    private static ParentChecker parentChecker = new ParentChecker();
    /**
     * When true, onCreate opens the pager at the page given by the "index_position" intent extra.
     */
    private boolean openAtIntentIndex = true;
    /**
     * canSetWallpaper and canShare decide whether the wallpaper and share entries are added to the
     * menus and whether setAsWallpaper and createShareIntent do any work.
     */
    private boolean canSetWallpaper = false;
    private boolean canShare = false;
    /**
     * When false, onCreateOptionsMenu removes the captions menu item.
     */
    private boolean captionsAvailable = true;
    /**
     * Final, so the instance registered in onCreate is the same one unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    /**
     * Set to true just before a direct WallpaperManager.setStream call and cleared on failure or
     * when the change broadcast arrives, so the success toast follows only a change started here.
     */
    private boolean wallpaperPending = false;
    /**
     * Only a default: onCreate replaces it from the saved bundle or from captionsAvailable.
     */
    private boolean captionsVisible = captionsAvailable;
    /**
     * Set to 2 by checkPermissionThenSet and sent with the request from the rationale dialog;
     * onRequestPermissionsResult acts on code 2.
     */
    private int permissionRequestCode;
    /**
     * Obtained once in onCreate and handed to every fragment the adapter creates, so all pages
     * share one cache.
     */
    private ImageCache imageCache = null;

    @Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a drag both the page at position and the one sliding in at position + 1 are on
		// screen, so both get the current caption state without animation; for the last page,
		// position + 1 is out of range and updateFragmentState ignores it.
		this.updateFragmentState(position, captionsVisible, false);
		this.updateFragmentState(position + 1, captionsVisible, false);
	}

	@Override
	public void onPageSelected(int position) {
        // Only the pager's field e is cleared; this activity stays its page change listener.
        this.pager.e = null;
		this.updateFragmentState(position, captionsVisible, false);
	}

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery37498_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        // Maps the two unpinned detail styles to their pinned counterparts; any other style id is
        // returned unchanged.
        int overridesResId = super.getDetailOverridesResId();
        if(overridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            overridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if(overridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            overridesResId = R.style.DetailOverrides_PinnedNoImage;
        }
        return overridesResId;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return Gallery37498_Content.parentChecker.isReachable(this, "material");
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

	@Override
	public boolean onContextItemSelected(MenuItem item) {
        boolean handled = true;
        // This local shadows the field of the same name and holds the pager's current page.
        int selectedIndex = this.pager.getCurrentItem();
        if(selectedIndex != -1) {
            // Group ids 1 and 3 match the ones added in onCreateContextMenu; group 2 is consumed
            // and does nothing, and any other group goes to the superclass.
            switch (item.getGroupId()) {
                case 1:
                    if(canSetWallpaper)
                        this.checkPermissionThenSet();
                    break;
                case 2:
                    break;
                case 3:
                    if(canShare) {
                        Intent chooser = createShareIntent(selectedIndex);
                        if (chooser != null)
                            startActivity(chooser);
                    }
                    break;
                default:
                    handled = super.onContextItemSelected(item);
                    break;
            }
            return handled;
        }
        else
            return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery37498_activity_title);
		// A recreated activity restores the saved caption state, defaulting to true when the key
		// is absent; a fresh start uses captionsAvailable.
		if(savedInstanceState != null)
			this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		else
			this.captionsVisible = captionsAvailable;

		this.imageCache = ImageCache.getInstance(this);

        // Monitor for wallpaper change events.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the activity's whole life and paired with the unregister call in
        // onDestroy.
        registerReceiver(wallpaperChangeReceiver, filter);

		this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		this.pager = (PhotoViewPager)findViewById(R.id.pager);
		
		// Converts 16 dp to pixels for the gap between pages; at a density of 2.0 this gives 32
		// px.
		int pixels = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, this.getResources().getDisplayMetrics());
		this.pager.setPageMargin(pixels);
		// The adapter must be set before setCurrentItem below, or there would be no pages to move
		// to.
		this.pager.setAdapter(this.pagerAdapter);
		this.pager.setOnPageChangeListener(this);
		
		if(this.openAtIntentIndex) {
        	Bundle details = this.getIntent().getExtras();
        	int startIndex = -1;
            if(details != null)
            	startIndex = details.getInt("index_position", -1);
            if(startIndex != -1) {
                // Jumps without animation; a missing extra or a value of -1 leaves the pager on
                // its first page.
                this.pager.setCurrentItem(startIndex, false);
            }
        }

        LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        AdBanner.load(this, adLayout, com.Lanrevia.dev001.app001.ads.AdConstants.CONTENT);
	}

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);

    menu.setHeaderTitle(R.string.photo_context_menu_title);

    // Group ids encode the action: 1 sets wallpaper and 3 shares, as dispatched in
    // onContextItemSelected.
    if(canSetWallpaper)
      menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);

    if(canShare)
      menu.add(3, 0, 0, R.string.photo_context_menu_share);
  }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items are inflated first, and then the ones whose feature is off are removed.
		this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

    if(menu != null) {
			// Remove caption related items if no captions are present.
			if(!this.captionsAvailable)
				menu.removeItem(R.id.captions);

      if(!this.canSetWallpaper)
        menu.removeItem(R.id.set_as_wallpaper);
    }

      if(canShare) {
        // The share item is added at runtime with R.id.share, the id onOptionsItemSelected looks
        // for.
        MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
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
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // This block of code finds the advertising banner ad view in the current activity's screen layout
        // and requests that the ad be loaded into it.
        LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        AdBanner.load(this, adLayout, com.Lanrevia.dev001.app001.ads.AdConstants.CONTENT);
    }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Unregisters the receiver registered in onCreate.
    this.unregisterReceiver(this.wallpaperChangeReceiver);
  }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case R.id.set_as_wallpaper:
            this.checkPermissionThenSet();
			return true;
		case R.id.share:
			startActivity(this.createShareIntent(this.pager.getCurrentItem()));
			return true;
		case R.id.captions:
            // The current page animates its caption change; the others change without animation
            // through the weak references in fragmentCache.
            this.captionsVisible = !this.captionsVisible;

            // Update the caption state of the current fragment.
            int currentIndex = this.pager.getCurrentItem();
            this.updateFragmentState(currentIndex, captionsVisible, true);

            // Update caption state for the other fragments.
            for(int index = 0; index < this.pagerAdapter.getCount(); index++) {
                Fragment cachedFragment = null;
                // Keys are page positions; a reference may be missing, cleared by destroyItem, or
                // emptied by garbage collection. Pages not held here are built later by getItem
                // from captionsVisible, so they still get the new state.
                WeakReference<Fragment> ref = this.pagerAdapter.fragmentCache.get(index);
                if(ref != null)
                    cachedFragment = ref.get();
                PhotoViewerFragment fragment = (PhotoViewerFragment)cachedFragment;
                if(index != currentIndex && fragment != null)
                    fragment.setCaptionsVisible(captionsVisible, false);
            }

			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch(requestCode) {
			case 2:
				// Request code 2 comes from checkPermissionThenSet; after a grant it sets
				// whichever page is current when the result arrives.
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					this.setAsWallpaper(this.pager.getCurrentItem());
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores the caption state before the superclass restores the views.
		if(savedInstanceState != null)
			this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);

		super.onRestoreInstanceState(savedInstanceState);
	}

  @Override
  protected void onResume()
  {
      super.onResume();
  }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores caption visibility under the same key that onCreate and onRestoreInstanceState
		// read.
		if(outState != null)
			outState.putBoolean("CaptionState", this.captionsVisible);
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

  private Uri copyPhotoToGallery(int photoIndex, boolean isWallpaper) {
    String photoPath = getPhotoPath(photoIndex);
    File dstFile = null;
    if(photoPath != "") {
      Uri photoUri = Uri.parse(photoPath);
      if(photoUri != null) {
        String fileName = photoUri.getLastPathSegment();
        // The extension includes the dot, for example "a.png" gives ".png", and a name with no
        // dot gives "".
        String dotExtension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
        // Wallpaper copies use the base name "wallpaper" with the source extension, so
        // "x/beach.png" becomes "wallpaper.png", and ".jpg" is used when the name is empty. Other
        // copies keep the original name, or "image.jpg" when there is none.
        if(isWallpaper) {
          if(fileName != null && !"".equals(fileName)) {
            dotExtension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
          }
          else {
            dotExtension = ".jpg";
          }
          fileName = "wallpaper";
        }
        else if(fileName == null || "".equals(fileName)) {
          fileName = "image";
          dotExtension = ".jpg";
        }

        File storageDir;
        // Environment.getExternalStoragePublicDirectory exists from API 8 (FROYO); older versions
        // build the same path by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Bhutan 2019");
        } else {
          storageDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Bhutan 2019");
        }

        // The result of mkdirs is ignored; if the folder can't be made, opening the output file
        // throws an IOException, which is caught below.
        if(!storageDir.exists())
          //noinspection ResultOfMethodCallIgnored
          storageDir.mkdirs();

        String filePathExpanded = storageDir.getAbsolutePath();
        if(filePathExpanded != null)
          filePathExpanded = uniqueFilePath(filePathExpanded, fileName, dotExtension);

        Uri fileUri = null;
        if(filePathExpanded != null) {
          fileUri = Uri.parse(filePathExpanded);
          if(fileUri != null) {
            dstFile = new File(fileUri.getPath());
          }
        }

        if(dstFile != null) {
          try {
            copyStream(getResources().getAssets().openFd(photoPath), dstFile);
            // The scan broadcast lets the media store index the new file, and the lookup in
            // setAsWallpaper depends on that index.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
          } catch (IOException e) {
            e.printStackTrace();
          }
        }

        return fileUri;
      }
    }
    return null;
  }

  private static String uniqueFilePath(String dir, String prefix, String dotExtension) {
    String nextFilename = prefix + dotExtension;
    File nextFile = new File(dir, nextFilename);
    int nextFileNumber = 0;
    while(nextFile.exists()) {
      nextFilename = prefix + ++nextFileNumber + dotExtension;
      nextFile = new File(dir, nextFilename);
    }

    return "file://" + dir + File.separator + nextFilename;
  }

    private void checkPermissionThenSet() {
        permissionRequestCode = 2;
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The rationale is shown only when the system says so; OK in the dialog sends the
            // request and Cancel drops it.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener permissionDialogListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                          ActivityCompat.requestPermissions(Gallery37498_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                          break;
                        case DialogInterface.BUTTON_NEGATIVE:
                          break;
                      }
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, permissionDialogListener).setNegativeButton(android.R.string.cancel, permissionDialogListener).create().show();
            }
            // No explanation needed, we can request the permission.
            else {
              ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }
        else {
            // With permission already held, the current page is set as wallpaper at once.
            this.setAsWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Returns a chooser for an ACTION_SEND intent whose stream Uri is the content-provider
     * authority followed by the asset path, or null when sharing is off or the index has no photo.
     * The MIME type is always image/jpeg, whatever the file extension.
     */
    private Intent createShareIntent(int photoIndex) {
		Intent chooser = null;
		if(!canShare) {
			;
		}
		// Create the share intent.
		else {
			Intent shareIntent = null;
      if(canShare) {
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        String photoPath = this.getPhotoPath(photoIndex);
        if(photoPath != "")
          shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.Lanrevia.dev001.app001.provider.FileAssetProvider/" + photoPath));
        else
          shareIntent = null;
      }

			if(shareIntent != null)
				chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
		}
		return chooser;
	}

  /**
   * Copies the asset in 8 KB chunks until read returns -1, closes both streams in the finally
   * block, and logs every IOException before rethrowing it to the caller.
   */
  private static void copyStream(AssetFileDescriptor afd, File dstFile) throws IOException {
    InputStream in = null;
    OutputStream out = null;
    byte[] buffer = new byte[8192];
    //noinspection TryFinallyCanBeTryWithResources
    try {
      in = new BufferedInputStream(afd.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(dstFile));

      int length;
      while((length = in.read(buffer)) != -1)
        out.write(buffer, 0, length);
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if(in != null) {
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
     * Returns the asset path under the gallery's asset folder, or "" for an index outside the
     * array or an empty entry; callers check for "" before using the path.
     */
    private String getPhotoPath(int photoIndex) {
        final String[] photos = getResources().getStringArray(R.array.Gallery37498_photo_files);
        String photoPath = "";
        if(photoIndex >= 0 && photoIndex < photos.length) {
            String photo = photos[photoIndex];
            if(!"".equals(photo))
                photoPath = "Gallery37498/gallery_353044_64890_37498" + "/" + photo;
        }

        return photoPath;
    }


  private void setAsWallpaper(int photoIndex) {
		if(!this.canSetWallpaper) {
			;
		}
		// On older versions without chooser support, set the wallpaper directly from the asset stream.
		else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.isChooserSupported()) {
			String photoPath = this.getPhotoPath(photoIndex);
			if(photoPath != "") {
				try {
          // The flag is set before setStream so the change broadcast that follows shows the
          // success toast.
          this.wallpaperPending = true;
					InputStream in = this.getResources().getAssets().open(photoPath);
					WallpaperManager manager = WallpaperManager.getInstance(this);
					manager.setStream(in);
					in.close();

					this.getActivityTitleForAnalytics();
				}
				catch (IOException e) {
          this.wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
		// Otherwise copy the photo to the gallery and offer a "set as" chooser.
		else if(canSetWallpaper) {
        String photoPath = this.getPhotoPath(photoIndex);
        if(photoPath != "") {
          // canSetWallpaper is true in this branch, so the copy is always named "wallpaper" plus
          // its extension.
          Uri photoUri = copyPhotoToGallery(photoIndex, canSetWallpaper);
          File photoFile = new File(photoUri.getPath());
          String filePath = photoFile.getAbsolutePath();
          ContentResolver cr = this.getContentResolver();
          // Looks up the media store row by file path. The scan request is asynchronous, so when
          // no row exists yet and the file is present, a row is inserted by hand to get a content
          // Uri.
          Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String [] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{filePath}, null);
          Uri photoContentUri = null;
          if(cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            photoContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
          }
          else if(photoFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            photoContentUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
          }

          if(cursor != null) cursor.close();
          if(photoContentUri != null) {
            // ACTION_ATTACH_DATA with a content Uri lets the user choose an app that uses the
            // image, such as a wallpaper setter; the flags grant that app access to the Uri.
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

            intent.setDataAndType(photoContentUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.getActivityTitleForAnalytics();
            try {
              startActivity(chooser);
            } catch (ActivityNotFoundException e) {
              // With no app to handle the chooser, a fallback screen opens if there is one;
              // otherwise the asset is written directly to WallpaperManager, as in the
              // older-version branch.
              if(WallpaperSupport.hasFallback())
                WallpaperSupport.openFallback(this);
              else {
                try {
                  // Fall back to setting the wallpaper directly from the asset stream.
                  if(photoPath != "") {
                    try {
                      this.wallpaperPending = true;
                      InputStream in = this.getResources().getAssets().open(photoPath);
                      WallpaperManager manager = WallpaperManager.getInstance(this);
                      manager.setStream(in);
                      in.close();

                      this.getActivityTitleForAnalytics();
                    } catch (IOException e2) {
                      this.wallpaperPending = false;
                      Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                  }
                } catch (NullPointerException ignored) {
                }
              }
            }
          }
        }
    }
	}
	
	/**
	 * instantiateItem returns the fragment the adapter already holds for the index or builds a new
	 * one, so the state reaches a live page; indexes outside 0 to count - 1 are ignored.
	 */
	private void updateFragmentState(int index, boolean captionsEnabled, boolean animate) {
        if(index >= 0 && index < this.pagerAdapter.getCount()) {
        	Object possibleFragment = this.pagerAdapter.instantiateItem(this.pager, index);
        	if(possibleFragment != null) {
        		PhotoViewerFragment fragment = (PhotoViewerFragment)possibleFragment;
        		fragment.setCaptionsVisible(captionsEnabled, animate);
        	}
        }	    
	}

    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Other wallpaper changes are ignored; the toast appears only while a change started
            // here is pending, and the flag is reset afterwards.
            if(wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps page position to its fragment. The references are weak, so this map keeps no
         * fragment alive after the pager lets it go.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache;

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentCache = new HashMap();
        }

        /**
         * Clears the reference but leaves the key, so readers of fragmentCache must handle a null
         * get().
         */
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference ref = this.fragmentCache.get(position);
            if(ref != null) {
                ref.clear();
            }

        }

        /**
         * Reads the resource array on each call, so the page count always equals the number of
         * photo entries.
         */
        public final int getCount() {
            Resources resources = Gallery37498_Content.this.getResources();
            String[] photos = resources.getStringArray(R.array.Gallery37498_photo_files);
            return photos.length;
        }

        /**
         * The photo, title and caption arrays are read in parallel by position, so titles and
         * captions need at least as many entries as photos. The new fragment starts with the
         * activity's current caption visibility and shared image cache.
         */
        public final Fragment getItem(int position) {
            Resources resources = Gallery37498_Content.this.getResources();
            if(resources != null) {
            	String[] photos = resources.getStringArray(R.array.Gallery37498_photo_files);
            	String[] titles = resources.getStringArray(R.array.Gallery37498_photo_titles);
            	String[] captions = resources.getStringArray(R.array.Gallery37498_photo_captions);
                if(photos != null && titles != null && captions != null) {
                  return PhotoViewerFragment.newInstance("Gallery37498/gallery_353044_64890_37498" + "/" + photos[position], titles[position], captions[position], Gallery37498_Content.this.captionsVisible, Gallery37498_Content.this.imageCache);
                }
            }

            return null;
        }

        public final Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment already in the manager for this position or creates one
            // through getItem; in either case the cached reference is replaced with a fresh one.
            Object object = super.instantiateItem(container, position);
            if(object != null) {
                PhotoViewerFragment photoFragment = (PhotoViewerFragment)object;
                // If this fragment is in the cache, clear out the old reference.
                WeakReference ref = this.fragmentCache.get(position);
                if(ref != null) {
                    ref.clear();
                }

                this.fragmentCache.put(position, new WeakReference(photoFragment));
            }

            return object;
        }
    }
}
