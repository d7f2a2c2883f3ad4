/*
 * Shows a paged list of either organizations or family-day activities, filled through
 * FilterPresenter, with three drop-down filter panels (teaching category, nearby region, smart
 * sort) above it. The presenter's classify result fills the panels, and its page results build or
 * refill the list adapter or append to it. The activity implements FilterView, so its getters
 * expose the current keyword, filter ids, location and page to the presenter. Picking a filter
 * item stores its id, closes the panel, sets the page back to 1 and requests the list again.
 * Reaching the list end bumps mPageNum first and then asks for the next page.
 */
package com.cy.edu.mvp.view.imlp

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.cy.edu.R
import com.cy.edu.base.TokenLoseActivity
import com.cy.edu.listener.TokenLoseCallback
import com.cy.edu.mvp.adapter.ChooseAdapter
import com.cy.edu.mvp.adapter.ChooseRightAdapter
import com.cy.edu.mvp.adapter.FamilyDayAdapter
import com.cy.edu.mvp.adapter.NearAdapter
import com.cy.edu.mvp.adapter.OrgAdapter
import com.cy.edu.mvp.adapter.SmartAdapter
import com.cy.edu.mvp.bean.FamilyDayInfo
import com.cy.edu.mvp.bean.OrgInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.bean.SearchClassifyInfo
import com.cy.edu.mvp.presenter.FilterPresenter
import com.cy.edu.mvp.view.FilterView
import com.cy.edu.singleton.UserHandler
import com.cy.edu.weight.MyLoadMoreView
import com.jaeger.library.StatusBarUtil
import com.melvara.base.listener.OnRvClickListener
import com.melvara.base.utils.DensityUtil
import com.melvara.base.utils.JumpUtil
import com.melvara.base.utils.ParameterUtils
import com.melvara.base.weight.NoTopBottomSpaceItemDecoration
import com.melvara.base.weight.SpaceItemDecoration

/**
 * Acts as the load-more listener and the item-click listener for every adapter it creates, so one
 * onItemClick must tell the list adapters and the filter adapters apart by their class.
 */
