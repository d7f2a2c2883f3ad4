/*
 * Returns the region list request without subscribing, leaving subscription and error handling to
 * the caller.
 */
package com.cy.edu.mvp.model

import com.cy.edu.mvp.bean.CityInfo
import com.cy.edu.net.RetrofitService
import com.cy.edu.net.data.ServerDataRes
import io.reactivex.Observable

class LocModel {

    fun loc(): Observable<ServerDataRes<List<CityInfo>>> {
        return RetrofitService.getInstance().getYxwRegionInfo()
    }
}
