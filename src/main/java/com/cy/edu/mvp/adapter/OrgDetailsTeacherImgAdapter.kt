/*
 * Shows one teacher per org_details_teacher_img row: the name goes into teacher_name, and the
 * photo at imgUrl is loaded into teacher_iv through the shared ImageLoad instance.
 */
package com.cy.edu.mvp.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cy.edu.R
import com.cy.edu.mvp.bean.OrgInfo
import com.melvara.base.imgload.ImageConfig
import com.melvara.base.imgload.ImageLoad

class OrgDetailsTeacherImgAdapter(list: MutableList<OrgInfo.Teacher>) :
        BaseQuickAdapter<OrgInfo.Teacher, BaseViewHolder>(R.layout.org_details_teacher_img, list) {

    /**
     * The item type is non-null, so only a null helper is guarded against, and in that case
     * nothing is bound.
     */
    override fun convert(helper: BaseViewHolder?, item: OrgInfo.Teacher) {
        if (helper != null) {
            helper.setText(R.id.teacher_name, item.name)
            var teacherImg = helper.getView<ImageView>(R.id.teacher_iv)
            val config = ImageConfig<Any>()
            config.imageView = teacherImg
            config.url = item.imgUrl
            ImageLoad.getImageLoad().load(config)
        }

    }
}
