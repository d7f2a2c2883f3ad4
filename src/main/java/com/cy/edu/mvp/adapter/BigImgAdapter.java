/*
 * Shows an array of image addresses as pages of a looping RollPagerView, building a new
 * black-backed PhotoView for each page and loading its image with Glide. The array comes from
 * setList; until it is set the pager reports zero pages.
 */
package com.cy.edu.mvp.adapter;

import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;

import com.github.chrisbanes.photoview.PhotoView;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.bumptech.glide.Glide;

/**
 * Looping full-screen zoomable image pager.
 */
public class BigImgAdapter extends LoopPagerAdapter {
    private String[] mList;

    public BigImgAdapter(RollPagerView viewPager) {
        super(viewPager);
    }

    public void setList(String[] list) {
        mList = list;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(ViewGroup container, int position) {
        // position is used directly as an index into mList, so it must stay below getRealCount().
        PhotoView view = new PhotoView(container.getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        view.setBackgroundColor(Color.BLACK);
        // Glide loads the image off the main thread and fills the view when done.
        Glide.with(view)
                .load(mList[position])
                .into(view);
        return view;
    }

    @Override
    public int getRealCount() {
        // A null array counts as zero pages, so the adapter can be attached before setList is
        // called.
        return mList != null ? mList.length : 0;
    }
}
