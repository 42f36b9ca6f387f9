/*
 * Checks the photo detail screen Gallery210700_Content under Robolectric. It covers which photo
 * opens from the index_position extra and what each page shows. It also covers how the captions
 * menu item acts on live pages and across recreation, the options menu and detail theme, and how
 * AspectRatioImageView measures. Helpers open the screen through setup and visible, and reach
 * pages through the pager adapter's photoFragments, whose entries are unwrapped with get().
 */
package com.mivorio.dev759040.app1011146;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Gallery210700ContentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static ActivityController<Gallery210700_Content> open(Intent intent) {
        // setup runs the lifecycle through resume, and visible attaches and lays out the window,
        // so the page views exist before any assertion.
        return Robolectric.buildActivity(Gallery210700_Content.class, intent).setup().visible();
    }

    private static Intent photo(int index) {
        // The extra name index_position must match the one the index screen puts on its intent,
        // which Gallery210700Test checks from the other side.
        return new Intent(RuntimeEnvironment.getApplication(), Gallery210700_Content.class)
                .putExtra("index_position", index);
    }

    private static View page(Gallery210700_Content screen, int position) {
        // A position the pager has not built has no fragment or view, so callers only pass
        // positions next to the current one.
        final Fragment fragment = screen.pagerAdapter.photoFragments.get(position).get();
        return fragment.getView();
    }

    private static int captionVisibility(Gallery210700_Content screen, int position) {
        return page(screen, position).findViewById(R.id.caption).getVisibility();
    }

    @Test
    public void opensAtTheTappedPhotoWithItsTitleCaptionAndImage() throws Exception {
        final Gallery210700_Content screen = open(photo(2)).get();
        assertEquals(2, screen.pager.getCurrentItem());

        final View page = page(screen, 2);
        assertEquals(app.getResources().getStringArray(R.array.Gallery210700_photo_titles)[2],
                ((TextView) page.findViewById(R.id.title)).getText().toString());
        final TextView caption = page.findViewById(R.id.caption);
        assertEquals(app.getResources().getStringArray(R.array.Gallery210700_photo_captions)[2],
                caption.getText().toString());
        assertEquals(View.VISIBLE, caption.getVisibility());
        final ImageView image = page.findViewById(R.id.photo);
        // The image arrives through Glide on the main looper, so the test polls with Loading.await
        // instead of checking right away.
        assertTrue(Loading.await(() -> image.getDrawable() != null));
        assertTrue(image instanceof AspectRatioImageView);

        // Without the extra, the screen opens at the first photo.
        assertEquals(0, open(new Intent(app, Gallery210700_Content.class)).get().pager.getCurrentItem());
    }

    @Test
    public void captionsItemHidesAndShowsEveryLivePageAndSurvivesRecreation() {
        final ActivityController<Gallery210700_Content> controller = open(photo(1));
        Gallery210700_Content screen = controller.get();

        // clickMenuItem returns true only when the screen handles the item. Every built page must
        // follow the change, not just the current one.
        assertTrue(shadowOf(screen).clickMenuItem(R.id.captions));
        for (int position : new int[]{0, 1, 2}) {
            assertEquals(View.GONE, captionVisibility(screen, position));
        }
        assertTrue(shadowOf(screen).clickMenuItem(R.id.captions));
        for (int position : new int[]{0, 1, 2}) {
            assertEquals(View.VISIBLE, captionVisibility(screen, position));
        }

        // Captions are hidden once more before recreate, so the state afterwards has to come from
        // saved state rather than from the visible start.
        shadowOf(screen).clickMenuItem(R.id.captions);
        screen = controller.recreate().get();
        // The current item is read from the rebuilt pager rather than assumed.
        assertEquals(View.GONE, captionVisibility(screen, screen.pager.getCurrentItem()));
    }

    @Test
    public void optionsMenuAndTheme() {
        final Gallery210700_Content screen = open(photo(0)).get();
        // The PopupMenu serves only as a source of an empty Menu for onCreateOptionsMenu to fill.
        final Menu menu = new PopupMenu(screen, screen.pager).getMenu();
        screen.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.captions));
        assertNotNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.share));

        // This matches the theme's string form, so it relies on Robolectric's Theme.toString
        // naming the applied styles. Because MivorioActivity defaults to UnpinnedNoImage, this
        // also shows the screen supplies its own overrides.
        assertTrue(screen.getTheme().toString().contains("DetailOverrides.PinnedNoImage"));
    }

    @Test
    public void aspectRatioImageViewFitsBothSidesAndTheNamedAncestor() {
        final BitmapDrawable drawable = new BitmapDrawable(app.getResources(),
                Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        final AspectRatioImageView free = new AspectRatioImageView(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.aspectAdjust, "width|height").build());
        free.setImageDrawable(drawable);
        final int box = MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST);
        // With both sides adjustable and an AT_MOST of 300 each way, the width fills 300 and the
        // height follows the ratio: 300 / 2 = 150.
        free.measure(box, box);
        assertEquals(300, free.getMeasuredWidth());
        assertEquals(150, free.getMeasuredHeight());

        // an ancestor 300x200 with a height ratio of 0.5 leaves 100 in height
        final FrameLayout ancestor = new FrameLayout(app);
        ancestor.setId(R.id.photo_page);
        ancestor.setLayoutParams(new FrameLayout.LayoutParams(300, 200));
        final FrameLayout parent = new FrameLayout(app);
        ancestor.addView(parent);
        final AspectRatioImageView bound = new AspectRatioImageView(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.aspectAdjust, "width|height")
                .addAttribute(R.attr.ratioParent, "@id/photo_page")
                .addAttribute(R.attr.heightRatio, "0.5").build());
        bound.setImageDrawable(drawable);
        parent.addView(bound);
        // The ancestor's 100 caps the height, and the 2:1 ratio then gives a width of 200, inside
        // the 300 allowed.
        bound.measure(box, box);
        assertEquals(200, bound.getMeasuredWidth());
        assertEquals(100, bound.getMeasuredHeight());

        // with no ancestor of that id the walk ends at the window, and only the specs limit it
        parent.removeView(bound);
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        // setContentView moves the view into the activity's window, where no ancestor carries
        // photo_page.
        activity.setContentView(bound);
        bound.measure(box, box);
        // The result matches the free case: a height of 150.
        assertEquals(150, bound.getMeasuredHeight());
    }
}
