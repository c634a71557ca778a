/*
 * Image view that clips its drawing to a circle centered in the view with a diameter equal to its
 * shorter side.
 */
package com.telvotec.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形ImageView：图片裁成以控件中心为圆心、短边为直径的圆
 */
public class EffectiveShapeView extends ImageView {

    private final Path mPath = new Path();

    public EffectiveShapeView(Context context) {
        super(context);
    }

    public EffectiveShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EffectiveShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        mPath.reset();
        // For example, a 200 by 100 view gives a circle centered at (100, 50) with radius 50; the
        // path is reset on every draw so a resized view gets a new circle.
        mPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        // save and restore limit the clip to the image drawing, so anything drawn after
        // super.onDraw is not clipped.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
