/*
 * Renders school tags as chips whose text depends on mType: the name alone in MULTIPLE_CHOICE
 * mode, and the name followed by its count otherwise. Chips whose item reports isSelect get the
 * filled background and white text. This adapter never changes the selection; taps go to the
 * listener, which must update the items and rebind.
 */
package com.cy.edu.mvp.view.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.SchoolTagInfo;
import com.melvara.lib.listener.OnItemClickListener;

import java.util.List;

public class CommentFlagAdapter extends BaseQuickAdapter<SchoolTagInfo, BaseViewHolder> {

    public static final int MULTIPLE_CHOICE = 0;
    public static final int SINGLE_CHOICE = 1;

    /**
     * Defaults to 0, which equals MULTIPLE_CHOICE until setType is called. Any value other than
     * MULTIPLE_CHOICE takes the branch that shows the count.
     */
    private int mType;
    private OnItemClickListener<SchoolTagInfo> mSchoolTagInfoOnRvClickListener;

    public CommentFlagAdapter(List<SchoolTagInfo> data) {
        super(R.layout.item_bottom_comment_flag, data);
    }

    public void setType(int type) {
        mType = type;
    }

    public void setSchoolTagInfoOnRvClickListener(OnItemClickListener<SchoolTagInfo> schoolTagInfoOnRvClickListener) {
        mSchoolTagInfoOnRvClickListener = schoolTagInfoOnRvClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, SchoolTagInfo item) {

        TextView flagTV = helper.getView(R.id.flag_tv);

        if (mType == MULTIPLE_CHOICE){
            flagTV.setText(item.getName());
        }else {
            // Example: a tag with count 12 is shown as its name, a tab, then 12.
            flagTV.setText(item.getName() + "\t" + item.getCount());
        }

        // Both branches set background and colour, so a recycled chip never keeps the look of its
        // previous tag.
        if (item.isSelect()){
            flagTV.setBackgroundResource(R.drawable.comment_flag_flag_bg_pre);
            flagTV.setTextColor(mContext.getResources().getColor(R.color.model_base_white));
        }else {
            flagTV.setBackgroundResource(R.drawable.comment_flag_flag_bg_nor);
            flagTV.setTextColor(mContext.getResources().getColor(R.color.model_base_app_normal_text_color));
        }

        flagTV.setOnClickListener(v -> {
            if (mSchoolTagInfoOnRvClickListener != null)
                mSchoolTagInfoOnRvClickListener.onItemClick(v, item);
        });
    }
}
