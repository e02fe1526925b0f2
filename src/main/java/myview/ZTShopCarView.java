package myview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The self-pickup page's draggable shop panel; it behaves as ShopCarView.
 */
public class ZTShopCarView extends ShopCarView {

    public ZTShopCarView(Context context) {
        super(context);
    }

    public ZTShopCarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
