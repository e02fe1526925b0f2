/*
 * Turns RecyclerView scroll callbacks into calls on a PullLoadMoreRecyclerView. Each scroll-state
 * change is passed on as a numeric code. Each scroll step reads the first and last visible
 * positions from whichever of three layout-manager kinds is attached. Swipe-to-refresh is enabled
 * only at the top of the list, and loadMore is started once when the last item is reached while
 * scrolling forward. The isLoadMore flag, set just before loadMore, makes later scroll steps skip
 * the trigger while it stays true.
 */
package myview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class RecyclerViewOnScroll extends RecyclerView.OnScrollListener {

    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView = null;
    //设置滑动的高度
    private int heightTotal;

    public RecyclerViewOnScroll(PullLoadMoreRecyclerView pullLoadMoreRecyclerView) {
        this.mPullLoadMoreRecyclerView = pullLoadMoreRecyclerView;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Idle is sent as 1, dragging as 2 and settling as 3; any other state value is not passed
        // on.
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                /** 滚动状态停止 */
                mPullLoadMoreRecyclerView.onScrollState(0x01);
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                /** 滚动状态被拖拽 */
                mPullLoadMoreRecyclerView.onScrollState(0x02);
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                /** 手指做了抛的动作（手指离开屏幕前，用力滑了一下）*/
                mPullLoadMoreRecyclerView.onScrollState(0x03);
                break;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        //得到RecyclerView的LayoutManager
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        //得到item的数量
        int totalItemCount = layoutManager.getItemCount();
        //第一个出现时的位置
        int firstVisibleItem = 0;
        //最后出现的位置
        int lastVisibleItem = 0;

        //不同的layoutManager我们需要单独处理
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            //得到我们显示完全的第一个位置，表示第一个数据可以显示出来
            firstVisibleItem = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
            lastVisibleItem = gridLayoutManager.findLastCompletelyVisibleItemPosition();
            // When no item is completely visible, for example a single item taller than the list,
            // the completely-visible lookup gives -1, so the partially visible last position is
            // used and bottom detection still works.
            if (lastVisibleItem == -1)
                lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            firstVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            if (lastVisibleItem == -1)
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // Each span reports its own last completely visible position, so the array needs one
            // slot per span, and the largest entry is the furthest item shown.
            int[] lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(lastPositions);
            lastVisibleItem = findMax(lastPositions);
            // The same array is reused for the first positions; the first span's value stands for
            // the first visible item, and it counts partly visible items.
            firstVisibleItem = staggeredGridLayoutManager.findFirstVisibleItemPositions(lastPositions)[0];
        }

        //只有在列表顶部时才允许下拉刷新
        if (firstVisibleItem == 0 || firstVisibleItem == -1) {
            if (mPullLoadMoreRecyclerView.getPullRefreshEnable())
                mPullLoadMoreRecyclerView.setSwipeRefreshEnable(true);
        } else {
            mPullLoadMoreRecyclerView.setSwipeRefreshEnable(false);
        }

        // 滑到底部后自动加载，判断是否有加载更多
        if (mPullLoadMoreRecyclerView.getPushRefreshEnable()) {
            // 判断是否在刷新
            if (!mPullLoadMoreRecyclerView.isRefresh()) {
                // 判断是否滑动到底部，lastVisibleItem获取最后一个可见view的位置
                // totalItemCount可以获得所有item的总数
                if (mPullLoadMoreRecyclerView.isHasMore() && lastVisibleItem == totalItemCount - 1
                        && mPullLoadMoreRecyclerView.isLoadMore() == false&&(dx > 0 || dy > 0)) {
                    // 设置正在加载
                    mPullLoadMoreRecyclerView.setIsLoadMore(true);
                    // For 20 items the trigger needs lastVisibleItem 19, more data available, no
                    // load running and a positive dx or dy. A layout pass with no movement or an
                    // upward scroll does not fire it. The flag is set first so that scroll events
                    // arriving during the load fail the isLoadMore check.
                    mPullLoadMoreRecyclerView.loadMore();
                }
            }
        }
        //设置y轴总高度数值
        heightTotal += dy;
        //通知滑动距离的变化
        mPullLoadMoreRecyclerView.onScrollChanged(dy);
    }

    /**
     * Returns the largest entry and needs at least one element, since it starts from index 0.
     * Spans with no completely visible item report -1, so they never beat a real position.
     */
    private int findMax(int[] into) {
        int max = into[0];
        for (int value : into) {
            if (value > max) max = value;
        }
        return max;
    }

}
