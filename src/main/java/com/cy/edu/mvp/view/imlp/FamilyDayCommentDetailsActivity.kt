package com.cy.edu.mvp.view.imlp

import com.cy.edu.mvp.presenter.FamilyDayDetailsCommentPresenter

/**
 * Details of one comment ("cid" extra) on a family-day activity ("aid" extra): the organisation
 * comment screen on the family-day presenter.
 */
class FamilyDayCommentDetailsActivity : OrgCommentDetailsActivity() {

    /**
     * The presenter is bound to this screen on first use, not at construction.
     */
    private val mPresenter by lazy { baseSetPresenter(FamilyDayDetailsCommentPresenter::class.java) }

    override fun getData() = mPresenter.getData()
    override fun reply() = mPresenter.activityReply()
    override fun like() = mPresenter.activityLike()
    override fun report() = mPresenter.commitReport()
    override fun loadMore() = mPresenter.loadMore()

    /**
     * The family-day activity id. It is -1 when the "aid" extra is missing.
     */
    override fun id() = intent.getIntExtra("aid", -1)

    /** Reports on family-day comments are type 3. */
    override fun type() = 3
}
