// Stand-in for RollViewPager's RollPagerView (com.jude.rollviewpager): a banner holding a ViewPager that turns
// to the next page every play delay, with a point hint view at the bottom and a page click listener.
package com.jude.rollviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;

import java.lang.reflect.Field;

public class RollPagerView extends RelativeLayout {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final ViewPager mViewPager;
    private ColorPointHintView mHintView;
    private final int[] mHintPadding = new int[4];
    private int mDelay = 3000;
    private boolean mPaused;
    private OnItemClickListener mOnItemClickListener;
    private final GestureDetector mGestureDetector;

    private final Runnable mRoll = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = mViewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = mViewPager.getCurrentItem() + 1;
                if (next < adapter.getCount()) mViewPager.setCurrentItem(next);
                else mViewPager.setCurrentItem(startPosition(adapter), false);
            }
            schedule();
        }
    };

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            initHint();
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    /**
     * The AttributeSet only reaches RelativeLayout; unlike the library, no rollviewpager
     * attributes such as play delay or hint colour and gravity are read.
     */
    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mHintView != null) mHintView.setCurrent(realPosition(position));
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mOnItemClickListener != null && mViewPager.getAdapter() != null && mViewPager.getAdapter().getCount() > 0) {
                    mOnItemClickListener.onItemClick(realPosition(mViewPager.getCurrentItem()));
                }
                return false;
            }
        });
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public PagerAdapter getAdapter() {
        return mViewPager.getAdapter();
    }

    public void setAdapter(PagerAdapter adapter) {
        PagerAdapter old = mViewPager.getAdapter();
        if (old != null) old.unregisterDataSetObserver(mDataObserver);
        mViewPager.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataObserver);
            mViewPager.setCurrentItem(startPosition(adapter), false);
        }
        initHint();
        schedule();
    }

    public void setPlayDelay(int delay) {
        mDelay = delay;
        schedule();
    }

    /** Stops the automatic turning of pages. */
    public void pause() {
        mPaused = true;
        removeCallbacks(mRoll);
    }

    /** Duration in ms of each page turn, applied to the ViewPager's scroller. */
    public void setAnimationDurtion(final int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(mViewPager, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (ReflectiveOperationException e) {
            // The ViewPager keeps its own turning speed.
        }
    }

    /**
     * Takes only a ColorPointHintView, where the library accepts any HintView.
     */
    public void setHintView(ColorPointHintView hintView) {
        if (mHintView != null) removeView(mHintView);
        mHintView = hintView;
        if (hintView == null) return;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(hintView, lp);
        hintView.setPadding(mHintPadding[0], mHintPadding[1], mHintPadding[2], mHintPadding[3]);
        initHint();
    }

    public void setHintPadding(int left, int top, int right, int bottom) {
        mHintPadding[0] = left;
        mHintPadding[1] = top;
        mHintPadding[2] = right;
        mHintPadding[3] = bottom;
        if (mHintView != null) mHintView.setPadding(left, top, right, bottom);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mGestureDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) removeCallbacks(mRoll);
        else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) schedule();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mRoll);
        super.onDetachedFromWindow();
    }

    private void schedule() {
        removeCallbacks(mRoll);
        if (!mPaused && mDelay > 0 && isAttachedToWindow()) postDelayed(mRoll, mDelay);
    }

    private void initHint() {
        PagerAdapter adapter = mViewPager.getAdapter();
        if (mHintView == null || adapter == null) return;
        int count = adapter instanceof LoopPagerAdapter ? ((LoopPagerAdapter) adapter).getRealCount() : adapter.getCount();
        mHintView.initView(count);
        mHintView.setCurrent(realPosition(mViewPager.getCurrentItem()));
    }

    private static int startPosition(PagerAdapter adapter) {
        if (!(adapter instanceof LoopPagerAdapter) || adapter.getCount() <= 1) return 0;
        int real = ((LoopPagerAdapter) adapter).getRealCount();
        int middle = adapter.getCount() / 2;
        return middle - middle % real;
    }

    private int realPosition(int position) {
        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter instanceof LoopPagerAdapter) {
            int real = ((LoopPagerAdapter) adapter).getRealCount();
            return real > 0 ? position % real : 0;
        }
        return position;
    }
}
