package tools;

import android.content.Context;
import android.util.AttributeSet;

import myview.XCFlowLayout;

/**
 * The goods pages' name for the wrapping label layout; it behaves as XCFlowLayout.
 */
public class FlowLayout extends XCFlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
