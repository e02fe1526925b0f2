/*
 * Shows one red-packet entry as a LinearLayout. setFormat stores the entry and rebuilds the single
 * child from item_red_paper, filling in name, end time, cost and limit cost, plus the money sign
 * taken from the application.
 */
package myview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.ReadPaperBean;

import com.bravivan.app.R;

import myapp.MyApp;

/**
 * @type 我的红包页面的布局
 */
public class RedPaperView extends LinearLayout {
    private TextView nameTv, endTimeTv, costTv, limitCostTv;
    //上下文
    private Context mContext;

    private ReadPaperBean.MsgBean.JuanlistBean bean;

    /**
     * Each call replaces whatever was shown before; the bean must not be null, because its getters
     * are called directly.
     */
    public void setFormat(ReadPaperBean.MsgBean.JuanlistBean bean) {
        this.bean = bean;
        addViewFormat();
    }

    public void addViewFormat() {
        // Clearing first keeps repeated setFormat calls from stacking several rows.
        removeAllViews();
        // With a null parent, the layout params of the XML root are not applied, so MATCH_PARENT
        // is given explicitly in addView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_red_paper, null);
        ((TextView)view.findViewById(R.id.tv)).setText(((MyApp)mContext.getApplicationContext()).getMoneysign());
        nameTv = (TextView) view.findViewById(R.id.tv_name);
        endTimeTv = (TextView) view.findViewById(R.id.tv_endtime);
        costTv = (TextView) view.findViewById(R.id.tv_cost);
        limitCostTv = (TextView) view.findViewById(R.id.tv_limitcost);
        nameTv.setText(bean.getName());
        endTimeTv.setText(bean.getEndtime());
        costTv.setText(bean.getCost());
        limitCostTv.setText(bean.getLimitcost());
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public RedPaperView(Context context) {
        this(context, null);
    }

    public RedPaperView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }
}
