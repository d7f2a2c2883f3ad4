/*
 * Draws a row of evenly spaced line segments at y 5 px and slides them right by redrawing itself
 * every frame. onDraw advances scrollOffset by scrollSpeed on each pass and wraps it to zero after
 * one full period. It draws segments forward from the offset, then backward to fill the left side,
 * and calls invalidate so drawing continues while the view is drawn. Segment length, stroke and
 * colour come from XML attributes, defaulting to the screen width, 4 dp and yellow, with a fixed
 * 10 dp gap. setVisibility starts an alpha fade on GONE.
 */
package com.melvara.lib.weight;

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

import com.melvara.lib.R;
import com.melvara.lib.util.DisplayUtil;

public class RainbowBar extends View {
    /**
     * barWidth is segment length in px, strokeWidth is the paint thickness and barGap is the space
     * between segments; barGap has no XML attribute.
     */
    int barWidth,strokeWidth,barGap;
    Paint paint;
    int barColor = Color.parseColor("#FED123");
    float scrollOffset = 0;
    /**
     * Pixels added each frame, so the visible speed follows the frame rate.
     */
    float scrollSpeed = 10;
    private Point screenSize;
    int frameCount = 0;
    int phase = 0;

    public RainbowBar(Context context) {
        this(context, null);
    }

    public RainbowBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        screenSize = DisplayUtil.getScreenSize(context);
        barWidth = screenSize.x;
        strokeWidth = DisplayUtil.dp2px(context,4);
        barGap = DisplayUtil.dp2px(context,10);
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.model_base_rainbowbar, 0, 0);
        barWidth = a.getDimensionPixelSize(R.styleable.model_base_rainbowbar_model_base_rainbowbar_hspace,barWidth);
        strokeWidth = a.getDimensionPixelOffset(R.styleable.model_base_rainbowbar_model_base_rainbowbar_vspace,strokeWidth);
        barColor = a.getColor(R.styleable.model_base_rainbowbar_model_base_rainbowbar_color,barColor);
        a.recycle();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(barColor);
        paint.setStrokeWidth(strokeWidth);
    }

    public RainbowBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float totalWidth = getMeasuredWidth();
        // Example: with width 1080, barWidth 100 and barGap 30 the period is 130, 1080 % 130 is
        // 40, and the wrap point is 130 + 1080 − 40 = 1170.
        float totalLengthWithOffset = barWidth + barGap + totalWidth - (totalWidth % (barWidth + barGap));

        //scroll back to zero
        if (scrollOffset >= totalLengthWithOffset) {
            scrollOffset = 0;
        } else {
            scrollOffset += scrollSpeed;
        }

        //draw first set of bars
        for (float i = scrollOffset; i < totalWidth; i += (barWidth + barGap)) {
            canvas.drawLine(i, 5, i + barWidth, 5, paint);
        }

        //draw second set of bars
        for (float i = scrollOffset - barGap - barWidth; i >= -barWidth; i -= (barWidth + barGap)) {
            canvas.drawLine(i, 5, i + barWidth, 5 , paint);
        }

        if (frameCount >= 700000) {
            frameCount = 0;
        }
        invalidate();
    }

    /**
     * Kept so a later non-GONE call can cancel a fade that is still running.
     */
    private ObjectAnimator fadeAnimator;

    /**
     * The fade runs after the view is already GONE, so it is not seen on that change. Shown again,
     * the bar gets its full alpha back.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.GONE) {
            fadeAnimator = ObjectAnimator.ofPropertyValuesHolder(this , PropertyValuesHolder.ofFloat("alpha",1,0));
            fadeAnimator.setDuration(300);
            fadeAnimator.start();
        } else if (fadeAnimator != null) {
            fadeAnimator.cancel();
            // Restores full alpha, because a finished or cancelled fade leaves it below 1.
            setAlpha(1);
        }
    }
}
