package com.lorbetec.Lstview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravivan.app.R;

import util.DensityUtil;

/**
 * Footer of XListView: a hint that a tap or a scroll to the end loads more, replaced by a spinner
 * while loading. mHintView is this footer's hint, so its owner can change the text.
 */
public class XListViewFooter extends LinearLayout {
    public TextView mHintView;
    private ProgressBar progressBar;
    private TextView hintView;

    public XListViewFooter(Context context) {
        this(context, null);
    }

    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int padding = DensityUtil.dip2px(context, 10);
        setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        hintView = new TextView(context);
        hintView.setText(R.string.xlistview_footer_hint_normal);
        addView(hintView);
        mHintView = hintView;
        setLoading(false);
    }

    public void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        hintView.setVisibility(loading ? View.GONE : View.VISIBLE);
    }
}
