/*
 * Binds LessonsInfo items to home course rows. Each row shows the product name, a line joining
 * distance and name, a yuan price, and a product image that ImageLoad fetches.
 */
package com.cy.edu.mvp.adapter

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cy.edu.R
import com.cy.edu.mvp.bean.LessonsInfo
import com.melvara.base.imgload.ImageConfig
import com.melvara.base.imgload.ImageLoad
import com.melvara.base.utils.DecimalCalculate

/**
 * Describe:
  首页课程列表的adapter
 *
 */
class LessonsAdapter(list: List<LessonsInfo>, context: Context)
    : BaseQuickAdapter<LessonsInfo, BaseViewHolder>(R.layout.home_lessons_rv_item, list) {

    override fun convert(helper: BaseViewHolder?, item: LessonsInfo?) {
        if (helper != null) {
            val view = helper.getView<ImageView>(R.id.icon_iv)
            helper.setText(R.id.name_tv, item!!.productName)
            // With no distance, only the name shows; otherwise distance "2km" and name "Piano"
            // give "2km\t|\tPiano".
            if (TextUtils.isEmpty(item!!.distance))
                helper.setText(R.id.content_tv, item!!.name)
            else
                helper.setText(R.id.content_tv, item!!.distance + "\t|\t" + item!!.name)
            // promotePrice is divided by 100 before DecimalCalculate.two formats it; 12990 gives
            // 129.9 as the input to two.
            helper.setText(R.id.money_tv, "￥" + DecimalCalculate.two(DecimalCalculate.div(item!!.promotePrice, 100.0)))

            // A new config is made per bind, so a recycled row loads this item's image.
            val config = ImageConfig<Any>()
            config.setImageView(view)
            config.setUrl(item!!.productImg)
            ImageLoad.getImageLoad().load(config)
        }

    }
}
