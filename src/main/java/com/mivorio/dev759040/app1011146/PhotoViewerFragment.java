/*
 * Builds one detail page from a Bundle holding the asset path, title, caption and caption flag, so
 * the system can rebuild the page after recreation. The photo comes from CaptionHelper. A cached
 * drawable is set at once; otherwise a ThumbnailLoadListener sets it later, matched through the
 * view's tag. setCaptionVisible writes the flag back into the arguments, so a view built later, or
 * after recreation, keeps the choice.
 */
package com.mivorio.dev759040.app1011146;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the detail screen: a photo with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTION_VISIBLE = "captionVisible";

    private CaptionHelper captionHelper;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionVisible, CaptionHelper captionHelper) {
        final Bundle arguments = new Bundle();
        arguments.putString(ASSET_PATH, assetPath);
        arguments.putString(TITLE, title);
        arguments.putString(CAPTION, caption);
        arguments.putBoolean(CAPTION_VISIBLE, captionVisible);
        final PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(arguments);
        // The helper is kept in a plain field, not in the arguments, so it is lost when the system
        // recreates the fragment. onCreateView then fetches the shared instance instead.
        fragment.captionHelper = captionHelper;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        final Bundle arguments = getArguments();
        ((TextView) view.findViewById(R.id.title)).setText(arguments.getString(TITLE));
        captionView = view.findViewById(R.id.caption);
        captionView.setText(arguments.getString(CAPTION));
        // The caption starts out in whatever state the arguments hold, which setCaptionVisible may
        // have changed before this view existed.
        captionView.setVisibility(arguments.getBoolean(CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);

        // A page that the system rebuilt has no helper handed in.
        if (captionHelper == null) {
            captionHelper = CaptionHelper.getInstance(getActivity());
        }
        final String assetPath = arguments.getString(ASSET_PATH);
        final ImageView photo = view.findViewById(R.id.photo);
        // The tag records the path this view is waiting for. ThumbnailLoadListener sets the image
        // only while the tag still matches.
        photo.setTag(assetPath);
        final BitmapDrawable drawable = captionHelper.loadDrawable(assetPath,
                new ThumbnailLoadListener(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // A null tag marks the view as showing its photo, the same state the listener leaves
            // behind after a late load.
            photo.setTag(null);
        }
        // A long press on the photo opens the screen's context menu.
        getActivity().registerForContextMenu(photo);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view reference means setCaptionVisible only stores the flag while the
        // fragment has no view.
        captionView = null;
    }

    /**
     * Shows or hides the caption, with a short fade when animate; a page whose view isn't built
     * yet takes the value when it is.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // The arguments Bundle is saved with the fragment, so writing the flag here also carries
        // the choice across recreation.
        getArguments().putBoolean(CAPTION_VISIBLE, visible);
        final int visibility = visible ? View.VISIBLE : View.GONE;
        // Returning when the visibility already matches means pages that need no change don't
        // replay the fade.
        if (captionView == null || captionView.getVisibility() == visibility) {
            return;
        }
        if (animate) {
            // Fades in from alpha 0 when showing and out from alpha 1 when hiding, over 200 ms.
            final AlphaAnimation fade = new AlphaAnimation(visible ? 0 : 1, visible ? 1 : 0);
            fade.setDuration(200);
            captionView.startAnimation(fade);
        }
        captionView.setVisibility(visibility);
    }
}
