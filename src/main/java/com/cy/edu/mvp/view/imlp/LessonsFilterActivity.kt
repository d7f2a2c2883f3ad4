/*
 * Shows a two-column grid of lessons matching a search keyword, narrowed by four dropdown filters:
 * category, region, sort order and age. initViews reads the keyword, sizes the panels and asks the
 * presenter for the filter options and the first page of lessons. Those results come back through
 * the two load overloads and loadMore, which fill the panels and the grid. Each tab opens its
 * panel and closes the other three, with an mXxState flag per panel. Picking an entry stores its
 * id in a field, resets the page to 1 and requests lessons again; the overridden getters report
 * these fields and the page.
 */
package com.cy.edu.mvp.view.imlp

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.cy.edu.R
import com.cy.edu.mvp.adapter.AgeAdapter
import com.cy.edu.mvp.adapter.ChooseAdapter
import com.cy.edu.mvp.adapter.ChooseRightAdapter
import com.cy.edu.mvp.adapter.LessonsAdapter
import com.cy.edu.mvp.adapter.NearAdapter
import com.cy.edu.mvp.adapter.SmartAdapter
import com.cy.edu.mvp.bean.LessonsInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.bean.SearchClassifyInfo
import com.cy.edu.mvp.presenter.FilterLessonsPresenter
import com.cy.edu.mvp.view.FilterLessonsView
import com.cy.edu.singleton.UserHandler
import com.cy.edu.weight.MyLoadMoreView
import com.jaeger.library.StatusBarUtil
import com.melvara.base.BaseActivity
import com.melvara.base.listener.OnRvClickListener
import com.melvara.base.utils.DensityUtil
import com.melvara.base.utils.JumpUtil
import com.melvara.base.utils.ParameterUtils
import com.melvara.base.weight.NoTopBottomSpaceItemDecoration
import com.melvara.base.weight.SpaceGridItemDecoration
import kotlinx.android.synthetic.main.activity_lessons_filter.*

