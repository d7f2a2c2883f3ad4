package com.cy.edu.mvp.view.imlp

import android.view.View
import com.cy.edu.mvp.bean.CommentInfo
import com.cy.edu.mvp.presenter.MomentDetailsCommentPresenter

/**
 * Details of one moments post ("cid" extra): the organisation comment screen on the moments
 * presenter. A post has text in content and likes in likeNum, and no rating.
 */
class MomentsCommentDetailsActivity : OrgCommentDetailsActivity() {

    private val mPresenter by lazy { baseSetPresenter(MomentDetailsCommentPresenter::class.java) }

    override fun getData() = mPresenter.getData()
    override fun reply() = mPresenter.circleReply()
    override fun like() = mPresenter.circleLike()
    override fun report() = mPresenter.commitReport()
    override fun loadMore() = mPresenter.loadMore()

    override fun load(commentDetailsInfo: CommentInfo) {
        // Maps the post's fields onto the ones the base screen shows: content as evaluation and
        // likeNum as revNum. copy leaves the caller's bean unchanged.
        super.load(commentDetailsInfo.copy(evaluation = commentDetailsInfo.content, revNum = commentDetailsInfo.likeNum))
        // This comes after super.load, so it overrides whatever visibility the base screen gave
        // the rating bar.
        mRatingBar.visibility = View.GONE
    }

    /** Reports on moments posts are type 2. */
    override fun type() = 2
}
