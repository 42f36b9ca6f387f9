/*
 * Stand-in for the ad network's loader: the ad network is not part of this build. It shows no
 * ad and leaves the ad slot collapsed.
 */
package com.mivorio.dev759040.app1011146;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.mivorio.dev759040.app1011146.ads.AdPlacement;

public final class AdLoader {

    public static void loadAd(Activity activity, LinearLayout adLayout) {
        loadAd(activity, adLayout, null);
    }

    public static void loadAd(Activity activity, LinearLayout adLayout, AdPlacement placement) {
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
    }
}
