/*
 * Item decoration that gives every RecyclerView item right and bottom spacing sized in dp. It
 * keeps a divider drawable, either passed in or read from the theme, but draws nothing because
 * onDraw is empty.
 */
package util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线
 * RecyclerView添加分割线
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    //系统主题中的列表分割线属性
    public static final int[] ATRRS = {android.R.attr.listDivider};
    private Context mContext;
    private Drawable mDivider;
    private int intrinsicWidth = 0;
    private int intrinsicHeight = 0;


    /**
     * Uses the divider passed in instead of the theme's listDivider.
     */
    public DividerGridItemDecoration(Context context, int intrinsicWidth, int intrinsicHeight, Drawable divider) {
        this.intrinsicWidth = intrinsicWidth;
        this.intrinsicHeight = intrinsicHeight;
        mContext = context;
        mDivider = divider;
    }

    public DividerGridItemDecoration(Context context, int intrinsicWidth, int intrinsicHeight) {
        this.intrinsicWidth = intrinsicWidth;
        this.intrinsicHeight = intrinsicHeight;
        mContext = context;
        // Reads the theme's listDivider drawable at index 0; the TypedArray is recycled right
        // after use so it can be reused.
        final TypedArray ta = context.obtainStyledAttributes(ATRRS);
        mDivider = ta.getDrawable(0);
        ta.recycle();//资源回收
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    }

    /**
     * 按dp设置每项右侧和底部的间距
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Converts the dp sizes through DensityUtil on every call; for example, an intrinsicWidth
        // of 10 leaves a gap of 10 dp to the right of each item, with no space on the left or top.
        outRect.set(0, 0, DensityUtil.dp(mContext, intrinsicWidth), DensityUtil.dp(mContext, intrinsicHeight));

    }
}
