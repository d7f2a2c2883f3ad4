/*
 * Builds a bottom navigation bar in code: a one-pixel grey divider on top, then a row of
 * equal-width cells, each with an icon centred above a label. setData rebuilds every view from the
 * given list, using the selected resources for the cell at mSelectIndex and the normal ones for
 * the rest. So setSelectIndex and setClickStartAnim must be called before setData for them to
 * affect the first build. Each cell keeps its image, label, info and index in a SparseArray tag. A
 * tap, when a listener is set, highlights that cell, resets all others from data, may play a
 * shrink-and-grow bounce, then notifies the listener.
 */
package com.melvara.base.weight;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvara.base.R;
import com.melvara.base.utils.DensityUtil;

import java.util.List;

public class MzpBottomNavView extends LinearLayout {

    /**
     * Keys into each cell's SparseArray tag, not view tag ids; any distinct ints would do.
     */
    private static final int DATA_TAG = 0X111;
    private static final int IMG_TAG = 0X112;
    private static final int TXT_TAG = 0X113;
    private static final int INDEX_TAG = 0X114;

    private List<MzpBottomNavInfo> data;
    private SparseArray<Object> clickSparseArray;

    private Context mContext;
    /**
     * Read only while cells are built; a tap changes the highlight but does not update this field.
     */
    public int mSelectIndex;

    private OnNavListener mOnNavListener;
    private boolean isClickStartAnim;

    public void setClickStartAnim(boolean clickStartAnim) {
        isClickStartAnim = clickStartAnim;
    }

    public MzpBottomNavView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void setOnNavListener(OnNavListener onNavListener) {
        this.mOnNavListener = onNavListener;
    }

    public MzpBottomNavView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MzpBottomNavView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setSelectIndex(int selectIndex) {
        this.mSelectIndex = selectIndex;
    }

    /**
     * Each call replaces the divider and row built before, since the click handlers always read
     * child 1.
     */
    public void setData(List<MzpBottomNavInfo>data) {
        this.data = data;
        init();
    }

    private void init() {
        removeAllViews();
        // Gap in pixels between each icon and its label.
        int botMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.base_dp_1);
        setOrientation(VERTICAL);
        LinearLayout contenView = new LinearLayout(mContext);
        View line = new View(mContext);
        // Height of 1 is raw pixels, giving a hairline divider.
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        line.setBackgroundColor(Color.parseColor("#dddddd"));
        addView(line);
        addView(contenView);

        line.setLayoutParams(lineParams);
        contenView.setLayoutParams(contentParams);

