/*
 * Mutable holder of device, system, app and network details.
 */
package com.cy.edu.mvp.bean

/**
 * Not a data class, so two instances compare equal only when they are the same object.
 */
class DeviceInfo {
    var uuid: String? = null
    var systemVersion: String? = null
    var systemName: String? = null
    var deviceModel: String? = null
    var appVersion: String? = null
    var carrier: String? = null
    var locale: String? = null
    var appBuildVersion: Int = 0
    var network: String? = null
}
