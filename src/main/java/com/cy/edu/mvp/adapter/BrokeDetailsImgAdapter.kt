/*
 * Shows each picture URL in one row, loaded through the shared ImageLoad loader. Each row gets a
 * click that opens ShowBigImgActivity with the adapter's whole list and the tapped picture's
 * position. The click reads data when the tap happens, not when the row is bound.
 */
package com.cy.edu.mvp.adapter

import android.content.Context
import android.content.Intent
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cy.edu.R
import com.cy.edu.mvp.view.imlp.ShowBigImgActivity
import com.melvara.base.imgload.ImageConfig
import com.melvara.base.imgload.ImageLoad

/**
 * Pictures of a report's details page, one under the other; a tap opens them all in the big-image
 * viewer at the tapped one.
 */
class BrokeDetailsImgAdapter(list: List<String>, context: Context)
    : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_broke_details_img, list) {

    override fun convert(helper: BaseViewHolder?, item: String?) {
        if (helper == null) return
        val imageView = helper.getView<ImageView>(R.id.imgIv)
        val config = ImageConfig<Any>()
        config.setImageView(imageView)
        config.setUrl(item)
        ImageLoad.getImageLoad().load(config)
        imageView.setOnClickListener {
            val intent = Intent(mContext, ShowBigImgActivity::class.java)
            intent.putExtra("img", data.toTypedArray())
            // indexOf finds the first equal URL, so when one URL appears twice the viewer opens at
            // its first copy.
            intent.putExtra("index", data.indexOf(item))
            mContext.startActivity(intent)
        }
    }
}
