package myview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import util.DensityUtil;

/**
 * Count badge: white text on a red pill that grows with the number of digits.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        int padding = DensityUtil.dip2px(context, 4);
        setPadding(padding, 0, padding, 0);
        setMinWidth(DensityUtil.dip2px(context, 16));
        setMinHeight(DensityUtil.dip2px(context, 16));
        if (getBackground() == null) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#ff3b30"));
            // A radius larger than the badge gives round ends at any size.
            background.setCornerRadius(DensityUtil.dip2px(context, 100));
            setBackground(background);
        }
    }
}
