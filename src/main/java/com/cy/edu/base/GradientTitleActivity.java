/*
 * Abstract activity for screens with an image behind the title: after the base setup it paints the
 * title bar with a gradient drawable, clears the back area's background, resizes the back area and
 * shows the fake status bar.
 */
package com.cy.edu.base;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.cy.edu.R;
import com.melvara.lib.base.BaseActivity;

//有图片作为标题背景的界面可以继承该BaseActivity
public abstract class GradientTitleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
    }

    protected void initTitleBar() {
        getBaseTitleBar().setBackgroundResource(R.drawable.user_shape_gradient_bg);
        getBackLayout().setBackground(null);
        // The new params replace the old ones, so any layout rules the back area held before are
        // dropped; its width comes from model_base_title_height and its height matches the parent.
        getBackLayout().setLayoutParams(
                new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(
                        R.dimen.model_base_title_height), RelativeLayout.LayoutParams.MATCH_PARENT)
        );
        showFakeStatusBar();
    }
}