class LessonsFilterActivity : BaseActivity(), FilterLessonsView,
        BaseQuickAdapter.RequestLoadMoreListener,
        BaseQuickAdapter.OnItemClickListener {

    override fun showLoading() {

    }

    override fun stopLoading() {

    }

    // Calls the FilterLessonsView implementation explicitly, not any BaseActivity one.
    override fun tokenLose() {
        super<FilterLessonsView>.tokenLose()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_lessons_filter
    }

    override fun isShowBaseTitle(): Boolean {
        return false
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // The keyword may be null if the extra is missing; it is shown in the search bar and
        // returned by name().
        mKeyword = intent.getStringExtra("keyword")
        searchTv.text = mKeyword
        // Every dropdown panel is 60% of the screen height, e.g. a 1920 px tall screen gives
        // 1152.0, truncated to an Int where used.
        val height = DensityUtil.getScreenSize(this).y * 0.6

        filterRecyclerView.setHasFixedSize(true)
        jxChooseRecyclerView.setHasFixedSize(true)
        jxChooseRecyclerViewItem.setHasFixedSize(true)
        fjRecyclerViewItem.setHasFixedSize(true)
        pxRecyclerViewItem.setHasFixedSize(true)
        ageRecyclerViewItem.setHasFixedSize(true)


        filterRecyclerView.addItemDecoration(SpaceGridItemDecoration(2,
                resources.getDimensionPixelOffset(R.dimen.base_activity_horizontal_margin), true))
        filterRecyclerView.layoutManager = GridLayoutManager(this, 2)
        jxChooseRecyclerView.layoutManager = LinearLayoutManager(this)
        jxChooseRecyclerViewItem.layoutManager = LinearLayoutManager(this)
        fjRecyclerViewItem.layoutManager = LinearLayoutManager(this)
        pxRecyclerViewItem.layoutManager = LinearLayoutManager(this)
        ageRecyclerViewItem.layoutManager = LinearLayoutManager(this)

        // The category list and its sub-category list share one row with zero width and weights 1
        // and 2, so the left list takes a third of the width and the right list two thirds.
        jxChooseRecyclerView.layoutParams = object : LinearLayout.LayoutParams(0, height.toInt()) {
            init {
                this.weight = 1F
            }
        }

        jxChooseRecyclerViewItem.layoutParams = object : LinearLayout.LayoutParams(0, height.toInt()) {
            init {
                this.weight = 2F
            }
        }

        val underLineHeight = resources.getDimensionPixelOffset(R.dimen.base_underline_height)
        jxChooseRecyclerView.addItemDecoration(NoTopBottomSpaceItemDecoration(underLineHeight))
        jxChooseRecyclerViewItem.addItemDecoration(NoTopBottomSpaceItemDecoration(underLineHeight))


        // Both requests go out together; the filter panels and the lesson grid fill independently
        // as each load callback arrives.
        mPresenter.getClassify()
        mPresenter.getLesson()
    }

    // Created on first access, which is the getClassify call in initViews.
    private val mPresenter: FilterLessonsPresenter by lazy {
        baseSetPresenter(FilterLessonsPresenter::class.java)
    }

    private var mKeyword: String? = null
    // Confirmed top-level category id; it only takes the value of mTempType once a sub-category is
    // picked, and reset sets it back to -1.
    private var mType: Int = -1
    // Category highlighted in the left list; it can differ from mType while the user browses
    // without choosing a sub-category.
    private var mTempType: Int = -1
    // Selected sub-category id, -1 when none; type() reports mType only while this is above -1.
    private var mClassifyId: Int = -1
    // One-based page counter, raised by onLoadMoreRequested and set back to 1 whenever a filter
    // changes.
    private var mPageNum: Int = 1

    private var mAddressId: Int = -1
    private var mSmartId: Int = -1
    // Starts at 1, the id of the first entry built in initAge; reset sets it to -1.
    private var mAgeId: Int = 1


    // Open flags for the four panels: 1 while a panel is shown, 0 while hidden, so a second tap on
    // the same tab closes it.
    private var mJxState: Int = 0
    private var mFjState: Int = 0
    private var mPxState: Int = 0
    private var mAgeState: Int = 0

    override fun setListener() {
        rlBackLayout.setOnClickListener {
            finish()
        }

        // Tapping the panel's own background closes it, with the same steps as goneJx.
        jxChooseLayout.setOnClickListener {
            jxChooseLayout.visibility = View.GONE
            mJxState = 0
            jxTv.setTextColor(ContextCompat.getColor(this, R.color.base_app_normal_text_color))
            jxIv.setImageResource(R.drawable.ic_filter_nor)
        }

        searchRl.setOnClickListener {
            startActivity(Intent(this, SearchActivity::class.java).putExtra("search_type", 4))
        }

        fjChooseLayout.setOnClickListener {
            fjChooseLayout.visibility = View.GONE
            mFjState = 0
            nearTv.setTextColor(ContextCompat.getColor(this, R.color.base_app_normal_text_color))
            nearIv.setImageResource(R.drawable.ic_filter_nor)
        }

        pxChooseLayout.setOnClickListener {
            pxChooseLayout.visibility = View.GONE
            mPxState = 0
            smartTv.setTextColor(ContextCompat.getColor(this, R.color.base_app_normal_text_color))
            smartIv.setImageResource(R.drawable.ic_filter_nor)
        }

        ageChooseLayout.setOnClickListener {
            ageChooseLayout.visibility = View.GONE
            mAgeState = 0
            ageTv.setTextColor(ContextCompat.getColor(this, R.color.base_app_normal_text_color))
            ageIv.setImageResource(R.drawable.ic_filter_nor)
        }


        // Before showing the category panel, restores the left highlight and right list from an
        // earlier choice. With no earlier choice it highlights index 1, the first category after
        // the "全部" entry added at index 0, so the list needs at least two entries.
        jxRl.setOnClickListener {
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
            // Closing the other three panels first keeps at most one panel open.
            goneNear()
            goneSmart()
            goneAge()

            if (mJxState == 0) {
                jxChooseLayout.visibility = View.VISIBLE
                mJxState = 1
                jxTv.setTextColor(ContextCompat.getColor(this, R.color.base_colorPrimary))
                jxIv.setImageResource(R.drawable.ic_filter_pre)
            } else {
                goneJx()
            }
        }

        nearRl.setOnClickListener {
            goneJx()
            goneSmart()
            goneAge()
            if (mFjState == 0) {
                fjChooseLayout.visibility = View.VISIBLE
                mFjState = 1
                nearTv.setTextColor(ContextCompat.getColor(this, R.color.base_colorPrimary))
                nearIv.setImageResource(R.drawable.ic_filter_pre)
            } else {
                goneNear()
            }
        }

        smartRl.setOnClickListener {
            goneJx()
            goneNear()
            goneAge()
            if (mPxState == 0) {
                pxChooseLayout.visibility = View.VISIBLE
                mPxState = 1
                smartTv.setTextColor(ContextCompat.getColor(this, R.color.base_colorPrimary))
                smartIv.setImageResource(R.drawable.ic_filter_pre)
            } else {
                goneSmart()
            }
        }

        ageRl.setOnClickListener {
            goneJx()
            goneNear()
            goneSmart()
            if (mAgeState == 0) {
                ageChooseLayout.visibility = View.VISIBLE
                mAgeState = 1
                ageTv.setTextColor(ContextCompat.getColor(this, R.color.base_colorPrimary))
                ageIv.setImageResource(R.drawable.ic_filter_pre)
            } else {
                goneAge()
            }
        }


    }

    override fun setStatusBarColor() {
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.base_white), 0)
    }


    // The age options are built locally; only category, region and sort come from the server data.
    override fun load(searchClassifyInfo: SearchClassifyInfo) {
        initClassify(searchClassifyInfo)
        initNear(searchClassifyInfo)
        initSmart(searchClassifyInfo)
        initAge()
    }

    // The first result creates the grid adapter. A single page of results ends paging at once;
    // otherwise paging is turned off only if the first page doesn't fill the screen. Later calls
    // come after a filter change and replace the list.
    override fun load(orgInfo: PagingData<LessonsInfo>) {
        if (mOrgSchoolAdapter == null) {
            mOrgSchoolAdapter = LessonsAdapter(orgInfo.list, this)
            mOrgSchoolAdapter!!.setOnLoadMoreListener(this, filterRecyclerView)
            if (orgInfo.pages == 1) {
                mOrgSchoolAdapter!!.loadMoreEnd()
            } else {
                mOrgSchoolAdapter!!.disableLoadMoreIfNotFullPage()
            }
            mOrgSchoolAdapter!!.setEmptyView(R.layout.view_empty_view)
            mOrgSchoolAdapter!!.setLoadMoreView(MyLoadMoreView(R.layout.view_load_more_app_bg_color))
            mOrgSchoolAdapter!!.onItemClickListener = this
            filterRecyclerView.adapter = mOrgSchoolAdapter
        } else {
            mOrgSchoolAdapter!!.setNewData(orgInfo.list)
            mOrgSchoolAdapter!!.disableLoadMoreIfNotFullPage()
        }
    }

    // mPageNum has already been increased by onLoadMoreRequested, so it is the page just received.
    // For example, with pages = 3, after page 3 arrives 3 >= 3 ends paging; after page 2 it marks
    // loading complete for the next request.
    override fun loadMore(orgInfo: PagingData<LessonsInfo>) {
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


    private var mRightChooseAdapter: ChooseRightAdapter? = null
    private var mLeftChooseAdapter: ChooseAdapter? = null
    private var mClassifiesBeans: List<SearchClassifyInfo.CategoryBean.ClassifiesBean>? = null
    // Inserts a "全部" entry with id -1 at index 0 of the server's category list, changing that
    // list. Selecting it clears every filter.
    private fun initClassify(searchClassifyInfo: SearchClassifyInfo) {

        val all = SearchClassifyInfo.CategoryBean()
        all.name = "全部"
        all.id = -1
        all.classifies = ArrayList()
        searchClassifyInfo.category.add(0, all)

        mLeftChooseAdapter = ChooseAdapter(searchClassifyInfo.category, this)
        // Combined height of all left rows, e.g. 5 entries at 126 px each gives 630.
        val itemHeight = resources.getDimensionPixelOffset(R.dimen.base_dp_42) * mLeftChooseAdapter!!.data.size
        val viewHeight = if (mLeftChooseAdapter!!.data.size > 0) {
            mLeftChooseAdapter!!.data.size - resources.getDimensionPixelOffset(R.dimen.base_underline_height) * 2
        } else {
            0
        }
        val screenHeight = DensityUtil.getScreenSize(this).y * 0.6

        // pad the category list with a footer so it fills the popup height
        if (itemHeight + viewHeight < screenHeight) {
            val footView = View.inflate(this, R.layout.view_choose_foot, null)
            // Width -1 matches the parent; the height is the gap still left below the rows in the
            // 60% panel.
            footView.layoutParams = RelativeLayout.LayoutParams(-1, (screenHeight - (itemHeight + viewHeight)).toInt())
            mLeftChooseAdapter!!.addFooterView(footView)
        }
        // A size above 1 means at least one real category besides "全部"; the previous left choice
        // is kept if there is one.
        if (searchClassifyInfo.category != null && searchClassifyInfo.category.size > 1) {
            if (mTempType == -1) {
                mLeftChooseAdapter!!.setSelect(searchClassifyInfo.category[1].id)
            } else {
                mLeftChooseAdapter!!.setSelect(mTempType)
            }
        }

        if (searchClassifyInfo.category != null && searchClassifyInfo.category.size > 1) {
            // The right list starts with the sub-categories of index 1, the entry highlighted
            // above when nothing was chosen yet.
            val beans = searchClassifyInfo.category[1].classifies
            mRightChooseAdapter = ChooseRightAdapter(beans, this)
            mRightChooseAdapter!!.onItemClickListener = this
            jxChooseRecyclerViewItem.adapter = mRightChooseAdapter
        }

        // Clicking a left category only browses: it updates mTempType and the right list but
        // leaves mType and the lesson query unchanged until a right entry is picked.
        mLeftChooseAdapter!!.setLeftChooseInfoOnRvClickListener(OnRvClickListener<SearchClassifyInfo.CategoryBean> { _, item ->
            if (item.id == -1) {
                reset()
                return@OnRvClickListener
            }
            mTempType = item.id
            mLeftChooseAdapter!!.setSelect(mTempType)
            mLeftChooseAdapter!!.notifyDataSetChanged()
            mRightChooseAdapter!!.setSelect(mClassifyId)
            mClassifiesBeans = item.classifies
            mRightChooseAdapter!!.setNewData(mClassifiesBeans)
        })
        jxChooseRecyclerView.adapter = mLeftChooseAdapter
    }


    private var mNearAdapter: NearAdapter? = null
    // Creates the region adapter once; later calls only swap its data so the click listener and
    // RecyclerView binding stay in place.
    private fun initNear(searchClassifyInfo: SearchClassifyInfo) {
        if (mNearAdapter == null) {
            mNearAdapter = NearAdapter(searchClassifyInfo.region)
            mNearAdapter!!.onItemClickListener = this
            fjRecyclerViewItem.adapter = mNearAdapter
        } else {
            mNearAdapter!!.setNewData(searchClassifyInfo.region)
        }
    }


    private var mSmartAdapter: SmartAdapter? = null

    // Same create-once, then replace-data pattern as initNear, applied to the sort options.
    private fun initSmart(searchClassifyInfo: SearchClassifyInfo) {
        if (mSmartAdapter == null) {
            mSmartAdapter = SmartAdapter(searchClassifyInfo.sort)
            mSmartAdapter!!.onItemClickListener = this
            pxRecyclerViewItem.adapter = mSmartAdapter
        } else {
            mSmartAdapter!!.setNewData(searchClassifyInfo.sort)
        }
    }

    private var mAgeAdapter: AgeAdapter? = null

    // Ids are stored as strings from "1" to "4" and parsed back to Int in onItemClick; "1" is the
    // unrestricted "不限" entry.
    private fun initAge() {
        val mutableList = ArrayList<HashMap<String, String>>()
        val notLimit = HashMap<String, String>()
        notLimit["id"] = "1"
        notLimit["name"] = "不限"
        val age1To6 = HashMap<String, String>()
        age1To6["id"] = "2"
        age1To6["name"] = "1~6岁"
        val age7To9 = HashMap<String, String>()
        age7To9["id"] = "3"
        age7To9["name"] = "7~9岁"
        val age10To12 = HashMap<String, String>()
        age10To12["id"] = "4"
        age10To12["name"] = "10~12岁"
        mutableList.add(notLimit)
        mutableList.add(age1To6)
        mutableList.add(age7To9)
        mutableList.add(age10To12)
        if (mAgeAdapter == null) {
            mAgeAdapter = AgeAdapter(mutableList)
            mAgeAdapter!!.onItemClickListener = this
            ageRecyclerViewItem.adapter = mAgeAdapter
        } else {
            mAgeAdapter!!.setNewData(mutableList)
        }
    }


    // Hides the category panel, clears its open flag and returns its tab text and arrow to the
    // normal look.
    private fun goneJx() {
        jxChooseLayout.visibility = View.GONE
        mJxState = 0
        jxTv.setTextColor(ContextCompat.getColor(this, R.color.base_app_normal_text_color))
        jxIv.setImageResource(R.drawable.ic_filter_nor)
    }

    // Same as goneJx for the region panel.
    private fun goneNear() {
        fjChooseLayout.visibility = View.GONE
        mFjState = 0
        nearTv.setTextColor(ContextCompat.getColor(this, R.color.base_app_normal_text_color))
        nearIv.setImageResource(R.drawable.ic_filter_nor)
    }

    // Same as goneJx for the sort panel.
    private fun goneSmart() {
        pxChooseLayout.visibility = View.GONE
        mPxState = 0
        smartTv.setTextColor(ContextCompat.getColor(this, R.color.base_app_normal_text_color))
        smartIv.setImageResource(R.drawable.ic_filter_nor)
    }

    // Same as goneJx for the age panel.
    private fun goneAge() {
        ageChooseLayout.visibility = View.GONE
        mAgeState = 0
        ageTv.setTextColor(ContextCompat.getColor(this, R.color.base_app_normal_text_color))
        ageIv.setImageResource(R.drawable.ic_filter_nor)
    }


    // The category is reported only after a sub-category is chosen, e.g. mType = 5 with
    // mClassifyId = -1 still returns -1.
    override fun type(): Int {
        return if (mClassifyId > -1) {
            mType
        } else {
            -1
        }
    }


    // Clears every filter id, restores the four tab labels, clears all adapter highlights and
    // fetches page 1 again. It runs when the "全部" category is clicked.
    private fun reset() {
        goneJx()
        mType = -1
        mTempType = -1
        mClassifyId = -1
        mPageNum = 1

        mAddressId = -1
        mSmartId = -1
        mAgeId = -1

        jxTv.text = "分类"
        nearTv.text = "区域"
        smartTv.text = "排序"
        ageTv.text = "年龄"

        if (mSmartAdapter != null) {
            mSmartAdapter!!.setSelect(mSmartId)
            mSmartAdapter!!.notifyDataSetChanged()
        }
        if (mNearAdapter != null) {
            mNearAdapter!!.setSelect(mAddressId)
            mNearAdapter!!.notifyDataSetChanged()
        }
        if (mAgeAdapter != null) {
            mAgeAdapter!!.setSelect(mAgeId)
            mAgeAdapter!!.notifyDataSetChanged()
        }
        if (mRightChooseAdapter != null) {
            mRightChooseAdapter!!.setSelect(mClassifyId)
            mRightChooseAdapter!!.notifyDataSetChanged()
        }
        if (mLeftChooseAdapter != null) {
            mLeftChooseAdapter!!.setSelect(mType)
            mLeftChooseAdapter!!.notifyDataSetChanged()
        }

        mPresenter.getLesson()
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

    override fun pageNumber(): Int {
        return mPageNum
    }

    override fun pageSize(): Int {
        return 20
    }

    override fun initPageNum(n: Int) {
        mPageNum = n
    }

    override fun errorTip(tip: String) {
        baseErrorTip(tip)
    }

    // The counter goes up before the call, so pageNumber() already returns the page being fetched,
    // e.g. 2 after the first page.
    override fun onLoadMoreRequested() {
        mPageNum += 1
        mPresenter.loadMore()
    }

    private var mOrgSchoolAdapter: LessonsAdapter? = null
    // Dispatches on the adapter type. Category, region and sort picks each store an id, redraw the
    // highlight, close the panel, go back to page 1 and reload. The last branch handles
    // AgeAdapter, the only other adapter in this activity given this listener.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (adapter is ChooseRightAdapter) {
            val bean = mRightChooseAdapter!!.data[position]
            jxTv.setText(bean.classifyName)
            mClassifyId = bean.id
            mRightChooseAdapter!!.setSelect(mClassifyId)
            mRightChooseAdapter!!.notifyDataSetChanged()
            goneJx()
            mPageNum = 1
            // Only here does the browsed left category become the applied one.
            mType = mTempType
            mPresenter.getLesson()
        } else if (adapter is NearAdapter) {
            val bean = mNearAdapter!!.data[position]
            mAddressId = bean.id
            nearTv.setText(mNearAdapter!!.data[position].name)
            mNearAdapter!!.setSelect(mAddressId)
            mNearAdapter!!.notifyDataSetChanged()
            goneNear()
            mPageNum = 1
            mPresenter.getLesson()
        } else if (adapter is SmartAdapter) {
            val bean = mSmartAdapter!!.data[position]
            mSmartId = bean.id
            mSmartAdapter!!.setSelect(mSmartId)
            smartTv.setText(mSmartAdapter!!.data[position].name)
            mSmartAdapter!!.notifyDataSetChanged()
            goneSmart()
            mPageNum = 1
            mPresenter.getLesson()
        } else if (adapter is LessonsAdapter) {
            // Opens the lesson details screen with the tapped lesson's productId and a fixed type
            // of 1.
            JumpUtil.jumpHasParamer(this, LessonsDetailsActivity::class.java, ParameterUtils.newInstance()
                    .setParameter("id", mOrgSchoolAdapter!!.getItem(position)!!.productId)
                    .setParameter("type", 1).map(), false)

        } else {
            // Parses the string id back to Int, e.g. "3" for the 7~9岁 entry gives 3, which ageId()
            // then reports.
            mAgeId = ((mAgeAdapter!!.data[position] as Map<*, *>)["id"] as String).toInt()
            mAgeAdapter!!.setSelect(mAgeId)
            ageTv.setText((mAgeAdapter!!.data[position] as Map<*, *>)["name"] as CharSequence?)
            mAgeAdapter!!.notifyDataSetChanged()
            goneAge()
            mPageNum = 1
            mPresenter.getLesson()
        }
    }

    override fun ageId(): Int {
        return mAgeId
    }

}
