/*
 * Binds NewsInfo items to home_info_item rows. Each row gets the title, description, read count, a
 * creation date formatted as yyyy-MM-dd, and a cover image loaded through ImageLoad.
 */
package com.cy.edu.mvp.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cy.edu.R
import com.cy.edu.mvp.bean.NewsInfo
import com.melvara.base.imgload.ImageConfig
import com.melvara.base.imgload.ImageLoad
import com.melvara.base.utils.DateTimeUtil

/**
 * Describe:
  首页咨询的adapter
 *
 */
class NewsAdapter(list: List<NewsInfo>, context: Context)
    : BaseQuickAdapter<NewsInfo, BaseViewHolder>(R.layout.home_info_item, list) {

    override fun convert(helper: BaseViewHolder?, item: NewsInfo?) {
        if (helper != null) {
            val image = helper.getView<ImageView>(R.id.iv_cosmetology)
            val tvWatch = helper.getView<TextView>(R.id.tv_watch)

            // Expects a non-null item; the later plain uses of item rely on the smart cast from
            // this !!.
            helper.setText(R.id.info_title, item!!.title)
            helper.setText(R.id.tv_new_des, item!!.describes)
            // The read count is set on the view kept in tvWatch, which is also stored as the row
            // tag below.
            tvWatch.text = item!!.readNum.toString()
            helper.setText(R.id.tv_date, DateTimeUtil.formatDateTime(item!!.createTime, "yyyy-MM-dd"))


            // Building the config on each bind keeps recycled rows from showing a previous item's
            // image.
            val config = ImageConfig<Any>()
            config.setImageView(image)
            config.setUrl(item.imgUrl)
            ImageLoad.getImageLoad().load(config)
            // Storing the read-count TextView as the itemView tag lets code holding only the row
            // view reach it.
            helper.itemView.tag = tvWatch
        }

    }

}
