package com.cy.edu.singleton

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.melvara.lib.base.BaseApplication

/**
 * One AMap location client shared by the screens that locate the user. Each fix is passed to every
 * listener added since the last initLocation.
 */
class LocHandler private constructor() {

    companion object {
        /** initLocation mode: a single fix per startLocation. */
        const val MODE_ONCE = 1

        /**
         * Created on first getInstance. The synchronized lazy stops two threads from each building
         * a client holder.
         */
        private val sInstance: LocHandler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LocHandler() }

        @JvmStatic
        fun getInstance(): LocHandler = sInstance
    }

    private var mClient: AMapLocationClient? = null
    private val mListeners = ArrayList<AMapLocationListener>()
    /**
     * Dispatch runs over a copy, so a listener can add listeners or call onDestroy during a fix
     * without a ConcurrentModificationException.
     */
    private val mDispatcher = AMapLocationListener { location: AMapLocation? ->
        for (listener in ArrayList(mListeners)) listener.onLocationChanged(location)
    }

    /**
     * Creates a fresh client (dropping a previous one and its listeners). MODE_ONCE asks for one fix
     * per startLocation; any other mode keeps locating until onDestroy.
     */
    fun initLocation(mode: Int) {
        // This also clears the listeners, so listeners must be added after initLocation, not
        // before.
        onDestroy()
        val option = AMapLocationClientOption()
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        option.isNeedAddress = true
        option.isOnceLocation = mode == MODE_ONCE
        val client = AMapLocationClient(BaseApplication.getInstance())
        client.setLocationOption(option)
        client.setLocationListener(mDispatcher)
        mClient = client
    }

    fun addLocationListener(listener: AMapLocationListener) {
        // A repeated add is ignored, so each listener gets every fix only once.
        if (!mListeners.contains(listener)) mListeners.add(listener)
    }

    fun startLocation() {
        // Throws IllegalStateException before initLocation or after onDestroy.
        checkNotNull(mClient) { "initLocation must be called first" }.startLocation()
    }

    /** Stops locating and releases the client and all listeners. */
    fun onDestroy() {
        mClient?.let {
            it.stopLocation()
            it.onDestroy()
        }
        mClient = null
        mListeners.clear()
    }
}
