/*
 * Tests separate parts under Robolectric. It covers ColumnGridLayoutManager's column count in
 * portrait and landscape, whether the manager is attached before or after the window's first
 * layout. It also checks CaptionHelper's decoded bitmap config and AudioItem's Parcelable round
 * trip. gridBeforeFirstLayout attaches a 3-column grid, then makes the window visible and idles
 * the looper, so any sizing done at layout time has run.
 */
package com.mivorio.dev759040.app1011146;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    /** A grid of 3 columns set on its RecyclerView before the window's first layout. */
    private static ColumnGridLayoutManager gridBeforeFirstLayout(ActivityController<Activity> controller) {
        final RecyclerView recycler = new RecyclerView(controller.get());
        // The manager is attached with 3 columns before the window is visible, so any adjustment
        // has to happen at or after the first layout.
        final ColumnGridLayoutManager grid = new ColumnGridLayoutManager(controller.get(), 3);
        recycler.setLayoutManager(grid);
        controller.get().setContentView(recycler);
        controller.visible();
        // Idling runs posted layout work, so getSpanCount reads the value after any adjustment.
        shadowOf(Looper.getMainLooper()).idle();
        return grid;
    }

    @Test
    public void columnGridKeepsItsCountInPortrait() {
        final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // Robolectric's default portrait display leaves the requested 3 unchanged.
        assertEquals(3, gridBeforeFirstLayout(controller).getSpanCount());
    }

    @Test
    public void columnGridTakesTheNearestColumnWidthInLandscape() {
        // 470x320: the reference width 320 makes columns of 106; 4 columns of 117 are nearest
        RuntimeEnvironment.setQualifiers("+land");
        final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        final ColumnGridLayoutManager attachedEarly = gridBeforeFirstLayout(controller);
        assertEquals(4, attachedEarly.getSpanCount());

        // Here the window has already laid out before the manager is set, so the count must come
        // out right from setLayoutManager alone.
        final RecyclerView recycler = new RecyclerView(controller.get());
        controller.get().setContentView(recycler);
        shadowOf(Looper.getMainLooper()).idle();
        final ColumnGridLayoutManager attachedLate = new ColumnGridLayoutManager(controller.get(), 3);
        recycler.setLayoutManager(attachedLate);
        assertEquals(4, attachedLate.getSpanCount());
    }

    @Test
    public void photosDecodeAsArgb8888() throws Exception {
        final String path = "Gallery210700/gallery_1011146_759040_210700/photo_05.jpg";
        final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // The tag lets the listener accept this path's load.
        view.setTag(path);
        final BitmapDrawable loaded = CaptionHelper.getInstance(RuntimeEnvironment.getApplication())
                .loadDrawable(path, new ThumbnailLoadListener(view, path));
        // A drawable cached by an earlier load comes back directly, with no listener call, so it
        // is set here instead.
        if (loaded != null) {
            view.setImageDrawable(loaded);
        }
        Loading.await(() -> view.getDrawable() != null);
        // ARGB_8888 is checked on whichever route delivered the bitmap.
        assertEquals(Bitmap.Config.ARGB_8888, ((BitmapDrawable) view.getDrawable()).getBitmap().getConfig());
    }

    @Test
    public void audioItemComesBackFromAParcel() {
        final Parcel parcel = Parcel.obtain();
        // Reads an item from an empty parcel, writes it back into the same parcel, then rewinds to
        // read it once more. Only the non-null result and the array length are checked.
        AudioItem.CREATOR.createFromParcel(parcel).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertNotNull(AudioItem.CREATOR.createFromParcel(parcel));
        assertEquals(2, AudioItem.CREATOR.newArray(2).length);
        parcel.recycle();
    }
}
