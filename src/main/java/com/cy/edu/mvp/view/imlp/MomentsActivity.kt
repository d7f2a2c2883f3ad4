/*
 * Shows a paged feed of posts with an optional banner header, lets a logged-in user like posts and
 * opens the publish screen. The presenter is started from initViews and on refresh, and it reports
 * back through loadData, loadBanner and loadMore. It reads the page counter and the liked post id
 * back through pageNum() and cid(). loadData builds the adapter and the banner view on its first
 * call, so loadBanner and loadMore depend on it having run. After a successful publish the feed is
 * reloaded from the top.
 */
package com.cy.edu.mvp.view.imlp

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.cy.edu.R
import com.cy.edu.mvp.adapter.MomentCommentAdapter
import com.cy.edu.mvp.adapter.MomentsBannerAdapter
import com.cy.edu.mvp.bean.CommentInfo
import com.cy.edu.mvp.bean.MomentsBannerInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.presenter.MomentsPresenter
import com.cy.edu.mvp.view.MomentsView
import com.cy.edu.singleton.UserHandler
import com.cy.edu.web.WebActivity
import com.cy.edu.weight.MyLoadMoreView
import com.cy.edu.weight.ScaleInTransformer
import com.jakewharton.rxbinding2.view.RxView
import com.jude.rollviewpager.RollPagerView
import com.jude.rollviewpager.hintview.ColorPointHintView
import com.melvara.base.BaseActivity
import com.melvara.base.utils.JumpUtil
import com.melvara.base.utils.ParameterUtils
import com.melvara.base.utils.ViewUtil

import kotlinx.android.synthetic.main.activity_moments.*

import java.util.concurrent.TimeUnit

private const val PAGE_SIZE = 20
private const val REQUEST_PUSH = 18
private const val RESULT_PUSH_OK = 19