        // An empty list leaves only the divider and an empty row; a null list throws here.
        for (int i = 0; i < data.size(); i++) {
            RelativeLayout layout = new RelativeLayout(mContext);
            // Zero width with weight 1 splits the row evenly, so four items each take a quarter.
            LayoutParams dataLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            dataLayoutParams.weight = 1;
            layout.setBackgroundResource(R.drawable.base_item_click_selector);
            layout.setLayoutParams(dataLayoutParams);
            contenView.addView(layout);

            LinearLayout linearLayout = new LinearLayout(mContext);
            RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            linearLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            linearLayout.setOrientation(VERTICAL);
            linearLayout.setLayoutParams(linearLayoutParams);
            layout.addView(linearLayout);

            ImageView imageView = new ImageView(mContext);
            LayoutParams imgParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            imgParams.gravity = Gravity.CENTER_HORIZONTAL;
            imgParams.setMargins(0, 0, 0, botMargin);
            imageView.setLayoutParams(imgParams);

            TextView txt = new TextView(mContext);
            LayoutParams txtParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            txtParams.gravity = Gravity.CENTER_HORIZONTAL;
            txt.setText(data.get(i).text);
            txt.setTextColor(mContext.getResources().getColor(R.color.base_bottom_view_text_color));
            txt.setLayoutParams(txtParams);
            // setTextSize takes sp by default, so the pixel dimension is converted back to sp
            // first.
            txt.setTextSize(DensityUtil.px2sp(mContext,mContext.getResources().
                    getDimensionPixelOffset(R.dimen.base_text_size_min)));
            // Only the cell at mSelectIndex gets the selected icon and colour; an index outside
            // the list leaves every cell normal.
            if (mSelectIndex == i) {
                imageView.setImageResource(data.get(i).perResId);
                txt.setTextColor(mContext.getResources().getColor(data.get(i).perTxtResId));
            } else {
                imageView.setImageResource(data.get(i).norResId);
                txt.setTextColor(mContext.getResources().getColor(data.get(i).norTxtResId));
            }
            // Image must stay at index 0 and text at index 1, because the click handler reads the
            // other cells' children by those positions.
            linearLayout.addView(imageView, 0);
            linearLayout.addView(txt, 1);

            // A fresh array per cell lets each cell's tag hold its own views; the field ends up
            // pointing at the last cell's array.
            clickSparseArray = new SparseArray<>();
            clickSparseArray.put(DATA_TAG, data.get(i));
            clickSparseArray.put(IMG_TAG, imageView);
            clickSparseArray.put(TXT_TAG, txt);
            clickSparseArray.put(INDEX_TAG, i);
            layout.setTag(clickSparseArray);
            // Without a listener the tap only shows the background selector and changes no
            // highlight.
            layout.setOnClickListener(v -> {
                if (mOnNavListener != null) {
                    SparseArray<Object>sparseArray = (SparseArray) v.getTag();
                    int selectIndex = (Integer) sparseArray.get(INDEX_TAG);
                    ImageView selectImg = (ImageView) sparseArray.get(IMG_TAG);
                    TextView selectTxt = (TextView) sparseArray.get(TXT_TAG);
                    MzpBottomNavInfo dataImg = (MzpBottomNavInfo) sparseArray.get(DATA_TAG);
                    selectImg.setImageResource(dataImg.perResId);
                    selectTxt.setTextColor(mContext.getResources().getColor(dataImg.perTxtResId));
                    // linearLayout is the tapped cell's icon-and-label column captured by this
                    // lambda, so only that column bounces.
                    if (isClickStartAnim) {
                        btnAnim(linearLayout);
                    }
                    // j indexes both the row's children and data, so the row must have been built
                    // from the current list.
                    for (int j = 0; j < ((LinearLayout)getChildAt(1)).getChildCount(); j++) {
                        if (selectIndex != j) {
                            //获取非选中条目的布局
                            LinearLayout  layout1 = (LinearLayout) ((LinearLayout)
                                    ((RelativeLayout) ((LinearLayout)
                                    getChildAt(1)).
                                            getChildAt(j)).getChildAt(0));
                            //获取布局中的图片对象
                            ImageView tempImg = (ImageView) layout1.getChildAt(0);
                            //获取布局中的文字对象
                            TextView tempTxt = (TextView) layout1.getChildAt(1);
                            //获取该条目在data中对应的数据对象
                            MzpBottomNavInfo info = data.get(j);
                            tempImg.setImageResource(info.norResId);
                            tempTxt.setTextColor(mContext.getResources().getColor(info.norTxtResId));
                        }
                    }
                    // Called after all highlight changes, so the listener sees the new state
                    // already drawn.
                    mOnNavListener.navClick(v, dataImg);
                }
            });
        }
    }

    /**
     * Scales the view about its centre to 60% over 150 ms, then back to full size over another 150
     * ms, so a bounce takes about 300 ms.
     */
    private void btnAnim(View view) {
        //点击的弹簧效果
        ScaleAnimation animation = new ScaleAnimation(1, 0.6f, 1, 0.6f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(150);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The first animation is cleared before the grow animation starts, so the view
                // begins again from the 60% frame.
                view.clearAnimation();
                ScaleAnimation animation1 = new ScaleAnimation(0.6f, 1, 0.6f, 1,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                animation1.setDuration(150);
                // Keeps the full-size end frame until the final clearAnimation.
                animation1.setFillAfter(true);
                view.startAnimation(animation1);
                animation1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Receives the tapped cell view and the info it was built from.
     */
    public interface OnNavListener {
        void navClick(View view, MzpBottomNavInfo navInfo);
    }

    /**
     * per fields are used for the selected cell and nor fields for the others; the text ids are
     * colour resources passed to getColor.
     */
    public static class MzpBottomNavInfo {
        public String text;
        public int norResId;
        public int perResId;
        public int norTxtResId;
        public int perTxtResId;

        public MzpBottomNavInfo(String text, int norResId, int perResId, int norTxtResId, int perTxtResId) {
            this.text = text;
            this.norResId = norResId;
            this.perResId = perResId;
            this.norTxtResId = norTxtResId;
            this.perTxtResId = perTxtResId;
        }

        public MzpBottomNavInfo() {

        }

    }
}
