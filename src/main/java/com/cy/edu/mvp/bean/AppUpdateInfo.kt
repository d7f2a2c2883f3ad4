/*
 * Immutable data holder describing an available app release and whether updating is forced.
 */
package com.cy.edu.mvp.bean

data class AppUpdateInfo(
        val appName: String,
        val appVersion: Int,
        val updateTime: Long,
        val updateContent: String,
        val channelUrl: String,
        val forceUpdate: Boolean
)
