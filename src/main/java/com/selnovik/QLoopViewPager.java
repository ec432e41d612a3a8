/*
 * A ViewPager subclass whose two constructors pass their context and attributes straight to
 * ViewPager, adding no behaviour of their own.
 */
package com.selnovik;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class QLoopViewPager extends ViewPager {

    private QLoopPagerAdapter adapter;
    public QLoopViewPager(Context context) {
        super(context);
    }

    public QLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
