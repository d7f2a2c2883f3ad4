/*
 * Shows each OrgTagInfo as a tag chip whose text depends on the mode and whose style follows the
 * item's isSelect flag. Taps are handed to the registered listener together with the tapped item.
 * The adapter never changes selection itself, so the styling updates only when the caller changes
 * the item and rebinds it.
 */
package com.cy.edu.mvp.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.OrgTagInfo;
import com.melvara.base.listener.OnRvClickListener;

import java.util.List;

public class CommentFlagAdapter extends BaseQuickAdapter<OrgTagInfo, BaseViewHolder> {

    private int mType = MULTIPLE_CHOICE;

    public final static int MULTIPLE_CHOICE = 0;//多选
    public final static int SINGLE_CHOICE = 1;//单选


    private OnRvClickListener<OrgTagInfo> mOrgTagInfoOnRvClickListener;

    public CommentFlagAdapter(List<OrgTagInfo> data) {
        super(R.layout.item_bottom_comment_flag, data);
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public void setOrgTagInfoOnRvClickListener(OnRvClickListener<OrgTagInfo> orgTagInfoOnRvClickListener) {
        this.mOrgTagInfoOnRvClickListener = orgTagInfoOnRvClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrgTagInfo item) {
        TextView flagTv = helper.getView(R.id.flag_tv);
        // Only MULTIPLE_CHOICE (0, the default) hides the count. In any other mode a tag named "A"
        // with count 4 shows as "A\t4".
        if (mType == MULTIPLE_CHOICE) {
            flagTv.setText(item.getName());
        } else {
            flagTv.setText(item.getName() + "\t" + item.getCount());
        }
        if (item.isSelect()) {
            flagTv.setBackgroundResource(R.drawable.comment_flag_flag_bg_pre);
            flagTv.setTextColor(mContext.getResources().getColor(R.color.base_white));
        } else {
            flagTv.setBackgroundResource(R.drawable.comment_flag_flag_bg_nor);
            flagTv.setTextColor(mContext.getResources().getColor(R.color.base_app_normal_other_text_color));
        }
        // A null listener is allowed, and taps are then dropped.
        flagTv.setOnClickListener(v -> {
            if (mOrgTagInfoOnRvClickListener != null) {
                mOrgTagInfoOnRvClickListener.onItemClick(v, item);
            }
        });
    }
}
