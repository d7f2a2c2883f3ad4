/*
 * Binds each FamilyDayInfo sponsor image to a details_img row by passing the row's ImageView and
 * the item's URL to the shared ImageLoad loader.
 */
package com.cy.edu.mvp.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cy.edu.R
import com.cy.edu.mvp.bean.FamilyDayInfo
import com.melvara.base.imgload.ImageConfig
import com.melvara.base.imgload.ImageLoad

class FamilyDaySponsorImgAdapter(list: List<FamilyDayInfo.FamilyDaySponsorImg>) :
        BaseQuickAdapter<FamilyDayInfo.FamilyDaySponsorImg, BaseViewHolder>(R.layout.details_img, list) {

    override fun convert(helper: BaseViewHolder?, item: FamilyDayInfo.FamilyDaySponsorImg) {
        if (helper != null) {
            val view = helper.getView<ImageView>(R.id.school_iv)
            // A fresh config is built on each bind, so a recycled row always gets the current
            // item's URL, never an earlier one.
            val config = ImageConfig<Any>()
            config.setImageView(view)
            config.setUrl(item.imgUrl)
            ImageLoad.getImageLoad().load(config)
        }
    }
}
