/*
 * Lets the user pick a city from a sectioned, letter-indexed list, from a one-shot location fix,
 * or from the last saved choice. It then writes the choice into UserHandler, sends the local
 * broadcast "com.cy.edu.change_loc" and closes. initViews starts the presenter's loc() request,
 * which is answered through load. load builds the list rows and the header view whose fields the
 * location listener and permission callbacks later dereference with !!. setListener registers the
 * listener, but a fix is only requested once checkLocPermission is granted. onStop persists the
 * list and mCitiesBean, which load reads back as the history entry.
 */
package com.cy.edu.mvp.view.imlp

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cy.edu.R
import com.cy.edu.base.TokenLoseActivity
import com.cy.edu.listener.TokenLoseCallback
import com.cy.edu.mvp.adapter.NewLocationCityAdapter
import com.cy.edu.mvp.bean.CityInfo
import com.cy.edu.mvp.bean.CitySection
import com.cy.edu.mvp.presenter.LocPresenter
import com.cy.edu.mvp.view.LocView
import com.cy.edu.singleton.LocHandler
import com.cy.edu.singleton.UserHandler
import com.cy.edu.weight.WaveSideBarView
import com.melvara.base.BaseActivity
import com.melvara.base.utils.GSONUtil
import com.melvara.base.utils.JumpUtil
import com.melvara.base.utils.LogUtil
import com.melvara.base.utils.ParameterUtils
import com.melvara.base.utils.SPUtil
import com.melvara.base.weight.NoTopBottomSpaceItemDecoration

import io.reactivex.disposables.Disposable

class MyLocationActivity : TokenLoseActivity(), LocView, BaseQuickAdapter.OnItemClickListener{
    private var mLocationCityAdapter:NewLocationCityAdapter?=null
    private var mHistoryLocTv: TextView? = null
    private var mLocTv: TextView? = null
    private var mDisposable:Disposable?=null
    private var mLocTvRl: RelativeLayout? = null
    private var mHistoryLocTvRl: RelativeLayout? = null
    /**
     * Created on first access through baseSetPresenter, which happens when initViews calls loc().
     */
    private val  mPresenter:LocPresenter by lazy {
        baseSetPresenter(LocPresenter::class.java)
    }
    private var mCityInfoList:List<CityInfo>?=null
    /**
     * Holds the city last tapped, located or restored from history; onStop saves it under
     * "HistoryCityInfo", so whichever came last becomes next visit's history row.
     */
    private var mCitiesBean: CityInfo.CitiesBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_location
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

