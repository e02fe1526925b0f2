package myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bravivan.app.R;

/**
 * Vertical layout whose header (the child with id sticky_header) collapses as the content is
 * dragged up and expands again when it is dragged down while the owner's listener says the
 * content is at its top. On release the header snaps fully open or shut, whichever is nearer.
 */
public class StickyLayout extends LinearLayout {
    private View header;
    private int originalHeaderHeight;
    private int headerHeight;
    private float lastX, lastY;
    private int touchSlop;
    private OnGiveUpTouchEventListener giveUpTouchEventListener;

    public interface OnGiveUpTouchEventListener {
        /** True when the content is at its top and may hand a downward drag to the header. */
        boolean giveUpTouchEvent(MotionEvent event);
    }

    public StickyLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public StickyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnGiveUpTouchEventListener(OnGiveUpTouchEventListener listener) {
        this.giveUpTouchEventListener = listener;
    }

    /**
     * Sets the header's height, clamped to 0..its full height. With modifyOriginalHeaderHeight the
     * given height becomes the full height.
     */
    public void setHeaderHeight(int height, boolean modifyOriginalHeaderHeight) {
        if (modifyOriginalHeaderHeight) {
            originalHeaderHeight = height;
        }
        setHeaderHeight(height);
    }

    private void setHeaderHeight(int height) {
        if (header == null) {
            header = findViewById(R.id.sticky_header);
        }
        if (originalHeaderHeight == 0) {
            originalHeaderHeight = header.getHeight();
        }
        headerHeight = Math.max(0, Math.min(height, originalHeaderHeight));
        ViewGroup.LayoutParams params = header.getLayoutParams();
        params.height = headerHeight;
        header.setLayoutParams(params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                if (header == null) {
                    setHeaderHeight(Integer.MAX_VALUE);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - lastX;
                float dy = ev.getY() - lastY;
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    if (dy < 0 && headerHeight > 0) {
                        lastY = ev.getY();
                        return true;
                    }
                    if (dy > 0 && headerHeight < originalHeaderHeight && giveUpTouchEventListener != null
                            && giveUpTouchEventListener.giveUpTouchEvent(ev)) {
                        lastY = ev.getY();
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                setHeaderHeight(headerHeight + (int) (ev.getY() - lastY));
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setHeaderHeight(headerHeight * 2 < originalHeaderHeight ? 0 : originalHeaderHeight);
                break;
        }
        return true;
    }
}
