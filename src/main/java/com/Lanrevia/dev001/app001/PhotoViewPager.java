/*
 * The pager of the detail layouts (R.id.pager). The detail screens clear its field e when a page
 * is selected.
 */
package com.Lanrevia.dev001.app001;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager {

    Object e;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
