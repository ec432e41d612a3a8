/*
 * An ImageView that draws only inside a circle fitted to its size; both constructors pass straight
 * to ImageView.
 */
package com.selnovik.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形 ImageView
 */
public class RoundImageView extends ImageView {

    /**
     * Reused on every draw so onDraw allocates nothing.
     */
    private Path mPath = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Everything the ImageView draws is clipped to the largest circle centred in the view.
        float w = getWidth();
        float h = getHeight();
        mPath.reset();
        // A 200×120 view gives a circle centred at (100, 60) with radius 60; the sides outside it
        // stay undrawn.
        mPath.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
        // save and restore confine the clip to this view's own drawing.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
