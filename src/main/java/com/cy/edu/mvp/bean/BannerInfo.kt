/*
 * Mutable data holder pairing a banner's image address with its jump link.
 */
package com.cy.edu.mvp.bean

data class BannerInfo(var id: Int,
                      var name: String,
                      var jumpUrl: String,
                      var imgUrl: String)
