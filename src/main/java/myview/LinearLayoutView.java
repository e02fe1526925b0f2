package myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Panel that holds a list and is dragged up and down by its owner's touch listener. It takes a
 * vertical drag from the list while the panel is below its top, or while the list shows its first
 * row and the drag goes down; otherwise the list scrolls. It is never taller than its max height.
 */
public class LinearLayoutView extends LinearLayout {
    private PullLoadMoreRecyclerView contentLv;
    private AdvertiseLinearLayoutManager manager;
    private int maxHeight = Integer.MAX_VALUE;
    private float lastY;

    public LinearLayoutView(Context context) {
        super(context);
    }

    public LinearLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentLv(PullLoadMoreRecyclerView contentLv) {
        this.contentLv = contentLv;
    }

    public void setManager(AdvertiseLinearLayoutManager manager) {
        this.manager = manager;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (dy != 0 && (getTop() > 0 || (dy > 0 && isContentAtTop()))) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isContentAtTop() {
        return contentLv == null || manager == null || manager.findFirstCompletelyVisibleItemPosition() <= 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (height > maxHeight || (mode == MeasureSpec.UNSPECIFIED && maxHeight != Integer.MAX_VALUE)) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight,
                    mode == MeasureSpec.UNSPECIFIED ? MeasureSpec.AT_MOST : mode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
