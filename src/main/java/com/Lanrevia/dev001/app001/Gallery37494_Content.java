/*
 * Shows a swipeable pager of gallery photos bundled as assets, with per-photo titles and captions
 * read from string arrays, plus a caption toggle, sharing and a set-as-wallpaper action. onCreate
 * builds a PhotoPagerAdapter whose pages are PhotoViewerFragment instances, moves to the index
 * passed in the launching intent, and registers WallpaperReceiver. The captionsVisible flag is
 * shared state: it is saved across recreation, read when fragments are built, and pushed into live
 * fragments on scroll and on toggle. Setting a wallpaper runs ensureWritePermission, possibly a
 * permission round-trip ending in onRequestPermissionsResult, then setAsWallpaper, which copies
 * the asset into public Pictures storage and hands it to another app.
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
import android.support.v4.content.ContextCompat;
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

public class Gallery37494_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Registered in onCreate and unregistered in onDestroy; these two calls must stay paired,
	 * since unregistering a receiver that was never registered throws IllegalArgumentException.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Set to true just before a direct WallpaperManager.setStream call and cleared on IOException
	 * or by WallpaperReceiver, so the success toast appears only for a change this activity
	 * started.
	 */
	private boolean wallpaperPending = false;
	
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;

	int pendingIndex = -1;
	private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

	/**
	 * When true, onCreate reads the "index_position" extra from the launching intent to choose the
	 * first page shown.
	 */
	private boolean useIntentIndex = true;
	/**
	 * These flags gate both menu construction and the action handlers, so an item left out of a
	 * menu is also refused if its id arrives anyway.
	 */
	private boolean canSetWallpaper = false;
	private boolean canShare = false;

	/**
	 * captionsDefault decides whether the captions toggle stays in the options menu;
	 * captionsVisible starts from it and then follows the toggle and saved state.
	 */
	private boolean captionsDefault = true;
	private boolean captionsVisible = captionsDefault;

	/**
	 * Set in onCreate before the adapter exists and handed to every fragment getItem creates, so
	 * it must be assigned before pager.setAdapter runs.
	 */
	private ImageCache imageCache = null;

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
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
		return true;
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery37494_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

	/**
	 * Swaps the two unpinned detail styles for their pinned counterparts; any other style from
	 * super is returned unchanged, so UnpinnedNoImage becomes PinnedNoImage while an unrelated
	 * style passes through.
	 */
	@Override
	protected int getDetailOverridesResId() {
		int detailTheme = super.getDetailOverridesResId();
		
		if (detailTheme == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else {
			if (detailTheme == R.style.DetailOverrides_UnpinnedNoImage) {
				return R.style.DetailOverrides_PinnedNoImage;
			}
		}

		return detailTheme;
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    setToolbarTitle(R.string.Gallery37494_activity_title);

		// The caption flag is restored before the adapter is created, so fragments built by
		// getItem start with the saved state; a missing key defaults to true.
		if (savedInstanceState != null) {
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}

		imageCache = ImageCache.getInstance(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		pager = (PhotoViewPager) findViewById(R.id.pager);
		// Converts 16dp to pixels for the gap between pages; at a density of 2.0 this gives 32
		// pixels.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		
		// Routes page events to onPageScrolled and onPageSelected below, which keep caption
		// visibility in step while swiping.
		pager.setOnPageChangeListener(this);
		
		if (useIntentIndex == true) {
			Intent argIntent = getIntent();
			Bundle extrasBundle = argIntent.getExtras();
	    	// A missing extras bundle or key leaves index at -1, in which case the setCurrentItem call is
	    	// skipped.
	    	int index = -1;
	    	
			if (extrasBundle != null) {
				index = extrasBundle.getInt("index_position", -1);
			}
	
		    if (index != -1) {
		    	pager.setCurrentItem(index, false);
		    }
		}

		// onDelayedAdLoad repeats this same load into contentAdLayout.
		AdBanner.load(this,
				(LinearLayout)findViewById(R.id.contentAdLayout),
				AdConstants.CONTENT);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdBanner.load(this,
				(LinearLayout)findViewById(R.id.contentAdLayout),
				AdConstants.CONTENT);
	}

	@Override
	protected void onRestoreInstanceState(Bundle inState) {
		if (inState != null) {
    		// Reads the same "CaptionState" key as onCreate, before super restores the view
    		// hierarchy.
    		captionsVisible = inState.getBoolean("CaptionState", true);
		}

		super.onRestoreInstanceState(inState);
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onPageScrollStateChanged(int position) {
	}

	/**
	 * During a scroll both the page at position and the next one can be visible, so both get the
	 * current caption state without animation; applyCaptionState ignores position + 1 when it is
	 * past the last page.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		applyCaptionState(position, captionsVisible, false);
		applyCaptionState(position + 1, captionsVisible, false);		
	}

	@Override
	public void onPageSelected(int position) {
		// Caption state is applied without animation once this page is reached.
		pager.e = null;
		applyCaptionState(position, captionsVisible, false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	   super.onSaveInstanceState(outState);

	   if (outState != null) {
		   // This key must match the reads in onCreate and onRestoreInstanceState.
		   outState.putBoolean("CaptionState", captionsVisible);
	    }
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	  super.onCreateContextMenu(menu, v, menuInfo);
	  
	  menu.setHeaderTitle(R.string.photo_context_menu_title);
	  
	  if (canSetWallpaper) {
		  // Group ids 1 and 3 are how onContextItemSelected tells these items apart; both use item
		  // id 0.
		  menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
	  }

	  if (canShare) {
		  menu.add(3, 0, 0, R.string.photo_context_menu_share);
	  }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			// Items are inflated from XML and then removed when their feature is off; share is
			// added in code instead, shown as an action with its own icon.
			if (!captionsDefault) {
				menu.removeItem(R.id.captions);
			}
			
			if (!canSetWallpaper) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if (canShare) {
			MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			
			if (item != null) {
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

				if (item != null)
				{
					item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

					item.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
        case R.id.set_as_wallpaper:
        	// May finish later, after a rationale dialog or system permission prompt.
        	ensureWritePermission();
            return true;

        case R.id.share:
        	// Shares whichever page is showing now.
        	int position = pager.getCurrentItem();

			Intent intent = createShareIntent(position);

			startActivity(intent);

			return true;

	    case R.id.captions:
	    	// The current page animates the change; the loop below updates every other cached page
	    	// instantly.
	    	captionsVisible = captionsVisible ? false : true;
	    	
        	int itemPosition = pager.getCurrentItem();
        	applyCaptionState(itemPosition, captionsVisible, true);

	    	for (int i = 0; i < pagerAdapter.getCount(); i++) {
	    		Fragment cached = null;
	    		WeakReference<Fragment> reference = pagerAdapter.fragmentRefs.get(i);

	    		// References that were cleared in destroyItem or collected give null and are
	    		// skipped; those pages take the flag again when getItem rebuilds them.
	    		if (reference != null) {
	    			cached = reference.get();
	    		}

	    		PhotoViewerFragment frag = (PhotoViewerFragment) cached;
	    		
	    		if ((i != itemPosition) && (frag != null)) {
	    			frag.setCaptionsVisible(captionsVisible, false);
	    		}
	    	}
	    	
	        return true;

	    default:
	        return super.onOptionsItemSelected(item);
	    }	  
	}

	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	  // A position of -1 hands the item to super unhandled; otherwise groups 1 and 3 match the
	  // items added in onCreateContextMenu.
	  int position = pager.getCurrentItem();

      Intent intent = null;

      if (position != -1) {
	      switch (item.getGroupId()) {
	      	case 1:
	      		// Set as wallpaper.
	      		if (canSetWallpaper) {
	      			ensureWritePermission();
	      		}
	      	break;

	      	case 2:
	      	break;
	      	
	      	case 3:
	      		// Share.
	      		if (canShare) {
					intent = createShareIntent(position);

					if (intent != null) {
						startActivity(intent);
					}
	      		}
	      	break;
	      	
	      	default:
		      	return super.onContextItemSelected(item);
	      }
      }
      else {
    	  return super.onContextItemSelected(item);
      }

      return true;
	}
	
	/**
	 * Ignores wallpaper changes it did not request: only while wallpaperPending is true does it
	 * show the success toast, then it clears the flag so a later unrelated change shows nothing.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent){
			if (wallpaperPending == true) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	};

	/**
	 * Set to 2 in ensureWritePermission and used for the dialog's request;
	 * onRequestPermissionsResult checks the literal 2, so the two must stay equal.
	 */
	private int permissionRequestCode;

	/**
	 * Copies the asset at index into a folder under public Pictures and returns its file Uri, or
	 * null when no target path could be formed. For a wallpaper the base name becomes "wallpaper"
	 * and the extension is kept, so "x/sunset.png" is saved as wallpaper.png, or wallpaper1.png if
	 * that file exists.
	 */
	private Uri copyToPictures(int index, boolean isForWallpaper) {
		String filePath = getPhotoPath(index);
		Uri targetUri = null;
		File targetFile = null;
	    AssetFileDescriptor afd = null;

		if (filePath != "") {
			Uri fileUri = Uri.parse(filePath);

			if (fileUri != null) {
				String filename = fileUri.getLastPathSegment();
				String ext = filename.contains(".") ? filename.substring(filename.lastIndexOf(".")) : "";

				if (isForWallpaper) {
					if ((filename == null) || ("".equals(filename))) {
						filename = "wallpaper";
						ext = ".jpg";
					}
					else {
						ext = filename.contains(".") ? filename.substring(filename.lastIndexOf(".")) : "";
						filename = "wallpaper";
					}
				}
				else {
					if ((filename == null) || ("".equals(filename))) {
						filename = "image";
						ext = ".jpg";
					}
				}

				// Get the directory for the user's public pictures directory.
				File targetDir = null;
				
				// Before API 8 the Pictures folder is built by hand under the external storage
				// root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					targetDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Bhutan 2019");
				}
				else {
					targetDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Bhutan 2019");
				}
				
			    if (!targetDir.exists()) {
					// Creates the folder and any missing parents.
					targetDir.mkdirs();
				}

			    String targetDirString = targetDir.getAbsolutePath();
				String targetFileString = null;
				
				if (targetDirString != null) {
					targetFileString = uniqueFileUri(targetDirString, filename, ext);
				}

				if (targetFileString != null) {
					targetUri = Uri.parse(targetFileString);

					if (targetUri != null) {
						targetFile = new File(targetUri.getPath());					
					}
				}

				if (targetFile != null) {
					try {
						// The asset is opened by its relative asset path, the same string
						// getPhotoPath builds.
						afd = getResources().getAssets().openFd(filePath);
						copyAssetToFile(afd, targetFile);

			            // Tell the media scanner about the new file so that it is immediately
			            // available in other apps.
						Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri);
			            // The scan broadcast carries the file Uri, so the media store can pick up
			            // the new file for the lookup in setAsWallpaper.
			            sendBroadcast(scanIntent);
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	 return targetUri;		
	}

	/**
	 * Streams the asset in 8192-byte chunks until read returns -1, then closes both streams in
	 * finally; any IOException is printed and rethrown to the caller.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File destFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		
		try {
			byte[] buf = new byte[8192];
			int len;

			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destFile));

			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	private static String uniqueFileUri(String directory, String filename, String extension) {
		String uniqueFilename = filename + extension;
		File file = new File(directory, uniqueFilename);
		int number = 0;

		while (file.exists()) {
			number++;
			uniqueFilename = filename + number + extension;
			file = new File(directory, uniqueFilename);
		}

		return "file://" + directory + File.separator + uniqueFilename;
	}

	/**
	 * Has three outcomes: permission already granted sets the wallpaper at once; a previously
	 * denied permission shows a rationale dialog first; otherwise the system prompt is requested
	 * directly. The last two finish in onRequestPermissionsResult.
	 */
	private void ensureWritePermission() {
		// Check if the Storage Write permission has been granted.
		permissionRequestCode = 2;
		
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			
			// Permission is not yet granted.
			// If the user has denied the app earlier, then show rationale.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				
				// Prompt the user with an explanation.
				String message = getString(R.string.file_save_permission_request);

				// Show the confirmation dialog.
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button requests the permission; any other button does
						// nothing, so the permission stays ungranted.
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							// Request the permission. The result will be received in onRequestPermissionsResult().
							ActivityCompat.requestPermissions(Gallery37494_Content.this,
									new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
									permissionRequestCode);
						break;

						default:
						}
					}
				};

				new android.support.v7.app.AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(android.R.string.cancel, listener)
				.create()
				.show();
			}
			else {
				// Storage Write permission has not been granted yet, request it directly.
				ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
						2);
			}

		} else {
			// Write Permission has already been granted, proceed with setting the wallpaper.
			setAsWallpaper(pager.getCurrentItem());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Other request codes go to super untouched.
		if (requestCode != 2) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}

		// An interrupted request returns empty arrays, so the length check avoids indexing into
		// nothing; denial simply ends the flow.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			setAsWallpaper(pager.getCurrentItem());
		}
	}
	
	/**
	 * Takes one of two routes. Below Gingerbread without a chooser it streams the asset straight
	 * into WallpaperManager. Otherwise it copies the photo to Pictures, finds or creates its media
	 * store row, and offers it through an ACTION_ATTACH_DATA chooser, falling back to the system
	 * picker or a direct set if nothing handles the intent.
	 */
	private void setAsWallpaper(int id) {
		if (canSetWallpaper == true) {
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperSupport.isChooserSupported()) {
				String filename = getPhotoPath(id);
				
				if (filename != "") {
					try {
						wallpaperPending = true;
						InputStream in = getResources().getAssets().open(filename);
						
						WallpaperManager manager = WallpaperManager.getInstance(this);
						manager.setStream(in);
						in.close();
						
						getActivityTitleForAnalytics();
					}
					catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
			else {
				if (canSetWallpaper == true) {
					// Write the current photo to the Pictures folder.
					String filePath = getPhotoPath(id);

					if (filePath != "") {
						// canSetWallpaper is true on this path, so the copy is named "wallpaper"
						// plus the original extension.
						Uri targetUri = copyToPictures(id, canSetWallpaper);								
						File targetFile = new File(targetUri.getPath());
						String path = targetFile.getAbsolutePath();
						// Looks up an existing media store row whose DATA column equals the copied
						// file's absolute path.
						Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
							new String[] { MediaStore.Images.Media._ID }, 
							MediaStore.Images.Media.DATA + "=? ",
							new String[] { path }, null);
						Uri intentUri = null;
		
					    if (cursor != null && cursor.moveToFirst()) {
					         int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
					         Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					         // A found id of 42 gives the images content Uri with "/42" appended.
					         intentUri = Uri.withAppendedPath(baseUri, String.valueOf(imageId));
					    } 
					    else {
					        // When there is no row yet, one is inserted for the file if it was
					        // actually written.
					        if (targetFile.exists()) {
					            ContentValues values = new ContentValues();
					            values.put(MediaStore.Images.Media.DATA, path);
					            intentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					        }
					    }
					    
						if (cursor != null) cursor.close();
						if (intentUri != null) {
							Intent chooserIntent = null;
		
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							
						    intent.setDataAndType(intentUri, "image/*");
							
						    intent.putExtra("mimeType", "image/*");
							// The grant flags let the app that handles the intent open the content
							// Uri.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | 
			                				Intent.FLAG_GRANT_WRITE_URI_PERMISSION			                					
	                				);
						
							chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
		
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							
							getActivityTitleForAnalytics();
					
							try {
								startActivity(chooserIntent);
							}
							catch (ActivityNotFoundException e) {
								// Reached when no app handles the chooser intent.
								if (WallpaperSupport.hasFallback()) {
									WallpaperSupport.openFallback(this);
								}
								else {
									// Fall back to setting the wallpaper directly.
									try {
										if (filePath != "") {
											try {
												wallpaperPending = true;
												
												InputStream in = getResources().getAssets().open(filePath);
												WallpaperManager manager = WallpaperManager.getInstance(this);
												manager.setStream(in);
												in.close();
												
												getActivityTitleForAnalytics();
											}
											catch (IOException f) {
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									}
									catch (NullPointerException f) {
									}
								}
							}
						}
					}
				}
			}
		}
	}	

	/**
	 * Ignores out-of-range positions, such as position + 1 on the last page. instantiateItem
	 * returns the adapter's existing fragment or creates one, and also records it in fragmentRefs.
	 */
	private void applyCaptionState(int position, boolean showCaption, boolean useAnimation) {
		if (position >= 0 && position < pagerAdapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) 
					pagerAdapter.instantiateItem(pager, position);
			
			if (fragment != null) {
				fragment.setCaptionsVisible(showCaption, useAnimation);
			}
		}
	}

	/**
	 * Returns "" for an id outside the filenames array, so callers test for "" before using the
	 * path; a valid id gives the gallery folder prefix plus the file name.
	 */
	private String getPhotoPath(int id) {
		String photoPath = "";
		Resources res = getResources();
		String[] resFilenames = res.getStringArray(R.array.Gallery37494_photo_files);
		
		if ((id >= 0) && (id < resFilenames.length) && !"".equals(resFilenames[id])) {
			photoPath = "Gallery37494/gallery_353044_64890_37494/" + resFilenames[id];
		}
		
		return photoPath;
	}

	/**
	 * Returns null when sharing is off or the path is empty; otherwise returns an ACTION_SEND
	 * intent of type image/jpeg, wrapped in a chooser, whose stream is the FileAssetProvider
	 * content Uri with the asset path appended.
	 */
	private Intent createShareIntent(int position) {
		Intent intent = null;

		if (canShare) {
			if (canShare) {
		        intent = new Intent(Intent.ACTION_SEND);
		        intent.setType("image/jpeg");
		        
	    		String filePath = getPhotoPath(position);
	        	
	    		if (filePath != "") {
			    	Uri imageUri = Uri.parse("content://com.Lanrevia.dev001.app001.provider.FileAssetProvider/" + filePath);
			        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
		    	}
	    		else {
	    			intent = null;
	    		}
			}

			if (intent != null) {
		        intent = Intent.createChooser(intent, getString(R.string.share_using));
			}			
		}
		
		return intent;
	}
	
	
	/**
	 * Builds one PhotoViewerFragment per entry in the photo filenames array and keeps weak
	 * references to live fragments, so the caption toggle can reach them without keeping destroyed
	 * pages alive.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Keyed by page position; destroyItem clears a reference but leaves its key, so get can
		 * return an empty reference as well as null.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs =
				new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Reads the three arrays in parallel by position; getCount uses only the filenames array,
		 * so the titles and captions arrays need at least as many entries or indexing throws.
		 */
		@Override
		public Fragment getItem(int position) {
			Resources resources = getResources();

			if (resources != null) {
				String[] photoFiles = resources.getStringArray(R.array.Gallery37494_photo_files);
				String[] photoTitles = resources.getStringArray(R.array.Gallery37494_photo_titles);
				String[] photoCaptions = resources.getStringArray(R.array.Gallery37494_photo_captions);
	
				if ((photoFiles != null) && (photoTitles != null) && (photoCaptions != null)) {
					return PhotoViewerFragment.newInstance(
							"Gallery37494/gallery_353044_64890_37494/" + photoFiles[position],
							photoTitles[position],
							photoCaptions[position],
							captionsVisible,
							imageCache);
				}
			}

			return null;
		}

		@Override
		public int getCount() {
			// Rereads the resource array on every call, so the page count always equals the number
			// of photo filenames.
			return getResources().getStringArray(R.array.Gallery37494_photo_files).length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object result = super.instantiateItem(container, position);

			if (result != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) result;
				WeakReference<Fragment> value;
				
				// Any older reference for this position is cleared before the new one replaces it.
				value = fragmentRefs.get(position);

				if (value != null) {
					value.clear();
				}

				value = new WeakReference<Fragment>(fragment);
				fragmentRefs.put(position, value);
			}

			return result;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		    // Only the reference is cleared; the map entry itself remains.
		    super.destroyItem(container, position, object);

			WeakReference<Fragment> value;
			
			value = fragmentRefs.get(position);

			if (value != null) {
				value.clear();
			}
		}
	}
}
