/*
 * Shows a title and an HTML body taken from the intent extras "title" and "content", and shows the
 * image view only for one fixed title.
 */
package com.cy.edu.mvp.view.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.edu.R;
import com.melvara.lib.base.BaseActivity;

public class HomeLinShiActivity extends BaseActivity {

    private static final String TITLE_CONST = "宝宝日常";
    TextView mContentTv;
    ImageView mIv;

    @Override
    public void findViews(Bundle savedInstanceState) {

        mContentTv = findViewById(R.id.content_tv);
        mIv = findViewById(R.id.iv);

        String title = getIntent().getStringExtra("title");
        setToolbarTitle(title);

        // Calling equals on the constant keeps a missing title from throwing; the image then stays
        // as the layout sets it.
        if (TITLE_CONST.equals(title)) {
            mIv.setVisibility(View.VISIBLE);
        }
        mContentTv.setText(Html.fromHtml(getIntent().getStringExtra("content")));
    }

    @Override
    public void setListeners() {
        setNavigationBack();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_lin_shi;
    }
}
