/*
 * A bottom navigation bar built entirely in code. setData stores a list of NavItem, and buildItems
 * replaces all children with a one-pixel grey divider and a horizontal row. The row holds one
 * equally weighted, clickable cell per item, each centring an icon above a title. The cell whose
 * position equals selectIndex starts with its selected icon and colour, and the others start with
 * their normal ones. A click highlights its own cell, resets every other cell, can play a
 * shrink-and-grow animation and then calls OnNavListener. selectIndex is read only while building,
 * so setSelectIndex must come before setData to change the first highlight.
 */
package com.melvara.lib.weight;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvara.lib.R;

import java.util.List;

public class MzpBottomNavView extends LinearLayout
{

    /**
     * Click handling, including the highlight change, runs only while this is non-null.
     */
    private OnNavListener onNavListener;

    private List<NavItem> navItems;

    /**
     * Read only by buildItems; clicks never update it.
     */
    public int selectIndex;

    private Context context;

    /**
     * Replaced for each cell, so after building it holds the last cell's array; every cell keeps
     * its own array as its view tag.
     */
    private SparseArray<Object> itemTags;

    /**
     * When true, a click scales the tapped icon-and-title group down to 60% and back.
     */
    private boolean clickStartAnim;

    public void setClickStartAnim(boolean clickStartAnim)
    {
        this.clickStartAnim = clickStartAnim;
    }

    public MzpBottomNavView(Context context)
    {
        super(context);
        this.context = context;
    }

    public MzpBottomNavView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    public void setOnNavListener(OnNavListener onNavListener)
    {
        this.onNavListener = onNavListener;
    }

    public MzpBottomNavView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Takes effect only on the next setData.
     */
    public void setSelectIndex(int selectIndex)
    {
        this.selectIndex = selectIndex;
    }

    /**
     * navItems must be non-null. The list is held by reference and the click handler indexes into
     * it, so it must keep the same order and size as the cells built from it.
     */
    public void setData(List<NavItem> navItems)
    {
        this.navItems = navItems;
        buildItems();
    }

