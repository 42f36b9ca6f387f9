/*
 * Robolectric tests for sharing a photo and setting it as wallpaper from the gallery index
 * (Gallery210700) and the detail screen (Gallery210700_Content), covering the storage-permission
 * flow and the app's asset content provider. Helpers open each screen, reach a photo's view and
 * drive its context menu by item title. Expected bytes are always read straight from the bundled
 * assets under PHOTOS and compared with what the screens hand out or write. Every context-menu
 * pick and dialog click idles the main looper before its results are checked.
 */
package com.mivorio.dev759040.app1011146;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class WallpaperAndShareTest {

    /**
     * Asset folder of the photos; both asset() and the expected provider URIs append a file name
     * to it, so a provider URI path mirrors the asset path.
     */
    private static final String PHOTOS = "Gallery210700/gallery_1011146_759040_210700/";
    /**
     * Root of the provider URIs the screens are expected to share; e.g. photo_02.jpg is expected
     * as PROVIDER + PHOTOS + "photo_02.jpg".
     */
    private static final String PROVIDER =
            "content://com.mivorio.dev759040.app1011146.provider.FileAssetProvider/";

    /**
     * shadowOf(app) is used to grant permissions and to read the broadcasts the screens send.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static Gallery210700 index() {
        // visible() makes the RecyclerView lay out, so tile() can find bound view holders.
        return Robolectric.buildActivity(Gallery210700.class).setup().visible().get();
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so only
     * positions shown on the first screen can be used here.
     */
    private static View tile(Gallery210700 index, int position) {
        return ((RecyclerView) index.findViewById(R.id.recycler))
                .findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The position travels in the "index_position" extra and is zero-based: detail(2) is expected
     * to share photo_03.jpg.
     */
    private static Gallery210700_Content detail(int position) {
        return Robolectric.buildActivity(Gallery210700_Content.class,
                new Intent(RuntimeEnvironment.getApplication(), Gallery210700_Content.class)
                        .putExtra("index_position", position)).setup().visible().get();
    }

    /** A long press on the view, then a tap on the context menu's item with that title. */
    private static void longPressAndPick(Activity activity, View view, int titleResId) {
        // ContextMenuBuilder is a hidden framework class, so it is built by reflection;
        // createContextMenu then fills it through the view's registered context-menu handling.
        final ContextMenu menu = (ContextMenu) ReflectionHelpers.callConstructor(
                ReflectionHelpers.loadClass(activity.getClassLoader(),
                        "com.android.internal.view.menu.ContextMenuBuilder"),
                ReflectionHelpers.ClassParameter.from(Context.class, activity));
        view.createContextMenu(menu);
        // The first item whose title matches is dispatched as a context-menu selection; idling the
        // looper lets posted work such as dialogs and started activities run before the caller
        // asserts.
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (item.getTitle().toString().equals(activity.getString(titleResId))) {
                activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, item);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no context menu item " + activity.getString(titleResId));
    }

    /**
     * Reads a whole bundled photo as the expected bytes.
     */
    private byte[] asset(String file) throws Exception {
        try (InputStream in = app.getAssets().open(PHOTOS + file)) {
            return in.readAllBytes();
        }
    }

    /**
     * The shared intent must be a chooser wrapping an ACTION_SEND of image/jpeg; opening its
     * EXTRA_STREAM through the resolver proves the provider serves the same bytes as the asset.
     */
    private void assertShares(Intent chooser, String file) throws Exception {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        final Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(PROVIDER + PHOTOS + file, stream.toString());
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(asset(file), in.readAllBytes());
        }
    }

    @Test
    public void shareFromEitherScreenHandsOnTheProvidersUriOfThePhoto() throws Exception {
        final Gallery210700 index = index();
        // Tile 1 is expected to share photo_02.jpg, matching the zero-based positions.
        longPressAndPick(index, tile(index, 1), R.string.photo_context_menu_share);
        assertShares(shadowOf(index).getNextStartedActivity(), "photo_02.jpg");

        final Gallery210700_Content detail = detail(2);
        assertTrue(shadowOf(detail).clickMenuItem(R.id.share));
        assertShares(shadowOf(detail).getNextStartedActivity(), "photo_03.jpg");
    }

    @Test
    public void wallpaperCopiesThePhotoToPicturesAndOffersItsMediaStoreUri() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        final Gallery210700 index = index();
        final File folder = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Photo Collection");

        // With the permission granted, tile 0 copies photo_01.jpg into Pictures/Photo Collection
        // as wallpaper.jpg.
        longPressAndPick(index, tile(index, 0), R.string.photo_context_menu_wallpaper);
        try (InputStream in = new FileInputStream(new File(folder, "wallpaper.jpg"))) {
            assertArrayEquals(asset("photo_01.jpg"), in.readAllBytes());
        }
        // The media scan is expected to be the first broadcast the app sent.
        final Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(new File(folder, "wallpaper.jpg").getPath(), scan.getData().getPath());
        final Intent chooser = shadowOf(index).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertTrue(attach.getData().toString()
                .startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));

        // A second wallpaper pick finds wallpaper.jpg already there and is expected to write
        // wallpaper1.jpg instead.
        longPressAndPick(index, tile(index, 0), R.string.photo_context_menu_wallpaper);
        assertTrue(new File(folder, "wallpaper1.jpg").exists());
    }

    @Test
    public void withoutThePermissionItIsAskedForFirst() {
        // No permission is granted here, so the menu item must request WRITE_EXTERNAL_STORAGE with
        // request code 2 before anything starts.
        final Gallery210700_Content detail = detail(0);
        assertTrue(shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper));
        final ShadowActivity.PermissionsRequest request = shadowOf(detail).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Clearing the started activities lets the later null check see only what the permission
        // results start.
        shadowOf(detail).clearNextStartedActivities();

        // A denial and an empty result array, which Android delivers when a request is
        // interrupted, must both start nothing; only a grant continues to the ATTACH_DATA chooser.
        detail.onRequestPermissionsResult(2, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        detail.onRequestPermissionsResult(2, request.requestedPermissions, new int[0]);
        assertNull(shadowOf(detail).getNextStartedActivity());
        detail.onRequestPermissionsResult(2, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        final Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_ATTACH_DATA,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // where a rationale is due, a dialog comes first, and only its positive button asks
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        // A fresh index screen has no earlier permission request on its shadow.
        final Gallery210700 index = index();
        // The negative button runs first; the null check at the top of the next pass proves it
        // asked for nothing, and the request after the loop can only come from the positive
        // button.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            assertNull(shadowOf(index).getLastRequestedPermission());
            longPressAndPick(index, tile(index, 0), R.string.photo_context_menu_wallpaper);
            final Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            ((AlertDialog) dialog).getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoAppForTheChooserTheWallpaperIsSetDirectlyAndConfirmedOnce() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // With activity checking on, starting an intent that nothing resolves throws, so the
        // chooser cannot open and the wallpaper must be set through WallpaperManager.
        shadowOf(app).checkActivities(true);
        final Gallery210700_Content detail = detail(3);
        // The long press goes to the photo view of the page shown for position 3, so the detail
        // screen's context menu is used.
        final View photo = detail.pagerAdapter.photoFragments.get(3).get().getView()
                .findViewById(R.id.photo);

        // A wallpaper change the app did not start must show no toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        longPressAndPick(detail, photo, R.string.photo_context_menu_wallpaper);
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Two change broadcasts after one set must give exactly one confirmation toast.
        for (int i = 0; i < 2; i++) {
            app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void providerDescribesAndOpensAssetsAndRefusesMissingOnes() throws Exception {
        final ContentResolver resolver = app.getContentResolver();
        final Uri uri = Uri.parse(PROVIDER + PHOTOS + "photo_04.jpg");
        // The query must answer with the display name, size and MIME type columns, the size equal
        // to the asset's byte count.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo_04.jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
            assertEquals(asset("photo_04.jpg").length, cursor.getLong(cursor.getColumnIndex("_size")));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        }
        try (AssetFileDescriptor fd = resolver.openTypedAssetFileDescriptor(uri, "image/*", null)) {
            assertArrayEquals(asset("photo_04.jpg"), fd.createInputStream().readAllBytes());
        }

        final Uri missing = Uri.parse(PROVIDER + PHOTOS + "missing.jpg");
        // A missing asset must fail with FileNotFoundException whose message is
        // unable_to_open_file formatted with the requested URI.
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException expected) {
            assertEquals(app.getString(R.string.unable_to_open_file, missing), expected.getMessage());
        }
    }
}
