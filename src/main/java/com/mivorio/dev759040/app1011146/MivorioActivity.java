/*
 * Gives every screen the same startup order: an optional detail theme, then the content view, then
 * action bar visibility and the up button, then a hook that runs once after the first layout.
 * Subclasses supply the content and the flags through the abstract methods, which onCreate calls
 * in that fixed order. Up navigation takes the parent from getParentClassNamesArray through
 * ParentNavigationHelper. It then restarts that screen with CLEAR_TOP and closes the current one.
 */
package com.mivorio.dev759040.app1011146;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Base of the app's screens: sets the screen's content view, its action bar and its up button.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Finds the parent screen among the classes named in getParentClassNamesArray().
     */
    public static class ParentNavigationHelper {

        /**
         * Reachable means some listed class name, other than this activity's own class, loads in
         * this process.
         */
        public boolean isReachable(MivorioActivity activity, String design) {
            return findParent(activity) != null;
        }

        static Class<?> findParent(MivorioActivity activity) {
            for (String name : activity.getParentClassNamesArray()) {
                // Skipping the activity's own class name stops a screen from naming itself as its
                // parent. The first other name that loads wins, in array order, and names that
                // fail to load are passed over.
                if (!name.equals(activity.getClass().getName())) {
                    try {
                        return Class.forName(name);
                    } catch (ClassNotFoundException ex) {
                        // not part of this build
                    }
                }
            }
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isDetailActivity()) {
            // The overrides style is applied before setContentView so the inflated views pick up
            // its attributes. Passing force true lets it replace values that the manifest theme
            // already set.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        // This calls the subclass's no-argument setContentView, not the framework overloads, so
        // each subclass decides its own layout here.
        setContentView();

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
            // The up arrow shows only when the subclass reports a reachable parent.
            // onOptionsItemSelected still looks the parent up again through findParent.
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }

        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener before the call makes onDelayedAdLoad run once, even
                // though later layouts fire the observer again.
                decorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                onDelayedAdLoad();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            final Class<?> parent = ParentNavigationHelper.findParent(this);
            if (parent != null) {
                final Intent intent = new Intent(this, parent);
                // CLEAR_TOP brings back an existing parent instance and closes the screens above
                // it, instead of stacking a new copy. finish then removes this screen as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
            }
        }
        // When no listed parent loads, the home item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleResId) {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleResId);
        }
    }

    /**
     * Called once, after the window's first layout.
     */
    public void onDelayedAdLoad() {
    }

    protected boolean isDetailActivity() {
        // Every screen is a detail screen unless a subclass returns false, which skips the
        // overrides style.
        return true;
    }

    protected int getDetailOverridesResId() {
        // This is the default overrides style; a subclass returns another one to change the detail
        // look, and the content screen does so.
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    public abstract String[] getParentClassNamesArray();

    /**
     * Sets the screen's content view; called from onCreate.
     */
    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();
}
