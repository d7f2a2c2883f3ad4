/*
 * Renders BrokeNewInfo items in item_my_broke_new rows. The status field picks one of three looks:
 * a review label, or a hit count plus a commission section. The title, commission, creation date
 * and a nested image list are then bound the same way for every status.
 */
package com.cy.edu.mvp.adapter

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cy.edu.R
import com.cy.edu.mvp.bean.BrokeNewInfo
import com.melvara.base.utils.DateTimeUtil
import com.melvara.base.utils.DecimalCalculate

class MyBrokeNewAdapter(list: List<BrokeNewInfo>) :
        BaseQuickAdapter<BrokeNewInfo, BaseViewHolder>(R.layout.item_my_broke_new, list) {
    override fun convert(helper: BaseViewHolder?, item: BrokeNewInfo?) {
        if (helper != null) {
            val status_txt_tv = helper.getView<TextView>(R.id.status_txt_tv)
            val status_tv = helper.getView<TextView>(R.id.status_tv)
            val line_v = helper.getView<View>(R.id.line_v)
            val yj_layout = helper.getView<LinearLayout>(R.id.yj_layout)
            // Each branch sets both visibilities, both texts and both colors, because rows are
            // recycled and would otherwise keep an earlier item's state.
            when (item!!.status) {
                // Status 1: the unreviewed label is shown in blue, and the commission layout and
                // divider are hidden.
                1 -> {
                    yj_layout.visibility = View.GONE
                    line_v.visibility = View.GONE
                    status_tv.text = "未审核"
                    status_txt_tv.text = "状态："
                    status_tv.setTextColor(Color.parseColor("#40C1FD"))
                    status_txt_tv.setTextColor(ContextCompat.getColor(mContext, R.color.base_app_normal_other_text_color))
                }
                // Status 2: the label becomes the hit count, and the commission layout and divider
                // are shown.
                2 -> {
                    yj_layout.visibility = View.VISIBLE
                    line_v.visibility = View.VISIBLE
                    status_tv.text = item!!.hits.toString()
                    status_tv.setTextColor(ContextCompat.getColor(mContext, R.color.base_app_normal_other_text_color))
                    status_txt_tv.setTextColor(ContextCompat.getColor(mContext, R.color.base_colorPrimary))
                    status_txt_tv.text = "点击量："
                }
                else -> {
                    yj_layout.visibility = View.GONE
                    line_v.visibility = View.GONE
                    status_tv.text = "审核失败"
                    status_txt_tv.text = "状态："
                    status_tv.setTextColor(Color.parseColor("#FD4041"))
                    status_txt_tv.setTextColor(ContextCompat.getColor(mContext, R.color.base_app_normal_other_text_color))
                }
            }
            helper.setText(R.id.content_tv, item.title)
            // commission is divided by 1000 before formatting; 2500 gives 2.5 as the input to
            // DecimalCalculate.two.
            helper.setText(R.id.yj_tv, DecimalCalculate.two(DecimalCalculate.div(item!!.commission, 1000.0)))
            helper.setText(R.id.data_tv, DateTimeUtil.formatDateTime(item.createTime, "yyyy-MM-dd"))
            val img_rv = helper.getView<RecyclerView>(R.id.img_rv)
            // Fixed size lets the nested list skip relayout when its contents change.
            img_rv.setHasFixedSize(true)
            // A new BrokeImgAdapter is built on every bind from the item's urls, with three 14dp
            // pixel offsets and one 0 passed in that order.
            img_rv.adapter = BrokeImgAdapter(item.urls, mContext, mContext.resources.getDimensionPixelOffset(R.dimen.base_dp_14), 0, mContext.resources.getDimensionPixelOffset(R.dimen.base_dp_14),mContext.resources.getDimensionPixelOffset(R.dimen.base_dp_14))
        }
    }
}
