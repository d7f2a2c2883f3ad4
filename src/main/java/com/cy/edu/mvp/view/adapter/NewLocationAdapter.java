/*
 * Plain RecyclerView adapter over a list of ModelContactCity. Its item count is the list size, and
 * every position takes the default view type from super.
 */
package com.cy.edu.mvp.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cy.edu.mvp.bean.ModelContactCity;

import java.util.List;

public class NewLocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Must not be null, because getItemCount calls size on it.
     */
    List<ModelContactCity> mModelContactCityList;

    public NewLocationAdapter(List<ModelContactCity> modelContactCityList) {
        mModelContactCityList = modelContactCityList;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mModelContactCityList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }
}
