/*
 * The ad placements that the screens name when they load a banner.
 */
package com.Lanrevia.dev001.app001.ads;

public final class AdConstants {

    // The banner under a detail screen's content.
    public static final String CONTENT = "content";

    private AdConstants() {
    }
}
