/*
 * Builds in code a horizontal row for one promotion: a 14dp square icon, then a single-line grey
 * 12sp label set 5dp to its right, with 3dp of padding above and below. Two public setters accept
 * two different bean types and both pass the name and image URL to one private show method. That
 * method sets the text and loads the icon through MyApp's image loader.
 */
package myview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.ShopInfoBean;
import bean.ShopListBean;

import myapp.MyApp;
import util.DensityUtil;

/**
 * One promotion line of a shop: the promotion's icon followed by its name.
 */
public class ActivityView extends LinearLayout {
    private ImageView iconImv;
    private TextView nameTv;

    public ActivityView(Context context) {
        this(context, null);
    }

    public ActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtil.dip2px(context, 3);
        setPadding(0, padding, 0, padding);
        iconImv = new ImageView(context);
        int size = DensityUtil.dip2px(context, 14);
        addView(iconImv, new LayoutParams(size, size));
        nameTv = new TextView(context);
        // The single-float form of setTextSize uses sp units.
        nameTv.setTextSize(12);
        nameTv.setTextColor(Color.parseColor("#666666"));
        nameTv.setSingleLine(true);
        nameTv.setPadding(DensityUtil.dip2px(context, 5), 0, 0, 0);
        addView(nameTv);
    }

    public void setFormat(ShopListBean.MsgBean.ShoplistBean.CxinfoBean bean, MyApp myApp) {
        // The caller supplies the MyApp instance used for image loading.
        show(bean.getName(), bean.getImgurl(), myApp);
    }

    public void setCxFormat(ShopInfoBean.MsgBean.CxBean bean) {
        // Gets MyApp from the application context, which requires the application class to be
        // MyApp.
        show(bean.getName(), bean.getImgurl(), (MyApp) getContext().getApplicationContext());
    }

    private void show(String name, String imgurl, MyApp myApp) {
        nameTv.setText(name);
        // The raw imgurl goes through MyApp.ImgUrl before it is loaded.
        myApp.imageLoader.displayImage(MyApp.ImgUrl(imgurl), iconImv);
    }
}
