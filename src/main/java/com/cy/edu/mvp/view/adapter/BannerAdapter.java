/*
 * Supplies pages to a looping banner pager. For each position it builds a rounded, elevated image
 * view and loads that banner's image URL into it. Until setList provides a list, the pager sees
 * one page loaded with an empty URL.
 */
package com.cy.edu.mvp.view.adapter;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cy.edu.R;
import com.cy.edu.mvp.bean.BannerInfo;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.melvara.lib.image.ImageLoader;
import com.melvara.lib.util.DisplayUtil;
import com.melvara.lib.weight.XCRoundRectImageView;

import java.util.List;

public class BannerAdapter extends LoopPagerAdapter {
    private List<BannerInfo> mList;
    /**
     * Corner radius passed to each rounded image view.
     */
    private int mRoundSize;

    public BannerAdapter(RollPagerView viewPager, int roundSize) {
        super(viewPager);
        mRoundSize = roundSize;
    }

    public void setList(List<BannerInfo> list) {
        // Only stores the reference; no refresh of the pager is triggered here.
        mList = list;
    }

    /**
     * setElevation and setZ need API 21, which is why the method carries this annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(ViewGroup container, int position) {
        XCRoundRectImageView view = new XCRoundRectImageView(container.getContext(), mRoundSize);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setElevation(DisplayUtil.dpToPx(container.getContext(), 10.0F));
        view.setBackgroundResource(R.drawable.home_banner_bg_shape);
        view.setZ(10);
        ImageLoader.with(view)
                .url(mList != null ? mList.get(position).getImgUrl() : "")
                .into(view);
        return view;
    }

    @Override
    public int getRealCount() {
        // A null list still reports one page, which getView fills with an empty URL.
        return mList != null ? mList.size() : 1;
    }
}
