package com.cy.edu.mvp.bean

/**
 * One letter group of the city list: tag is the group's letter, cities the cities under it.
 */
data class CityInfo(
        var tag: String? = null,
        var cities: MutableList<CitiesBean> = ArrayList()
) {
    /**
     * id is the city's area code, the value the app sends as the chosen city.
     */
    class CitiesBean(var id: String = "",
                     var name: String? = null)
}
