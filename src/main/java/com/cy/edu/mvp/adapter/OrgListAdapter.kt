/*
 * Binds organizations into the same org_child_item layout as OrgAdapter, and adds a top_tv marker
 * that is shown only for items whose rankTop is true. Name, short profile, distance and image are
 * filled in the same way as in that adapter.
 */
package com.cy.edu.mvp.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cy.edu.R
import com.cy.edu.mvp.bean.OrgInfo
import com.melvara.base.imgload.ImageConfig
import com.melvara.base.imgload.ImageLoad

class OrgListAdapter(list: MutableList<OrgInfo>, context: Context) :
        BaseQuickAdapter<OrgInfo, BaseViewHolder>(R.layout.org_child_item, list) {

    override fun convert(helper: BaseViewHolder?, item: OrgInfo?) {
        if (helper != null) {
           var topTv= helper.getView<TextView>(R.id.top_tv)
            // rankTop!! throws when rankTop is null. INVISIBLE rather than GONE keeps the marker's
            // space, and setting both cases clears state left over from a reused holder.
            if (item!!.rankTop!!){
               topTv.visibility=View.VISIBLE
            }else{
                topTv.visibility=View.INVISIBLE
            }
            helper.setText(R.id.title_tv, item?.name)
            helper.setText(R.id.desc_tv, item?.shortProfile)
            helper.setText(R.id.distance_tv, item?.distance)
            var iconIv = helper.getView<ImageView>(R.id.icon_iv)
            val config = ImageConfig<Any>()
            config.url = item!!.imgUrl
            config.imageView = iconIv
            ImageLoad.getImageLoad().load(config)
        }
    }
}
