/*
 * Stand-in for the ad service's banner, which is not rebuilt here: with no ad network, the banner
 * slot stays empty and hidden.
 */
package com.Lanrevia.dev001.app001;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdBanner {

    private AdBanner() {
    }

    public static void load(Activity activity, LinearLayout adLayout) {
        adLayout.setVisibility(View.GONE);
    }

    public static void load(Activity activity, LinearLayout adLayout, String placement) {
        load(activity, adLayout);
    }
}
