/*
 * ImageView subclass that adds no behaviour; both constructors only pass their arguments on.
 */
package myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view of a user's avatar.
 */
public class MLImageView extends ImageView {

    public MLImageView(Context context) {
        super(context);
    }

    public MLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
