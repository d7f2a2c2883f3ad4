package com.cy.edu.mvp.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cy.edu.R
import com.cy.edu.mvp.bean.BrokeNewInfo
import com.melvara.base.imgload.ImageConfig
import com.melvara.base.imgload.ImageLoad
import com.melvara.base.utils.DateTimeUtil

/**
 * Public list of user reports (爆料): title, summary, date, read/like/comment counts and a cover,
 * which is the video's thumbnail (with a play mark) or else the first picture.
 */
class BrokeNewsAdapter(list: List<BrokeNewInfo>, context: Context)
    : BaseQuickAdapter<BrokeNewInfo, BaseViewHolder>(R.layout.item_broke_news, list) {

    override fun convert(helper: BaseViewHolder?, item: BrokeNewInfo?) {
        // A missing holder or report leaves the row unbound.
        if (helper == null || item == null) return
        helper.setText(R.id.titleTv, item.title)
        helper.setText(R.id.contentTv, item.shortContent)
        helper.setText(R.id.dateTv, DateTimeUtil.formatDateTime(item.createTime, "yyyy-MM-dd"))
        helper.setText(R.id.readNumTv, item.hits.toString())
        helper.setText(R.id.favTv, item.likeNum.toString())
        helper.setText(R.id.commentTv, item.commentNum.toString())

        // A non-empty video always wins: its thumbnail is the cover even when pictures exist.
        val hasVideo = !TextUtils.isEmpty(item.video)
        // With no video and no pictures the cover is null, and the view is hidden below.
        val cover = if (hasVideo) item.videoImg else item.urls.firstOrNull()
        val coverIv = helper.getView<ImageView>(R.id.coverIv)
        // Rows are recycled, so both visibilities are set on every bind.
        helper.getView<View>(R.id.playIv).visibility = if (hasVideo) View.VISIBLE else View.GONE
        // An empty videoImg also hides the cover. The play mark above still follows hasVideo
        // alone.
        if (TextUtils.isEmpty(cover)) {
            coverIv.visibility = View.GONE
        } else {
            coverIv.visibility = View.VISIBLE
            val config = ImageConfig<Any>()
            config.setImageView(coverIv)
            config.setUrl(cover)
            // The image is loaded only when the cover is visible, so a hidden cover starts no
            // request.
            ImageLoad.getImageLoad().load(config)
        }
    }
}