class FilterActivity : TokenLoseActivity(), FilterView,
    BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Built on the first org page result and reused afterwards; stays null in activity mode.
     */
    private var mOrgSchoolAdapter: OrgAdapter? = null
    /**
     * Built on the first activity page result; stays null unless activity data was requested.
     */
    private var mBabyCampaignAdapter: FamilyDayAdapter? = null
    /**
     * 1-based page index. onLoadMoreRequested raises it before each load-more, every filter change
     * sets it back to 1, and initPageNum lets the presenter overwrite it.
     */
    private var mPageNum: Int = 1
    /**
     * Comes from the "type" extra, defaulting to -1. Only 2 switches to activity mode; any other
     * value, the default included, loads organizations.
     */
    private var mSearchType: Int = 0
    /**
     * Lazy, so the presenter is created on first use, which is the getClassify call in initViews.
     */
    private val mPresenter: FilterPresenter by lazy { baseSetPresenter(FilterPresenter::class.java) }

    /**
     * 0 means the teaching panel is closed and 1 means it is open; the header click reads it to
     * toggle the panel.
     */
    private var mJxState = 0

    /**
     * Open flag for the nearby panel, with the same 0/1 meaning.
     */
    private var mFjState = 0

    /**
     * Open flag for the smart-sort panel, with the same 0/1 meaning.
     */
    private var mPxState = 0

    private var mLeftChooseAdapter: ChooseAdapter? = null
    private var mRightChooseAdapter: ChooseRightAdapter? = null
    private var mNearAdapter: NearAdapter? = null
    private var mSmartAdapter: SmartAdapter? = null

    /**
     * Sub-category list of the last highlighted category, kept so that reopening the teaching
     * panel restores the same right-hand list.
     */
    private var mClassifiesBeans: List<SearchClassifyInfo.CategoryBean.ClassifiesBean>? =
        null

    /**
     * mType is the category committed by choosing a sub-category, while mTempType is the category
     * merely highlighted in the left list. For example, tapping category 5 sets mTempType to 5,
     * and mType stays -1 until a sub-item is chosen.
     */
    private var mType: Int = -1
    private var mTempType: Int = -1
    /**
     * -1 means no sub-category filter. type() also uses it to decide whether mType is reported.
     */
    private var mClassifyId = -1
    private var mAddressId = -1
    private var mSmartId = -1
    private var mKeyword: String? = null

    /**
     * Reads the launch extras, sizes and decorates the lists, then starts the classify request and
     * the first list request for the chosen mode.
     */
    override fun initViews(savedInstanceState: Bundle?) {

        mKeyword = intent.getStringExtra("keyword")
        mSearchType = intent.getIntExtra("type", -1)
        val toolbarTitile = findViewById<TextView>(R.id.searchTv)
        // The search bar shows the keyword, or the hint text when no keyword extra was passed.
        toolbarTitile.text = mKeyword ?: "输入名称搜索"

        // The filter lists are capped at 60% of the screen height; a 1920 px tall screen gives
        // 1152 px.
        val height = DensityUtil.getScreenSize(this).y * 0.6
        findViewById<RecyclerView>(R.id.filterRecyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.filterRecyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.jxChooseRecyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.jxChooseRecyclerViewItem).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.fjRecyclerViewItem).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.pxRecyclerViewItem).setHasFixedSize(true)

        findViewById<RecyclerView>(R.id.filterRecyclerView).layoutManager =
                LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.jxChooseRecyclerView).layoutManager =
                LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.jxChooseRecyclerViewItem).layoutManager =
                LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.fjRecyclerViewItem).layoutManager =
                LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.pxRecyclerViewItem).layoutManager =
                LinearLayoutManager(this)

        // Zero width with weight 1 for the left list and 2 for the right list makes them share
        // their LinearLayout parent's space 1:2, so the categories take a third and the
        // sub-categories two thirds.
        object : LinearLayout.LayoutParams(
                0,
                height.toInt()
            ) {
                init {
                    weight = 1f
                }
            }.also {
                findViewById<RecyclerView>(R.id.jxChooseRecyclerView).layoutParams = it
            }

        object : LinearLayout.LayoutParams(
                0,
                height.toInt()
            ) {
                init {
                    weight = 2f
                }
            }.also {
                findViewById<RecyclerView>(R.id.jxChooseRecyclerViewItem).layoutParams = it
            }

        findViewById<RecyclerView>(R.id.jxChooseRecyclerView).addItemDecoration(
            NoTopBottomSpaceItemDecoration(
                resources.getDimensionPixelOffset(R.dimen.base_underline_height)
            )
        )
        findViewById<RecyclerView>(R.id.jxChooseRecyclerViewItem).addItemDecoration(
            NoTopBottomSpaceItemDecoration(
                resources.getDimensionPixelOffset(R.dimen.base_underline_height)
            )
        )

        // Requested in both modes; the answer arrives in load(SearchClassifyInfo) and fills all
        // three panels.
        mPresenter.getClassify()

        // Activity mode hides the whole filter bar and uses spaced card decoration instead of
        // underlines.
        if (2 == mSearchType) {
            findViewById<RecyclerView>(R.id.filterRecyclerView).addItemDecoration(
                SpaceItemDecoration(
                    resources.getDimensionPixelOffset(R.dimen.base_activity_vertical_margin),
                    resources.getDimensionPixelOffset(R.dimen.base_activity_vertical_margin)
                )
            )
            findViewById<LinearLayout>(R.id.chooseLayout).visibility = View.GONE
            mPresenter.getActivityData()
        } else {
            findViewById<RecyclerView>(R.id.filterRecyclerView).addItemDecoration(
                NoTopBottomSpaceItemDecoration(
                    resources.getDimensionPixelOffset(R.dimen.base_underline_height)
                )
            )
            mPresenter.getOrg()
        }
    }

    /**
     * Runs FilterView's default tokenLose first, then shows the dialog. The dialog either opens
     * the login screen with tokenLose=1 or logs out and returns to HomeActivity with CLEAR_TOP
     * before finishing.
     */
    override fun tokenLose() {
        super<FilterView>.tokenLose()
        baseShowTokenLoseDialog(object : TokenLoseCallback {
            override fun resetLogin() {
                JumpUtil.jumpHasParamer(
                    this@FilterActivity,
                    LoginActivity::class.java,
                    ParameterUtils.newInstance().setParameter("tokenLose", "1").map(), true
                )
            }

            override fun exit() {
                UserHandler.getInstance().quit()
                val intent = Intent(this@FilterActivity, HomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }
        })
    }

    /**
     * Closes the teaching panel and restores its header's normal colour and icon. Together with
     * goneNear and goneSmart it keeps at most one panel open.
     */
    private fun goneJx() {
        findViewById<LinearLayout>(R.id.jxChooseLayout).visibility = View.GONE
        mJxState = 0
        findViewById<TextView>(R.id.jxTv).setTextColor(
            ContextCompat.getColor(
                this@FilterActivity,
                R.color.base_app_normal_text_color
            )
        )
        findViewById<ImageView>(R.id.jxIv).setImageResource(R.drawable.ic_filter_nor)
    }

    private fun goneNear() {
        findViewById<LinearLayout>(R.id.fjChooseLayout).visibility = View.GONE
        mFjState = 0
        findViewById<TextView>(R.id.nearTv).setTextColor(
            ContextCompat.getColor(
                this@FilterActivity,
                R.color.base_app_normal_text_color
            )
        )
        findViewById<ImageView>(R.id.nearIv).setImageResource(R.drawable.ic_filter_nor)
    }

    private fun goneSmart() {
        findViewById<LinearLayout>(R.id.pxChooseLayout).visibility = View.GONE
        mPxState = 0
        findViewById<TextView>(R.id.smartTv).setTextColor(
            ContextCompat.getColor(
                this@FilterActivity,
                R.color.base_app_normal_text_color
            )
        )
        findViewById<ImageView>(R.id.smartIv).setImageResource(R.drawable.ic_filter_nor)
    }

    /**
     * Registers the back, search, backdrop and header click handlers.
     */
    override fun setListener() {
        findViewById<RelativeLayout>(R.id.rlBackLayout).setOnClickListener {
            finish()
        }

        // A tap on the panel layout outside the lists closes it the same way goneJx does.
        findViewById<LinearLayout>(R.id.jxChooseLayout).setOnClickListener {
            findViewById<LinearLayout>(R.id.jxChooseLayout).visibility = View.GONE
            mJxState = 0
            findViewById<TextView>(R.id.jxTv).setTextColor(
                ContextCompat.getColor(
                    this@FilterActivity,
                    R.color.base_app_normal_text_color
                )
            )
            findViewById<ImageView>(R.id.jxIv).setImageResource(R.drawable.ic_filter_nor)
        }

        findViewById<LinearLayout>(R.id.fjChooseLayout).setOnClickListener {
            findViewById<LinearLayout>(R.id.fjChooseLayout).visibility = View.GONE
            mFjState = 0
            findViewById<TextView>(R.id.nearTv).setTextColor(
                ContextCompat.getColor(
                    this@FilterActivity,
                    R.color.base_app_normal_text_color
                )
            )
            findViewById<ImageView>(R.id.nearIv).setImageResource(R.drawable.ic_filter_nor)
        }

        findViewById<LinearLayout>(R.id.pxChooseLayout).setOnClickListener {
            findViewById<LinearLayout>(R.id.pxChooseLayout).visibility = View.GONE
            mPxState = 0
            findViewById<TextView>(R.id.smartTv).setTextColor(
                ContextCompat.getColor(
                    this@FilterActivity,
                    R.color.base_app_normal_text_color
                )
            )
            findViewById<ImageView>(R.id.smartIv).setImageResource(R.drawable.ic_filter_nor)
        }

        // Opens the search screen and passes the current mode as "search_type".
        findViewById<RelativeLayout>(R.id.searchRl).setOnClickListener {
            val intent = Intent(this@FilterActivity, SearchActivity::class.java)
            intent.putExtra("search_type", mSearchType)
            startActivity(intent)
        }

        // Before toggling, the panel content is restored. If the adapters and a remembered
        // sub-list exist, the highlighted category is reselected, or else the first real category
        // is chosen. Index 0 is the prepended "全部" entry, so index 1 is used.
        findViewById<RelativeLayout>(R.id.jxRl).setOnClickListener {
            if (mRightChooseAdapter != null && mLeftChooseAdapter != null && mClassifiesBeans != null) {
                if (mTempType > -1) {
                    mLeftChooseAdapter!!.setSelect(mTempType)
                    mRightChooseAdapter!!.setSelect(mClassifyId)
                    mRightChooseAdapter!!.setNewData(mClassifiesBeans)
                } else {
                    mLeftChooseAdapter!!.setSelect(mLeftChooseAdapter!!.data[1].id)
                    mClassifiesBeans = mLeftChooseAdapter!!.data[1].classifies
                    mRightChooseAdapter!!.setNewData(mClassifiesBeans)
                }
            }


            // The other two panels close first, so opening this one never leaves two panels
            // visible.
            goneNear()
            goneSmart()
            // Toggles the panel: closed opens it with the primary colour and pressed icon, and
            // open closes it through goneJx.
            if (mJxState == 0) {
                findViewById<LinearLayout>(R.id.jxChooseLayout).visibility = View.VISIBLE
                mJxState = 1
                findViewById<TextView>(R.id.jxTv).setTextColor(
                    ContextCompat.getColor(
                        this@FilterActivity,
                        R.color.base_colorPrimary
                    )
                )
                findViewById<ImageView>(R.id.jxIv).setImageResource(R.drawable.ic_filter_pre)
            } else {
                goneJx()
            }
        }

        // Nearby header toggle. It closes the other panels first, then opens or closes this one
        // based on mFjState.
        findViewById<RelativeLayout>(R.id.nearRl).setOnClickListener {
            goneJx()
            goneSmart()
            if (mFjState == 0) {
                findViewById<LinearLayout>(R.id.fjChooseLayout).visibility = View.VISIBLE
                mFjState = 1
                findViewById<TextView>(R.id.nearTv).setTextColor(
                    ContextCompat.getColor(
                        this@FilterActivity,
                        R.color.base_colorPrimary
                    )
                )
                findViewById<ImageView>(R.id.nearIv).setImageResource(R.drawable.ic_filter_pre)
            } else {
                goneNear()
            }
        }

        // Smart-sort header toggle, following the same close-others-then-toggle order as the other
        // two headers.
        findViewById<RelativeLayout>(R.id.smartRl).setOnClickListener {
            goneJx()
            goneNear()
            if (mPxState == 0) {
                findViewById<LinearLayout>(R.id.pxChooseLayout).visibility = View.VISIBLE
                mPxState = 1
                findViewById<TextView>(R.id.smartTv).setTextColor(
                    ContextCompat.getColor(
                        this@FilterActivity,
                        R.color.base_colorPrimary
                    )
                )
                findViewById<ImageView>(R.id.smartIv).setImageResource(R.drawable.ic_filter_pre)
            } else {
                goneSmart()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_filter

    override fun isShowBaseTitle(): Boolean = false

    /**
     * Light status-bar icons on a white bar, with alpha 0.
     */
    override fun setStatusBarColor() {
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.base_white), 0)
    }

    /**
     * Fills the three filter panels from one classify response. initClassify rebuilds the left
     * adapter on every call, while the near and smart adapters are built once and then only get
     * new data.
     */
    override fun load(searchClassifyInfo: SearchClassifyInfo) {
        initClassify(searchClassifyInfo)
        initNear(searchClassifyInfo)
        initSmart(searchClassifyInfo)
    }

    /**
     * The first result builds the adapter and attaches it. A single-page result ends loading at
     * once, and a multi-page result turns load-more off if the first page does not fill the
     * screen. Later results, such as those after a filter change, replace the data.
     */
    override fun load(orgInfo: PagingData<OrgInfo>) {
        if (mOrgSchoolAdapter == null) {
            mOrgSchoolAdapter = OrgAdapter(orgInfo.list, this@FilterActivity)
            mOrgSchoolAdapter!!.setOnLoadMoreListener(
                this,
                findViewById(R.id.filterRecyclerView)
            )
            if (orgInfo.pages == 1) {
                mOrgSchoolAdapter!!.loadMoreEnd()
            } else {
                mOrgSchoolAdapter!!.disableLoadMoreIfNotFullPage()
            }
            mOrgSchoolAdapter!!.setEmptyView(R.layout.view_empty_view)
            mOrgSchoolAdapter!!.setLoadMoreView(MyLoadMoreView(R.layout.view_load_more_app_bg_color))
            mOrgSchoolAdapter!!.onItemClickListener = this
            findViewById<RecyclerView>(R.id.filterRecyclerView).adapter = mOrgSchoolAdapter
        } else {
            mOrgSchoolAdapter!!.setNewData(orgInfo.list)
            mOrgSchoolAdapter!!.disableLoadMoreIfNotFullPage()
        }
    }

    /**
     * mPageNum already holds the page just received. When it reaches the total, the rows are
     * appended and loading ends; otherwise the footer resets for the next request. With 3 pages,
     * the second load-more brings mPageNum to 3 and ends loading. Nothing happens if no adapter
     * exists yet.
     */
    override fun loadMore(orgInfo: PagingData<OrgInfo>) {
        if (mOrgSchoolAdapter != null) {
            if (mPageNum >= orgInfo.pages) {
                mOrgSchoolAdapter!!.addData(orgInfo.list)
                mOrgSchoolAdapter!!.loadMoreEnd()
            } else {
                mOrgSchoolAdapter!!.addData(orgInfo.list)
                mOrgSchoolAdapter!!.loadMoreComplete()
            }
        }
    }

    /**
     * Builds the region adapter on the first call and only swaps its data afterwards.
     */
    private fun initNear(searchClassifyInfo: SearchClassifyInfo) {
        if (mNearAdapter == null) {
            mNearAdapter = NearAdapter(searchClassifyInfo.region)
            mNearAdapter!!.onItemClickListener = this
            findViewById<RecyclerView>(R.id.fjRecyclerViewItem).adapter = mNearAdapter
        } else {
            mNearAdapter!!.setNewData(searchClassifyInfo.region)
        }
    }

    /**
     * Builds the sort-option adapter on the first call and only swaps its data afterwards.
     */
    private fun initSmart(searchClassifyInfo: SearchClassifyInfo) {
        if (mSmartAdapter == null) {
            mSmartAdapter = SmartAdapter(searchClassifyInfo.sort)
            mSmartAdapter!!.onItemClickListener = this
            findViewById<RecyclerView>(R.id.pxRecyclerViewItem).adapter = mSmartAdapter
        } else {
            mSmartAdapter!!.setNewData(searchClassifyInfo.sort)
        }
    }

    /**
     * Same build-or-refill flow as the org list. A single-page result also ends loading on refill,
     * so a one-page refresh shows no load-more footer.
     */
    override fun loadActivity(babyCampaignInfo: PagingData<FamilyDayInfo>) {
        if (mBabyCampaignAdapter == null) {
            mBabyCampaignAdapter =
                    FamilyDayAdapter(babyCampaignInfo.list, this@FilterActivity)
            mBabyCampaignAdapter!!.setOnLoadMoreListener(
                this,
                findViewById(R.id.filterRecyclerView)
            )
            if (babyCampaignInfo.pages == 1) {
                mBabyCampaignAdapter!!.loadMoreEnd()
            } else {
                mBabyCampaignAdapter!!.disableLoadMoreIfNotFullPage()
            }
            mBabyCampaignAdapter!!.setEmptyView(R.layout.view_empty_view)
            mBabyCampaignAdapter!!.setLoadMoreView(MyLoadMoreView(R.layout.view_load_more_app_bg_color))
            mBabyCampaignAdapter!!.onItemClickListener = this
            findViewById<RecyclerView>(R.id.filterRecyclerView).adapter = mBabyCampaignAdapter

            if (babyCampaignInfo.pages == 1) {
                mBabyCampaignAdapter!!.loadMoreEnd()
            }

        } else {
            mBabyCampaignAdapter!!.setNewData(babyCampaignInfo.list)
            if (babyCampaignInfo.pages == 1) {
                mBabyCampaignAdapter!!.loadMoreEnd()
            }
        }
    }

    /**
     * Appends a further activity page, ending load-more once mPageNum reaches the page total, as
     * loadMore does for organizations.
     */
    override fun loadActivityMore(babyCampaignInfo: PagingData<FamilyDayInfo>) {
        if (mBabyCampaignAdapter != null) {

            if (mPageNum >= babyCampaignInfo.pages) {
                mBabyCampaignAdapter!!.addData(babyCampaignInfo.list)
                mBabyCampaignAdapter!!.loadMoreEnd()
            } else {
                mBabyCampaignAdapter!!.addData(babyCampaignInfo.list)
                mBabyCampaignAdapter!!.loadMoreComplete()
            }
        }
    }

    /**
     * The category is reported only once a sub-category is committed. mType 5 with mClassifyId -1
     * still returns -1.
     */
    override fun type(): Int {
        return if (mClassifyId > -1) mType else -1
    }

    /**
     * Triggered by the "全部" entry. It clears every filter id and the highlighted category,
     * restores the three header labels, deselects all filter adapters and reloads page 1 for the
     * current mode.
     */
    private fun reset() {
        goneJx()
        // 教学
        mType = -1
        mTempType = -1

        mClassifyId = -1

        mPageNum = 1

        // 附近
        mAddressId = -1

        // 智能筛选
        mSmartId = -1

        findViewById<TextView>(R.id.jxTv).text = "教学"
        findViewById<TextView>(R.id.nearTv).text = "附近"
        findViewById<TextView>(R.id.smartTv).text = "智能筛选"
        if (mSmartAdapter != null) {
            mSmartAdapter!!.setSelect(mSmartId)
            mSmartAdapter!!.notifyDataSetChanged()
        }
        if (mNearAdapter != null) {
            mNearAdapter!!.setSelect(mAddressId)
            mNearAdapter!!.notifyDataSetChanged()
        }
        if (mRightChooseAdapter != null) {
            mRightChooseAdapter!!.setSelect(mClassifyId)
            mRightChooseAdapter!!.notifyDataSetChanged()
        }
        if (mLeftChooseAdapter != null) {
            mLeftChooseAdapter!!.setSelect(mType)
            mLeftChooseAdapter!!.notifyDataSetChanged()
        }

        if (2 == mSearchType) {
            mPresenter.getActivityData()
        } else {
            mPresenter.getOrg()
        }
    }

    override fun town(): Int {
        return mAddressId
    }

    override fun classifyId(): Int {
        return mClassifyId
    }

    override fun name(): String? {
        return mKeyword
    }

    override fun latitude(): Double {
        return UserHandler.getInstance().latitude
    }

    override fun longitude(): Double {
        return UserHandler.getInstance().longitude
    }

    override fun sortType(): Int {
        return mSmartId
    }

    /**
     * The presenter reads this for each request, so it must be set before getOrg, loadMore and the
     * activity calls.
     */
    override fun pageNumber(): Int {
        return mPageNum
    }

    override fun initPageNum(n: Int) {
        mPageNum = n
    }

    /**
     * Fixed page size of 20 rows.
     */
    override fun pageSize(): Int {
        return 20
    }

    override fun showLoading() {

    }

    override fun stopLoading() {

    }

    /**
     * The increment comes before the request, so the presenter sees the next page number through
     * pageNumber().
     */
    override fun onLoadMoreRequested() {
        mPageNum++
        if (2 == mSearchType) {
            mPresenter.loadMoreActivity()
        } else {
            mPresenter.loadMore()
        }
    }

    /**
     * Dispatches by adapter class because this activity is the click listener for all of them.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Choosing a sub-category commits the highlighted category into mType, shows the
        // sub-category name in the header and reloads page 1 of organizations.
        if (adapter is ChooseRightAdapter) {
            val item = mRightChooseAdapter!!.data[position]
            findViewById<TextView>(R.id.jxTv).text = item.classifyName
            mClassifyId = item.id
            mRightChooseAdapter!!.setSelect(mClassifyId)
            mRightChooseAdapter!!.notifyDataSetChanged()
            goneJx()
            mPageNum = 1
            mType = mTempType
            mPresenter.getOrg()
        } else if (adapter is NearAdapter) {
            mAddressId = mNearAdapter!!.data[position].id
            findViewById<TextView>(R.id.nearTv).text = mNearAdapter!!.data[position].name
            mNearAdapter!!.setSelect(mAddressId)
            mNearAdapter!!.notifyDataSetChanged()
            goneNear()
            mPageNum = 1
            mPresenter.getOrg()
        } else if (adapter is SmartAdapter) {
            mSmartId = mSmartAdapter!!.data[position].id
            mSmartAdapter!!.setSelect(mSmartId)
            findViewById<TextView>(R.id.smartTv).text = mSmartAdapter!!.data[position].name
            mSmartAdapter!!.notifyDataSetChanged()
            goneSmart()
            mPageNum = 1
            mPresenter.getOrg()
        } else if (adapter is OrgAdapter) {
            val params = HashMap<String, Any>()
            params["id"] = adapter.data[position].sId
            params["type"] = 1
            JumpUtil.jumpHasParamer(
                this@FilterActivity,
                OrgDetailsActivity::class.java,
                params,
                false
            )
        } else {
            // Any adapter not matched above must be FamilyDayAdapter; the cast throws for anything
            // else. The details screen gets the activity id and image.
            adapter as FamilyDayAdapter
            JumpUtil.jumpHasParamer(
                this@FilterActivity, FamilyDayDetailsActivity::class.java,
                ParameterUtils.newInstance()
                    .setParameter("aid", adapter.getItem(position)!!.id)
                    .setParameter("img", adapter.getItem(position)!!.actImg)
                    .map(), false
            )
        }
    }

    /**
     * Prepends a "全部" category with id -1 and an empty sub-list to the response's own list, then
     * builds the left adapter over that list, so indices shift by one.
     */
    private fun initClassify(data: SearchClassifyInfo) {

        val item = SearchClassifyInfo.CategoryBean()
        item.name = "全部"
        item.id = -1
        item.classifies = ArrayList()

        data.category.add(0, item)
        mLeftChooseAdapter = ChooseAdapter(data.category, this)

        // Estimates the left list's height from its row count. Five entries at 126 px each give
        // 630 px, which is under 1152 px on a 1920 px screen, so a 522 px footer is added below.
        var height = resources.getDimensionPixelOffset(R.dimen.base_dp_42) * mLeftChooseAdapter!!.data.size
        if (mLeftChooseAdapter!!.data.size > 0) {
            height += mLeftChooseAdapter!!.data.size - 2 * resources.getDimensionPixelOffset(R.dimen.base_underline_height)
        }
        val windowHeight = DensityUtil.getScreenSize(this).y
        if (height < windowHeight * 0.6) {
            // footer fills the rest of the list up to 60% of the screen height
            val view = View.inflate(this@FilterActivity, R.layout.view_choose_foot, null)
            view.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (windowHeight * 0.6).toInt() - (height)
            )
            mLeftChooseAdapter!!.addFooterView(view)
        }

        // index 0 is the "全部" entry added above, so a real category needs index 1
        if (data.category != null && data.category.size > 1) {
            // Highlights the first real category unless one was highlighted before this response
            // arrived.
            if (mTempType == -1) {
                mLeftChooseAdapter!!.setSelect(data.category[1].id)
            } else {
                mLeftChooseAdapter!!.setSelect(mTempType)
            }
        }

        // The right list starts with the first real category's sub-list. It is created only when
        // such a category exists, and the teaching header's restore step is skipped while it is
        // null.
        if (data.category != null && data.category.size > 1) {
            mRightChooseAdapter = ChooseRightAdapter(data.category[1].classifies, this)
            mRightChooseAdapter!!.onItemClickListener = this
            findViewById<RecyclerView>(R.id.jxChooseRecyclerViewItem).adapter = mRightChooseAdapter
        }

        // The "全部" entry resets everything. Any other entry only highlights that category and
        // swaps the right list; mType changes only when a sub-category is then picked. The
        // committed mClassifyId is passed to the new list's selection.
        mLeftChooseAdapter!!.setLeftChooseInfoOnRvClickListener(
            OnRvClickListener<SearchClassifyInfo.CategoryBean> { _, item ->
                if (item.id == -1) {
                    reset()
                } else {
                    mTempType = item.id
                    mLeftChooseAdapter!!.setSelect(mTempType)
                    mLeftChooseAdapter!!.notifyDataSetChanged()
                    mRightChooseAdapter!!.setSelect(mClassifyId)
                    mClassifiesBeans = item.classifies
                    mRightChooseAdapter!!.setNewData(mClassifiesBeans)
                }
            })
        findViewById<RecyclerView>(R.id.jxChooseRecyclerView).adapter = mLeftChooseAdapter
    }

    /**
     * Presenter errors are shown through the base activity's error tip.
     */
    override fun errorTip(tip: String) {
        baseErrorTip(tip)
    }
}
