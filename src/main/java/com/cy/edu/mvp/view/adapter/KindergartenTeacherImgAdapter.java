package com.cy.edu.mvp.view.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.OrgDetails;
import com.melvara.lib.image.ImageLoader;

import java.util.List;

/**
 * Horizontal strip of teachers, showing a photo, a name and years of teaching.
 */
public class KindergartenTeacherImgAdapter extends BaseQuickAdapter<OrgDetails.TeacherListBean, BaseViewHolder> {

    public KindergartenTeacherImgAdapter(@Nullable List<OrgDetails.TeacherListBean> data) {
        super(R.layout.item_kindergarten_desc_rv_teacher_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrgDetails.TeacherListBean item) {
        ImageView img = helper.getView(R.id.school_iv);
        ImageLoader.with(img).load(item.getImgUrl()).into(img);
        helper.setText(R.id.teacher_name, item.getName());
        // Work age is written only when it is positive. Otherwise the text is cleared,
        // so a recycled row does not keep the previous teacher's text.
        if (item.getWorkAge() > 0) {
            helper.setText(R.id.teacher_age, item.getWorkAge() + "年教龄");
        } else {
            helper.setText(R.id.teacher_age, "");
        }

    }
}
