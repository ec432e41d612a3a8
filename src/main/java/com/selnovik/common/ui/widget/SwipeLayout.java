/*
 * Stacks a back view, a translucent scrim and a front view. Opening slides the front view left by
 * the back view's width to reveal the back view. The children come either from inflation, where
 * there must be exactly two and the scrim is inserted between them, or from setSwipeView. open and
 * close animate the front view's translationX over 300 ms and call onChanged on every frame, which
 * syncs the scrim's alpha and the back view's offset. mIsOpen flips as soon as an animation
 * starts, and toggle picks the direction from it.
 */
package com.selnovik.common.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorUpdateListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.selnovik.common.util.UIUtil;

/**
 * 侧滑布局
 */
public class SwipeLayout extends FrameLayout {


    private View mBackView;
    private View mFrontView;
    private View mCenterView;
    /**
     * Measured in onSizeChanged. Before the first size change it is 0, so open would not move the
     * front view.
     */
    private int mBackWidth;
    private boolean mIsOpen = false;
    private final Interpolator mInterpolator = new DecelerateInterpolator();

    public SwipeLayout(Context context) {
        super(context);
        init();
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mCenterView = new View(getContext());
        mCenterView.setBackgroundColor(Color.parseColor("#99000000"));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child 0 is the back view and child 1 the front view. Putting the scrim at index 1 gives
        // the draw order back, scrim, front.
        if (getChildCount() != 2) {
            throw new IllegalArgumentException("You layout must have only 2 children!");
        }
        mBackView = getChildAt(0);
        mFrontView = getChildAt(1);
        addView(mCenterView, 1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT));
    }

    /**
     * Removes the current views first. The back view is 200dp wide and right-aligned, and it is
     * added first so it draws beneath the scrim and the front view.
     */
    public void setSwipeView(View frontView, View backView) {
        if (mFrontView != null) {
            removeView(mFrontView);
        }
        if (mBackView != null) {
            removeView(mBackView);
        }
        if (mCenterView != null) {
            removeView(mCenterView);
        }

        this.mFrontView = frontView;
        this.mBackView = backView;
        
        //添加左边滑动
        addView(mBackView, new LayoutParams(UIUtil.dip2px(200), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));

        addView(mCenterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mFrontView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // mBackView must already be set, by inflation or setSwipeView, before the first layout.
        mBackWidth = mBackView.getMeasuredWidth();
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    /**
     * 打开视图
     *
     * @param end
     */
    public void open(Runnable end) {
        // A call while already open is ignored, and its end action never runs; close behaves the
        // same way when already closed.
        if (!mIsOpen) {
            mIsOpen = true;
            // A translationX of minus the back width moves the front view exactly far enough to
            // uncover the back view.
            ViewCompat.animate(mFrontView)
                    .setDuration(300)
                    .translationX(-mBackWidth)
                    .setInterpolator(new DecelerateInterpolator())
                    .withEndAction(end)
                    .setUpdateListener(new ViewPropertyAnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(View view) {
                            onChanged();
                        }
                    }).start();
        }
    }

    /**
     * 关闭视图
     *
     * @param end
     */
    public void close(Runnable end) {
        if (mIsOpen) {
            mIsOpen = false;
            ViewCompat.animate(mFrontView)
                    .setDuration(300)
                    .translationX(0)
                    .setInterpolator(new DecelerateInterpolator())
                    .withEndAction(end)
                    .setUpdateListener(new ViewPropertyAnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(View view) {
                            onChanged();
                        }
                    }).start();
        }
    }


    /**
     * 滑动监听
     */
    public void onChanged() {
        float translation = ViewCompat.getTranslationX(mFrontView);
        // Example with a back width of 200: a front view at -100 gives percent -0.5, scrim alpha
        // 0.5 and a back view shifted (1-0.5)*0.2*200 = 20. Closed gives alpha 1 and a 40 shift;
        // fully open gives alpha 0 and a shift of 0.
        float percent = translation / mBackWidth;
        mCenterView.setAlpha(1 - Math.abs(percent));
        translation = (1 + percent) * 0.2f * mBackWidth;
        mBackView.setTranslationX(translation);
    }


    public void toggle(Runnable end) {
        if (mIsOpen) {
            close(end);
        } else {
            open(end);
        }
    }
}
