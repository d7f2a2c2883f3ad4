/*
 * Shows a city list split into lettered sections, binding city names into item rows and letters
 * into pinned header rows.
 */
package com.cy.edu.mvp.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.CitySection;

import java.util.List;

public class NewLocationCityAdapter extends BaseSectionQuickAdapter<CitySection, BaseViewHolder> {

    public NewLocationCityAdapter(List data) {
        super(R.layout.item_wave_contact, R.layout.item_pinned_header, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CitySection item) {
        helper.setText(R.id.tv_city_name, item.t.getName());
    }

    @Override
    protected void convertHead(BaseViewHolder helper, CitySection item) {
        helper.setText(R.id.city_tip, item.header);
    }

    /**
     * Scans the whole data list, header rows included, so the result is an adapter position: with
     * [header A, city, city, header B], "B" gives 3, and a missing letter gives -1.
     */
    public int getLetterPosition(String letter) {
        for (int i = 0; i < getData().size(); i++) {
            // City rows have no header text, and the emptiness check skips them before equals is
            // called.
            if (!TextUtils.isEmpty(getData().get(i).header)
                    && getData().get(i).header.equals(letter)) {
                return i;
            }
        }
        return -1;
    }
}
