/*
 * Reports which ways of setting the wallpaper the app can offer. These methods reach the platform
 * through MivorioApplication.getInstance, so they need the application to be created first.
 */
package com.mivorio.dev759040.app1011146;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Build;

/**
 * What the platform offers for setting the wallpaper.
 */
public final class WallpaperSupport {

    /**
     * True where the platform doesn't let apps set the wallpaper.
     */
    public static boolean isUnavailable() {
        // isSetWallpaperAllowed arrived with Android N, so older releases skip both manager checks
        // and count as available.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        final WallpaperManager wm = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return !wm.isWallpaperSupported() || !wm.isSetWallpaperAllowed();
    }

    /**
     * The "set as" chooser (ACTION_ATTACH_DATA) hands the photo to another app on every release.
     */
    public static boolean canUseChooser() {
        return true;
    }

    /**
     * True where the platform has its own wallpaper picker.
     */
    public static boolean hasFallback() {
        // resolveActivity returns null when no installed activity handles ACTION_SET_WALLPAPER.
        return MivorioApplication.getInstance().getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_SET_WALLPAPER), 0) != null;
    }

    public static void showFallback(Activity activity) {
        // startActivity throws ActivityNotFoundException when nothing handles the intent, which is
        // the case hasFallback checks for.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
