/*
 * Binds each enrolment activity entry to a row with its title, short description and an image
 * loaded through ImageLoader.
 */
package com.cy.edu.mvp.view.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.EnrollInfo;
import com.melvara.lib.image.ImageLoader;

import java.util.List;

public class EnrollAdapter extends BaseQuickAdapter<EnrollInfo.ListBean, BaseViewHolder> {

    public EnrollAdapter(List<EnrollInfo.ListBean> data, Context context) {
        super(R.layout.item_enroll, data);
        // The context is stored because convert passes it to ImageLoader when loading each row's
        // image.
        this.mContext = context;

    }

    @Override
    protected void convert(BaseViewHolder helper, EnrollInfo.ListBean item) {
        helper.setText(R.id.title_tv, item.getActiveName());
        helper.setText(R.id.desc_tv, item.getShortDesc());

        ImageView img = helper.getView(R.id.icon_iv);
        // The image is loaded from the URL the entry returns from getActImg.
        ImageLoader.with(mContext).load(item.getActImg()).into(img);
    }

}