class MomentsActivity : BaseActivity(),  MomentsView,
        BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Created on first use, which is the first circleNewsList call in initViews.
     */
    private val mPresenter by lazy { baseSetPresenter(MomentsPresenter::class.java) }
    /**
     * 1-based page counter; it is raised before each load-more request, and the presenter can
     * overwrite it through setPageNum.
     */
    private var mPageNum = 1
    /**
     * Id of the post liked last; it stays null until the first like, and cid() unwraps it, so the
     * presenter may read it only after a like.
     */
    private var mCid: Int? = null
    private var mAdapter: MomentCommentAdapter? = null
    private var mBannerAdapter: MomentsBannerAdapter? = null
    /**
     * Built in the first loadData, but only added as a list header by loadBanner once banner data
     * arrives.
     */
    private var mBannerView : RollPagerView? = null

    override fun getLayoutId() = R.layout.activity_moments
    override fun pageSize() = PAGE_SIZE

    override fun initViews(savedInstanceState: Bundle?) {
        setTitleText("优学圈")
        rv.setHasFixedSize(true)
        rv.layoutManager = LinearLayoutManager(this)
        // After the list is set up: the answer's empty view is inflated into it.
        mPresenter.circleNewsList()
    }

    override fun setListener() {
        setBack()
        // throttleFirst keeps the first tap in each one-second window, so a fast double tap opens
        // only one screen.
        RxView.clicks(publishFab)
                .throttleFirst(1,TimeUnit.SECONDS)
                .subscribe{
                    // A logged-out user goes to login instead; REQUEST_PUSH lets onActivityResult
                    // recognise the return from the publish screen.
                    if (UserHandler.getInstance().alreadyLogin()){
                        JumpUtil.jumpNoParameter(REQUEST_PUSH,this,MomentsPushActivity::class.java,false)
                    } else JumpUtil.jumpDefault(this,LoginActivity::class.java)
                }
    }

    override fun onRefresh() {
        super.onRefresh()
        mPresenter.circleNewsList()
    }

    /**
     * The first call creates and wires the adapter, the banner view and the like callback; every
     * later call, such as after a refresh or a publish, only swaps the list contents via
     * setNewData.
     */
    override fun loadData(data: PagingData<CommentInfo>) {
        if (mAdapter == null) {
            mAdapter = MomentCommentAdapter(data.list)
            mAdapter?.setType(35)
            mAdapter?.setOnLoadMoreListener(this, rv)
            mBannerView = View.inflate(this, R.layout.view_banner,null) as RollPagerView
            val width = resources.getDimensionPixelOffset(R.dimen.base_dp_8)
            val lp = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    resources.getDimensionPixelOffset(R.dimen.base_dp_150)
            )
            // width is the base_dp_8 size, so the pager gets side margins of 5x, a top margin of
            // 2x and a bottom margin of 1x; at 8px that is 40, 16, 40 and 8.
            lp.setMargins(width * 5,width * 2,width * 5,width)
            with(mBannerView!!){
                viewPager.layoutParams = lp
                setPlayDelay(3000)
                setAnimationDurtion(3000)
                setHintView(ColorPointHintView(this@MomentsActivity, Color.parseColor("#88ffffff"), Color.parseColor("#22ffffff")))
                setHintPadding(width,width,width,width * 2)
                // With child clipping off and a page margin of 2x width, neighbouring banner pages
                // show at the sides, shaped by the page transformer.
                viewPager.clipChildren = false
                viewPager.pageMargin = width * 2
                viewPager.setPageTransformer(true, ScaleInTransformer())
            }
            mAdapter!!.disableLoadMoreIfNotFullPage()
            // Keeps the banner header visible while the empty view is shown.
            mAdapter!!.setHeaderAndEmpty(true)
            mAdapter!!.setEmptyView(R.layout.view_empty_view)
            mAdapter!!.setLoadMoreView(MyLoadMoreView())
            mAdapter!!.setCallBack(object : MomentCommentAdapter.CallBack{
                override fun like(view: View?, info: CommentInfo?) {
                    if (UserHandler.getInstance().alreadyLogin()){
                        ViewUtil.clickScaleAnim(view, 0f, 1f)
                        // The id is stored before circleLike so that the presenter's call to cid()
                        // returns this post.
                        mCid = info!!.id
                        // The item is changed in place and the new count is shown at once; likeNum
                        // 4 becomes 5 on like and goes back to 4 on unlike.
                        info.liked = !info.liked
                        val textView = view as TextView
                        if (info.liked) info.likeNum++
                        else info.likeNum--
                        textView.text = info.likeNum.toString()
                        if (info.liked) {
                            textView.setTextColor(resources.getColor(R.color.like_color))
                            val drawable = resources.getDrawable(R.drawable.ic_little_favorite_pre)
                            // Compound drawables need explicit bounds; 32x32 pixels fixes the icon
                            // size.
                            drawable.setBounds(0, 0, 32, 32)
                            textView.setCompoundDrawables(drawable, null, null, null)
                        } else {
                            textView.setTextColor(resources.getColor(R.color.base_app_normal_other_text_color))
                            val drawable = resources.getDrawable(R.drawable.ic_little_favorite_nor)
                            drawable.setBounds(0, 0, 32, 32)
                            textView.setCompoundDrawables(drawable, null, null, null)
                        }
                        mPresenter.circleLike()
                    } else JumpUtil.jumpDefault(this@MomentsActivity,LoginActivity::class.java)
                }
            })
            mAdapter!!.onItemClickListener = this
            rv.adapter = mAdapter
        } else mAdapter!!.setNewData(data.list)
    }

    /**
     * The counter is raised first, so the presenter's pageNum() already points at the page being
     * requested.
     */
    override fun onLoadMoreRequested() {
        mPageNum++
        mPresenter.loadMore()
    }

    override fun loadMore(data: PagingData<CommentInfo>) {
        if (mAdapter != null){
            val list = data.list
            list?.let{
                mAdapter!!.addData(it)
                // With data.pages = 3, the load after page 2 sets mPageNum to 3, and 3 >= 3 ends
                // paging; on earlier pages the footer is reset for the next request. A null list
                // leaves the footer state unchanged.
                if (mPageNum >= data.pages) mAdapter!!.loadMoreEnd()
                else mAdapter!!.loadMoreComplete()
            }
        }
    }

    /**
     * Relies on loadData having created mAdapter and mBannerView. An empty list adds nothing, and
     * once mBannerAdapter exists later calls are ignored, so the header is added once and keeps
     * the first banner list.
     */
    override fun loadBanner(data: MutableList<MomentsBannerInfo>) {
        if (data.isNotEmpty()){
            if (mBannerAdapter == null){
                mAdapter!!.addHeaderView(mBannerView)
                mBannerAdapter = MomentsBannerAdapter(mBannerView!!,-1)
                mBannerView!!.setBackgroundColor(Color.parseColor("#ffffff"))
                mBannerAdapter!!.setList(data)
                // it is the clicked page index into the captured data list; that entry's linkUrl
                // opens in WebActivity under the "url" key.
                mBannerView!!.setOnItemClickListener {
                    JumpUtil.jumpHasParamer(this,WebActivity::class.java,ParameterUtils
                            .newInstance()
                            .setParameter("url",data[it].linkUrl)
                            .map(),false)
                }
                mBannerView!!.setAdapter(mBannerAdapter)
                // Rebinds the list so the new header appears.
                mAdapter!!.notifyDataSetChanged()
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The clicked item's id is passed as "cid" to the detail screen.
        JumpUtil.jumpHasParamer(this,MomentsCommentDetailsActivity::class.java,
                ParameterUtils.newInstance().setParameter("cid",(adapter as MomentCommentAdapter)
                        .getItem(position)!!.id).map(),false)
    }

    override fun cid() = mCid!!
    override fun pageNum() = mPageNum
    override fun setPageNum(page: Int) { mPageNum = page }
    override fun showLoading() = baseShowLoading()
    override fun stopLoading() = baseStopLoading()
    override fun errorTip(tip: String) = baseErrorTip(tip)
    override fun fav() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only when MomentsPushActivity returned RESULT_OK with push_result equal to 19,
        // which its publishSuccess sets; any other result keeps the current feed.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PUSH){
            if (data!!.getIntExtra("push_result",-1) == RESULT_PUSH_OK)
                mPresenter.circleNewsList()
        }
    }
}
