package com.cy.edu.mvp.bean

/**
 * 七牛云TokenInfo
 *
 * @param token 七牛云上传Token
 *
 * */
data class QiNiuTokenInfo(
    val deadline: Int,
    val token: String
) {
}
