/*
 * Adds pull-to-refresh and load-more to a ListView. The header is a zero-height LinearLayout whose
 * height tracks finger movement while the list sits at the top. On release it either stays at
 * refreshHeight and calls onRefresh, or collapses to 0. The refreshing and loading flags block
 * repeat callbacks until the matching stop method clears them. The footer is in the list only
 * while load-more is enabled.
 */
package com.lorbetec.Lstview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivan.app.R;

import util.DensityUtil;

/**
 * ListView with a pull-down refresh header (always position 0) and a load-more footer. Pulling the
 * header past its full height and releasing calls onRefresh; with load-more enabled, scrolling to
 * the last row or tapping the footer calls onLoadMore. stopRefresh and stopLoadMore end them.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /** A pull moves the header by the finger's distance divided by this. */
    private static final float PULL_RESISTANCE = 1.8f;
    /**
     * May be null, in which case refresh and load-more still change state but call nothing.
     */
    private IXListViewListener listener;
    private LinearLayout header;
    private TextView headerHint;
    private TextView headerTime;
    /**
     * 60dp in pixels. The header must be pulled strictly past this to refresh, and it is held at
     * this height while refreshing.
     */
    private int refreshHeight;
    /**
     * Current header height in pixels. It never goes below 0, because setHeaderHeight clamps it.
     */
    private int headerHeight;
    public XListViewFooter mFooterView;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loading;
    /**
     * Set once a move starts resizing the header; cleared on every ACTION_DOWN and on release.
     */
    private boolean pulling;
    /**
     * Raw screen Y of the previous event, used to get each move's delta.
     */
    private float lastY;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        refreshHeight = DensityUtil.dip2px(context, 60);
        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        headerHint = new TextView(context);
        headerHint.setText(R.string.xlistview_header_hint_normal);
        header.addView(headerHint);
        headerTime = new TextView(context);
        header.addView(headerTime);
        // Zero height keeps the header invisible until it is pulled.
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        // Added in the constructor, before any adapter is set, so the header is always position 0.
        addHeaderView(header);
        mFooterView = new XListViewFooter(context);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /**
     * The footer is only added or removed when the state actually changes, so repeated calls never
     * add it twice.
     */
    public void setPullLoadEnable(boolean enable) {
        if (enable && !pullLoadEnable) {
            addFooterView(mFooterView);
        } else if (!enable && pullLoadEnable) {
            removeFooterView(mFooterView);
        }
        pullLoadEnable = enable;
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    /**
     * A no-op unless refreshing, so it does not collapse a header that is being pulled.
     */
    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            headerHint.setText(R.string.xlistview_header_hint_normal);
            setHeaderHeight(0);
        }
    }

    /**
     * Resets unconditionally, so a stray call just re-shows the footer's hint.
     */
    public void stopLoadMore() {
        loading = false;
        mFooterView.setLoading(false);
    }

    private void startLoadMore() {
        // Guards against a second onLoadMore from a tap and a scroll before stopLoadMore.
        if (pullLoadEnable && !loading) {
            loading = true;
            mFooterView.setLoading(true);
            if (listener != null) {
                listener.onLoadMore();
            }
        }
    }

    private void setHeaderHeight(int height) {
        // The clamp handles upward moves. For example, a 30px header with dy = -90 gives 30 +
        // (-50) = -20, which becomes 0.
        headerHeight = Math.max(0, height);
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) header.getLayoutParams();
        params.height = headerHeight;
        header.setLayoutParams(params);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getRawY();
            pulling = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Resizes only when the header row is at the top and not refreshing, and either
                // the header is already open or the finger moves down. An upward move on a closed
                // header scrolls normally.
                if (!refreshing && getFirstVisiblePosition() == 0 && (headerHeight > 0 || dy > 0)) {
                    if (!pulling) {
                        // The pull takes over the gesture, so the row under the finger is not
                        // clicked or long-clicked.
                        pulling = true;
                        // The cancel goes to the ListView itself, so its pending press or
                        // long-press on the touched row is dropped.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    // Resistance 1.8 means 90px of finger movement grows the header by 50px. At a
                    // density of 2, refreshHeight is 120px, so reaching the ready hint needs more
                    // than 216px of pull.
                    int height = headerHeight + (int) (dy / PULL_RESISTANCE);
                    setHeaderHeight(height);
                    headerHint.setText(height > refreshHeight
                            ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
                    // Keeps the list pinned to the header while it grows, so the pull does not
                    // also scroll rows.
                    setSelection(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    // Strictly greater: a release at exactly refreshHeight collapses the header
                    // instead of refreshing.
                    if (headerHeight > refreshHeight) {
                        refreshing = true;
                        headerHint.setText(R.string.xlistview_header_hint_loading);
                        // The header stays open while refreshing. Because refreshing is now true,
                        // further pulls fall through to normal scrolling until stopRefresh.
                        setHeaderHeight(refreshHeight);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                    // Consuming the release keeps it from reaching the ListView as the end of a
                    // tap.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer. With 10 shops it is 12, so this fires once
        // position 11, the footer, is visible at rest.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    /**
     * Required by OnScrollListener; load-more is decided only when scrolling stops.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
