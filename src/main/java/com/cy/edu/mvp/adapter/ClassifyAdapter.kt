/*
 * Binds each ClassifyInfo to a home_classify_rv_item row, setting its description text and its
 * icon from a resource id.
 */
package com.cy.edu.mvp.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cy.edu.R
import com.cy.edu.mvp.bean.ClassifyInfo

class ClassifyAdapter(list: ArrayList<ClassifyInfo>, context: Context) :
        BaseQuickAdapter<ClassifyInfo, BaseViewHolder>(R.layout.home_classify_rv_item, list) {

    override fun convert(helper: BaseViewHolder?, item: ClassifyInfo?) {
        if (helper != null) {
            // Expects a non-null item; a null item throws here.
            helper.setText(R.id.desc_txt,item!!.text)
            helper.setImageResource(R.id.icon_iv,item!!.resId)
        }
    }
}
