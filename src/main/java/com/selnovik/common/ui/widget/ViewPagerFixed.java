package com.selnovik.common.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.selnovik.common.util.LogUtil;

/**
 * ViewPager for zoomable pages: a multi-touch zoom in a child can leave the pager with a pointer
 * index it no longer has, and the IllegalArgumentException that raises is dropped here.
 */
public class ViewPagerFixed extends ViewPager {

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            LogUtil.e(e);
        }
        // A dropped event is reported as not handled, and the gesture goes on without it.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            LogUtil.e(e);
        }
        // Returning false means the pager does not take the gesture from the child.
        return false;
    }
}
