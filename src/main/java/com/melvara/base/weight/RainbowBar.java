/*
 * Draws a horizontal row of dashes, each hSpace long with a gap of space pixels, at y = 5 and
 * shifts them right by delta on every draw. onDraw ends with invalidate, so it keeps redrawing
 * itself. Dash length, stroke thickness and colour come from styled attributes when given,
 * otherwise from the defaults set in the constructor. Setting GONE starts a 300 ms alpha fade, and
 * any other visibility cancels it and restores full opacity.
 */
package com.melvara.base.weight;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.melvara.base.R;
import com.melvara.base.utils.DensityUtil;

/**
 * A thin bar of repeating dashes that scroll continuously to the right.
 */
public class RainbowBar extends View {
    int hSpace;
    int vSpace;
    int space;
    Paint mPaint;

    int barColor = Color.parseColor("#FED123");
    private Point mPoint;

    public RainbowBar(Context context) {
        this(context, null);
    }

    public RainbowBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPoint = DensityUtil.getScreenSize(context);
        hSpace = mPoint.x;
        vSpace = DensityUtil.dip2px(context, 4);
        space = DensityUtil.dip2px(context, 10);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.base_rainbowbar,
                0, 0);
        hSpace = ta.getDimensionPixelSize(R.styleable.base_rainbowbar_base_rainbowbar_hspace, hSpace);
        // hSpace is rounded to whole pixels, while vSpace is truncated as an offset.
        vSpace = ta.getDimensionPixelOffset(R.styleable.base_rainbowbar_base_rainbowbar_vspace, vSpace);
        barColor = ta.getColor(R.styleable.base_rainbowbar_base_rainbowbar_color, barColor);
        ta.recycle();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(barColor);
        // vSpace is the dash thickness, not a gap.
        mPaint.setStrokeWidth(vSpace);

    }

    public RainbowBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    float startX = 0;
    float delta = 10;

    int index = 0;
    int frameCount = 0;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float endX = getMeasuredWidth();
        float height = 5;
        // Advance the offset each frame, wrapping once it passes a whole number of dash periods
        if(startX >= hSpace + space + endX - endX % (hSpace + space)) {
            // With endX 1080, hSpace 100 and space 30, the period is 130 and 1080 % 130 = 40, so
            // startX resets once it reaches 130 + 1080 - 40 = 1170.
            startX = 0;
        } else {
            startX += delta;
        }

        // Dashes are placed from startX to the right edge, one period apart.
        float i = startX;
        while (i < endX ) {
            canvas.drawLine(i, height, i + hSpace, height, mPaint);
            i += hSpace + space;
        }
        // The dashes left of startX are filled in one period back at a time, stopping once a dash
        // would end before x = 0.
        i = startX - space - hSpace;
        while (i >= -hSpace) {
            canvas.drawLine(i, height, i + hSpace, height, mPaint);
            i -= hSpace + space;
        }

        if(index >= 70 * 10000) {
            index = 0;
        }
        // Requesting another draw here makes the scrolling continuous.
        invalidate();
    }

    private ObjectAnimator mFade;

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if(visibility == View.GONE) {
            // A new animator is made on each hide, and mFade keeps the latest one so a later show
            // can cancel it.
            mFade = ObjectAnimator.ofPropertyValuesHolder(
                    this,
                    PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f))
                    .setDuration(300);
            mFade.start();
        } else if (mFade != null) {
            // Shown again: the fade left the bar at alpha 0, so it is stopped and the bar made
            // opaque.
            mFade.cancel();
            setAlpha(1.0f);
        }
    }
}
