/*
 * Reads the screen's size class from the current configuration by masking the size bits out of
 * screenLayout, which drops its other flags.
 */
package com.mivorio.dev759040.app1011146;

import android.content.Context;
import android.content.res.Configuration;

public final class DeviceInfo {

    /**
     * The screen's size class, one of Configuration.SCREENLAYOUT_SIZE_SMALL to _XLARGE.
     */
    public static int getDeviceClass(Context context) {
        return context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
    }
}
