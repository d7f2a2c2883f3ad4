/*
 * Search screen that shows hot and history keyword tags and opens a result screen for the chosen
 * keyword. initViews sets up two wrapping flex lists, reads the search type and asks the presenter
 * for data. The presenter answers through the SearchView callbacks loadHot and loadHistory, which
 * build the two adapters. It can read the type through type(). The search button and onStop use
 * the history adapter with !!, so they rely on loadHistory having run first. onStop saves the
 * history list as JSON under "history", and the clear button removes that key.
 */
package com.cy.edu.mvp.view.imlp

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.cy.edu.R
import com.cy.edu.mvp.adapter.SearchAdapter
import com.cy.edu.mvp.presenter.SearchHotPresenter
import com.cy.edu.mvp.view.SearchView
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.jaeger.library.StatusBarUtil
import com.melvara.base.BaseActivity
import com.melvara.base.utils.GSONUtil
import com.melvara.base.utils.JumpUtil
import com.melvara.base.utils.ParameterUtils
import com.melvara.base.utils.SPUtil
import com.melvara.base.utils.ToastUtils

/**
 * @Description: 搜索界面
 */
class SearchActivity:BaseActivity(), SearchView {
    /**
     * Lazy, so the presenter is first created by the getData call at the end of initViews.
     */
    private val mPresenter:SearchHotPresenter by lazy { baseSetPresenter(SearchHotPresenter::class.java) }
    //热门搜索
    private var mHotAdapter:SearchAdapter?=null
    //历史搜索
    private var mHistoryAdapter:SearchAdapter?=null
    //搜索类型
    private var mType:Int = 0

    override fun getLayoutId(): Int = R.layout.activity_search

    override fun isShowBaseTitle()=false

    override fun tokenLose() {
        super.tokenLose()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setLightMode(this)
        // Light mode switches the status bar icons to dark, so they show against the body
        // background color used for the bar.
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.base_app_body_bg_color),0)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        //热门
        val hotFlexboxLayoutManager = FlexboxLayoutManager(this@SearchActivity)
        // WRAP lets tags that do not fit on a line flow onto the next line, giving a tag cloud
        // instead of a single row.
        hotFlexboxLayoutManager.flexWrap = FlexWrap.WRAP
        hotFlexboxLayoutManager.alignItems = AlignItems.STRETCH
        findViewById<RecyclerView>(R.id.hotSearchRv).setLayoutManager(
            hotFlexboxLayoutManager)
        //历史
        val historyFlexboxLayoutManager = FlexboxLayoutManager(this@SearchActivity)
        historyFlexboxLayoutManager.flexWrap = FlexWrap.WRAP
        historyFlexboxLayoutManager.alignItems = AlignItems.STRETCH
        findViewById<RecyclerView>(R.id.historySearchRv).setLayoutManager(
            historyFlexboxLayoutManager)

        // Without the extra the value is -1 and falls to the else hint. For example, 4 gives the
        // course hint here, and later JumpFilter opens LessonsFilterActivity.
        mType = intent.getIntExtra("search_type", -1)
        when(mType){
            //课程
            4 -> findViewById<EditText>(R.id.searchEt).hint = "输入课程名称"
            //活动
            2 -> findViewById<EditText>(R.id.searchEt).hint = "请输入活动名称"
            //平台-机构-学校-俱乐部
            else ->findViewById<EditText>(R.id.searchEt).hint = "输入机构/学校/俱乐部"

        }


        mPresenter.getData()
    }

    override fun setListener() {
        //去搜索
        findViewById<TextView>(R.id.searchTv).setOnClickListener {
            // Only empty text is rejected; text made only of spaces has a length above zero and is
            // searched.
            if (findViewById<EditText>(R.id.searchEt).text.toString().length > 0) {
                // A keyword already in the history is not added again, so each keyword appears
                // once.
                if (!mHistoryAdapter!!.data.contains(findViewById<EditText>(R.id.searchEt).text.toString())){
                    mHistoryAdapter!!.addData(findViewById<EditText>(R.id.searchEt).text.toString())
                }
                findViewById<ImageView>(R.id.clearHistoryIv).visibility = View.VISIBLE
                JumpFilter(findViewById<EditText>(R.id.searchEt).text.toString())
            } else {
                ToastUtils.show("亲，搜索内容不能为空！~")
            }
        }
        //清除搜索历史
        findViewById<ImageView>(R.id.clearHistoryIv).setOnClickListener {
            // The saved key is removed, and the adapter list is emptied too, because onStop would
            // otherwise write the old entries back.
            SPUtil.remove(this@SearchActivity, "history")
            if (mHistoryAdapter != null) {
                mHistoryAdapter!!.data.clear()
                mHistoryAdapter!!.notifyDataSetChanged()
                findViewById<ImageView>(R.id.clearHistoryIv).visibility = View.GONE
            }
        }
    }


    /**
     * 加载热门标签页
     */
    override fun loadHot(searchBeanList: MutableList<String>) {
        // Each call builds a new adapter over the given list and replaces the previous one.
        mHotAdapter = SearchAdapter(searchBeanList,this@SearchActivity)

        mHotAdapter!!.setOnItemClickListener { _, _, position ->
            JumpFilter(mHotAdapter!!.getItem(position)!!)
        }

        findViewById<RecyclerView>(R.id.hotSearchRv).adapter = mHotAdapter
    }

    /**
     * Gives the current search type to the presenter, which can use it to choose what data to
     * load.
     */
    override fun type(): Int {
        return mType
    }

    /**
     * 加载搜索历史标签页
     */
    override fun loadHistory(searchBeanList: MutableList<String>) {
        // The clear icon is shown only when there is history to clear.
        if(!searchBeanList.isEmpty())findViewById<ImageView>(R.id.clearHistoryIv).visibility = View.VISIBLE
        else findViewById<ImageView>(R.id.clearHistoryIv).visibility = View.GONE

        mHistoryAdapter = SearchAdapter(searchBeanList, this@SearchActivity)

        mHistoryAdapter!!.setOnItemClickListener { _, _, position ->
            JumpFilter(mHistoryAdapter!!.getItem(position)!!)
        }

        findViewById<RecyclerView>(R.id.historySearchRv).adapter = mHistoryAdapter
    }

    override fun errorTip(tip: String) {
        baseErrorTip(tip)
    }
    //跳转
    private fun JumpFilter(keyWord:String){
        //课程类型跳转到课程搜索列表，其余跳转到筛选列表
        JumpUtil.jumpHasParamer(
            this@SearchActivity,
            if (mType == 4)LessonsFilterActivity::class.java
                else FilterActivity::class.java,
            ParameterUtils.newInstance()
                .setParameter("keyword", keyWord)
                .setParameter("type", mType)
                .map(), true)
    }
    override fun stopLoading() {
    }

    override fun showLoading() {
    }

    override fun onStop() {
        super.onStop()
        // This runs every time the screen stops, including when JumpFilter opens the result
        // screen, so new keywords are saved before leaving.
        SPUtil.put(this@SearchActivity, "history", GSONUtil.toJson(mHistoryAdapter!!.data))
    }
}
