/*
 * Shows the detail screen for one organization and works with an OrgPresenter through the
 * OrgDetailsView interface. initViews reads the id, type and image from the launching Intent, sets
 * up the banner and the three lists, then starts the presenter load. Results come back through
 * loadBanner, loadOrgDetails, loadTag and load. mData is set by loadOrgDetails and later read by
 * the favorite, share and comment handlers. A comment is written in CommentSubmitFragment and
 * handed back through submit, which fills mSubmitCommentReq and mFiles; the presenter then reads
 * them back through getReq and imgs.
 */
package com.cy.edu.mvp.view.imlp

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.cy.edu.R
import com.cy.edu.base.TokenLoseActivity
import com.cy.edu.listener.ScrollViewListener
import com.cy.edu.listener.TokenLoseCallback
import com.cy.edu.mvp.adapter.BannerAdapter
import com.cy.edu.mvp.adapter.CommentAdapter
import com.cy.edu.mvp.adapter.OrgDetailsSchoolImgAdapter
import com.cy.edu.mvp.adapter.OrgDetailsTeacherImgAdapter
import com.cy.edu.mvp.bean.BannerInfo
import com.cy.edu.mvp.bean.CommentInfo
import com.cy.edu.mvp.bean.OrgInfo
import com.cy.edu.mvp.bean.OrgTagInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.bean.SubmitCommentReq
import com.cy.edu.mvp.presenter.OrgPresenter
import com.cy.edu.mvp.view.OrgDetailsView
import com.cy.edu.singleton.UserHandler
import com.cy.edu.weight.ObservableScrollView
import com.jaeger.library.StatusBarUtil
import com.jude.rollviewpager.RollPagerView
import com.jude.rollviewpager.hintview.ColorPointHintView
import com.melvara.base.utils.DecimalCalculate
import com.melvara.base.utils.DensityUtil
import com.melvara.base.utils.JumpUtil
import com.melvara.base.utils.LogUtil
import com.melvara.base.utils.ParameterUtils
import com.melvara.base.utils.ToastUtils
import com.melvara.base.utils.ViewUtil
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import java.io.File

/**
 * Serves as the view for OrgPresenter and as the callback target of CommentSubmitFragment, so the
 * presenter both pushes data in and pulls request values out of it.
 */
class OrgDetailsActivity : TokenLoseActivity(), OrgDetailsView, CommentSubmitFragment.Callback {

    /**
     * Returns the id read from the Intent in initViews, which is -1 when the extra is absent; it
     * fails with a NullPointerException if called before initViews runs.
     */
    override fun orgId(): Int {
        return mOrgId!!
    }

    /**
     * Runs OrgDetailsView's own tokenLose first, then shows the shared dialog. Here "exit" does
     * nothing, unlike the dialog in showTokenLose.
     */
    override fun tokenLose() {
        super<OrgDetailsView>.tokenLose()
        baseShowTokenLoseDialog(object : TokenLoseCallback {
            override fun resetLogin() {
                JumpUtil.jumpHasParamer(this@OrgDetailsActivity,
                        LoginActivity::class.java,
                        ParameterUtils.newInstance()
                                .setParameter("tokenLose", "1")
                                .map(),
                        true)
            }

            override fun exit() {
            }
        })
    }

    /**
     * Sets the icon from the old flag before flipping it. For example, collected=true shows
     * ic_favorite_nor, then collected becomes false, which matches the icon choice in
     * loadOrgDetails.
     */
    override fun favOrgSuccess() {
        // mData is lateinit, so this checks that loadOrgDetails has set it before
        // it is read.
        if (this::mData.isInitialized) {
            if (mData.collected) {
                findViewById<ImageView>(R.id.loveIv).setImageDrawable(resources.getDrawable(R.drawable.ic_favorite_nor))
            } else {
                findViewById<ImageView>(R.id.loveIv).setImageDrawable(resources.getDrawable(R.drawable.ic_favorite_pre))
            }
            mData.collected = !mData.collected
        }
    }

