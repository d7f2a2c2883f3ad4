/*
 * Section entry for a sectioned list adapter: either a header row carrying a title string, or an
 * item row wrapping one city.
 */
package com.cy.edu.mvp.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class CitySection extends SectionEntity<CityInfo.CitiesBean> {
    public CitySection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public CitySection(CityInfo.CitiesBean cityBean) {
        super(cityBean);
    }
}
