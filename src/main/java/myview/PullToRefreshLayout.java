package myview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Refresh layout around one scrolling child. Pulling down at the child's top calls onRefresh;
 * dragging up when the child cannot scroll further down calls onLoadMore. Either waits for
 * refreshFinish before it can start again.
 */
public class PullToRefreshLayout extends SwipeRefreshLayout {
    private OnRefreshListener onRefreshListener;
    private boolean loading;
    private float downY;
    private int touchSlop;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(PullToRefreshLayout.this);
                }
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    /**
     * Ends the refresh or load-more under way. The result (0 succeeded, 1 failed) is not shown;
     * either way the layout is ready for the next pull.
     */
    public void refreshFinish(int refreshResult) {
        setRefreshing(false);
        loading = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                View content = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
                if (downY - ev.getY() > touchSlop && content != null && !content.canScrollVertically(1)
                        && !loading && !isRefreshing() && onRefreshListener != null) {
                    loading = true;
                    onRefreshListener.onLoadMore(this);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
