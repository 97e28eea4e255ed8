/*
 * Reads the display's properties for the gallery screens.
 */
package com.Lanrevia.dev001.app001;

import android.content.Context;

public final class DisplayHelper {

    private DisplayHelper() {
    }

    public static int getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }
}
