package com.cy.edu.mvp.view.imlp

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.LinearLayout

import com.cy.edu.R
import com.cy.edu.base.TokenLoseActivity
import com.cy.edu.listener.TokenLoseCallback
import com.cy.edu.mvp.adapter.BannerAdapter
import com.cy.edu.mvp.adapter.LessonsImgAdapter
import com.cy.edu.mvp.adapter.OnlineEnrollAttrAdapter
import com.cy.edu.mvp.bean.BannerInfo
import com.cy.edu.mvp.bean.LessonsInfo
import com.cy.edu.mvp.presenter.LessonsDetailsPresenter
import com.cy.edu.mvp.view.LessonsDetailsView
import com.cy.edu.singleton.UserHandler
import com.cy.edu.weight.HSpaceItemDecoration
import com.afollestad.materialdialogs.MaterialDialog
import com.jaeger.library.StatusBarUtil
import com.jude.rollviewpager.hintview.ColorPointHintView
import com.melvara.base.imgload.ImageConfig
import com.melvara.base.imgload.ImageLoad
import com.melvara.base.utils.DateTimeUtil
import com.melvara.base.utils.DecimalCalculate
import com.melvara.base.utils.DensityUtil
import com.melvara.base.utils.JumpUtil
import com.melvara.base.utils.ParameterUtils
import com.melvara.base.utils.ViewUtil
import com.melvara.base.weight.SpaceItemDecoration
import kotlinx.android.synthetic.main.activity_lessons_details.*

/**
 * 课程详情
 */
class LessonsDetailsActivity : TokenLoseActivity(), LessonsDetailsView {

    // The presenter is built by baseSetPresenter on first access. Within this class, that first
    // access is the getLessons call at the end of initViews.
    private val mPresenter: LessonsDetailsPresenter by lazy {
        baseSetPresenter(LessonsDetailsPresenter::class.java)
    }

    // This holds the agency sId from the last loaded lesson and is returned by orgId(). It stays 0
    // until load(LessonsInfo) has run.
    private var mOrgId: Int = 0
    private var mPid: Int = 0
    // Screen size from DensityUtil.getScreenSize, filled in initViews. The scroll listener uses
    // its x to size the fade range.
    private var mPoint: Point? = null
    private var mType: Int = 0

    override fun isShowBaseTitle(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_lessons_details
    }

    // This adds nothing and defers entirely to the base class handling.
    override fun tokenLose() {
        super.tokenLose()
    }

