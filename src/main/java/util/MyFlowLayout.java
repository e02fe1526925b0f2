package util;

import android.content.Context;
import android.util.AttributeSet;

import myview.XCFlowLayout;

/**
 * The order pages' name for the wrapping button layout; it behaves as XCFlowLayout.
 */
public class MyFlowLayout extends XCFlowLayout {

    public MyFlowLayout(Context context) {
        super(context);
    }

    public MyFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
