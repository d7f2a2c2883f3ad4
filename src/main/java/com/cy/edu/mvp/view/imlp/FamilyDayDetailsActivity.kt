/*
 * Shows one family-day activity, picked by the "aid" int extra, as a collapsing banner page with
 * three tabbed fragments, a sponsor list, and favorite, share, phone, enroll and comment actions.
 * initViews builds the views and fragments first and only then asks the presenter for data. The
 * results come back through the FamilyDayDetailsView callbacks: loadData with the activity,
 * loadBanner, and the list overload of loadData. mData is set by loadData and read later by share,
 * favSchoolSuccess and the click listeners. A comment goes from the nowCommentRl tap, which
 * creates mSubmitCommentReq and shows CommentSubmitFragment, to the submit callback, which fills
 * the request and stores the files before calling submitAll; getReq and imgs then hand those
 * values out.
 */
package com.cy.edu.mvp.view.imlp

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.design.widget.AppBarLayout
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RatingBar

import com.cy.edu.R
import com.cy.edu.base.TokenLoseActivity
import com.cy.edu.listener.TokenLoseCallback
import com.cy.edu.mvp.adapter.BannerAdapter
import com.cy.edu.mvp.adapter.FamilyDaySponsorImgAdapter
import com.cy.edu.mvp.adapter.MyPagerAdapter
import com.cy.edu.mvp.bean.BannerInfo
import com.cy.edu.mvp.bean.FamilyDayInfo
import com.cy.edu.mvp.bean.SubmitCommentReq
import com.cy.edu.mvp.presenter.FamilyDayDetailsPresenter
import com.cy.edu.mvp.view.FamilyDayDetailsView
import com.cy.edu.mvp.view.activity.BabyOnlineEnrollActivity
import com.cy.edu.singleton.UserHandler
import com.jaeger.library.StatusBarUtil
import com.jude.rollviewpager.hintview.ColorPointHintView
import com.melvara.base.LazyFragment
import com.melvara.base.listener.AppBarStateChangeListener
import com.melvara.base.utils.DateTimeUtil
import com.melvara.base.utils.DecimalCalculate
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
import kotlinx.android.synthetic.main.activity_family_day_details.*

import java.io.File

import com.afollestad.materialdialogs.MaterialDialog

class FamilyDayDetailsActivity : TokenLoseActivity(), FamilyDayDetailsView, CommentSubmitFragment.Callback {

    /**
     * Built lazily on first access, so the presenter first exists when initViews calls getData.
     */
    private val mPresenter by lazy {
        baseSetPresenter(FamilyDayDetailsPresenter::class.java)
    }

    override fun getLayoutId() = R.layout.activity_family_day_details

    override fun isShowBaseTitle() = false

    /**
     * Turns off fitsSystemWindows and makes the status bar translucent, so the banner image draws
     * behind it; fakeStatusBar in initViews takes up that height.
     */
    override fun setStatusBarColor() {
        setParentFitsSystemWindows(false)
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
    }