    /**
     * Both dialog choices leave this screen: one goes to LoginActivity with tokenLose=1, the other
     * quits the user and clears back to HomeActivity.
     */
    override fun tokenLose() {
        super.tokenLose()
        baseShowTokenLoseDialog(object :TokenLoseCallback{
            override fun resetLogin() {
                JumpUtil.jumpHasParamer(this@MyLocationActivity,LoginActivity::class.java,
                        ParameterUtils.newInstance().setParameter("tokenLose","1").map(),true)
            }

            override fun exit() {
                UserHandler.getInstance().quit()
                var intent = Intent(this@MyLocationActivity, HomeActivity::class.java)
                //清除栈
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }
        })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val city_adapter = mLocationCityAdapter ?: return
        // A row whose t is null returns here before any UserHandler field or broadcast is touched.
        mCitiesBean = city_adapter.data[position].t ?: return
        val t = city_adapter.data[position].t as CityInfo.CitiesBean
        val cityName = t.name
        findViewById<TextView>(R.id.locTv).text = "当前选择："+
                city_adapter.data[position].t.name
        UserHandler.getInstance().chooseCity = cityName
        UserHandler.getInstance().chooseCode = city_adapter.data[position].t.id
        // Sent only after chooseCity and chooseCode are written, so anything reacting to the
        // broadcast sees the new values.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("com.cy.edu.change_loc"))
        finish()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setTitleText("城市选择")
        mPresenter.loc()
        findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
                NoTopBottomSpaceItemDecoration(this.resources.
                        getDimensionPixelOffset(R.dimen.base_underline_height)))
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
    }

    override fun setListener() {
        setBack()
        // Registers the listener now but starts no fix; startLocation runs only from
        // checkLocPermission's onSuccess.
        LocHandler.getInstance().initLocation(LocHandler.MODE_ONCE)
        LocHandler.getInstance().addLocationListener(object :AMapLocationListener{
            override fun onLocationChanged(location: AMapLocation?) {
                // AMap reports success as errorCode 0. On success both the located fields (code,
                // locCity) and the chosen fields (chooseCode, chooseCity) are overwritten, so a
                // fix also becomes the current selection and the screen closes.
                if (location!=null && location.errorCode == 0){
                    mCitiesBean = CityInfo.CitiesBean()
                    mCitiesBean?.id = location.adCode
                    mCitiesBean?.name = location.city
                    UserHandler.getInstance().address = location.address
                    UserHandler.getInstance().latitude = location.latitude
                    UserHandler.getInstance().longitude = location.longitude
                    UserHandler.getInstance().code = location.adCode
                    UserHandler.getInstance().chooseCode = location.adCode
                    UserHandler.getInstance().chooseCity = location.city
                    UserHandler.getInstance().locCity = location.city
                    mLocTv!!.text = location.city
                    findViewById<TextView>(R.id.locTv).text = "当前选择："+ location.city
                    LocalBroadcastManager.getInstance(this@MyLocationActivity).sendBroadcast(Intent("com.cy.edu.change_loc"))
                    finish()
                }else{
                    mLocTv!!.text = "定位失败"
                }
                // Re-enables the located-city row that checkLocPermission disabled, on both branches,
                // so another attempt stays possible.
                mLocTvRl!!.isEnabled = true
            }

        })
    }

    /**
     * Flattens groups into a heading row followed by its cities, e.g. [{tag A, cities x,y}, {tag
     * B, cities z}] becomes A, x, y, B, z. The header view sits above all of these.
     */
    override fun load(list: List<CityInfo>) {
        mCityInfoList = list
        var  sectionList : MutableList<CitySection> = ArrayList()
        for(index in 0 until list.size){
            sectionList.add(CitySection(true,list[index].tag))
            for(indexJ in 0 until list[index].cities.size){
                sectionList.add(CitySection(list[index].cities[indexJ]))
            }
        }
        mLocationCityAdapter = NewLocationCityAdapter(sectionList)
        val headView = View.inflate(this,R.layout.view_location_head,null)
        mLocTv = headView.findViewById(R.id.loc_tv)
        mLocTvRl = headView.findViewById(R.id.loc_rl)
        mHistoryLocTv = headView.findViewById(R.id.history_loc_tv)
        mHistoryLocTvRl = headView.findViewById(R.id.history_loc_rl)
        mLocTvRl!!.setOnClickListener {
            checkLocPermission()
        }
        // Reads back the city onStop saved; if parsing yields null, the history row is made
        // invisible below instead of clickable.
        val chooesCityStr = SPUtil[this,"HistoryCityInfo",""] as String
        mCitiesBean = GSONUtil.fromJson(chooesCityStr,CityInfo.CitiesBean::class.java)
        findViewById<TextView>(R.id.locTv).text = "当前选择："+
                (UserHandler.getInstance().chooseCity ?: "")
        if (mCitiesBean!=null){
            if (mHistoryLocTv!=null) mHistoryLocTv!!.text = mCitiesBean!!.name
            // Reads mCitiesBean when tapped, not when registered, and applies it only as the
            // chosen city, leaving the located fields untouched.
            mHistoryLocTvRl!!.setOnClickListener {
                UserHandler.getInstance().chooseCode = mCitiesBean!!.id
                UserHandler.getInstance().chooseCity = mCitiesBean!!.name
                LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("com.cy.edu.change_loc"))
                finish()
            }
        }else{
            mHistoryLocTvRl!!.visibility = View.INVISIBLE
        }
        // Shows the last located city kept in UserHandler; no new fix is taken until the row is
        // tapped.
        mLocTv!!.text = UserHandler.getInstance().locCity
        mLocationCityAdapter!!.addHeaderView(headView)
        mLocationCityAdapter!!.onItemClickListener = this
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mLocationCityAdapter
        findViewById<WaveSideBarView>(R.id.sideView).setOnTouchLetterChangeListener(object :WaveSideBarView.OnTouchLetterChangeListener{
            override fun onLetterChange(letter: String) {
                // A letter with no section gives -1 and scrolls to the top.
                // scrollToPositionWithOffset(…, 0) pins the target row to the top edge, where
                // scrollToPosition alone would only bring it into view.
                var position = mLocationCityAdapter!!.getLetterPosition(letter)
                val llm = findViewById<RecyclerView>(R.id.recyclerView).getLayoutManager() as LinearLayoutManager
                LogUtil.LogShow("MyLocationActivity","$position")
                if (position != -1) {
                    findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(position )
                    llm.scrollToPositionWithOffset(position, 0)
                } else {
                    //INDEX_NOT_FOUND
                    findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
                    llm.scrollToPositionWithOffset(0, 0)
                }
            }
        })
    }

    /**
     * The row is disabled first so repeated taps cannot stack requests. It is re-enabled at once
     * on refusal, and after a granted request by the location listener when a result arrives.
     */
    private fun checkLocPermission() {
        if (mLocTvRl != null) {
            mLocTvRl!!.isEnabled = false
        }
        requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), object :BaseActivity.RxPermissionsCallBack{
            override fun onSuccess() {
                mLocTv!!.text = "正在定位"
                LocHandler.getInstance().startLocation()
            }

            override fun onFail() {
                mLocTv!!.text = "定位失败"
                // Restores the label to the current choice, in case a previous attempt had changed
                // it.
                findViewById<TextView>(R.id.locTv).text = "当前选择：" + (UserHandler.getInstance().chooseCity ?: "")
                mLocTvRl!!.isEnabled = true
            }

        })
    }

    /**
     * Hands teardown to the LocHandler singleton that setListener initialised for this screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mDisposable!=null&&!mDisposable!!.isDisposed){
            mDisposable!!.dispose()
        }
        LocHandler.getInstance().onDestroy()
    }

    /**
     * Saving in onStop rather than onDestroy persists the list and the current city each time the
     * screen leaves view, including just before it finishes after a choice.
     */
    override fun onStop() {
        super.onStop()
        if (mCityInfoList!=null) SPUtil.put(this,"cityInfoList",GSONUtil.toJson(mCityInfoList))
        if (mCitiesBean!=null) SPUtil.put(this,"HistoryCityInfo",GSONUtil.toJson(mCitiesBean))
    }

}
