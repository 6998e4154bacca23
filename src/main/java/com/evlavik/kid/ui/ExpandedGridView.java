/*
 * Makes a GridView measure itself with a very large AT_MOST height bound, so it sizes to all its
 * rows.
 */
package com.evlavik.kid.ui;

import android.content.Context;
import android.widget.GridView;

public class ExpandedGridView extends GridView {
    public ExpandedGridView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 0x1fffffff fits inside the size bits of a MeasureSpec, and AT_MOST lets the grid pick
        // any height up to that bound.
        int heightSpec = MeasureSpec.makeMeasureSpec(0x1fffffff, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