    // Reads the intent extras, sets up the banner, the two lists and the fake status bar, then
    // asks the presenter to fetch the lesson as the last step so every view is configured before
    // data arrives.
    override fun initViews(savedInstanceState: Bundle?) {
        fakeStatusBar.setBackgroundColor(resources.getColor(R.color.base_colorPrimaryDark))
        // The placeholder view is sized to the real status bar height. This is needed because
        // setStatusBarColor turns off fitsSystemWindows, so content draws under the bar.
        fakeStatusBar.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.getStatusBarHeight(this@LessonsDetailsActivity))
        val spacing = resources.getDimensionPixelOffset(R.dimen.base_dp_8)
        // Missing "id" or "type" extras become -1. id() and type() return these values as they
        // are.
        mPid = intent.getIntExtra("id", -1)
        mType = intent.getIntExtra("type", -1)
        rpvBanner.setPlayDelay(3000)
        rpvBanner.setAnimationDurtion(3000)
        mPoint = DensityUtil.getScreenSize(this@LessonsDetailsActivity)
        // The title bar starts fully transparent, which matches the y <= 0 state the scroll
        // listener restores.
        titleRlBg.alpha = 0f
        fakeStatusBar.alpha = 0f
        titleTextTv.alpha = 0f
        rpvBanner.setHintView(ColorPointHintView(this@LessonsDetailsActivity, Color.parseColor("#88ffffff"), Color.parseColor("#22ffffff")))
        rpvBanner.setHintPadding(spacing, spacing, spacing, spacing * 2)
        rpvBanner.setBackgroundColor(ContextCompat.getColor(this@LessonsDetailsActivity, R.color.base_app_body_bg_color))
        attrRv.setHasFixedSize(true)
        attrRv.layoutManager = LinearLayoutManager(this@LessonsDetailsActivity)
        attrRv.addItemDecoration(SpaceItemDecoration(resources.getDimensionPixelOffset(R.dimen.base_dp_8),
                resources.getDimensionPixelOffset(R.dimen.base_activity_vertical_margin)))
        rv.setHasFixedSize(true)
        val linearLayoutManager = LinearLayoutManager(this@LessonsDetailsActivity)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rv.layoutManager = linearLayoutManager
        // HSpaceItemDecoration spaces the horizontal image row. The vertical attribute list above
        // uses SpaceItemDecoration instead.
        rv.addItemDecoration(HSpaceItemDecoration(resources.getDimensionPixelOffset(R.dimen.base_activity_horizontal_margin)))
        mPresenter.getLessons()
    }

    // Disabling parent fitsSystemWindows together with the translucent status bar lets the banner
    // extend behind the status bar.
    override fun setStatusBarColor() {
        setParentFitsSystemWindows(false)
        StatusBarUtil.setColor(this@LessonsDetailsActivity, Color.WHITE, 0)
        StatusBarUtil.setTranslucentForImageView(this@LessonsDetailsActivity, 0, null)
    }

    // The Lollipop requirement covers the elevation assignment in the fully scrolled branch.
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun setListener() {
        rlBackLayout.setOnClickListener {
            finish()
        }
        // Fades the title bar in over the first quarter of the screen's x extent, fading the
        // floating back and like backgrounds out in step.
        scrollView.setScrollViewListener { scrollView, x, y, oldx, oldy ->
            when {
                y <= 0 -> {
                    titleTextTv.alpha = 0f
                    detailsBackBg.alpha = 1f
                    detailsLoveBg.alpha = 1f
                    titleRlBg.alpha = 0f
                    fakeStatusBar.alpha = 0f
                }
                // For example, with x = 1080 the range is 1..270. At y = 135, precent = 135 / 1080
                // * 4 = 0.5, so the title is half opaque and the back backgrounds are half
                // transparent.
                y in 1..(mPoint!!.x / 4) -> {
                    val precent = y.toFloat() / mPoint!!.x.toFloat() * 4f
                    val max = 255f
                    // Multiplying and then dividing by max leaves precent unchanged, so alpha
                    // moves linearly from near 0 up to 1 at the upper bound.
                    val realPrecent = precent * max / max
                    titleRlBg.alpha = realPrecent
                    fakeStatusBar.alpha = realPrecent
                    titleTextTv.alpha = realPrecent
                    detailsBackBg.alpha = 1 - realPrecent
                    detailsLoveBg.alpha = 1 - realPrecent
                }
                else -> {
                    titleTextTv.alpha = 1f
                    detailsBackBg.alpha = 0f
                    detailsLoveBg.alpha = 0f
                    titleRlBg.alpha = 1f
                    fakeStatusBar.alpha = 1f
                    // Elevation is only assigned here. The other two branches leave it as it is,
                    // so it stays after scrolling back up.
                    titleRl.elevation = resources.getDimensionPixelOffset(R.dimen.base_dp_4).toFloat()
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun load(lessons: LessonsInfo) {
        // An ended lesson greys out and disables the enroll bar and attaches no click listener. An
        // open lesson gets a listener that checks login only at click time.
        if (lessons.endOrNot) {
            onlineEnrollRl.setBackgroundColor(ContextCompat.getColor(this@LessonsDetailsActivity, R.color.base_hint_enabled_text_color))
            onlineEnrollRl.isEnabled = false
            enrollTv.text = "结束报名"
        } else {
            onlineEnrollRl.setOnClickListener {
                if (UserHandler.instance.alreadyLogin()) {
                    // Passes name, id, fee and distance to PayActivity. The fee is the raw
                    // applicationFee, not the value divided by 100 that is shown on screen.
                    JumpUtil.jumpHasParamer(this@LessonsDetailsActivity, PayActivity::class.java, ParameterUtils.newInstance().
                            setParameter("proName", lessons.productName).
                            setParameter("proId", lessons.productId).
                            setParameter("proPrice", lessons.applicationFee).
                            setParameter("proDesc", lessons.distance).map(), false)
                } else {
                    JumpUtil.jumpDefault(this@LessonsDetailsActivity, LoginActivity::class.java)
                }
            }
        }
        nameTv.text = lessons.productName
        titleTextTv.text = lessons.productName
        // Only month and day are shown, in the pattern MM月dd日.
        endTimeTv.text = DateTimeUtil.formatDateTime(lessons.endTime, ("MM月dd日"))
        attrRv.adapter = OnlineEnrollAttrAdapter(lessons.attrs, this@LessonsDetailsActivity)
        addressTv.text = lessons.addr
        ImageLoad.getImageLoad().load(ImageConfig<Any>().apply {
            imageView = iconIv
            url = lessons.productImg
        })
        otherNameTv.text = lessons.agency.name
        explainTv.text = lessons.remark
        // Each price is divided by 100.0 before DecimalCalculate.two formats it. For example, a
        // raw 12345 becomes 123.45.
        registrationFeeTv.text = "报名费：￥" + DecimalCalculate.two(DecimalCalculate.div(lessons.applicationFee, 100.0))
        tuitionTv.text = "学费费：￥" + DecimalCalculate.two(DecimalCalculate.div(lessons.marketPrice, 100.0))
        discountTv.text = "折扣价：￥" + DecimalCalculate.two(DecimalCalculate.div(lessons.promotePrice, 100.0))
        calculateTv.text = lessons.explain
        descTv.text = lessons.describes
        mOrgId = lessons.agency.sId
        // An empty consultPhone leaves callPhoneRl without a click listener, so tapping it does
        // nothing.
        if (!TextUtils.isEmpty(lessons.agency.consultPhone)) {
            val phone = lessons.agency.consultPhone
            // A comma-separated value such as "a,b" is split into ["a", "b"] and shown as a dialog
            // list. The tapped position picks the number to dial.
            if (phone.indexOf(",") > -1) {
                val split = phone.split(",")
                callPhoneRl.setOnClickListener {
                    MaterialDialog.Builder(this@LessonsDetailsActivity).items(split).itemsCallback { _, _, position, _ ->
                        JumpUtil.jumpToCallPhone(this@LessonsDetailsActivity, split[position])
                    }.show()
                }
            } else {
                // A single number is dialed directly when tapped, with no chooser.
                callPhoneRl.setOnClickListener {
                    JumpUtil.jumpToCallPhone(this@LessonsDetailsActivity, lessons.agency.consultPhone)
                }
            }
        }
        rv.adapter = LessonsImgAdapter(lessons.imgUrls, this@LessonsDetailsActivity)
        feeTv.text = "￥" + DecimalCalculate.two(DecimalCalculate.div(lessons.promotePrice, 100.0)) + "/人"
    }

    // Installs a banner adapter only when the list is non-empty. With an empty list, the banner
    // keeps its initial background and no adapter.
    override fun load(bannerList: MutableList<BannerInfo>) {
        if (!bannerList.isEmpty()) {
            val adapter = BannerAdapter(rpvBanner, 0)
            adapter.setList(bannerList)
            rpvBanner.adapter = adapter
        }
    }

    // Shows the base token-lost dialog. The user can either log in again or log out back to home.
    fun showTokenLose(){
        baseShowTokenLoseDialog(object : TokenLoseCallback {
            override fun resetLogin() {
                JumpUtil.jumpHasParamer(this@LessonsDetailsActivity, LoginActivity::class.java,
                        ParameterUtils.newInstance().setParameter("tokenLose", "1").map(), true)
            }

            // Clears the stored user, then brings HomeActivity forward with CLEAR_TOP so
            // activities above it are removed. This activity then finishes.
            override fun exit() {
                UserHandler.instance.quit()
                val intent = Intent(this@LessonsDetailsActivity, HomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }

        })
    }

    // Returns the "type" extra read in initViews: 0 before that point, -1 when the extra was
    // absent.
    override fun type(): Int {
        return mType
    }

    override fun id(): Int {
        return mPid
    }

    override fun showLoading() {
        baseShowLoading()
    }

    override fun stopLoading() {
        baseStopLoading()
    }

    override fun errorTip(tip: String) {
        baseErrorTip(tip)
    }

    // Returns the agency id captured by load(LessonsInfo), or 0 if no lesson has loaded.
    override fun orgId(): Int {
        return mOrgId
    }

}
