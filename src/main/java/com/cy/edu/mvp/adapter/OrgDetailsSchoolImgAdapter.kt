/*
 * Shows one school picture per details_img row by loading the picture's imgUrl into school_iv
 * through the shared ImageLoad instance.
 */
package com.cy.edu.mvp.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cy.edu.R
import com.cy.edu.mvp.bean.OrgInfo
import com.melvara.base.imgload.ImageConfig
import com.melvara.base.imgload.ImageLoad

class OrgDetailsSchoolImgAdapter(list: MutableList<OrgInfo.Pic>) :
        BaseQuickAdapter<OrgInfo.Pic, BaseViewHolder>(R.layout.details_img, list) {

    /**
     * item is declared non-null here, so only the holder is checked, and a null helper skips the
     * row.
     */
    override fun convert(helper: BaseViewHolder?, item: OrgInfo.Pic) {
        if (helper != null) {
            var schoolImg = helper.getView<ImageView>(R.id.school_iv)
            val config = ImageConfig<Any>()
            config.imageView = schoolImg
            config.url = item.imgUrl
            ImageLoad.getImageLoad().load(config)
        }
    }
}
