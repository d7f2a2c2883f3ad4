package com.cy.edu.net.data

/**
 * The server's reply envelope: success flag, message, status code and the payload.
 * Every field has a default, so Gson builds it through the no-argument constructor.
 * T is `out` (read-only payload), so a reply carrying a MutableList or a non-null payload
 * also serves where a List or nullable payload is expected.
 */
data class ServerDataRes<out T>(
        val data: T? = null,
        val code: Int = 0,
        val success: Boolean = false,
        val msg: String = ""
)
