package xlgridview;

import android.content.Context;
import android.util.AttributeSet;

import myview.GridViewForScrollView;

/**
 * The evaluation and balance pages' name for a GridView inside a scrolling parent; it behaves as
 * GridViewForScrollView.
 */
public class MyGridView extends GridViewForScrollView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
