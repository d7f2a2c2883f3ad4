package com.cy.edu.singleton

import android.content.Context
import android.content.SharedPreferences
import com.cy.edu.mvp.bean.UserInfo
import com.google.gson.Gson
import com.melvara.lib.base.BaseApplication

/**
 * The logged-in user (kept in SharedPreferences, so a login survives a restart) and the current
 * location / chosen city (kept in memory; WelcomeActivity locates again on each launch).
 */
class UserHandler private constructor() {

    companion object {
        private const val SP_NAME = "user_handler"
        private const val KEY_MOBILE = "mobile"
        private const val KEY_USER = "user"

        /**
         * Renames the property's JVM getter, which would otherwise clash with getInstance() below.
         */
        @get:JvmName("instanceValue")
        val instance: UserHandler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UserHandler() }

        fun getInstance(): UserHandler = instance
    }

    private val gson = Gson()

    /** The logged-in user; an empty bean when nobody is logged in. */
    var userBean: UserInfo = UserInfo()
        private set

    /** Mobile number the user is stored under; null when nobody is logged in. */
    private var mobile: String? = null

    var address: String? = null
    var latitude: Double = -1.0
    var longitude: Double = -1.0
    /** Area code of the located position. */
    var code: String? = null
    /** Area code of the chosen city, sent as the city filter. */
    var chooseCode: String = ""
    var chooseCity: String? = null
    var locCity: String? = null

    /**
     * mobile is restored only when a stored user exists. With no stored user, alreadyLogin stays
     * false.
     */
    init {
        val sp = prefs()
        val json = sp.getString(KEY_USER, null)
        if (json != null) {
            mobile = sp.getString(KEY_MOBILE, null)
            userBean = gson.fromJson(json, UserInfo::class.java)
        }
    }

    private fun prefs(): SharedPreferences =
            BaseApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    /**
     * Login is judged by mobile because userBean is never null; when logged out it is an empty
     * bean.
     */
    fun alreadyLogin(): Boolean = mobile != null

    /** Stores the user under its mobile number and opens the session. */
    fun saveUser(mobile: String, user: UserInfo) {
        this.mobile = mobile
        userBean = user
        persist()
    }

    /** Replaces the stored user's data; the session token is kept when the new data has none. */
    fun updateUserInfo(user: UserInfo) {
        // This writes the kept token into the passed object, so the caller's bean changes too.
        if (user.token.isNullOrEmpty()) {
            user.token = userBean.token
        }
        userBean = user
        persist()
    }

    /** Ends the session and forgets the stored user. */
    fun quit() {
        mobile = null
        userBean = UserInfo()
        // Removes every key in this preferences file, both the mobile and the user.
        prefs().edit().clear().apply()
    }

    private fun persist() {
        // apply writes in the background. The in-memory fields are already current, so reads here
        // never wait for the disk.
        prefs().edit()
                .putString(KEY_MOBILE, mobile)
                .putString(KEY_USER, gson.toJson(userBean))
                .apply()
    }
}
