// Stand-in for RecyclerViewHeader (com.bartoszlipinski.recyclerviewheader.RecyclerViewHeader): a layout laid over a RecyclerView's top that the list makes room for.
package com.bartoszlipinski.recyclerviewheader;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class RecyclerViewHeader extends RelativeLayout {

    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Gives the list's first row a top gap as tall as this header, which sits over that gap.
     * With scrollsWithList the header moves up as the list scrolls; otherwise it stays put.
     */
    public void attachTo(final RecyclerView recycler, boolean scrollsWithList) {
        recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                RecyclerView.LayoutManager manager = parent.getLayoutManager();
                boolean firstRow = position == 0;
                if (manager instanceof GridLayoutManager && position != RecyclerView.NO_POSITION) {
                    GridLayoutManager grid = (GridLayoutManager) manager;
                    firstRow = grid.getSpanSizeLookup().getSpanGroupIndex(position, grid.getSpanCount()) == 0;
                }
                outRect.top = firstRow ? getHeight() : 0;
            }
        });
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom - top != oldBottom - oldTop) {
                    recycler.invalidateItemDecorations();
                }
            }
        });
        if (scrollsWithList) {
            recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    setTranslationY(-recyclerView.computeVerticalScrollOffset());
                }
            });
        }
    }
}
