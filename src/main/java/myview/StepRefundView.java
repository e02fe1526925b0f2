/*
 * Renders one step of a refund progress timeline from a DrawbacklogBean. setFormat stores the
 * entry and its flags, then calls addViewFormat. addViewFormat inflates a fresh step layout, fills
 * in the title, time and descriptions, and styles the dot, title color and connector lines by
 * whether the step is reached and whether it is last. addViewFormat reads bean, so setFormat has
 * to be called first.
 */
package myview;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.RefundInformationBean;

import com.bravivan.app.R;

/**
 * 退款进度的步骤视图
 */
public class StepRefundView extends LinearLayout {
    private ImageView dotImv;
    private View lineView1;
    private View lineView2;
    private TextView titleTv;
    private TextView dateTv;
    private TextView descTv1;
    private TextView descTv2;
    private boolean select = false;
    private boolean last=false;     //是否是最后一个节点
    private RefundInformationBean.MsgBean.DrawbacklogBean bean;

    private String colorName;       //颜色名字
    private String color;       //颜色

    private Context mContext;

    public StepRefundView(Context context) {
        this(context, null);
    }

    public StepRefundView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * Each call rebuilds the node; when select is true, color must be a string that
     * Color.parseColor accepts, or it throws IllegalArgumentException.
     */
    public void setFormat(RefundInformationBean.MsgBean.DrawbacklogBean drawbacklogBean, boolean select,boolean last,String colorName,String color) {
        this.bean = drawbacklogBean;
        this.select = select;
        this.last=last;
        this.colorName=colorName;
        this.color=color;
        addViewFormat();
    }

    public void addViewFormat(){
        // Clearing first lets a repeated setFormat replace the old node instead of stacking
        // another one.
        this.removeAllViews();
        View contentView=LayoutInflater.from(mContext).inflate(R.layout.view_step,null);
        dotImv = (ImageView) contentView.findViewById(R.id.imv_dot);
        lineView1 = contentView.findViewById(R.id.view_line1);
        lineView2 = contentView.findViewById(R.id.view_line2);
        titleTv = (TextView) contentView.findViewById(R.id.tv_title);
        dateTv = (TextView) contentView.findViewById(R.id.tv_date);
        descTv1 = (TextView) contentView.findViewById(R.id.tv_desc1);
        descTv2 = (TextView) contentView.findViewById(R.id.tv_desc2);
        titleTv.setText(bean.getTitle());
        dateTv.setText(bean.getAddtime());
        descTv1.setText(bean.getContent1());
        // An empty second description is hidden with GONE, so it takes no space; getContent2 must
        // not return null here.
        if(bean.getContent2().equals("")){
            descTv2.setVisibility(View.GONE);
        }else {
            descTv2.setText(bean.getContent2());
            descTv2.setVisibility(View.VISIBLE);
        }

        //已走过的流程
        if (select) {
            // A reached step hides the upper connector and tints the title; colorName _green or
            // _yellow picks the matching dot, and anything else, or null, picks the normal one.
            lineView1.setVisibility(View.INVISIBLE);
            titleTv.setTextColor(Color.parseColor(color));
            if(colorName!=null){
                if(colorName.equals("_green")){
                    dotImv.setBackgroundResource(R.drawable.dot_green);
                }else if(colorName.equals("_yellow")){
                    dotImv.setBackgroundResource(R.drawable.dot_yellow);
                }else {
                    dotImv.setBackgroundResource(R.drawable.dot_normal);
                }
            }else{
                dotImv.setBackgroundResource(R.drawable.dot_normal);
            }
        } else {
            // An unreached step uses the default text color, a gray dot and a visible upper
            // connector.
            titleTv.setTextColor(ContextCompat.getColor(mContext, R.color.text));
            lineView1.setVisibility(View.VISIBLE);
            dotImv.setBackgroundResource(R.drawable.dot_gray);
        }

        //最后一个节点
        if(last){
            // The last node drops its lower connector so the timeline ends at its dot.
            lineView2.setVisibility(View.GONE);
        }else {
            lineView2.setVisibility(View.VISIBLE);
        }
        this.addView(contentView,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
