package com.melvara.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseFragment : Fragment() {

    private var mBasePresenter: BasePresenter? = null

    //获取子类布局id
    abstract fun getLayoutId(): Int

    //初始化子类视图; view is the inflated root, already returned by getView()
    abstract fun initViews(view: ViewGroup?, savedInstanceState: Bundle?)

    //设置点击事件
    abstract fun setListener()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews receives null when the root view is not a ViewGroup.
        initViews(view as? ViewGroup, savedInstanceState)
        // Listeners are set after initViews, so the views they use already exist.
        setListener()
    }

    /**
     * The fragment's root view; throws when called before onCreateView or after onDestroyView.
     */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending requests and unbinds the view, so late results reach no view.
        mBasePresenter?.release()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : BasePresenter> baseSetPresenter(clazz: Class<out T>): T {
        // One presenter per fragment, bound to the fragment itself as its view.
        if (mBasePresenter != null) {
            throw RuntimeException("only one presenter can be bound")
        }
        // Checked before the presenter is created, so a failing fragment creates nothing.
        if (this !is BaseView) {
            throw RuntimeException("请实现BaseView接口")
        }
        // The presenter class needs a public no-argument constructor.
        val presenter = clazz.newInstance()
        presenter.setView(this)
        mBasePresenter = presenter
        return presenter as T
    }
}
