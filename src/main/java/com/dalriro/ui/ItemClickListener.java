package com.dalriro.ui;

import android.view.View;

/**
 * Row click callback; position is the index of the clicked item in the list.
 */
public interface ItemClickListener {
    /**
     * view click callback
     * @param v clicked view
     * @param position item position
     */
    void onClick(View v, int position);
}
