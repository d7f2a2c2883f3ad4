package com.cy.edu.mvp.bean

/**
 * Filter options of a search screen: categories with their classifies, regions (附近) and sort
 * orders (智能排序). category is mutable: the screens insert a "全部" entry at index 0.
 */
class SearchClassifyInfo(
        var category: MutableList<CategoryBean> = ArrayList(),
        var region: MutableList<RegionBean> = ArrayList(),
        var sort: MutableList<SortBean> = ArrayList()
) {
    /**
     * classifies may be null, unlike the top-level lists, which default to empty.
     */
    class CategoryBean(var id: Int = 0,
                       var name: String? = null,
                       var classifies: MutableList<ClassifiesBean>? = null) {

        /**
         * No parent id is held: a classify belongs to the category whose list contains it.
         */
        class ClassifiesBean(var id: Int = 0,
                             var classifyName: String? = null,
                             var num: Int = 0)
    }

    class RegionBean(var id: Int = 0,
                     var name: String? = null)

    class SortBean(var id: Int = 0,
                   var name: String? = null)
}
