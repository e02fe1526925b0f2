/*
 * Clips the image to a shape rebuilt on every draw: a circle centred in the view for type 0, or,
 * for any other type, a rectangle with 8 dp corners. setType stores the type and invalidates, so
 * the next onDraw uses the new shape.
 */
package xlgridview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view clipped to a circle (type 0, the default) or to a rectangle with rounded corners
 * (type 1).
 */
public class XCRoundImageView extends ImageView {
    private static final int TYPE_CIRCLE = 0;
    private int type = TYPE_CIRCLE;
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public XCRoundImageView(Context context) {
        super(context);
    }

    public XCRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        if (type == TYPE_CIRCLE) {
            // The radius is half the shorter side, so a 100 by 60 view gets a circle of radius 30
            // centred at (50, 30).
            clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        } else {
            float radius = 8 * getResources().getDisplayMetrics().density;
            clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
