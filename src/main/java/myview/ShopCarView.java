/*
 * Lets the user drag this panel's height between minHeight and maxHeight, and snaps it on release.
 * onInterceptTouchEvent decides when a vertical move should resize the panel instead of scrolling
 * the inner RecyclerView. onTouchEvent turns each move into a new height, and on UP or CANCEL
 * startScroll animates a Scroller toward minHeight or centerHeight. computeScroll feeds each
 * animation frame back through updateHeight, the one place that clamps the height, notifies
 * listeners and writes the layout params. maxHeight and centerHeight are recomputed in onLayout
 * from parentView, so setParentView must be called for them to take real values; getCurrentScrollY
 * reads contentLv and manager together.
 */
package myview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.bravivan.app.R;

import util.DensityUtil;

/**
 * 购物车页面 可拖动改变高度的视图
 */
public class ShopCarView extends LinearLayout {
    /**
     * Stays 0 until onLayout runs with a parentView; while it is 0, updateHeight clamps every
     * height down to 0 and then up to minHeight.
     */
    protected int maxHeight;
    protected int minHeight = 1;
    /**
     * Resting height: first read from the height_center dimension in initData, then overwritten by
     * onLayout once parentView is set.
     */
    protected int centerHeight;
    private Scroller mScroller;
    private Context mContext;
    /**
     * Last raw Y and per-event delta seen by onInterceptTouchEvent, kept apart from mLastY and
     * mDuration, which onTouchEvent uses.
     */
    private float mInterceptLastY = 0;
    private float mInterceptDuration = 0;
    private float upjuli = 0;
    ShopCarView.OnScrollChangeListener scrollListener;
    private float upInterceptLastY = 0;

    public float mLastY = 0;
    public float mDuration = 0;

    /**
     * Value passed to DensityUtil.dip2px and subtracted from the parent height to give
     * centerHeight at the next layout.
     */
    public int allheight=155;

    public ShopCarView(Context context) {
        super(context);
    }

