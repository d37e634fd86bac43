/*
 * Spaces the rows of a RecyclerView with one fixed gap in pixels.
 */
package com.norranix.listenme.app;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

//[注解]RecyclerView的item间距，每行下方留空，第一行上方也留空
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With space 10, the first item gets 10 above and 10 below, and later items get 10 below
        // only, so every gap, the top edge included, is 10. An item with no adapter position gets
        // only the bottom gap.
        outRect.bottom = space;
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = space;
        }
    }
}
