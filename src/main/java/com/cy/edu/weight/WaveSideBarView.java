package com.cy.edu.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A-Z (and #) index for a sectioned list. Touching or dragging picks the letter under the
 * finger and reports it once per change; while touched, the letters around the finger bulge out to
 * the left in a wave and, where the view is wide enough, the picked letter is drawn enlarged in a
 * bubble beside them.
 */
public class WaveSideBarView extends View {

    public interface OnTouchLetterChangeListener {
        void onLetterChange(String letter);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /** Letters within this many rows of the finger take part in the wave. */
    private static final float WAVE_ROWS = 3f;

    private OnTouchLetterChangeListener mListener;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means nothing is picked. It is reset on release, so the same letter is reported again on
     * the next touch.
     */
    private int mChoose = -1;
    private float mTouchY;
    private boolean mTouching;
    private final float mWaveWidth;
    private final float mBubbleRadius;

    public WaveSideBarView(Context context) {
        this(context, null);
    }

    public WaveSideBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(dp(11));
        // The same colour as a picked letter in onDraw.
        mBubblePaint.setColor(Color.parseColor("#40C1FD"));
        mWaveWidth = dp(40);
        mBubbleRadius = dp(22);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnTouchLetterChangeListener(OnTouchLetterChangeListener listener) {
        mListener = listener;
    }

    private float rowHeight() {
        // Rows share the height inside the padding equally. Example: 540 px and no padding gives
        // 20 px per row.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only touches on the letter column (the right part of the view) start a pick.
                if (event.getX() < getWidth() - mWaveWidth) {
                    // Returning false on ACTION_DOWN means this view gets no more events from the
                    // gesture.
                    return false;
                }
                mTouching = true;
                // fall through
            case MotionEvent.ACTION_MOVE:
                mTouchY = event.getY();
                // Example: 20 px rows, y 45 gives index 2 ("C"). The clamp maps drags above or
                // below the column to the first or last letter.
                int index = (int) ((mTouchY - getPaddingTop()) / rowHeight());
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                // The listener fires only when the row changes, not on every move.
                if (index != mChoose) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onLetterChange(LETTERS[index]);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                mChoose = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float row = rowHeight();
        // The letters' centre line sits a quarter of the wave width in from the right padding.
        float baseX = getWidth() - getPaddingRight() - mWaveWidth / 4;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Moves the baseline so the glyph is vertically centred on centerY.
        float textOffset = (fm.descent - fm.ascent) / 2 - fm.descent;
        // In a narrow view the wave only goes as far as keeps the letters inside it.
        float maxShift = Math.max(0, Math.min(mWaveWidth / 2, baseX - mTextPaint.getTextSize()));
        for (int i = 0; i < LETTERS.length; i++) {
            float centerY = getPaddingTop() + row * i + row / 2;
            float x = baseX;
            if (mTouching) {
                // Cosine falloff: the row under the finger moves furthest left, rows WAVE_ROWS away
                // do not move.
                float distance = Math.abs(centerY - mTouchY) / (row * WAVE_ROWS);
                if (distance < 1) {
                    // Example: distance 0 shifts by maxShift, 0.5 by half of it, and 1 not at all.
                    x -= maxShift * (float) (1 + Math.cos(Math.PI * distance)) / 2;
                }
            }
            mTextPaint.setColor(i == mChoose ? Color.parseColor("#40C1FD") : Color.parseColor("#666666"));
            mTextPaint.setFakeBoldText(i == mChoose);
            canvas.drawText(LETTERS[i], x, centerY + textOffset, mTextPaint);
        }
        // The bubble's centre lies a full wave width plus its radius to the left of the letters,
        // clear of the widest bulge.
        float cx = baseX - mWaveWidth - mBubbleRadius;
        // The bubble is drawn only when the view is wide enough to hold it left of the letters.
        if (mTouching && mChoose >= 0 && cx >= mBubbleRadius) {
            canvas.drawCircle(cx, mTouchY, mBubbleRadius, mBubblePaint);
            float size = mTextPaint.getTextSize();
            // The shared paint is enlarged only for the bubble letter, then restored, so the next
            // frame draws the letters at normal size.
            mTextPaint.setTextSize(mBubbleRadius);
            mTextPaint.setColor(Color.WHITE);
            Paint.FontMetrics bfm = mTextPaint.getFontMetrics();
            canvas.drawText(LETTERS[mChoose], cx, mTouchY + (bfm.descent - bfm.ascent) / 2 - bfm.descent, mTextPaint);
            mTextPaint.setTextSize(size);
        }
    }
}