    /**
     * Created on first access, which happens in initViews when it requests the details.
     */
    private val mPresenter: OrgPresenter by lazy { baseSetPresenter(OrgPresenter::class.java) }
    private var mOrgId: Int? = null
    /**
     * Both colors are stored in initViews; nothing in this class reads them afterwards.
     */
    private var mColorPrimary: Int? = null
    private var mColorPrimaryDark: Int? = null
    /**
     * Created on the first click that opens the comment sheet and reused for later submissions.
     * getReq requires it to be non-null.
     */
    private var mSubmitCommentReq: SubmitCommentReq? = null
    /**
     * Kept so that submitCommentSuccess can dismiss the sheet after the presenter reports success.
     */
    private var mCommentSubmitFragment: CommentSubmitFragment? = null
    /**
     * Screen size; its x (width) sets the scroll distance over which the title bar fades in.
     */
    private var mPoint: Point? = null
    private lateinit var mData: OrgInfo
    /**
     * Image path or URL from the Intent, used only as the share thumbnail; it may be null if the
     * extra is missing.
     */
    private var mImg: String? = null
    private var mType: Int? = null
    /**
     * Images chosen in the comment sheet, stored by submit and returned to the presenter by imgs.
     */
    private var mFiles: List<File>? = null
    override fun getLayoutId(): Int = R.layout.activity_org_details

    override fun isShowBaseTitle(): Boolean = false

    /**
     * Content is drawn under the status bar; the fakeStatusBar view in initViews fills that space
     * with its own color and alpha.
     */
    override fun setStatusBarColor() {
        setParentFitsSystemWindows(false)
        StatusBarUtil.setColor(this, Color.WHITE, 0)
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.fakeStatusBar).setBackgroundColor(resources.getColor(R.color.base_colorPrimaryDark))

