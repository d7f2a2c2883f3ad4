/*
 * Fills each item_my_order row from one order: image, agency, creation time, type name, price, and
 * an operation button whose look follows the order state. BaseQuickAdapter calls convert for each
 * visible row and reuses holders, so every state branch resets the text, background, color and
 * visibility that the other branches change.
 */
package com.cy.edu.mvp.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cy.edu.R
import com.cy.edu.mvp.bean.MyOrderInfo
import com.melvara.base.imgload.ImageConfig
import com.melvara.base.imgload.ImageLoad
import com.melvara.base.utils.DateTimeUtil
import com.melvara.base.utils.DecimalCalculate

class OrderListAdapter(list: MutableList<MyOrderInfo>, context: Context) :
        BaseQuickAdapter<MyOrderInfo, BaseViewHolder>(R.layout.item_my_order, list) {

    /**
     * item!! throws on a null item, while a null helper skips the row.
     */
    override fun convert(helper: BaseViewHolder?, item: MyOrderInfo?) {
        if (helper != null) {
            var iconIv = helper.getView<ImageView>(R.id.iv_cosmetology)
            var stateTv = helper.getView<TextView>(R.id.operation_tv)
            var timeTv = helper.getView<TextView>(R.id.time_tv)
            val config = ImageConfig<Any>()
            config.url = item!!.img
            config.imageView = iconIv
            ImageLoad.getImageLoad().load(config)
            // TextUtils.isEmpty covers both null and "" and gives null text; other names are
            // trimmed.
            helper.setText(R.id.pro_name_tv, if (!TextUtils.isEmpty(item.agencyName)) item.agencyName!!.trim() else null)
            helper.setText(R.id.order_data_tv, DateTimeUtil.formatDateTime(item.createTime, "yyyy年MM月dd日 HH:mm"))
            helper.setText(R.id.order_type_tv, if (!TextUtils.isEmpty(item.name)) item.name!!.trim() else null)
            // price is in hundredths: 1999 / 100.0 = 19.99, which then goes through
            // DecimalCalculate.two and gets the ￥ prefix.
            helper.setText(R.id.order_money_tv, "￥" + DecimalCalculate.two(DecimalCalculate.div(item.price, 100.0)))
            helper.addOnClickListener(R.id.operation_tv)
            // endOrNot is checked before isPay, so an ended order that is still unpaid shows 已结束.
            if (item.endOrNot) {
                stateTv.isEnabled = true
                stateTv.text = "已结束"
                stateTv.background = null
                stateTv.setTextColor(mContext.resources.getColor(R.color.base_hint_enabled_text_color))
                timeTv.visibility = View.GONE
            } else if (item.isPay == 0) {
                stateTv.isEnabled = true
                stateTv.text = "立即支付"
                stateTv.setTextColor(mContext.resources.getColor(R.color.base_colorAccent))
                timeTv.text = item.leftTime
                stateTv.background = mContext.resources.getDrawable(R.drawable.my_order_oper_bg)
                timeTv.visibility = View.VISIBLE
            } else {
                // Other isPay values disable the button, so its registered click never fires.
                timeTv.visibility = View.GONE
                stateTv.isEnabled = false
                stateTv.text = "已付款"
                stateTv.background = null
                stateTv.setTextColor(mContext.resources.getColor(R.color.base_hint_enabled_text_color))
            }
        }
    }
}
