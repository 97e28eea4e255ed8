/*
 * What a device offers for setting a photo as wallpaper through another app.
 */
package com.Lanrevia.dev001.app001;

import android.app.Activity;
import android.content.Intent;

public final class WallpaperSupport {

    private WallpaperSupport() {
    }

    // The "set as" chooser (ACTION_ATTACH_DATA) is part of every Android release.
    public static boolean isChooserSupported() {
        return true;
    }

    // So is the system's own wallpaper picker (ACTION_SET_WALLPAPER).
    public static boolean hasFallback() {
        return true;
    }

    public static void openFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