    /**
     * Builds one top divider plus one row of equally weighted items. Calling setData again first
     * removes the old divider and row, since the click handler always looks at child 1.
     */
    private void buildItems()
    {
        removeAllViews();
        // Pixel gap between each icon and its title.
        int iconMarginBottom = context.getResources().getDimensionPixelOffset(R.dimen.model_base_dp_1);
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout rootContainer = new LinearLayout(context);
        View topLine = new View(context);
        // The height of 1 is raw pixels, not dp.
        LinearLayout.LayoutParams topLineLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        LinearLayout.LayoutParams mContainerLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        topLine.setBackgroundColor(Color.parseColor("#dddddd"));
        addView(topLine);
        addView(rootContainer);
        topLine.setLayoutParams(topLineLP);
        rootContainer.setLayoutParams(mContainerLP);
        for(int i = 0; i < navItems .size(); i++)
        {
            RelativeLayout relativeLayout = new RelativeLayout(context);
            // Width 0 with weight 1 splits the row evenly, so with four items each cell gets a
            // quarter of the width.
            LinearLayout.LayoutParams rlLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            rlLp.weight = 1;
            relativeLayout.setBackgroundResource(R.drawable.model_base_item_click_selector);
            relativeLayout.setLayoutParams(rlLp);
            rootContainer.addView(relativeLayout);

            LinearLayout llRoot = new LinearLayout(context);
            RelativeLayout.LayoutParams llRootLP = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llRootLP.addRule(RelativeLayout.CENTER_IN_PARENT);
            llRoot.setOrientation(LinearLayout.VERTICAL);
            llRoot.setLayoutParams(llRootLP);
            relativeLayout.addView(llRoot);

            ImageView itemIcon = new ImageView(context);
            LinearLayout.LayoutParams itemIconLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemIconLP.gravity = Gravity.CENTER_HORIZONTAL;
            itemIconLP.setMargins(0,0,0, iconMarginBottom);
            itemIcon.setLayoutParams(itemIconLP);

            TextView itemText = new TextView(context);
            LinearLayout.LayoutParams itemTvLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemTvLP.gravity = Gravity.CENTER_HORIZONTAL;
            itemText.setText(navItems.get(i).title);
            itemText.setTextColor(context.getResources().getColor(R.color.model_base_app_normal_text_color));
            itemText.setLayoutParams(itemTvLP);
            // getDimensionPixelOffset returns pixels, hence COMPLEX_UNIT_PX instead of sp.
            itemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelOffset(R.dimen.model_base_text_size_min));

            // If selectIndex is outside the list, for example -1, every cell starts in its normal
            // state.
            if (selectIndex == i)
            {
                itemIcon.setImageResource(navItems.get(i).selectedIcon);
                // The colour fields are colour resource ids resolved through getColor, not ARGB
                // values.
                itemText.setTextColor(context.getResources().getColor(navItems.get(i).selectedColor));
            } else
            {
                itemIcon.setImageResource(navItems.get(i).normalIcon);
                itemText.setTextColor(context.getResources().getColor(navItems.get(i).normalColor));
            }
            // Icon at index 0 and title at index 1; the click loop reads the other cells back by
            // these positions.
            llRoot.addView(itemIcon,0);
            llRoot.addView(itemText,1);

            // The click handler reads the item, icon, title and position back under these same
            // keys, so the two places must agree.
            itemTags = new SparseArray<>();
            itemTags.put(0x111,navItems.get(i));
            itemTags.put(0x112,itemIcon);
            itemTags.put(0x113,itemText);
            itemTags.put(0x114,i);
            relativeLayout.setTag(itemTags);
            relativeLayout.setOnClickListener(v -> {
                // Without a listener, a click changes nothing on screen.
                if (onNavListener != null)
                {
                    SparseArray tag = (SparseArray) v.getTag();
                    int index = (int) tag.get(0x114);
                    ImageView icon = (ImageView) tag.get(0x112);
                    TextView text = (TextView) tag.get(0x113);
                    NavItem item = (NavItem) tag.get(0x111);
                    icon.setImageResource(item.selectedIcon);
                    text.setTextColor(context.getResources().getColor(item.selectedColor));
                    if (clickStartAnim)
                    {
                        // llRoot is captured for each cell, so the animation runs on the tapped
                        // cell's own group.
                        playClickAnimation(llRoot);
                    }
                    // Walks every cell of the row and skips the tapped index. With items 0 to 3
                    // and a tap on 2, cells 0, 1 and 3 get their normal icon and colour back.
                    for(int j = 0; j < ((LinearLayout) getChildAt(1)).getChildCount(); j++)
                    {
                        if (index != j)
                        {
                            RelativeLayout relativeLayout1 = (RelativeLayout) ((LinearLayout) getChildAt(1)).getChildAt(j);
                            LinearLayout childAt = (LinearLayout) relativeLayout1.getChildAt(0);
                            ImageView linearLayout = (ImageView) childAt.getChildAt(0);
                            TextView itemTextView = (TextView) childAt.getChildAt(1);
                            NavItem navItem1 = navItems.get(j);
                            linearLayout.setImageResource(navItem1.normalIcon);
                            itemTextView.setTextColor(context.getResources().getColor(navItem1.normalColor));
                        }
                    }
                    // Called after the highlight change, so the listener sees the new state.
                    onNavListener.onNavItemClick(v,item);
                }
            });
        }
    }

    /**
     * 点击动画
     */
    private void playClickAnimation(View view)
    {
        // Shrinks from full size to 60% about the view's centre over 150 ms; the listener below
        // then grows it back.
        ScaleAnimation animation = new ScaleAnimation(1,0.6f,1,0.6f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        animation.setDuration(150);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Clears the finished shrink before the grow-back starts. The grow-back has
                // fillAfter, so it holds full size until it is cleared at its own end.
                view.clearAnimation();
                ScaleAnimation revertAnim = new ScaleAnimation(0.6f,1,0.6f,1,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
                revertAnim.setDuration(150);
                revertAnim.setFillAfter(true);
                view.startAnimation(revertAnim);
                revertAnim.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        view.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
    }

    /**
     * item is the NavItem from the list given to setData, and view is the tapped cell.
     */
    public interface OnNavListener
    {
        void onNavItemClick(View view, NavItem item);
    }

    /**
     * Icons are drawable resource ids and colours are colour resource ids, and both are resolved
     * when cells are built and clicked.
     */
    public static class NavItem
    {
        public String title;
        public int normalIcon;
        public int selectedIcon;
        public int normalColor;
        public int selectedColor;

        public NavItem(String title, int normalIcon, int selectedIcon, int normalColor, int selectedColor)
        {
            this.title = title;
            this.normalIcon = normalIcon;
            this.selectedIcon = selectedIcon;
            this.normalColor = normalColor;
            this.selectedColor = selectedColor;
        }

        /**
         * Leaves title null and every id 0 until the public fields are set.
         */
        public NavItem()
        {}
    }

}
