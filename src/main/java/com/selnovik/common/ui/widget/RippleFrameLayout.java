/*
 * Draws filled circles that grow and fade out, centered on an anchor view. startRipple works out
 * the geometry, disables the anchor and schedules three ripples 800 ms apart. While the ripple is
 * running, onDraw restarts each finished ripple and posts another invalidate as long as any circle
 * is unfinished. stopRipple only clears the flag: ripples in flight finish, pending ones are
 * dropped, and the anchor is enabled again on the first frame where every circle is done.
 */
package com.selnovik.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.selnovik.common.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含涟漪动画的FrameLayout
 */
public class RippleFrameLayout extends FrameLayout {


    /**
     * Each ripple grows over 2400 ms, and 800 ms spacing means three ripples cover one cycle.
     */
    public static final int ANIMATE_DURATION = 2400;

    private List<RippleInfo> mList = new ArrayList<RippleInfo>();
    private View mRippleAnchorView;
    /**
     * The anchor's center in this layout's coordinates, the start radius, and the radius added at
     * full progress.
     */
    private int mRippleX, mRippleY, mRippleSize, mRippleIncrease;
    private boolean mIsRipple = false;
    private long mStartTime;


    public RippleFrameLayout(Context context) {
        super(context);
        // onDraw draws the ripples, so it must run even without a background.
        setWillNotDraw(false);
    }

    public RippleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * 设置涟漪的源View
     *
     * @param view
     */
    public void setRippleView(View view) {
        this.mRippleAnchorView = view;
    }


    public long getStartTime() {
        return mStartTime;
    }

    /**
     * 开始涟漪
     */
    public void startRipple() {
        if (mRippleAnchorView != null) {
            calculateSize();
            mStartTime = System.currentTimeMillis();
            // The anchor stays disabled until onDraw finds no unfinished circle.
            mRippleAnchorView.setEnabled(false);
            mList.clear();
            mIsRipple = true;
            for (int i = 0; i < 3; i++) {
                RippleInfo rippleInfo = new RippleInfo();
                // Starts fall at t, t+800 and t+1600.
                rippleInfo.startTime = mStartTime + i * 800;
                mList.add(rippleInfo);
            }
            postInvalidate();
        }
    }

    /**
     * 停止涟漪
     */
    public void stopRipple() {
        mIsRipple = false;
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The center and the radius increase depend on this layout's size and position, so they
        // are recomputed here.
        calculateSize();
    }

    /**
     * 计算开始半径、移动半径、TouchView中心点
     */
    private void calculateSize() {
        // Example: a 100x60 anchor in a 1080x1920 layout gives a start radius of 60/2-10 = 20 and
        // an increase of 960-20 = 940, so a finished ripple has radius 960. An anchor under 20 px
        // on its short side gives a negative start radius.
        if (mRippleAnchorView != null) {
            //计算TouchAnchorView中心点
            int[] location = ViewUtil.getLocationOnOtherView(mRippleAnchorView, RippleFrameLayout.this);
            mRippleX = location[0] + mRippleAnchorView.getWidth() / 2;
            mRippleY = location[1] + mRippleAnchorView.getHeight() / 2;
            //计算涟漪开始之后的半径
            mRippleSize = Math.min(mRippleAnchorView.getWidth(), mRippleAnchorView.getHeight()) / 2 - 10;
            //涟漪半径的增量
            mRippleIncrease = Math.max(getWidth(), getHeight()) / 2 - mRippleSize;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mRippleAnchorView != null) {
            // The loop iterates a copy because it removes entries from mList and appends them
            // again.
            List<RippleInfo> tmpCopy = new ArrayList<RippleInfo>(mList);
            //新的涟漪移到末尾
            for (int j = 0; j < tmpCopy.size(); j++) {
                RippleInfo info = tmpCopy.get(j);
                if (mIsRipple) {
                    // The restart time is the current time, not a fixed slot, so the spacing
                    // between ripples can drift over cycles.
                    if (info.startTime + ANIMATE_DURATION < System.currentTimeMillis()) {
                        info.startTime = System.currentTimeMillis();
                        mList.remove(info);
                        mList.add(info);
                    }
                } else {
                    // After stop, ripples that have not started yet are removed; started ones grow
                    // to completion.
                    if (info.startTime > System.currentTimeMillis()) {
                        mList.remove(info);
                    }
                }
            }

            boolean needInvalidate = false;
            //画涟漪
            for (int i = 0; i < mList.size(); i++) {
                RippleInfo rippleInfo = mList.get(i);
                // Pending ripples have factor 0, so they draw at the start radius with full alpha
                // and keep frames coming.
                float factor = rippleInfo.getFactor();
                Paint paint = rippleInfo.paint;
                // Alpha falls from 255 to 0 as the factor goes from 0 to 1; a factor of 0.5 gives
                // 127.
                paint.setAlpha((int) (255 * (1 - factor)));
                //画背景,过度到整屏幕
                canvas.drawCircle(mRippleX, mRippleY, mRippleSize + mRippleIncrease * factor, paint);
                if (factor < 1) {
                    needInvalidate = true;
                }
            }

            // While the ripple runs, expired ripples restart, so the anchor is re-enabled only
            // after stopRipple. An empty list also lands here.
            if (needInvalidate) {
                postInvalidate();
            } else {
                //涟漪结束，可以点击
                mRippleAnchorView.setEnabled(true);
            }
        }
    }


    /**
     * 涟漪信息类
     */
    static class RippleInfo {
        //涟漪开始时间
        public long startTime;
        /**
         * Each ripple has its own Paint because each is drawn with a different alpha.
         */
        public Paint paint = new Paint();

        public RippleInfo() {
            super();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#fbdbdb"));
        }


        /**
         * Example: 600 ms after start gives 600/2400 = 0.25. Any time before the start gives 0,
         * and any time past 2400 ms gives 1.
         */
        public float getFactor() {
            float factor;
            long currentTime = System.currentTimeMillis();
            long millisAfterStart = currentTime - startTime;
            if (millisAfterStart < 0) {
                factor = 0;
            } else if (millisAfterStart > ANIMATE_DURATION) {
                factor = 1;
            } else {
                factor = 0.0f + millisAfterStart;
                factor = factor / ANIMATE_DURATION;
            }
            return factor;
        }
    }

}
