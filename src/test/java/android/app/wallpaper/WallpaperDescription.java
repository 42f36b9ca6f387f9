package android.app.wallpaper;

/**
 * For the host, not the app: Robolectric 4.18.1's WallpaperManager shadow names this Android 16
 * class, which its SDK 35 jar (android-all 15-robolectric-14663667-2) lacks, so any use of
 * WallpaperManager fails there without it. Nothing calls it at SDK 35.
 */
public final class WallpaperDescription {
}