    /**
     * Offers two choices. resetLogin opens LoginActivity with tokenLose set to "1". exit logs the
     * user out, returns to HomeActivity with CLEAR_TOP so the activities above it are removed, and
     * finishes this screen.
     */
    override fun tokenLose() {
        baseShowTokenLoseDialog(object : TokenLoseCallback {
            override fun resetLogin() {
                JumpUtil.jumpHasParamer(
                    this@FamilyDayDetailsActivity,
                    LoginActivity::class.java,
                    ParameterUtils
                        .newInstance()
                        .setParameter("tokenLose", "1")
                        .map(), true
                )
            }

            override fun exit() {
                UserHandler.getInstance().quit()
                val intent = Intent(this@FamilyDayDetailsActivity, HomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }

        })
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val padding = resources.getDimensionPixelOffset(R.dimen.base_dp_8)
        val fakeStatusBar = findViewById<View>(R.id.fakeStatusBar)
        // The spacer's height is set to the real status bar height, so the views below it start
        // just under the translucent bar.
        fakeStatusBar.layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.getStatusBarHeight(this))
        // The banner waits 3000 ms between pages and animates each change over 3000 ms.
        rpvBanner.setPlayDelay(3000)
        rpvBanner.setAnimationDurtion(3000)
        rpvBanner.setHintView(ColorPointHintView(this, Color.parseColor("#88ffffff"), Color.parseColor("#22ffffff")))
        rpvBanner.setHintPadding(padding, padding, padding, padding * 2)
        rpvBanner.setBackgroundColor(resources.getColor(R.color.base_app_body_bg_color))
        sponsorRv.setHasFixedSize(true)
        sponsorRv.layoutManager = LinearLayoutManager(this)
        // These titles and mViewList are given together to MyPagerAdapter, so the fragments must
        // be added in the same order as the titles (description, images, comments).
        mTitleList.add("活动介绍")
        mTitleList.add("活动印记")
        mTitleList.add("活动点评")
        for (index in 0 until mTitleList.size)
            tabLayout.addTab(tabLayout.newTab())
        // Falls back to -1 when the extra is missing; this value goes to the comment fragment and
        // to id().
        mAId = intent.getIntExtra("aid", -1)
        mImg = intent.getStringExtra("img")
        familyDayDescFragment = FamilyDayDescFragment.newInstance()
        familyDayImgFragment = FamilyDayImgFragment.newInstance()
        // The !! here reads the fragments that were assigned two lines above.
        mViewList.add(familyDayDescFragment!!)
        mViewList.add(familyDayImgFragment!!)
        LogUtil.LogShow("FamilyDayCommentPresenter", mAId.toString())
        // Gets mAId as it stands now, so the "aid" extra must be read before this line.
        mViewList.add(FamilyDayDetailsCommentFragment.newInstance(mAId, -1))
        tabLayout.setupWithViewPager(vp)
        vp.adapter = MyPagerAdapter(supportFragmentManager, mViewList, mTitleList)
        // With three pages and a limit of three, every page stays alive. loadData can then push
        // content into the description and image fragments even when they are not on screen.
        vp.offscreenPageLimit = mTitleList.size
        // The collapsing toolbar stops collapsing at status bar height plus title height, which
        // keeps the title bar visible.
        ctl.minimumHeight = ViewUtil.getStatusBarHeight(this) +
                resources.getDimensionPixelOffset(R.dimen.base_title_height)

        // Called last because the callbacks write into the views, fragments and adapter set up
        // above.
        mPresenter.getData()
    }

