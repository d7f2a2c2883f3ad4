/*
 * Shows one news item. initViews asks the presenter for data, and load fills the title, body,
 * date, read count and image from the NewsInfo it gets. The item id comes from the launching
 * Intent's "id" extra. When the token is lost, a dialog offers either to log in again or to log
 * out and return home.
 */
package com.cy.edu.mvp.view.imlp

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.cy.edu.R
import com.cy.edu.base.TokenLoseActivity
import com.cy.edu.listener.TokenLoseCallback
import com.cy.edu.mvp.bean.NewsInfo
import com.cy.edu.mvp.presenter.NewsPresenter
import com.cy.edu.mvp.view.NewsDetailsView
import com.cy.edu.singleton.UserHandler
import com.melvara.base.imgload.ImageConfig
import com.melvara.base.imgload.ImageLoad
import com.melvara.base.utils.DateTimeUtil
import com.melvara.base.utils.JumpUtil
import com.melvara.base.utils.ParameterUtils
import kotlinx.android.synthetic.main.activity_new_details.*

/**
 * 新闻详情页
 */
class NewDetailsActivity : TokenLoseActivity(), NewsDetailsView {
    // Created lazily on the first call to getData() in initViews.
    private val mPresenter by lazy {
        baseSetPresenter(NewsPresenter::class.java)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        mPresenter.getData()
    }

    override fun setListener() {
        setBack()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_new_details
    }

    override fun load(data: NewsInfo) {

        setTitleText(data.title)

        contentTv.text = data.content
        // createTime is rendered with the pattern year, month, day, each followed by its Chinese
        // unit character.
        tvDate.text = DateTimeUtil.formatDateTime(
            data.createTime,
            "yyyy年MM月dd日"
        )
        tvWatch.text = data.readNum.toString()
        // The image goes through the shared ImageLoad loader, configured with the URL and the
        // target view.
        val config = ImageConfig<ImageView>()
        config.url = data.imgUrl
        config.imageView = imgIv
        ImageLoad.getImageLoad().load(config)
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

    override fun id(): Int {
        // If the launching Intent carries no "id" extra, the value is -1.
        return intent.getIntExtra(
            "id",
            -1
        )
    }

    override fun tokenLose() {
        baseShowTokenLoseDialog(object : TokenLoseCallback {
            override fun resetLogin() {
                // Opens LoginActivity with the parameter tokenLose = "1".
                JumpUtil.jumpHasParamer(
                    this@NewDetailsActivity,
                    LoginActivity::class.java,
                    ParameterUtils.newInstance()
                        .setParameter(
                            "tokenLose",
                            "1"
                        ).map(),
                    true
                )
            }

            override fun exit() {
                // The user is logged out before navigating, so HomeActivity starts with no user.
                UserHandler.getInstance().quit()
                val intent = Intent(
                    this@NewDetailsActivity,
                    HomeActivity::class.java
                )
                // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing HomeActivity in
                // the task. finish() then closes this screen as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }
        })
    }
}
