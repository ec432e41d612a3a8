/*
 * FrameLayout whose touch handling can be switched off for itself and all its children. It also
 * turns horizontal offsets into a translation.
 */
package com.selnovik.common.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * FrameLayout 事件分发控制类
 */
public class DispatchTouchFrameLayout extends FrameLayout {


    /**
     * 事件控制，false 不响应TOUCH事件
     */
    public boolean mDispatchTouch = true;

    public DispatchTouchFrameLayout(Context context) {
        super(context);
    }

    public DispatchTouchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDispatchTouch(boolean dispatchTouch) {
        this.mDispatchTouch = dispatchTouch;
    }


    //事件分发，true  可以响应TOUCH事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When off, super is skipped, so no child sees the event and it is reported as not
        // handled.
        return mDispatchTouch ? super.dispatchTouchEvent(ev) : false;
    }

    @Override
    public void offsetLeftAndRight(int offset) {
        // The offset becomes an absolute translationX, not an added one: offsets 10 then 5 leave
        // 5, not 15. An offset of 0 leaves the current translation in place.
        if (offset != 0) {
            ViewCompat.setTranslationX(this, offset);
        }
    }
}