    public ShopCarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.removeAllViews();
        mContext = context;
        View container = LayoutInflater.from(mContext).inflate(R.layout.view_shop_car, null);
        this.addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        initData();
    }

    public void initHeight(int allheight){
        this.allheight=allheight;
    }

    /**
     * 处理所有的一次代码操作
     */
    private void initData() {
        centerHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.height_center);
        mScroller = new Scroller(mContext, new DecelerateInterpolator());
    }

    public interface OnScrollChangeListener {
        void scrollChange(float f,float yDelta);
    }

    OnScrollListener onScrollListener;

    public interface OnScrollListener{
        void onScrollStateChanged(int status);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw Y is screen-based, so deltas stay consistent while the view's own height
                // changes under the finger.
                mInterceptLastY = ev.getRawY();
                mInterceptDuration = 0;
                upInterceptLastY = ev.getRawY();
                upjuli = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down, since raw Y grows downward.
                mInterceptDuration = ev.getRawY() - mInterceptLastY;
                mInterceptLastY = ev.getRawY();
                Log.e("ShopCarView_down", maxHeight + "getHeightxxxx" + getHeight() + "getCurrentScrollY" + getCurrentScrollY());
                // Below full height, any nonzero vertical move is taken from the children, so the
                // drag resizes the panel rather than scrolling the list.
                if (getHeight() < maxHeight && mInterceptDuration != 0) {
                    Log.e("ShopCarView_down", getHeight() + ":" + maxHeight + "getHeight" + mInterceptDuration);
                    return true;
                }
                // At full height, only a downward drag with the list at its top is taken; for
                // example, delta +12 with getCurrentScrollY 0 lets the panel shrink, while upward
                // drags or a scrolled list go on to the list.
                if (getHeight() == maxHeight && getCurrentScrollY() == 0 && mInterceptDuration > 0) {
                    return true;
                }
                if (getCurrentScrollY() != 0)
                    Log.e("ShopCarView_down", "getCurrentScrollY" + mInterceptDuration);
                else if (mInterceptDuration == 0) {
                    Log.e("ShopCarView_down", "mInterceptDuration" + mInterceptDuration);
                }
                break;
            case MotionEvent.ACTION_UP:
                upjuli = ev.getRawY() - upInterceptLastY;
                Log.e("ShopCarView_down", "弹起" + upjuli);
                upjuli = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                mInterceptDuration = 0;
                break;
        }
        Log.e("ShopCarView_down", "往下走");

        return super.onInterceptTouchEvent(ev);
    }

    private RecyclerView contentLv;

    public void setContentLv(RecyclerView contentLv) {
        this.contentLv = contentLv;
    }

    private GridLayoutManager manager;

    public void setManager(GridLayoutManager manager) {
        this.manager = manager;
    }

    /**
     * Estimates the list's scroll offset from its first child, treating every row as that child's
     * height: first visible position 3, child height 100 and top -40 give 40 + 300 = 340. Returns
     * 0 when there is no list or no child.
     */
    public int getCurrentScrollY() {
        if (contentLv == null)
            return 0;

        View c = contentLv.getChildAt(0);
        if (c == null)
            return 0;
        int firstVisiblePosition = manager.findFirstVisibleItemPosition();
        int top = c.getTop();
        return -top + firstVisiblePosition * c.getHeight();
    }

    /**
     * Returns true for every event, so once a DOWN reaches it, or a move is intercepted, the rest
     * of the gesture stays here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Log.e("ShopCarView_down", "往下走2222");
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mDuration = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // mLastY is 0 when no DOWN reached this method, as when the gesture was
                // intercepted mid-move, so any running animation is stopped and tracking starts
                // from this event with a zero delta.
                if(mLastY==0){
                    stopScroll();
                    mLastY = ev.getRawY();
                    mDuration = 0;
                }
                mDuration = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Dragging down shrinks the panel and dragging up grows it: height 500 with delta
                // +20 asks for 480.
                updateHeight((int) (getHeight() - mDuration), mDuration);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only heights below centerHeight snap. With centerHeight 600, a release at 250
                // falls to minHeight, one at 400 rises to 600, and one at 700 stays where it is.
                if (getHeight() < centerHeight) {
                    if (getHeight() < centerHeight / 2) {
                            startScroll(getHeight(), minHeight);
                    } else {
                        startScroll(getHeight(), centerHeight);
                    }
                }
                // Reset so that a later MOVE without a DOWN takes the re-arm branch above.
                mLastY = 0;
                mDuration = 0;
                break;
        }
        return true;
    }

    /**
     * Runs after startScroll's invalidate. Each frame uses the Scroller's current Y as the height
     * with yDelta 0, and postInvalidate asks for the next frame until the Scroller finishes.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            updateHeight(mScroller.getCurrY(),0);
            postInvalidate();
        }
    }

    /**
     * Listeners get the clamped height as a fraction of maxHeight before it is written; for
     * example, 300 of 1200 gives 0.25. getLayoutParams must be non-null, so the view has to be
     * attached to a parent.
     */
    private void updateHeight(int height,float yDelta) {
        // The height is kept between minHeight and maxHeight.
        if (height > maxHeight)
            height = maxHeight;
        if (height < minHeight)
            height = minHeight;

        if(scrollListener!=null) {
            scrollListener.scrollChange((float) height / (float)maxHeight,yDelta);
            // State 2 is reported whenever yDelta is 0, which covers every animation frame and any
            // move with no vertical change.
            if(yDelta==0){
                onScrollListener.onScrollStateChanged(2);
            }
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }


    /**
     * Both axes get the same start and delta, but only currY is read; the animation lasts 1000 ms,
     * and invalidate starts the computeScroll loop.
     */
    public void startScroll(int startY, int endY) {
        int dy = endY - startY;
        mScroller.startScroll(startY, startY, dy, dy, 1000);
        invalidate();
    }

    /**
     * Stores the new allheight, which changes centerHeight only at the next layout, then animates
     * from minHeight up to the current centerHeight.
     */
    public void recovery(int height){
        this.allheight=height;
        startScroll(minHeight, centerHeight);
    }

    /**
     * Animates from the current height down to minHeight.
     */
    public void bottom(){
        startScroll(getHeight(), minHeight);
    }

    public void stopScroll() {
        // Leaves the height wherever the animation stopped.
        mScroller.abortAnimation();
    }

    public void setScrollListener(ShopCarView.OnScrollChangeListener scrollListener){
        this.scrollListener=scrollListener;
    }

    public void setOnScrollListener(ShopCarView.OnScrollListener onScrollListener){
        this.onScrollListener=onScrollListener;
    }

    private View parentView;

    public void setParentView(View view) {
        this.parentView = view;
    }

    /**
     * Recomputed on every layout pass, so a new allheight or parent height takes effect at the
     * next layout; with no parentView, both bounds keep their previous values.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (parentView != null) {
            maxHeight = parentView.getHeight()- DensityUtil.dp(mContext, 44);
            centerHeight = parentView.getHeight()- DensityUtil.dip2px(mContext,allheight);
        }
    }

    private AbsListView.OnScrollListener LIST_GRID_LISTENER = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

}
