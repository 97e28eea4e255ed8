/*
 * Starts the screens that a gallery opens.
 */
package com.Lanrevia.dev001.app001;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
