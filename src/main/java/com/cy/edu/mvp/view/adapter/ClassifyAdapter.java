/*
 * Plain RecyclerView adapter for the home classify strip, where each cell shows an icon resource
 * and a label from ClassifyInfo. Each cell is sized to one fifth of the screen width, so five
 * cells fill the width. The screen size is read once in the constructor and reused on every bind.
 * A tap forwards the cell's ClassifyInfo to the optional listener.
 */
package com.cy.edu.mvp.view.adapter;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cy.edu.R;
import com.cy.edu.mvp.bean.ClassifyInfo;
import com.melvara.lib.listener.OnItemClickListener;
import com.melvara.lib.util.DisplayUtil;

import java.util.List;

public class ClassifyAdapter extends RecyclerView.Adapter<ClassifyAdapter.ClassifyViewHolder> {

    // 用于存放图片和文字的对象列表
    private List<ClassifyInfo> mClassifyInfoList;
    private Context mContext;
    private Point mPoint;

    private OnItemClickListener<ClassifyInfo> mOnRvClickListener;

    public void setOnRvClickListener(OnItemClickListener<ClassifyInfo> onRvClickListener) {
        mOnRvClickListener = onRvClickListener;
    }

    public ClassifyAdapter(List<ClassifyInfo> classifyInfoList, Context context) {
        this.mClassifyInfoList = classifyInfoList;
        this.mContext = context;
        // Read once, so every cell keeps the width computed from this size for the adapter's
        // lifetime.
        mPoint = DisplayUtil.getScreenSize(mContext);
    }

    // 创建ViewHolder
    @NonNull
    @Override
    public ClassifyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with no parent, so the item gets no layout params here; onBindViewHolder sets
        // them.
        return new ClassifyViewHolder(View.inflate(mContext, R.layout.item_home_classify_child, null));
    }

    // 数据的绑定
    @Override
    public void onBindViewHolder(@NonNull ClassifyViewHolder viewHolder, final int position) {
        // 设置宽度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mPoint.x / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Example: on a 1080 px wide screen each cell is 1080 / 5 = 216 px wide, with integer
        // division dropping any remainder.
        viewHolder.itemView.setLayoutParams(params);
        viewHolder.itemView.setPadding(0, mContext.getResources().getDimensionPixelOffset(R.dimen.model_base_dp_10), 0, mContext.getResources().getDimensionPixelOffset(R.dimen.model_base_dp_10));

        viewHolder.txt.setText(mClassifyInfoList.get(position).text);
        viewHolder.img.setImageResource(mClassifyInfoList.get(position).resId);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRvClickListener != null) {
                    // The listener gets the bound ClassifyInfo itself rather than an index.
                    mOnRvClickListener.onItemClick(v, mClassifyInfoList.get(position));
                }
            }
        });
    }

    // 得到数量
    @Override
    public int getItemCount() {
        return mClassifyInfoList.size();
    }

    /**
     * Caches the label and icon views once per holder, so binding does not search the view tree
     * each time.
     */
    static class ClassifyViewHolder extends RecyclerView.ViewHolder {
        TextView txt;
        ImageView img;

        public ClassifyViewHolder(View itemView) {
            super(itemView);
            txt = itemView.findViewById(R.id.desc_txt);
            img = itemView.findViewById(R.id.icon_iv);
        }
    }

}
