package android.app.wallpaper;

/**
 * Test host stand-in, not app code: Robolectric 4.18.1's WallpaperManager shadow names this
 * Android 16 class, which the SDK 35 android-all jar lacks, so WallpaperManager can't load without
 * it. It is never used on SDK 35.
 */
public final class WallpaperDescription {
}
