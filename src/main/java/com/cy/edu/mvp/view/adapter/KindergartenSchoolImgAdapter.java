/*
 * Loads each picture entry's image URL into the school_iv view of a horizontal strip row; it is
 * used by the description row of KindergartenAdapter.
 */
package com.cy.edu.mvp.view.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.OrgDetails;
import com.melvara.lib.image.ImageLoader;

import java.util.List;

public class KindergartenSchoolImgAdapter extends BaseQuickAdapter<OrgDetails.PicListBean, BaseViewHolder> {

    public KindergartenSchoolImgAdapter(@Nullable List<OrgDetails.PicListBean> data) {
        super(R.layout.item_kindergarten_desc_rv_school_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrgDetails.PicListBean item) {
        ImageView img = helper.getView(R.id.school_iv);
       // Only the image is bound; the row has no text or click handling.
       ImageLoader.with(img).load(item.getImgUrl()).into(img);
    }
}
