/*
 * Shows a grid of photo thumbnails from a fixed asset folder, opens a detail screen when one is
 * tapped, and offers a long-press menu to set the photo as wallpaper or share it. PhotoAdapter
 * binds each grid position to a thumbnail name and sends taps to openPhoto through
 * PhotoClickListener. Menu items carry their group (1 wallpaper, 3 share) and the adapter position
 * as item id back to onContextItemSelected. Setting a wallpaper first needs write-storage
 * permission, so the position is parked in pendingPosition until onRequestPermissionsResult
 * resumes with request code 2. A receiver registered in onCreate and unregistered in onDestroy
 * reports direct wallpaper changes flagged by wallpaperPending.
 */
package com.mivorio.dev759040.app1011146;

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

public class Gallery210700 extends MivorioActivity implements PhotoClickListener {

    /**
     * Read by every view holder when it is built and when its menu opens, so it decides both
     * whether a long-press menu is attached and whether it has a share entry.
     */
    private static boolean shareEnabled = true;
    /**
     * Computed once when the class loads. It gates the wallpaper menu entry, the permission flow
     * and the whole body of setAsWallpaper.
     */
    private static boolean wallpaperEnabled = !WallpaperSupport.isUnavailable();

    /**
     * Shared by all instances. Used only by isParentReachable.
     */
    private static MivorioActivity.ParentNavigationHelper navigationHelper
            = new MivorioActivity.ParentNavigationHelper();

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    /**
     * -1 means not yet computed. onCreate fills it once from DeviceInfo.
     */
    int deviceClass = -1;
    private int selectedIndex = -1;
    /**
     * Set to true just before a direct WallpaperManager change and cleared by the receiver or on
     * IOException, so only changes started here produce the success toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    private int tileSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing. 0 or any other value gives a plain vertical list.
     */
    private int layoutType = 1;
    /**
     * Holds the photo index across the asynchronous permission request, whose result arrives in a
     * separate callback.
     */
    private int pendingPosition;
    /**
     * Set to 2 before a wallpaper permission request. onRequestPermissionsResult compares against
     * the literal 2, so the two must stay equal.
     */
    int permissionRequestCode;

    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // WALLPAPER_CHANGED also fires for changes made by other apps. The flag keeps the
            // toast limited to changes this activity started, and clearing it makes the toast show
            // once.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }

    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().
                getStringArray(R.array.activity_000_classes);
    }

    /**
     * Build the asset path of the photo at the given index.
     */
    private String buildPhotoPath(final int index) {
        // The index must be valid for this full-size array. Grid positions come from the adapter's
        // thumbnail array, so both arrays must list photos in the same order.
        final Resources res = getResources();
        final String[] files = res.getStringArray(R.array.Gallery210700_photo_files);

        if (!"".equals(files[index])) {
            // The path is relative to the assets root, e.g.
            // "Gallery210700/gallery_1011146_759040_210700/" followed by the file name, and is
            // used directly with AssetManager.open and openFd.
            return "Gallery210700"
                    + File.separator + "gallery_1011146_759040_210700"
                    + File.separator + files[index];
        }

        // An empty string means the array has no file at this index. Every caller checks for it
        // before touching assets.
        return "";
    }

    /**
     * Sets the photo at the given index as the wallpaper, either directly through
     * WallpaperManager or through a "set as" chooser. A successful direct change is
     * reported by the receiver registered for WALLPAPER_CHANGED.
     *
     * @param index Index of the photo to use as the wallpaper.
     */
    private void setAsWallpaper(final int index) {
        // When wallpaper support is off, the call does nothing.
        if (wallpaperEnabled) {
            // On Gingerbread and later, or where WallpaperSupport allows a chooser, the photo goes
            // through a "set as" chooser. Otherwise the asset is streamed straight into
            // WallpaperManager in the else branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.canUseChooser()) {
                if (wallpaperEnabled) {
                    final String src = buildPhotoPath(index);

                    if (src != "") {
                        // The asset is copied to public storage first because the chooser's target
                        // apps need a MediaStore URI for a real file.
                        final Uri uri = copyPhotoToPictures(index, wallpaperEnabled);
                        final File file = new File(uri.getPath());
                        final String path = file.getAbsolutePath();
                        final ContentResolver cr = getContentResolver();
                        // The query looks for an existing MediaStore row whose DATA path equals
                        // the copy's absolute path, so its id is reused instead of inserting a
                        // second row.
                        final String[] columns = {MediaStore.Images.ImageColumns._ID};
                        final String selection = MediaStore.Images.ImageColumns.DATA + "=? ";
                        final String[] selectionArgs = {path};
                        final Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                columns, selection, selectionArgs, null);
                        Uri picUri = null;

                        if (cursor != null && cursor.moveToFirst()) {
                            final int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                            final int id = cursor.getInt(columnIndex);
                            // Builds the content URI from the row id, e.g. id 42 gives the
                            // external images URI with "/42" appended.
                            picUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    String.valueOf(id));

                        } else if (file.exists()) {
                            final ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, path);
                            picUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // The cursor is closed on every branch, whether or not a row was found.
                        if (cursor != null) {
                            cursor.close();
                        }

                        // Without a URI (no row and no file), nothing is launched and no message
                        // is shown.
                        if (picUri != null) {
                            // ATTACH_DATA with an image type offers the photo to apps that accept
                            // "set as" data. The type is also sent as a "mimeType" extra. The
                            // grant flags give the chosen app access to the URI.
                            final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(picUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            final Intent chooser = Intent.createChooser(intent,
                                    getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chooser start in its own task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();

                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException ex) {
                                // When no activity can handle the chooser, WallpaperSupport's own
                                // fallback is used if there is one. Otherwise the wallpaper is set
                                // directly from the asset.
                                if (WallpaperSupport.hasFallback()) {
                                    WallpaperSupport.showFallback(this);
                                } else {
                                    try {
                                        if (src != "") {
                                            try {
                                                // The flag is raised before setStream because the
                                                // WALLPAPER_CHANGED broadcast can arrive as soon as
                                                // the change is applied.
                                                wallpaperPending = true;

                                                // The asset stream is closed in the finally block
                                                // even when setStream throws.
                                                final InputStream input = getResources().getAssets().open(src);
                                                final WallpaperManager wm = WallpaperManager.getInstance(this);
                                                try {
                                                    wm.setStream(input);
                                                } finally {
                                                    input.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException ioe) {
                                                // On an IOException the flag is lowered so a later
                                                // unrelated wallpaper change shows no success toast,
                                                // and a failure toast is shown instead.
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                        Toast.LENGTH_LONG)
                                                        .show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {
                                        // ignored
                                    }
                                }
                            }
                        }

                    }
                }
            } else {
                // Direct path, used when no chooser is available: the asset bytes go straight to
                // WallpaperManager with no copy to storage.
                final String src = buildPhotoPath(index);

                try {
                    if (src != "") {

                        // Same ordering as in the chooser fallback: raise the flag before the
                        // change so the receiver sees it.
                        wallpaperPending = true;

                        final InputStream input = getResources().getAssets().open(src);
                        final WallpaperManager wm = WallpaperManager.getInstance(this);
                        try {
                            wm.setStream(input);
                        } finally {
                            input.close();
                        }
                        getActivityTitleForAnalytics();
                    }
                } catch (IOException ex) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG)
                            .show();

                }

            }
        }
    }

    @Override
    public final void openPhoto(final int index) {
        Class<?> contentActivity;

        try {
            // The detail activity is looked up by name at run time. If the class is absent, the
            // exception is caught and the tap does nothing.
            contentActivity = Class.forName("com.mivorio.dev759040.app1011146.Gallery210700_Content");
            final Intent detailIntent = new Intent(this, contentActivity);
            // CLEAR_TOP reuses an existing detail activity in the back stack. The position travels
            // as the "index_position" extra.
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            detailIntent.putExtra("index_position", index);
            ActivityStarter.start(this, detailIntent);
        } catch (ClassNotFoundException ex) {
            // the detail activity is not part of this build
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // A selection counts as handled unless it falls through to the superclass.
        boolean handled = true;
        // The item id holds the adapter position set in onCreateContextMenu. -1 (no position) is
        // passed to the superclass.
        final int index = item.getItemId();

        if (index != -1) {
            // Groups follow onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2 is
            // accepted but does nothing.
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {

                        // Both values are stored before asking, because the grant is delivered
                        // later to onRequestPermissionsResult, which reads pendingPosition.
                        permissionRequestCode = 2;
                        pendingPosition = index;

                        // If the permission is already granted, the wallpaper is set at once.
                        // Otherwise the user is asked, with an explanation dialog first when the
                        // platform asks for one.
                        if (ContextCompat.checkSelfPermission
                                (this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.
                                    shouldShowRequestPermissionRationale(this,
                                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                //Show a message box to user for explanation

                                String message = this.getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Only the OK button requests the permission. Cancel
                                        // shares this listener but falls through the switch, so
                                        // the wallpaper step is dropped.
                                        switch (i) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                //Now request this permission
                                                ActivityCompat.requestPermissions(Gallery210700.this,
                                                        new String[]{
                                                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                        }
                                    }
                                };
                                AlertDialog.Builder builder =
                                        new AlertDialog.Builder(this);
                                builder.setMessage(message).setPositiveButton(android.R.string.ok, buttonListener)
                                        .setNegativeButton(android.R.string.cancel, buttonListener)
                                        .create().show();

                            } else {
                                // Uses the literal code 2, matching the value stored in
                                // permissionRequestCode above.
                                ActivityCompat.
                                        requestPermissions(this,
                                                new String[]{
                                                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                2);
                            }

                        } else {
                            setAsWallpaper(pendingPosition);
                        }
                    }

                    break;

                case 2:

                    break;

                case 3:
                    // Shares through a content URI on the app's FileAssetProvider authority, with
                    // the asset path appended, e.g.
                    // ".../FileAssetProvider/Gallery210700/gallery_.../name". The declared type is
                    // always image/jpeg.
                    if (shareEnabled) {
                        Intent shareActionIntent = null;

                        if (shareEnabled) {
                            final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            final String src = buildPhotoPath(index);

                            if (src != "") {
                                shareIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.mivorio.dev759040.app1011146.provider.FileAssetProvider/" + src));
                                shareActionIntent = Intent.createChooser(shareIntent,
                                        this.getString(R.string.share_using));
                            }
                        }

                        // When the photo path is empty, no chooser is built and the selection is
                        // still reported as handled.
                        if (shareActionIntent != null) {
                            startActivity(shareActionIntent);
                        }
                    }

                    break;

                default:
                    // Group ids not handled here go to the superclass.
                    handled = super.onContextItemSelected(item);
            }
        } else {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the activity's whole lifetime. It must stay paired with the
        // unregisterReceiver call in onDestroy.
        registerReceiver(wallpaperReceiver, intentFilter);

        if (deviceClass == -1) {
            deviceClass = DeviceInfo.getDeviceClass(this);
        }

        setToolbarTitle(R.string.Gallery210700_activity_title);

        recyclerView = findViewById(R.id.recycler);

        // A layout without the recycler view skips grid setup entirely, but still loads the ad.
        if (recyclerView != null) {
            //The values are dynamically set here to handle different screen sizes.
            final WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();

            // Starts from a third of the shorter side, then rounds the column count up. For a
            // 1000x1600 display: min(333, 533) = 333, and 1000/333 = 3. Since 3 < 3.003, the count
            // becomes 4.
            tileSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / tileSize;

            if (columnCount < ((double) display.getWidth()) / tileSize) {
                ++columnCount;
            }

            // The tile is recomputed from the final column count so the columns fill the width. In
            // the example, 1000/4 gives 250-pixel tiles. For 1080x1920, 3 columns of 360 pixels.
            tileSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    // The grid uses the computed columnCount, so this layout manager must be
                    // created after the tile sizing above.
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // The activity is passed as the click listener, so taps reach openPhoto.
            adapter = new PhotoAdapter(this, tileSize, this);

            if (layoutType == 1) {
                // Spacing of 4.0 is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);

        }

        LinearLayout layout = this.findViewById(R.id.contentAdLayout);
        // onDelayedAdLoad repeats this load into the same container.
        AdLoader.loadAd(this, layout);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        final LinearLayout layout = this.findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, layout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the registration in onCreate. Without it the receiver would outlive the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes go to the superclass untouched.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // An empty result array (interrupted request) or a denial does nothing. A grant resumes
        // with the index saved before the request.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setAsWallpaper(pendingPosition);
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
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }


    /**
     * Copies the photo asset into the public pictures folder under a unique name
     * and returns the file URI of the copy.
     */
    private Uri copyPhotoToPictures(final int index, final boolean isWallPaper) {

        final String src = buildPhotoPath(index);

        if (src != "") {
            final Uri uriSrc = Uri.parse(src);

            if (uriSrc != null) {
                final String segment = uriSrc.getLastPathSegment();
                String title = segment;
                // Takes the extension from the last dot of the file name, e.g. "photo_01.jpg"
                // gives ".jpg", so asset names are expected to contain a dot.
                String ext = segment.substring(segment.lastIndexOf("."));

                // Wallpaper copies are named "wallpaper" plus the original extension. Other copies
                // keep the asset's own name, or use "image.jpg" when there is none.
                if (isWallPaper) {

                    if (segment != null && !"".equals(segment)) {
                        ext = segment.substring(segment.lastIndexOf("."));
                        title = "wallpaper";
                    } else {
                        title = "wallpaper";
                        ext = ".jpg";
                    }
                } else if (segment == null || "".equals(segment)) {
                    title = "image";
                    ext = ".jpg";
                }

                final File dst;

                // Froyo and later use the platform's public Pictures folder. Older releases build
                // the same path by hand. Both end in a "Photo Collection" subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dst = new File(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES),
                            File.separator + "Photo Collection");
                } else {
                    dst = new File(Environment.getExternalStorageDirectory() + File.separator
                            + "Pictures" + File.separator + "Photo Collection");
                }

                // Creates any missing parent folders before the unique-name search and the copy.
                if (!dst.exists()) {
                    dst.mkdirs();
                }

                String strIntendedPath;
                final String intendedPath = dst.getAbsolutePath();


                if (intendedPath != null) {
                    // The target name gets a number when the file exists, so earlier copies are
                    // never overwritten.
                    strIntendedPath = buildUniqueFileUri(intendedPath, title, ext);

                } else {
                    strIntendedPath = null;

                }

                Uri uriDest = null;
                File destinationFile = null;
                if (strIntendedPath != null) {
                    uriDest = Uri.parse(strIntendedPath);
                    if (uriDest != null) {
                        destinationFile = new File(uriDest.getPath());
                    }
                }
                if (destinationFile != null) {

                    try {
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // package. Otherwise it throws an IOException, which is handled below.
                        final AssetFileDescriptor fd = getResources().getAssets().openFd(src);

                        copyAssetToFile(fd, destinationFile);
                        // The media scan broadcast asks the system to index the new file so
                        // gallery apps and MediaStore can find it.
                        final Intent mediaScanIntent =
                                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uriDest);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        // A partial copy is removed and the user is told the wallpaper failed.
                        destinationFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                // The URI is returned even when copying threw; the partial copy is deleted then,
                // and the caller only inserts a MediaStore row when the file exists.
                return uriDest;

            }
        }

        // No asset path for this index.
        return null;
    }

    private static String buildUniqueFileUri(String intendedPath, String title, String ext) {
        String fileName = title + ext;
        File file = new File(intendedPath, fileName);
        int counter = 0;

        for (; file.exists(); file = new File(intendedPath, fileName)) {
            ++counter;
            fileName = title + counter + ext;
        }

        return "file://" + intendedPath + File.separator + fileName;
    }

    /**
     * Copies the asset in 8 KB chunks, closes both streams in the finally block, and rethrows any
     * IOException so the caller can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor fd, File destinationFile) throws IOException {
        BufferedInputStream input = null;
        BufferedOutputStream output = null;

        try {
            final byte[] buffer = new byte[8192];
            input = new BufferedInputStream(fd.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(destinationFile));

            // read returns -1 at end of stream. Only the bytes read are written, so the last short
            // chunk adds no padding.
            for (int bytesRead = input.read(buffer); bytesRead != -1; bytesRead = input.read(buffer)) {
                output.write(buffer, 0, bytesRead);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            // A failure while closing is also rethrown. Closing the buffered output is what
            // flushes the final bytes to the file.
            try {
                if (input != null) {
                    input.close();
                }

                if (output != null) {
                    output.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery210700_activity_title);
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
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared helper with the "material" key.
        return navigationHelper.isReachable(this, "material");
    }


    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Binds each grid position to a thumbnail file name and makes every tile square at the size
     * computed in onCreate. The names come from the thumbnail array, not the full-size array used
     * by buildPhotoPath.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private CaptionHelper imageLoader = null;
        String[] photoFiles;
        int gridArrayResId = R.array.Gallery210700_photo_index_files;
        private int tileSize;
        private PhotoClickListener clickListener;
        Resources resources;

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            private PhotoClickListener listener;
            ImageView thumbnail = null;

            public PhotoViewHolder(final View rootView, int tileSize, PhotoClickListener listener) {

                super(rootView);

                this.listener = listener;

                rootView.setOnClickListener(this);

                // The menu is attached only when at least one of the two actions is enabled.
                // Otherwise a long press does nothing.
                if (wallpaperEnabled || shareEnabled) {
                    rootView.setOnCreateContextMenuListener(this);
                }

                thumbnail = rootView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Every thumbnail is forced to a tileSize by tileSize square.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tileSize, tileSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public final void onClick(final View v) {
                if (listener != null) {
                    // The current adapter position is passed as is, including -1 when the holder
                    // is no longer bound to a position.
                    final int position = getAdapterPosition();
                    listener.openPhoto(position);
                }
            }

            @Override
            public final void onCreateContextMenu(final ContextMenu menu, final View v,
                                                  final ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each item's id, and the group ids 1 and 3 select the action
                // in onContextItemSelected.
                final int index = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }

        }

        public PhotoAdapter(Context context, int size, PhotoClickListener clickListener) {

            inflater = LayoutInflater.from(context);

            imageLoader = CaptionHelper.getInstance(context);

            resources = context.getResources();

            // Names are read once, so getItemCount and onBindViewHolder work from the same fixed
            // array.
            photoFiles = resources.getStringArray(gridArrayResId);

            tileSize = size;

            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }


        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
            View v = LayoutInflater
                    .from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(v, tileSize, clickListener);
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder vh, final int index) {
            PhotoViewHolder holder = (PhotoViewHolder) vh;
            if (holder != null && holder.thumbnail != null) {
                // Builds the same asset folder path as buildPhotoPath, but from the thumbnail
                // name.
                String imagePath = "Gallery210700" + File.separator + "gallery_1011146_759040_210700" + File.separator + photoFiles[index];
                final ThumbnailLoadListener listener = new ThumbnailLoadListener(holder.thumbnail, imagePath);
                // The tag holds the path while a load may still be pending. It is cleared when
                // loadDrawable returns a drawable at once and the image is set immediately.
                holder.thumbnail.setTag(imagePath);
                BitmapDrawable d = imageLoader.loadDrawable(imagePath, listener);
                if (d != null) {
                    holder.thumbnail.setImageDrawable(d);
                    holder.thumbnail.setTag(null);
                }
            }
        }
    }


}
