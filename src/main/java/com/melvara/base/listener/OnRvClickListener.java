package com.melvara.base.listener;

import android.view.View;

/**
 * Click on a RecyclerView item, handing over the item itself.
 */
public interface OnRvClickListener<T> {
    /**
     * T is the adapter's data type, so the listener needs no position lookup.
     */
    void onItemClick(View view, T item);
}
