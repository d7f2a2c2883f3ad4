/*
 * Fills each org_child_item row with an organization's name, short profile and distance, and loads
 * its image into icon_iv through the shared ImageLoad instance.
 */
package com.cy.edu.mvp.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cy.edu.R
import com.cy.edu.mvp.bean.OrgInfo
import com.melvara.base.imgload.ImageConfig
import com.melvara.base.imgload.ImageLoad

class OrgAdapter(list: MutableList<OrgInfo>, context: Context) :
        BaseQuickAdapter<OrgInfo, BaseViewHolder>(R.layout.org_child_item, list) {

    /**
     * item!! throws on a null item, while a null helper leaves the row unbound.
     */
    override fun convert(helper: BaseViewHolder?, item: OrgInfo?) {
        if (helper != null) {
            helper.setText(R.id.title_tv, item!!.name)
            helper.setText(R.id.desc_tv, item.shortProfile)
            helper.setText(R.id.distance_tv, item.distance)
            var iconIv = helper.getView<ImageView>(R.id.icon_iv)
            val config = ImageConfig<Any>()
            // The URL and the target view go into one ImageConfig for the loader.
            config.url = item.imgUrl
            config.imageView = iconIv
            ImageLoad.getImageLoad().load(config)
        }
    }
}
