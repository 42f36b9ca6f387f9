/*
 * Shows a swipeable pager of bundled photos whose asset paths, titles and captions come from
 * parallel string arrays, and lets the user share the current photo or set it as wallpaper. The
 * adapter keeps weak references to the page fragments it hands out, so the captions toggle can
 * reach pages that already exist, and page-change callbacks push the current caption state to
 * pages as they come into view. Setting a wallpaper first obtains write-storage permission. It
 * then copies the asset into a public pictures folder, registers it with the media store and
 * offers a system chooser, falling back to writing the asset directly through WallpaperManager. A
 * receiver for wallpaper-changed broadcasts shows a success toast only when a direct write has set
 * the pending flag.
 */
package com.mivorio.dev759040.app1011146;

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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev759040.app1011146.ads.AdPlacement;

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

public class Gallery210700_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	// region Constants and Fields

	private static MivorioActivity.ParentNavigationHelper navigationHelper = new MivorioActivity.ParentNavigationHelper();

	/**
	 * Request code for the storage permission; it is set to 2 before each request, which is the
	 * only code onRequestPermissionsResult handles itself.
	 */
	private int permissionRequestCode;

	Gallery210700_Content.PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	int pendingIndex = -1;
	/**
	 * When true, onCreate opens the pager at the index_position extra from the launching intent.
	 */
	private boolean useIntentIndex = true;
	/**
	 * Computed once per instance; when false, the wallpaper menu and context items are left out
	 * and setAsWallpaper returns at once.
	 */
	private boolean wallpaperEnabled = !WallpaperSupport.isUnavailable();
	private boolean shareEnabled = true;
	/**
	 * Also the starting value of captionsVisible on a fresh start; when false the captions menu
	 * item is removed.
	 */
	private boolean captionsDefault = true;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it hears wallpaper-changed
	 * broadcasts for the whole life of the activity.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Set just before a direct WallpaperManager write; cleared on failure or once the receiver has
	 * shown its success toast.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Caption state shared by every page; saved under CaptionState and read back in both onCreate
	 * and onRestoreInstanceState.
	 */
	private boolean captionsVisible = captionsDefault;
	private CaptionHelper captionHelper = null;

	// endregion

	// region Override Lifecycle Methods

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery210700_activity_title);

		// A saved state wins over the default, and a missing key in that state reads as true, not
		// as captionsDefault.
		captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsDefault;

		captionHelper = CaptionHelper.getInstance(this);

		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, intentFilter);

		pagerAdapter = new Gallery210700_Content.PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);
		// A 16 dp gap between pages, converted to pixels for the display density; at density 2.0
		// this gives 32 px.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
		// A missing extra, or no extras at all, yields -1 and leaves the pager on its first page;
		// otherwise it jumps to that page without animation.
		if (useIntentIndex) {
			Bundle extras = getIntent().getExtras();
			int index = extras != null ? extras.getInt("index_position", -1) : -1;
			if (index != -1) {
				pager.setCurrentItem(index, false);
			}
		}

		// The ad is requested into the content layout here and again from onDelayedAdLoad.
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adLayout, AdPlacement.CONTENT);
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
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Uses the same default of true as onCreate when the key is absent.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		unregisterReceiver(wallpaperReceiver);
	}

	// endregion

	// region Override MivorioActivity Methods

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adLayout, AdPlacement.CONTENT);
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected int getDetailOverridesResId() {
		// Maps the two unpinned detail styles to their pinned counterparts and passes any other
		// style through unchanged.
		int resId = super.getDetailOverridesResId();
		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		else if (resId == R.style.DetailOverrides_UnpinnedNoImage)
			return R.style.DetailOverrides_PinnedNoImage;
		else
			return resId;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery210700_activity_title);
	}

	@Override
	protected boolean isParentReachable() {
		return navigationHelper.isReachable(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	// endregion

	// region Override ViewPager.OnPageChangeListener Methods

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Called repeatedly while dragging, so both the page on the left of the drag and the page
		// entering from the right already show the current caption state. At the last page,
		// position + 1 is out of range and refreshPageState ignores it.
		refreshPageState(position, captionsVisible, false);
		refreshPageState(position + 1, captionsVisible, false);
	}

	@Override
	public void onPageSelected(int position) {
		// Clears the pager's active item before refreshing the newly selected page without
		// animation.
		pager.activeItem = null;
		refreshPageState(position, captionsVisible, false);
	}

	// endregion

	// region Other Implemented Methods

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			// Hide the captions button if captions are not available.
			if (!captionsDefault)
				menu.removeItem(R.id.captions);

			// Hide the wallpaper button if the respective features have
			// been excluded.
			if (!wallpaperEnabled)
				menu.removeItem(R.id.set_as_wallpaper);
		}

		// The share item is added in code rather than from the menu resource, and it is always
		// shown as a toolbar action.
		if (shareEnabled) {
			MenuItem item = menu.add(Menu.NONE, R.id.share, 0, R.string.options_menu_share);
			if (item != null) {

				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

				item.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.share:
				startActivity(createShareIntent(pager.getCurrentItem()));
				return true;
			case R.id.set_as_wallpaper:
				// The permission check also sets the wallpaper itself when permission is already
				// held.
				ensureStoragePermission();
				return true;
			case R.id.captions:
				// The current page animates its caption change, while every other page the adapter
				// still holds switches instantly. Pages created later pick up captionsVisible in
				// getItem.
				captionsVisible = !captionsVisible;
				int currentPosition = pager.getCurrentItem();
				refreshPageState(currentPosition, captionsVisible, true);

				for (int i = 0; i < pagerAdapter.getCount(); i++) {
					Fragment existing = null;
					// Entries may be missing, or cleared by destroyItem or by garbage collection,
					// so a null fragment is skipped.
					WeakReference<Fragment> reference = pagerAdapter.photoFragments.get(i);
					if (reference != null)
						existing = reference.get();
					PhotoViewerFragment fragment = (PhotoViewerFragment) existing;
					if (i != currentPosition && fragment != null)
						fragment.setCaptionVisible(captionsVisible, false);
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onCreateContextMenu(
			ContextMenu menu,
			View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// Items are told apart only by group id: group 1 sets the wallpaper and group 3 shares,
		// each with item id 0.
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled)
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		if (shareEnabled)
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int currentPosition = pager.getCurrentItem();
		if (currentPosition == -1)
			return super.onContextItemSelected(item);

		// Group 2 is accepted but does nothing; any other group goes to the base class.
		switch (item.getGroupId()) {
			case 1:
				// Set as wallpaper.
				if (wallpaperEnabled)
					ensureStoragePermission();
				break;
			case 2:
				break;
			case 3:
				// Share.
				if (shareEnabled) {
					Intent intent = createShareIntent(currentPosition);
					if (intent != null)
						startActivity(intent);
				}
				break;
			default:
				return super.onContextItemSelected(item);
		}

		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		if (requestCode != 2) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}

		// An empty grantResults array, which Android delivers when the request is interrupted,
		// leaves the wallpaper unset.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			setAsWallpaper(pager.getCurrentItem());
	}

	// endregion

	// region Private Methods

	private void ensureStoragePermission() {
		permissionRequestCode = 2;

		// If permission is held, it goes straight to setAsWallpaper. If the platform says a
		// rationale should be shown, a dialog explains the request and asks only on OK; otherwise
		// it asks at once. The answer arrives in onRequestPermissionsResult.
		if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String message = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {
						// Cancel shares this listener, so any button other than OK just dismisses
						// the dialog.
						if (which != DialogInterface.BUTTON_POSITIVE)
							return;

						ActivityCompat.requestPermissions(Gallery210700_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
					}
				};

				new android.support.v7.app.AlertDialog.Builder(this)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok, clickListener)
						.setNegativeButton(android.R.string.cancel, clickListener)
						.create()
						.show();
			} else ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
		} else setAsWallpaper(pager.getCurrentItem());
	}

	private Uri exportPhoto(int index, boolean isForWallpaper) {

		String assetKey = getPhotoAssetPath(index);
		if (assetKey == "")
			return null;

		Uri assetUri = Uri.parse(assetKey);
		if (assetUri == null)
			return null;

		String fileName = assetUri.getLastPathSegment();
		// The extension keeps its dot, so photo.jpg gives .jpg.
		String extension = fileName.substring(fileName.lastIndexOf("."));

		if (isForWallpaper) {
			if (fileName == null || "".equals(fileName)) {
				fileName = "wallpaper";
				extension = ".jpg";
			} else {
				extension = fileName.substring(fileName.lastIndexOf("."));
				fileName = "wallpaper";
			}
		} else {
			if (fileName == null || "".equals(fileName)) {
				fileName = "image";
				extension = ".jpg";
			}
		}

		final File folder;
		// API 8 and later ask the platform for the public pictures directory; older versions build
		// a Pictures path by hand under the external storage root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "AC Milan Gallery");
		else
			folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "AC Milan Gallery");

		if (!folder.exists())
			folder.mkdirs();

		String fileUri = folder.getAbsolutePath();
		if (fileUri != null)
			fileUri = uniqueFilePath(fileUri, fileName, extension);

		Uri resultUri = null;
		File destinationFile = null;
		if (fileUri != null) {
			resultUri = Uri.parse(fileUri);
			if (resultUri != null)
				destinationFile = new File(resultUri.getPath());
		}

		if (destinationFile != null) {
			try {
				copyAssetToFile(getResources().getAssets().openFd(assetKey), destinationFile);

				// Asks the media scanner to index the new file so it appears in gallery apps.
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri);
				sendBroadcast(mediaScanIntent);
			} catch (IOException ioe) {
				ioe.printStackTrace();
				destinationFile.delete();
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}

		return resultUri;
	}

	private static String uniqueFilePath(String folderPath, String fileName, String extensionWithDot) {
		String result = fileName + extensionWithDot;
		File file = new File(folderPath, result);
		int i = 0;
		while (file.exists()) {
			i++;
			result = fileName + i + extensionWithDot;
			file = new File(folderPath, result);
		}
		return "file://" + folderPath + File.separator + result;
	}

	/**
	 * Streams the asset through an 8 KB buffer until read returns -1. Closing the buffered output
	 * flushes its last partial buffer, so an error while closing is rethrown as a copy failure.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File destinationFile) throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;

		try {
			inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(destinationFile));

			byte[] data = new byte[8192];
			int readSize;
			while ((readSize = inputStream.read(data)) != -1) {
				outputStream.write(data, 0, readSize);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
				if (outputStream != null)
					outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Positions out of range are ignored, which lets callers pass position + 1 at the last page.
	 * instantiateItem returns the fragment already held for that position or creates one, so a
	 * page not yet on screen may be created here.
	 */
	private void refreshPageState(int position, boolean showCaptions, boolean animate) {
		if (position < 0 || position >= pagerAdapter.getCount())
			return;

		PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
		if (fragment != null)
			fragment.setCaptionVisible(showCaptions, animate);
	}

	/**
	 * Builds an image/jpeg send intent whose stream is a content URI naming the app's asset
	 * provider followed by the asset path, wrapped in a chooser. Returns null when sharing is off
	 * or the index has no file name.
	 */
	private Intent createShareIntent(int index) {
		if (!shareEnabled)
			return null;

		Intent i = null;
		if (shareEnabled) {
			i = new Intent(Intent.ACTION_SEND);
			i.setType("image/jpeg");
			String filePath = getPhotoAssetPath(index);
			if (filePath != "") {
				Uri uri = Uri.parse("content://" + "com.mivorio.dev759040.app1011146.provider.FileAssetProvider" + "/" + filePath);
				i.putExtra(Intent.EXTRA_STREAM, uri);
			} else {
				i = null;
			}
		}

		if (i != null) {
			i = Intent.createChooser(i, getString(R.string.share_using));

		}

		return i;
	}

	/**
	 * Returns an empty string for an index out of range or for an empty entry in the file-name
	 * array, and callers test for it before using the path. Otherwise the asset folder is
	 * prefixed, so entry a.jpg becomes Gallery210700/gallery_1011146_759040_210700/a.jpg.
	 */
	private String getPhotoAssetPath(int index) {
		String[] filenames = getResources().getStringArray(R.array.Gallery210700_photo_files);

		String result = "";
		if (index >= 0 && index < filenames.length && !"".equals(filenames[index])) {
			result = "Gallery210700/gallery_1011146_759040_210700/" + filenames[index];
		}

		return result;
	}

	/**
	 * On API 9 and later, or when the chooser is supported, exports the photo and finds its media
	 * store row by file path, inserting one when none exists. It then offers an attach-data
	 * chooser on that content URI. If no activity handles the chooser, a WallpaperSupport fallback
	 * is shown when available; otherwise, and on older APIs, the asset stream is written straight
	 * to the wallpaper.
	 */
	private void setAsWallpaper(int index) {
		if (!wallpaperEnabled)
			return;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.canUseChooser()) {
			if (wallpaperEnabled) {
				String filePath = getPhotoAssetPath(index);
				if (filePath != "") {
					Uri uri = exportPhoto(index, wallpaperEnabled);

					File file = new File(uri.getPath());
					String path = file.getAbsolutePath();
					// Matches the DATA column against the exported file's absolute path; a hit
					// yields the row id used to build a URI such as EXTERNAL_CONTENT_URI/42.
					Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=? ",
							new String[]{path}, null);
					if (c != null && c.moveToFirst()) {
						int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
						uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					} else if (file.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, path);
						uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					} else {
						uri = null;
					}
					if (c != null)
						c.close();

					if (uri != null) {
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(uri, "image/*");
						intent.putExtra("mimeType", "image/*");
						// The grants let the chosen app read the image through the content URI.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

						final Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						getActivityTitleForAnalytics();

						try {
							startActivity(chooser);
							return;
						} catch (ActivityNotFoundException anfe) {

							if (WallpaperSupport.hasFallback()) {
								WallpaperSupport.showFallback(this);
								return;
							}

							// Use old method

							try {
								if (filePath != "") {
									InputStream asset = null;
									try {
										// Set before the write so the wallpaper-changed broadcast
										// that follows shows the success toast; cleared again if
										// opening or writing the asset fails.
										wallpaperPending = true;
										asset = getResources().getAssets().open(filePath);
										try {
											WallpaperManager.getInstance(this).setStream(asset);
										} finally {
											asset.close();
										}

										getActivityTitleForAnalytics();
									} catch (IOException ioe) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException npe) {
							}
						}
					}
				}
			}
		} else { // Use old method (Api Level < 9).
			String filePath = getPhotoAssetPath(index);
			if (filePath != "") {
				InputStream asset = null;
				try {
					// Same direct write as the chooser fallback above, and the flag has the same
					// role.
					wallpaperPending = true;
					asset = getResources().getAssets().open(filePath);
					try {
						WallpaperManager.getInstance(this).setStream(asset);
					} finally {
						asset.close();
					}

					getActivityTitleForAnalytics();
				} catch (IOException ioe) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	// endregion

	// region Inner Classes

	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Weak references to the fragments handed out, keyed by position, so the activity can
		 * reach live pages without keeping destroyed ones in memory.
		 */
		Map<Integer, WeakReference<Fragment>> photoFragments = new HashMap();

		public PhotoPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// After the base class removes the fragment, its reference is cleared, but the map
			// entry remains.
			super.destroyItem(container, position, object);
			WeakReference<Fragment> f = photoFragments.get(position);
			if (f != null)
				f.clear();
		}

		@Override
		public int getCount() {
			// The page count is the length of the file-name array, and getItem indexes the title
			// and caption arrays with the same position, so each needs at least as many entries.
			return getResources().getStringArray(R.array.Gallery210700_photo_files).length;
		}

		@Override
		public Fragment getItem(int position) {

			Resources resources = getResources();
			if (resources == null)
				return null;

			String[] photoFiles = resources.getStringArray(R.array.Gallery210700_photo_files);
			String[] photoTitles = resources.getStringArray(R.array.Gallery210700_photo_titles);
			String[] photoCaptions = resources.getStringArray(R.array.Gallery210700_photo_captions);

			if (photoFiles == null || photoTitles == null || photoCaptions == null)
				return null;

			String assetPath = "Gallery210700/gallery_1011146_759040_210700/" + photoFiles[position];
			String title = photoTitles[position];
			String caption = photoCaptions[position];

			// Passing the current caption state makes newly created pages match the toggle.
			return PhotoViewerFragment.newInstance(assetPath, title, caption, captionsVisible, captionHelper);
		}

		/**
		 * Replaces any older reference for this position with the returned fragment, whether it
		 * was newly created or already existed.
		 */
		public Object instantiateItem(ViewGroup container, int position) {
			Object obj = super.instantiateItem(container, position);
			if (obj != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
				WeakReference<Fragment> f = photoFragments.get(position);
				if (f != null)
					f.clear();
				photoFragments.put(position, new WeakReference<Fragment>(fragment));
			}

			return obj;
		}
	}

	/**
	 * Being an inner class, it reads and clears the activity's wallpaperPending flag, so wallpaper
	 * changes made while no direct write is pending produce no toast.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	// endregion
}
