/*
 * Shows a school's profile: its description, icon and contact details. initViews asks the
 * presenter for the profile of the organisation whose id comes from the launching intent. The
 * presenter answers through loadData, which fills the views.
 */
package com.cy.edu.mvp.view.imlp

import android.os.Bundle

import com.cy.edu.R
import com.cy.edu.mvp.bean.OrgInfo
import com.cy.edu.mvp.presenter.OrgPresenter
import com.cy.edu.mvp.view.OrgSynopsisView
import com.melvara.base.BaseActivity
import com.melvara.base.imgload.ImageConfig
import com.melvara.base.imgload.ImageLoad
import kotlinx.android.synthetic.main.activity_org_synopsis.*

class OrgSynopsisActivity : BaseActivity(), OrgSynopsisView {
    private val mPresenter: OrgPresenter by lazy { baseSetPresenter(OrgPresenter::class.java) }

    override fun getLayoutId(): Int {
        return R.layout.activity_org_synopsis
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setTitleText("校园简介")
        mPresenter.schoolProfile()
    }

    override fun setListener() {
        setBack()
    }

    override fun id(): Int {
        // Falls back to -1 when the launching intent carries no id extra.
        return intent.getIntExtra("id", -1)
    }

    override fun loadData(data: OrgInfo) {
        descTv.text = data.profile

        //校园图标
        val config = ImageConfig<Any>()
        config.imageView = schoolIconIv
        config.url = data.imgUrl
        // The image is loaded into schoolIconIv through the shared ImageLoad helper, using the URL
        // from the profile.
        ImageLoad.getImageLoad().load(config)

        val addr = data.addr
        val consultPhone = data.consultPhone
        val email = data.email
        val website = data.website
        // Kotlin string templates write a null field as the text null, so a missing value still
        // produces its labelled line.
        linkTv.text = "地址：$addr\n电话：$consultPhone\n邮箱：$email\n网址：${website}"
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
}
