package com.melvara.base.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;

import com.melvara.base.utils.DensityUtil;

/**
 * An ImageView drawn inside a rounded rectangle. roundPx is the corner radius in pixels: 0 keeps
 * square corners, a negative value takes the default radius of 8dp.
 */
public class XCRoundRectImageView extends AppCompatImageView {

    private static final float DEFAULT_RADIUS_DP = 8;

    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private final float mRadius;

    public XCRoundRectImageView(Context context, int roundPx) {
        super(context);
        // roundPx is already in pixels. Only the negative default is converted from dp.
        mRadius = roundPx < 0 ? DensityUtil.dip2px(context, DEFAULT_RADIUS_DP) : roundPx;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of 0 or less draws without any clip.
        if (mRadius <= 0) {
            super.onDraw(canvas);
            return;
        }
        // The path is rebuilt from the current size on every draw, so a resize needs no extra
        // step. The fields are reused so onDraw allocates nothing.
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // Restoring to the saved count keeps the clip from applying to later drawing on the same
        // canvas.
        int count = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }
}