        //处理状态栏的专题
        val v = findViewById<View>(R.id.fakeStatusBar)
        // Sizes the placeholder to the real status bar height so the title row starts just below
        // it.
        val parms = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.getStatusBarHeight(this))
        v.layoutParams = parms


        val bannerPadding = resources.getDimensionPixelOffset(R.dimen.base_dp_8)

        mPoint = DensityUtil.getScreenSize(this)
        // Sets both the auto-play interval and the page animation duration to 3000 ms.
        findViewById<RollPagerView>(R.id.rpvBanner).setPlayDelay(3000)
        findViewById<RollPagerView>(R.id.rpvBanner).setAnimationDurtion(3000)

        //设置提示
        findViewById<RollPagerView>(R.id.rpvBanner).setHintView(ColorPointHintView(this,
                Color.parseColor(
                        "#88ffffff"),
                Color.parseColor(
                        "#22ffffff")))
        // Bottom padding is twice the other sides, so it is 16dp when base_dp_8 is 8dp.
        findViewById<RollPagerView>(R.id.rpvBanner).setHintPadding(bannerPadding, bannerPadding, bannerPadding, bannerPadding * 2)

        findViewById<RollPagerView>(R.id.rpvBanner).setBackgroundColor(resources.getColor(R.color.base_app_body_bg_color))


        //获取跳转的信息
        mOrgId = intent.getIntExtra("id", -1)
        mType = intent.getIntExtra("type", -1)
        mImg = intent.getStringExtra("img")
        LogUtil.LogShow("OrgDetailsActivity", mOrgId.toString())
        // The title bar starts fully transparent; the scroll listener in setListener raises its
        // alpha as the page scrolls.
        findViewById<View>(R.id.titleRlBg).alpha = 0f
        findViewById<View>(R.id.fakeStatusBar).alpha = 0f
        findViewById<TextView>(R.id.titleTextTv).alpha = 0f

        findViewById<RecyclerView>(R.id.schoolRv).setHasFixedSize(true)
        // Nested scrolling is turned off so these lists move with the outer ObservableScrollView
        // instead of scrolling on their own.
        findViewById<RecyclerView>(R.id.schoolRv).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.schoolRv).layoutManager = LinearLayoutManager(this).apply { orientation = LinearLayoutManager.HORIZONTAL }

        findViewById<RecyclerView>(R.id.teacherRv).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.teacherRv).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.teacherRv).layoutManager = LinearLayoutManager(this).apply { orientation = LinearLayoutManager.HORIZONTAL }

        findViewById<RecyclerView>(R.id.commentRv).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.commentRv).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.commentRv).layoutManager = LinearLayoutManager(this)

        mColorPrimary = resources.getColor(R.color.base_colorPrimary)
        mColorPrimaryDark = resources.getColor(R.color.base_colorPrimaryDark)

        // Must come after mOrgId and mType are set, because the presenter can read them through
        // orgId() and type().
        mPresenter.getDetailsOrgInfo()
    }

    /**
     * Returns without any message until loadOrgDetails has stored mData. The shared link uses the
     * org's shareUrl, name and shortProfile, with mImg as the thumbnail, and only QQ and WeChat
     * are offered.
     */
    private fun share() {
        if (!this::mData.isInitialized) return
        //分享功能
        val image = UMImage(this, mImg)
        //传入地址
        val web = UMWeb(mData.shareUrl)
        web.title = mData.name//标题
        web.setThumb(image)  //缩略图
        web.description = mData.shortProfile
        ShareAction(this@OrgDetailsActivity)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN)
                .setCallback(object : UMShareListener {
                    override fun onResult(platform: SHARE_MEDIA?) {
                    }

                    override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
                        LogUtil.LogShow("OrgDetailsActivity", t!!.message)
                        ToastUtils.show("分享错误")
                    }

                    override fun onCancel(platform: SHARE_MEDIA?) {
                        ToastUtils.show("分享取消")
                    }

                    override fun onStart(platform: SHARE_MEDIA?) {
                        ToastUtils.show("分享开始")
                    }
                })
                .open()
    }

    /**
     * The Lollipop requirement comes from setting elevation on titleRl in the scroll listener.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun setListener() {

        findViewById<RelativeLayout>(R.id.rlBackLayout).setOnClickListener { finish() }
        findViewById<RelativeLayout>(R.id.detailsLoveBg).setOnClickListener {
            //为view添加缩放动画
            ViewUtil.clickScaleAnim(findViewById<ImageView>(R.id.loveIv), 0.5f, 1f)
            // Only sends the request; the icon changes in favOrgSuccess once the presenter reports
            // success.
            mPresenter.favSchoolDetails(mOrgId!!)
        }
        findViewById<RelativeLayout>(R.id.detailsShareBg).setOnClickListener {

            ViewUtil.clickScaleAnim(findViewById<ImageView>(R.id.shareIv), 0.5f, 1f)
            share()
        }
        // Passes both the org id (as "sId") and the type from the Intent to the gallery screen.
        findViewById<RelativeLayout>(R.id.schoolElegantRl).setOnClickListener {
            //跳转更多优雅之美
            JumpUtil.jumpHasParamer(this@OrgDetailsActivity,
                    OrgElegantActivity::class.java,
                    ParameterUtils.newInstance()
                            .setParameter("sId", mOrgId)
                            .setParameter("type", mType)
                            .map(),
                    false)

        }
        findViewById<RelativeLayout>(R.id.userCommitRl).setOnClickListener {
            //查看所有评论
            JumpUtil.jumpHasParamer(this@OrgDetailsActivity,
                    OrgMoreCommentActivity::class.java,
                    ParameterUtils.newInstance()
                            .setParameter("oid", mOrgId)
                            .map(),
                    false)
        }
        // Opens the same all-comments screen as userCommitRl, using the same "oid" parameter.
        findViewById<RelativeLayout>(R.id.footMoreComment).setOnClickListener {
            //查看所有评论
            JumpUtil.jumpHasParamer(this@OrgDetailsActivity,
                    OrgMoreCommentActivity::class.java,
                    ParameterUtils.newInstance()
                            .setParameter("oid", mOrgId)
                            .map(),
                    false)
        }
        findViewById<RelativeLayout>(R.id.schoolSynopsisRl).setOnClickListener {
            //机构简介
            JumpUtil.jumpHasParamer(this@OrgDetailsActivity, OrgSynopsisActivity::class.java, ParameterUtils.newInstance().setParameter("id", mOrgId).map(), false)
        }
        findViewById<ObservableScrollView>(R.id.scrollView).setScrollViewListener(object : ScrollViewListener {
            // Works in three bands of y: at 0 or above, the title is hidden and the floating
            // buttons are shown; up to a quarter of the screen width, they cross-fade; beyond
            // that, the title is solid. Elevation is set only in the last band, and the other
            // bands leave it unchanged.
            override fun onScrollChanged(scrollView: ObservableScrollView, x: Int, y: Int, oldx: Int, oldy: Int) {

                if (y <= 0) {
                    findViewById<TextView>(R.id.titleTextTv).alpha = 0f
                    findViewById<RelativeLayout>(R.id.detailsBackBg).alpha = 1f
                    findViewById<RelativeLayout>(R.id.detailsLoveBg).alpha = 1f
                    findViewById<RelativeLayout>(R.id.detailsShareBg).alpha = 1f
                    findViewById<View>(R.id.titleRlBg).alpha = 0f
                    findViewById<View>(R.id.fakeStatusBar).alpha = 0f
                } else if (y > 0 && y <= mPoint!!.x / 4) { //根据滑动高度渐变
                    // Goes from 0 to 255 across the band. For example, with width 1080 the band
                    // ends at 270, and y=135 gives 135/1080*4*255 = 127.5, so the title gets alpha
                    // 0.5 and the buttons get (255-127.5)/255 = 0.5.
                    val alpha = y.toFloat() / mPoint!!.x * 4 * 255
                    findViewById<View>(R.id.titleRlBg).alpha = alpha / 255
                    findViewById<View>(R.id.fakeStatusBar).alpha = alpha / 255
                    findViewById<TextView>(R.id.titleTextTv).alpha = alpha / 255
                    findViewById<RelativeLayout>(R.id.detailsBackBg).alpha = (255 - alpha) / 255
                    findViewById<RelativeLayout>(R.id.detailsLoveBg).alpha = (255 - alpha) / 255
                    findViewById<RelativeLayout>(R.id.detailsShareBg).alpha = (255 - alpha) / 255

                } else {
                    findViewById<TextView>(R.id.titleTextTv).alpha = 1f
                    findViewById<RelativeLayout>(R.id.detailsBackBg).alpha = 0f
                    findViewById<RelativeLayout>(R.id.detailsLoveBg).alpha = 0f
                    findViewById<RelativeLayout>(R.id.detailsShareBg).alpha = 0f
                    findViewById<View>(R.id.titleRlBg).alpha = 1f
                    findViewById<View>(R.id.fakeStatusBar).alpha = 1f
                    findViewById<LinearLayout>(R.id.titleRl).elevation = resources.getDimensionPixelOffset(R.dimen.base_dp_4).toFloat()
                }
            }
        })

    }

    /**
     * An empty list leaves any existing banner adapter in place.
     */
    override fun loadBanner(data: MutableList<BannerInfo>) {
        if (data.isNotEmpty()) {
            findViewById<RollPagerView>(R.id.rpvBanner).adapter = BannerAdapter(findViewById<RollPagerView>(R.id.rpvBanner), 0).apply { setList(data) }
        }
    }


    @SuppressLint("SetTextI18n")
    override fun loadOrgDetails(data: OrgInfo) {
        mData = data
        findViewById<TextView>(R.id.nameTv).text = data.name
        findViewById<TextView>(R.id.addressCityTv).text = data.addr
        // An empty addrExplain hides the detail line. Nothing here makes it visible again on a
        // later call.
        if (!TextUtils.isEmpty(data.addrExplain)) {
            findViewById<TextView>(R.id.addressDetailsTv).text = data.addrExplain
        } else {
            findViewById<TextView>(R.id.addressDetailsTv).visibility = View.GONE
        }
        findViewById<RatingBar>(R.id.ratingBar).rating = data.score
        // The title text doubles as the org name that loadTag passes to the comment sheet.
        findViewById<TextView>(R.id.titleTextTv).text = data.name
        findViewById<TextView>(R.id.scoreTv).text = data.score.toString() + "分"

        findViewById<TextView>(R.id.phoneTv).text = data.consultPhone
        findViewById<TextView>(R.id.commitScoreTv).text = data.score.toString()
        findViewById<RatingBar>(R.id.ratingBarScore).rating = data.score

        // Both rates are fractions turned into percentages; for example, aboveRate 0.5 becomes
        // 50.0, which convertsToInt turns into "高于50%同行". A null rate leaves the text as it was.
        data.aboveRate?.let {
            findViewById<TextView>(R.id.aboveRateTv).text = "高于" + DecimalCalculate.convertsToInt(it.toDouble() * 100) + "%同行"
        }

        data.favorableRate?.let {
            findViewById<TextView>(R.id.favorableRateTv).text = "好评率" + DecimalCalculate.convertsToInt(it.toDouble() * 100) + "%"
        }


        // "pre" marks a collected org; favOrgSuccess swaps the icon to match this rule.
        if (data.collected) {
            findViewById<ImageView>(R.id.loveIv).setImageDrawable(resources.getDrawable(R.drawable.ic_favorite_pre))
        } else {
            findViewById<ImageView>(R.id.loveIv).setImageDrawable(resources.getDrawable(R.drawable.ic_favorite_nor))
        }

        findViewById<RelativeLayout>(R.id.locRl).setOnClickListener {
            val intent = Intent(this@OrgDetailsActivity, MapActivity::class.java)
            // Passes the whole OrgInfo as an extra, so it needs a type that Intent.putExtra
            // accepts.
            intent.putExtra("orgInfo", data)
            startActivity(intent)
        }

        findViewById<TextView>(R.id.footCommentNumTv).text = "共" + data.commentNum + "条"
        findViewById<TextView>(R.id.commentNumTv).text = "用户评价(${data.commentNum})"
        if (!TextUtils.isEmpty(data.consultPhone)) {
            data.consultPhone?.apply {
                // A comma means several numbers, for example "a,b" gives a two-item picker where
                // tapping an item dials that number; without a comma, the whole string is dialed
                // directly. If consultPhone is empty, neither view gets a click listener.
                if (indexOf(",") > -1) {
                    val phones = split(",")
                    //多个手机号点击方式，弹出对话框
                    findViewById<TextView>(R.id.phoneTv).setOnClickListener {
                        MaterialDialog.Builder(this@OrgDetailsActivity)
                                .items(phones)
                                .itemsCallback { _, _, which, _ ->
                                    JumpUtil.jumpToCallPhone(this@OrgDetailsActivity, phones[which])
                                }
                                .show()
                    }
                    //底部的打电话
                    findViewById<RelativeLayout>(R.id.callPhoneRl).setOnClickListener {
                        MaterialDialog.Builder(this@OrgDetailsActivity)
                                .items(phones)
                                .itemsCallback { _, _, which, _ ->
                                    JumpUtil.jumpToCallPhone(this@OrgDetailsActivity, phones[which])
                                }
                                .show()
                    }

                } else {

                    findViewById<TextView>(R.id.phoneTv).setOnClickListener {
                        JumpUtil.jumpToCallPhone(this@OrgDetailsActivity, data.consultPhone)
                    }
                    //底部的打电话
                    findViewById<RelativeLayout>(R.id.callPhoneRl).setOnClickListener {
                        JumpUtil.jumpToCallPhone(this@OrgDetailsActivity, data.consultPhone)
                    }
                }
            }


        }

        // Both lists must be non-null in the response, or this fails with a NullPointerException.
        findViewById<RecyclerView>(R.id.schoolRv).adapter = OrgDetailsSchoolImgAdapter(data.picList!!)
        findViewById<RecyclerView>(R.id.teacherRv).adapter = OrgDetailsTeacherImgAdapter(data.teacherList!!)
    }

    /**
     * Unlike tokenLose, "exit" here logs the user out, returns to HomeActivity with
     * FLAG_ACTIVITY_CLEAR_TOP, and finishes this screen.
     */
    fun showTokenLose() {
        baseShowTokenLoseDialog(object : TokenLoseCallback {
            override fun resetLogin() {
                JumpUtil.jumpHasParamer(this@OrgDetailsActivity,
                        LoginActivity::class.java,
                        ParameterUtils.newInstance()
                                .setParameter("tokenLose", "1")
                                .map(),
                        true)
            }

            override fun exit() {
                //退出登录并回到首页
                UserHandler.getInstance().quit()
                val intent = Intent(this@OrgDetailsActivity, HomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }
        })
    }

    /**
     * The tags are captured for the sheet, and the "comment now" entry appears only after they
     * arrive. The click handler reads mData, which loadOrgDetails sets.
     */
    override fun loadTag(data: List<OrgTagInfo>) {
        findViewById<RelativeLayout>(R.id.nowCommentRl).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.nowCommentRl).setOnClickListener {

            // A user who is not logged in is sent to login. A logged-in user may comment only when
            // allowEvaluate is 0; otherwise mData.reason is shown, and it must be non-null.
            if (UserHandler.getInstance().alreadyLogin()) {
                //是否具有评论的权限
                if (mData.allowEvaluate == 0) {
                    if (mSubmitCommentReq == null) {
                        mSubmitCommentReq = SubmitCommentReq()
                    }
                    // A new sheet is built on each click, with the tags and the org name taken
                    // from the title text.
                    mCommentSubmitFragment = CommentSubmitFragment.newInstance(data, findViewById<TextView>(R.id.titleTextTv).text.toString())
                    mCommentSubmitFragment!!.setCallback(this)
                    mCommentSubmitFragment!!.show(supportFragmentManager, "")
                } else {
                    MaterialDialog.Builder(this@OrgDetailsActivity)
                            .content(mData.reason!!)
                            .positiveText("好的")
                            .onPositive { dialog, _ -> dialog.dismiss() }
                            .show()
                }
            } else {
                JumpUtil.jumpDefault(this@OrgDetailsActivity, LoginActivity::class.java)
            }
        }
    }

    /**
     * Builds a new adapter on each call, so a reload replaces the whole comment list; an empty
     * list shows view_empty_comment.
     */
    override fun load(data: PagingData<CommentInfo>) {
        val adapter = CommentAdapter(data.list)
        adapter.bindToRecyclerView(findViewById(R.id.commentRv))
        adapter.setEmptyView(R.layout.view_empty_comment)
        findViewById<RecyclerView>(R.id.commentRv).adapter = adapter
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the share SDK for this activity.
        UMShareAPI.get(this@OrgDetailsActivity).release()
    }

    override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {


    }

    /**
     * Called by the sheet. It stores the files, copies the text, star score, tag list and org id
     * (as a string) into the request, then asks the presenter to submit. If the request was never
     * created, the apply block is skipped.
     */
    override fun submit(files: MutableList<File>?, comment: String?, start: Float, tag: MutableList<String>?) {
        mFiles = files
        mSubmitCommentReq?.apply {
            evaluation = comment
            score = start
            sId = mOrgId.toString()
            tagList = tag

        }


        mPresenter.submitAll()
    }

    /**
     * The presenter reads the request filled by submit; this fails if no comment sheet has been
     * opened yet.
     */
    override fun getReq(): SubmitCommentReq {
        return mSubmitCommentReq!!
    }

    /**
     * Fails with a NullPointerException if submit has not yet stored the files.
     */
    override fun imgs(): List<File> {
        return mFiles!!
    }

    override fun submitCommentSuccess() {
        mCommentSubmitFragment?.dismiss()

        ToastUtils.show("评论成功~！")
        // reloads the top comments (the new one among them) and allowEvaluate
        mPresenter.getDetailsOrgInfo()
    }

    /**
     * Returns the "type" extra, which is -1 when the Intent lacks it.
     */
    override fun type(): Int {
        return mType!!
    }

    /**
     * These three hand the loading and error UI to the base activity's helpers.
     */
    override fun showLoading() {
        baseShowLoading()
    }

    override fun stopLoading() {
        baseStopLoading()
    }

    override fun errorTip(tip: String) {
        baseErrorTip(tip)
    }
}