    override fun setListener() {
        detailsLoveBg.setOnClickListener {
            ViewUtil.clickScaleAnim(loveIv, 0.5f, 1f)
            mPresenter.favActivity()
        }
        detailsShareBg.setOnClickListener {
            ViewUtil.clickScaleAnim(shareIv, 0.5f, 1f)
            share()
        }
        rlBackLayout.setOnClickListener {
            finish()
        }
        // The title text is passed on and is only filled in by loadData, so a tap before the data
        // arrives sends an empty name.
        onlineEnrollRl.setOnClickListener {
            if (UserHandler.getInstance().alreadyLogin()) {
                JumpUtil.jumpHasParamer(this, BabyOnlineEnrollActivity::class.java, ParameterUtils.newInstance()
                    .setParameter("aId", mAId)
                    .setParameter("name", titleTextTv.text.toString())
                    .map(), false)
            } else {
                JumpUtil.jumpDefault(this, LoginActivity::class.java)
            }
        }
        // When collapsed, show the title and fixed tabs and hide the floating buttons
        appbar.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?) {
                // EXPANDED and IDLE do the same thing. Only COLLAPSED switches to fixed tabs,
                // shows the title and hides the three floating buttons.
                when (state) {
                    State.EXPANDED -> {
                        if (tabLayout.tabMode == TabLayout.MODE_FIXED)
                            tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
                        titleTextTv.visibility = View.GONE
                        detailsBackBg.visibility = View.VISIBLE
                        detailsLoveBg.visibility = View.VISIBLE
                        detailsShareBg.visibility = View.VISIBLE
                    }
                    State.COLLAPSED -> {
                        if (tabLayout.tabMode == TabLayout.MODE_SCROLLABLE)
                            tabLayout.tabMode = TabLayout.MODE_FIXED
                        titleTextTv.visibility = View.VISIBLE
                        detailsBackBg.visibility = View.GONE
                        detailsLoveBg.visibility = View.GONE
                        detailsShareBg.visibility = View.GONE
                    }
                    State.IDLE -> {
                        if (tabLayout.tabMode == TabLayout.MODE_FIXED)
                            tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
                        titleTextTv.visibility = View.GONE
                        detailsBackBg.visibility = View.VISIBLE
                        detailsLoveBg.visibility = View.VISIBLE
                        detailsShareBg.visibility = View.VISIBLE
                    }
                    else -> {
                    }
                }
            }
        })
        tabLayout.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Picking any tab collapses the app bar with an animation, which gives the page
                // content the screen.
                appbar.setExpanded(false, true)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

        })
    }

    private lateinit var mData: FamilyDayInfo

    private var mCommentSubmitFragment: CommentSubmitFragment? = null

    override fun onDestroy() {
        super.onDestroy()
        // Releases the share SDK's resources that are tied to this activity.
        UMShareAPI.get(this).release()
    }

    /**
     * Uses mData, so it does nothing if tapped before loadData has run.
     */
    private fun share() {
        if (!::mData.isInitialized) return
        // The thumbnail comes from the "img" intent extra, not from the loaded data; only the
        // link, title and description come from mData.
        val image = UMImage(this, mImg)
        val web = UMWeb(mData.shareUrl)
        web.title = mData.activeName
        web.setThumb(image)
        web.description = mData.describes
        // Opens a share panel limited to QQ and WeChat. The callback only shows toasts for start,
        // cancel and error, and does nothing on success.
        ShareAction(this)
            .withMedia(web)
            .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN)
            .setCallback(object : UMShareListener {
                override fun onResult(p0: SHARE_MEDIA?) {
                }

                override fun onCancel(p0: SHARE_MEDIA?) {
                    ToastUtils.show("分享取消")
                }

                override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                    LogUtil.LogShow("OrgDetailsActivity", p1!!.message)
                    ToastUtils.show("分享错误")
                }

                override fun onStart(p0: SHARE_MEDIA?) {
                    ToastUtils.show("分享开始")
                }

            })
            .open()
    }

    private var familyDayDescFragment: FamilyDayDescFragment? = null
    private var familyDayImgFragment: FamilyDayImgFragment? = null
    private val mTitleList = ArrayList<String>()
    private val mViewList = ArrayList<LazyFragment>()

    @RequiresApi(Build.VERSION_CODES.N)
    @SuppressLint("SetTextI18n")
    override fun loadData(data: FamilyDayInfo) {
        // Must be stored first, because share, favSchoolSuccess and the map click all read mData.
        mData = data
        loveRl.visibility = View.VISIBLE
        nameFamilyDayTv.text = data.activeName
        watchNumTv.text = data.readNum.toString()
        commentNumTv.text = data.comNum.toString()
        locTv.text = data.hostAddress
        moneyTv.text = "￥" + DecimalCalculate.two(data.money)
        phoneTv.text = data.consultPhone
        titleTextTv.text = data.activeName
        startDateTv.text = "活动开始时间：" + DateTimeUtil.formatDateTime(data.startTime, "yyyy-MM-dd")
        endDateTv.text = "报名截止时间：" + DateTimeUtil.formatDateTime(data.applyEnd, "yyyy-MM-dd")
        if (data.collected) {
            loveIv.setImageResource(R.drawable.ic_favorite_pre)
        } else {
            loveIv.setImageResource(R.drawable.ic_favorite_nor)
        }
        // Replaces the server image URL with the intent image, so the object passed to
        // FamilyMapActivity below carries that image.
        data.imgUrl = mImg
        locTv.setOnClickListener {
            JumpUtil.jumpHasParamer(
                this,
                FamilyMapActivity::class.java,
                ParameterUtils
                    .newInstance()
                    .setParameter("data", data)
                    .map(), false
            )
        }
        // describes and hostAddress must both be non-null here, or the !! throws.
        familyDayDescFragment!!.setContent(data.describes!!, data.hostAddress!!)
        val adapter = FamilyDaySponsorImgAdapter(data.spList)
        sponsorRv.adapter = adapter
        // The adapter is bound to the RecyclerView before setEmptyView, so the empty layout shows
        // when spList has no items.
        adapter.bindToRecyclerView(sponsorRv)
        adapter.setEmptyView(R.layout.view_empty_spond)
        // The status reads as ended for every isEnd value except 1. Only 1 shows the sign-up state
        // and reveals the online enroll button.
        if (data.isEnd != 1) {
            statusTv.text = "已结束"
            statusTv.setBackgroundResource(R.drawable.baby_campaign_sign_end)
        } else {
            statusTv.text = "报名中"
            statusTv.setBackgroundResource(R.drawable.baby_campaign_sign_up)
            onlineEnrollRl.visibility = View.VISIBLE
        }
        nowCommentRl.setOnClickListener {
            if (UserHandler.getInstance().alreadyLogin()) {
                // One request object is created on the first tap and kept; each later tap reuses
                // it but shows a new CommentSubmitFragment.
                if (mSubmitCommentReq == null)
                    mSubmitCommentReq = SubmitCommentReq()
                // The fragment is kept in a field so submitCommentSuccess can dismiss it.
                mCommentSubmitFragment = CommentSubmitFragment.newInstance(null, titleTextTv.text.toString())
                mCommentSubmitFragment!!.setCallback(this)
                mCommentSubmitFragment!!.show(supportFragmentManager, "")
            } else {
                JumpUtil.jumpDefault(this, LoginActivity::class.java)
            }
        }
        // If consultPhone is null or empty, no call listeners are attached, so the phone views do
        // nothing.
        if (!TextUtils.isEmpty(data.consultPhone)) {
            // For a value like "111,222" the list is ["111","222"], and picking position 1 in the
            // dialog dials "222". A value with no comma is dialed directly.
            if (data.consultPhone!!.indexOf(",") > -1) {
                val list = data.consultPhone!!.split(",")
                phoneTv.setOnClickListener {
                    MaterialDialog.Builder(this)
                        .items(list)
                        .itemsCallback { dialog, itemView, position, text ->
                            JumpUtil.jumpToCallPhone(this, list[position])
                        }
                        .show()
                }
                callPhoneRl.setOnClickListener {
                    MaterialDialog.Builder(this)
                        .items(list)
                        .itemsCallback { dialog, itemView, position, text ->
                            JumpUtil.jumpToCallPhone(this, list[position])
                        }
                        .show()
                }
            } else {
                phoneTv.setOnClickListener {
                    JumpUtil.jumpToCallPhone(this, data.consultPhone)
                }
                callPhoneRl.setOnClickListener {
                    JumpUtil.jumpToCallPhone(this, data.consultPhone)
                }
            }
        }
    }

    /**
     * A new BannerAdapter is built on each call, so the banner shows only the latest list.
     */
    override fun loadBanner(data: MutableList<BannerInfo>) {
        val mBannerAdapter = BannerAdapter(rpvBanner, 0)
        mBannerAdapter.setList(data)
        rpvBanner.setAdapter(mBannerAdapter)
    }

    /**
     * The activity id from the intent, or -1 if the extra was missing.
     */
    override fun id() = mAId
    private var mAId = 0

    override fun showLoading() {
        baseShowLoading()
    }

    override fun stopLoading() {
        baseStopLoading()
    }

    override fun errorTip(tip: String) {
        baseErrorTip(tip)
    }

    /**
     * Gets the activity's image list and hands it to the image tab's fragment.
     */
    override fun loadData(data: MutableList<FamilyDayInfo.FamilyDayImg>) {
        familyDayImgFragment!!.setList(data)
    }

    override fun favSchoolSuccess() {
        // mData is lateinit, so this checks that loadData has set it before it is read.
        if (::mData.isInitialized) {
            // The icon is set to the opposite of the current state, and then the flag is flipped.
            // For example, collected=true shows the empty heart and becomes false, so the next
            // success turns it back.
            if (mData.collected) {
                loveIv.setImageDrawable(resources.getDrawable(R.drawable.ic_favorite_nor))
            } else {
                loveIv.setImageDrawable(resources.getDrawable(R.drawable.ic_favorite_pre))
            }
            mData.collected = !mData.collected
        }
    }

    private var mImg: String? = null

    private var mSubmitCommentReq: SubmitCommentReq? = null

    /**
     * mSubmitCommentReq is only created by a logged-in tap on nowCommentRl; before that the !!
     * throws.
     */
    override fun getReq(): SubmitCommentReq {
        return mSubmitCommentReq!!
    }

    override fun onRatingChanged(ratingBar: RatingBar?, v: Float, b: Boolean) {
    }

    private var mFiles: List<File>? = null

    /**
     * Returns the list stored by submit, so it needs submit to have run with a non-null list.
     */
    override fun imgs(): List<File> {
        return mFiles!!
    }

    /**
     * Dismisses the dialog only if one was created, then confirms with a toast.
     */
    override fun submitCommentSuccess() {
        if (mCommentSubmitFragment != null)
            mCommentSubmitFragment!!.dismiss()
        ToastUtils.show("评论成功~！")
    }

    /**
     * The files and fields are stored before submitAll runs. Any getReq or imgs call during the
     * submission then sees this comment, with start as the score and mAId converted to a string as
     * the activity id.
     */
    override fun submit(list: MutableList<File>?, comment: String?, start: Float, tag: MutableList<String>?) {
        mFiles = list
        if (mSubmitCommentReq != null) {
            mSubmitCommentReq!!.evaluation = comment
            mSubmitCommentReq!!.score = start
            mSubmitCommentReq!!.activityId = mAId.toString()
            mSubmitCommentReq!!.tagList = tag
        }
        mPresenter.submitAll()
    }
}
