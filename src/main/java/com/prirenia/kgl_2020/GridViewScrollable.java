/*
 * A GridView that, once expanded, measures itself tall enough to hold all of its rows instead of
 * scrolling inside itself. This lets a scrolling parent show the whole grid.
 */
package com.prirenia.kgl_2020;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewScrollable extends GridView {

    private boolean expanded = false;

    public GridViewScrollable(Context context) {
        super(context);
    }

    public GridViewScrollable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewScrollable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Requests a new measure pass so the changed mode takes effect.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // A measure spec keeps its mode in the top two bits, so the size has to fit in the low
            // 30 bits. Shifting MAX_VALUE right by two gives the largest such size, so the grid
            // may take whatever height its rows need.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
