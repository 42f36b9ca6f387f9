/*
 * Checks the index screen Gallery210700 under Robolectric, always opened through the manifest's
 * launcher intent. It covers the action bar, the thumbnail grid and its loading, and the
 * recycled-tile rule of ThumbnailLoadListener. It also covers navigation to the detail screen and
 * back, and teardown of the grid's adapter. Thumbnails load asynchronously through Glide, so tests
 * poll with Loading.await before reading them.
 */
package com.mivorio.dev759040.app1011146;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Gallery210700Test {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The index, opened as a launcher does: through the manifest's MAIN/LAUNCHER intent. */
    private ActivityController<Gallery210700> launch() {
        final Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest's launcher activity stops being the index, before any test
        // relies on that.
        assertEquals(Gallery210700.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(Gallery210700.class, intent).setup().visible();
    }

    private static ImageView thumbnail(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition returns null for positions not laid out, so this helper
        // works only for tiles on screen.
        return grid.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.thumbnail);
    }

    @Test
    public void launcherOpensTheIndexWithItsTitleAndNoUpButton() {
        final Gallery210700 index = launch().get();
        final ActionBar actionBar = index.getSupportActionBar();
        assertEquals(app.getString(R.string.Gallery210700_activity_title), actionBar.getTitle());
        // The index has no parent, so the up flag must be clear.
        assertEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // This is an identity check: the Robolectric application is the same object that
        // MivorioApplication stored in onCreate.
        assertTrue(app == MivorioApplication.getInstance());
    }

    @Test
    public void gridShowsASquareTileForEachPhotoOnceLoaded() throws Exception {
        final RecyclerView grid = launch().get().findViewById(R.id.recycler);
        final String[] files = app.getResources().getStringArray(R.array.Gallery210700_photo_index_files);
        // The grid has one tile per entry of the photo_index_files array.
        assertEquals(files.length, grid.getAdapter().getItemCount());

        // onCreate's sizing on Robolectric's 320x470 display: a third of the shorter side is 106,
        // 320 / 106 rounds up to 4 columns, which fill the width at 80 each
        final int tileSize = 80;

        // Polls until every tile has a drawable; only then are size, tag and bitmap checked.
        assertTrue(Loading.await(() -> {
            for (int i = 0; i < files.length; i++) {
                if (thumbnail(grid, i).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        }));
        for (int i = 0; i < files.length; i++) {
            final ImageView tile = thumbnail(grid, i);
            assertEquals(tileSize, tile.getWidth());
            assertEquals(tileSize, tile.getHeight());
            // A null tag means the image was set, either by the listener or from the cache, and
            // the waiting marker was cleared.
            assertNull(tile.getTag());
            final Bitmap bitmap = ((BitmapDrawable) tile.getDrawable()).getBitmap();
            // Each decoded bitmap is 320 pixels wide, wider than the 80 px tile, so the bitmap is
            // not decoded at the tile's size.
            assertEquals(320, bitmap.getWidth());
        }
    }

    @Test
    public void aLoadForARecycledTileLeavesItAlone() {
        final ImageView tile = new ImageView(app);
        final BitmapDrawable shown = new BitmapDrawable(app.getResources(),
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        tile.setImageDrawable(shown);
        // The tile now waits for photo_02, so a late load for photo_01 must change neither the
        // drawable nor the tag.
        tile.setTag("Gallery210700/gallery_1011146_759040_210700/photo_02.jpg");

        new ThumbnailLoadListener(tile, "Gallery210700/gallery_1011146_759040_210700/photo_01.jpg")
                .onDrawableLoaded(new BitmapDrawable(app.getResources(),
                        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));

        assertSame(shown, tile.getDrawable());
        assertEquals("Gallery210700/gallery_1011146_759040_210700/photo_02.jpg", tile.getTag());
    }

    @Test
    public void aTapOpensThatPhotoAndUpLeadsBack() {
        final Gallery210700 index = launch().get();
        final RecyclerView grid = index.findViewById(R.id.recycler);
        // Clicking the tile at position 2 must start the detail screen with that same index.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();

        final Intent detail = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery210700_Content.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("index_position", -1));

        final Gallery210700_Content content =
                Robolectric.buildActivity(Gallery210700_Content.class, detail).setup().get();
        final ActionBar actionBar = content.getSupportActionBar();
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The home item goes through MivorioActivity.onOptionsItemSelected, which starts the
        // parent with CLEAR_TOP and finishes this screen.
        assertTrue(shadowOf(content).clickMenuItem(android.R.id.home));
        final Intent up = shadowOf(content).getNextStartedActivity();
        assertEquals(Gallery210700.class.getName(), up.getComponent().getClassName());
        assertTrue(content.isFinishing());
    }

    @Test
    public void destroyingTheIndexDetachesTheGridsAdapter() {
        final ActivityController<Gallery210700> controller = launch();
        final RecyclerView grid = controller.get().findViewById(R.id.recycler);
        assertFalse(grid.getAdapter() == null);
        // The RecyclerView outlives the activity in this test, so after full teardown it can be
        // asked whether it still holds the adapter.
        controller.pause().stop().destroy();
        assertNull(grid.getAdapter());
    }
}
