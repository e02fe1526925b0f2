/*
 * The constructor builds a vertical stack: a SwipeRefreshLayout holding the RecyclerView takes all
 * spare height, and a ProgressBar footer, gone at first, sits below it. loadMore, onScrollChanged
 * and onScrollState forward to the listener when one is set. The isRefresh and isLoadMore flags
 * are read and written through public accessors. setLinearLayout must be called before rows can
 * show, because a RecyclerView with no layout manager lays out nothing.
 */
package myview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * RecyclerView with pull-down refresh and load-more. Pulling down at the top calls onRefresh;
 * scrolling to the last row calls onLoadMore once (RecyclerViewOnScroll decides when) and shows a
 * spinner below the list. setPullLoadMoreCompleted ends either state and allows the next one.
 */
public class PullLoadMoreRecyclerView extends LinearLayout {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mFooterView;
    private PullLoadMoreListener mPullLoadMoreListener;
    /**
     * True from a pull or from setRefreshing(true) until setRefreshing(false).
     */
    private boolean isRefresh = false;
    /**
     * Set only through setIsLoadMore and cleared by setPullLoadMoreCompleted; loadMore does not
     * set it.
     */
    private boolean isLoadMore = false;

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();

        void onScrollChanged(int distance);

        void onScrollState(int state);
    }

    public PullLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mRecyclerView = new RecyclerView(context);
        // The listener gets this view so it can call back into it.
        mRecyclerView.addOnScrollListener(new RecyclerViewOnScroll(this));
        mSwipeRefreshLayout.addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag is set before the listener runs, so the listener already sees
                // isRefresh() as true.
                isRefresh = true;
                if (mPullLoadMoreListener != null) {
                    mPullLoadMoreListener.onRefresh();
                }
            }
        });
        // Height 0 with weight 1 gives the list all height the footer does not use.
        addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mFooterView = new ProgressBar(context);
        mFooterView.setVisibility(GONE);
        LayoutParams footerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        footerParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(mFooterView, footerParams);
    }

    public void setLinearLayout() {
        // After this call, getLayoutManager returns the new manager.
        mRecyclerView.setLayoutManager(new AdvertiseLinearLayoutManager(getContext()));
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mRecyclerView.getLayoutManager();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        mPullLoadMoreListener = listener;
    }

    /**
     * Posted, because the spinner of a refresh layout that is not laid out yet would not show.
     */
    public void setRefreshing(final boolean isRefreshing) {
        // The flag changes at once, while the spinner changes only when the posted task runs.
        isRefresh = isRefreshing;
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(isRefreshing);
            }
        });
    }

    public void setPullLoadMoreCompleted() {
        isLoadMore = false;
        // This also clears isRefresh.
        setRefreshing(false);
        mFooterView.setVisibility(GONE);
    }

    public void scrollToTop() {
        mRecyclerView.scrollToPosition(0);
    }

    public void loadMore() {
        if (mPullLoadMoreListener != null) {
            // The footer is shown before the listener runs, so a listener that completes at once
            // can still hide it.
            mFooterView.setVisibility(VISIBLE);
            mPullLoadMoreListener.onLoadMore();
        }
    }

    public void onScrollChanged(int distance) {
        if (mPullLoadMoreListener != null) {
            mPullLoadMoreListener.onScrollChanged(distance);
        }
    }

    public void onScrollState(int state) {
        if (mPullLoadMoreListener != null) {
            mPullLoadMoreListener.onScrollState(state);
        }
    }

    public void setSwipeRefreshEnable(boolean enable) {
        // When disabled, pulling down starts no refresh.
        mSwipeRefreshLayout.setEnabled(enable);
    }

    /** Pull-down refresh is always offered; no caller turns it off. */
    public boolean getPullRefreshEnable() {
        return true;
    }

    /** Load-more is always offered; no caller turns it off. */
    public boolean getPushRefreshEnable() {
        return true;
    }

    /** Callers stop paging themselves, so more is always asked for. */
    public boolean isHasMore() {
        return true;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }
}
