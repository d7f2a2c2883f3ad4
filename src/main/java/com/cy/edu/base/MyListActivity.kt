/*
 * Base screen listing items in rv, the RecyclerView from activity_rv_list. initViews applies the
 * subclass's layoutManagerType() and a spacing decoration; the subclass then hands its adapter to
 * setAdapter, which binds it to rv, optionally turns on paging, and sets empty and load-more
 * views.
 */
package com.cy.edu.base

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cy.edu.R
import com.cy.edu.weight.MyLoadMoreView
import com.melvara.base.weight.SpaceItemDecoration
import kotlinx.android.synthetic.main.activity_rv_list.*

/**
 *  common: RecyclerView
 */
abstract class MyListActivity<T, K : BaseViewHolder> : TokenLoseActivity(), BaseQuickAdapter.RequestLoadMoreListener {
    // Does nothing by default; setAdapter registers this activity as the listener only when
    // isLoadMore is true, so paging subclasses override it.
    override fun onLoadMoreRequested() {

    }

    override fun getLayoutId(): Int = R.layout.activity_rv_list

    override fun initViews(savedInstanceState: Bundle?) {
        rv.setHasFixedSize(true)
        rv.layoutManager = if (layoutManagerType() is GridLayoutManager) {
            layoutManagerType() as GridLayoutManager
        } else {
            layoutManagerType()
        }
        rv.addItemDecoration(SpaceItemDecoration(resources.getDimensionPixelOffset(R.dimen.base_underline_height)))
    }

    fun setAdapter(adapter: BaseQuickAdapter<T, K>, isLoadMore: Boolean) {
        adapter.bindToRecyclerView(rv)

        if (isLoadMore) {
            adapter.setOnLoadMoreListener(this, rv)  //分页加载更多监听
            // Turns off load-more while the first page does not fill rv; this uses the binding
            // made above.
            adapter.disableLoadMoreIfNotFullPage()
        }

        adapter.setEmptyView(R.layout.view_empty_view) //空布局
        adapter.setLoadMoreView(MyLoadMoreView(R.layout.view_load_more_app_bg_color)) //加载更多view
        rv.adapter = adapter
    }

    /**
     * 设置布局管理器
     * 类型 可 定制
     */
    abstract fun layoutManagerType(): LinearLayoutManager

}
