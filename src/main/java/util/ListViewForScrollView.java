package util;

import android.content.Context;
import android.util.AttributeSet;

import myview.MyListView;

/**
 * The goods pages' name for a ListView inside a ScrollView; it behaves as MyListView.
 */
public class ListViewForScrollView extends MyListView {

    public ListViewForScrollView(Context context) {
        super(context);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
