/*
 * Feeds a looping RollPagerView with banner images. setList swaps in the list and refreshes the
 * pager. getView builds a new centre-cropped ImageView for each page, raises it for a shadow and
 * loads the banner's image URL into it.
 */
package com.cy.edu.mvp.view.adapter;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cy.edu.mvp.bean.BannerInfo;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.melvara.lib.image.ImageLoader;
import com.melvara.lib.util.DisplayUtil;

import java.util.List;

public class SchoolBannerAdapter extends LoopPagerAdapter {

    private List<BannerInfo> mList;

    public SchoolBannerAdapter(RollPagerView viewPager) {
        super(viewPager);
    }

    /**
     * Keeps the given list and notifies the pager so its pages are rebuilt.
     */
    public void setList(List<BannerInfo> list){
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Needs Lollipop because setElevation and setZ are only available from that API level.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        //shadow
        imageView.setElevation(DisplayUtil.dp2px(container.getContext(), 10.0F));
        imageView.setZ(10.0F);
        // Until setList is called, the page is returned with no image loaded.
        if (mList != null) {
            ImageLoader.with(imageView).load(mList.get(position).getImgUrl()).into(imageView);
        }
        return imageView;
    }

    @Override
    public int getRealCount() {
        // A null list reports one page so the looper never sees zero pages; getView then shows an
        // empty image until the list is set.
        return mList!=null?mList.size():1;
    }
}
