package myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import interfaceclick.ScrollViewListener;

/**
 * Horizontal scroll view that moves a page (its own width) at a time. When a drag ends it settles
 * on the nearest page, or on the next page in a fling's direction, and reports that page's index.
 */
public class HorizontalScrollViewEx extends HorizontalScrollView {
    private ScrollViewListener scrollViewListener;
    private boolean flung;

    public HorizontalScrollViewEx(Context context) {
        super(context);
    }

    public HorizontalScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            flung = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getAction();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flung && getWidth() > 0) {
            showPage((getScrollX() + getWidth() / 2) / getWidth());
        }
        return handled;
    }

    @Override
    public void fling(int velocityX) {
        if (getWidth() > 0) {
            flung = true;
            showPage(getScrollX() / getWidth() + (velocityX > 0 ? 1 : 0));
        }
    }

    private void showPage(int page) {
        int lastPage = getChildCount() == 0 ? 0
                : (getChildAt(0).getWidth() - 1) / getWidth();
        page = Math.max(0, Math.min(page, lastPage));
        smoothScrollTo(page * getWidth(), 0);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(page);
        }
    }
}
