package com.cy.edu.mvp.bean

/**
 * 用户信息, as login and showPersonInfo return it. token is sent back in the "token" header;
 * balance is var because a withdrawal lowers it locally. sex: 1 male, 2 female, 0 not shown.
 */
data class UserInfo(
        var id: Int? = null,
        var token: String? = null,
        var mobile: String? = null,
        var nickname: String? = null,
        var truename: String? = null,
        var sex: Int? = null,
        var email: String? = null,
        var qrcodeImg: String? = null,
        var balance: Double = 0.0,
        var commission: Double = 0.0,
        var withdraw: Double = 0.0
)
