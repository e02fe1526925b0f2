/*
 * Shows one errand order's details, all taken from string extras of the starting intent. init
 * binds the views and colours the header from preferences. onCreate then reads the extras, shows
 * the weight rows only when "pttype" is "1", applies the blue app colour if set, and fills each
 * field with its unit or currency sign. The close image finishes the activity.
 */
package com.bravivan.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import myapp.MyApp;

import util.SystemStatusManager;

//跑腿详情页面
public class MyRunActivity extends Activity {
    private TextView tv_time;
    private TextView tv_status;
    private TextView tv_content;
    private TextView tv_id;
    private TextView tv_kg;
    private TextView tv_km;
    private TextView tv_kgp;
    private TextView tv_kmp;
    private TextView tv_scost;
    private TextView tv_allcost;
    private LinearLayout llweight;
    private LinearLayout llweightmoney;
    private View linewei;
    private View lineweimon;
    private LinearLayout top;
    private String time;
    private String status;
    private String content;
    private String id;
    private String kg;
    private String km;
    private String kgp;
    private String kmp;
    private String scost;
    private String allcost;
    private String pttype;
    MyApp m = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.myrundet);
        Log.e("Activity:",this.getClass().getName().toString()); 
        // init must come before the extras are shown, since it binds every TextView and layout
        // used below.
        init();
        this.setTranslucentStatus();
        Intent intent=this.getIntent();
        time=intent.getStringExtra("time");
        status=intent.getStringExtra("status");
        content=intent.getStringExtra("content");
        id=intent.getStringExtra("id");
        kg=intent.getStringExtra("ptkg");
        km=intent.getStringExtra("ptkm");    
        kgp=intent.getStringExtra("allkgcost");
        kmp=intent.getStringExtra("allkmcost");
        scost=intent.getStringExtra("farecost");
        allcost=intent.getStringExtra("allcost");
        pttype = intent.getStringExtra("pttype");
        // Written as "1".equals(pttype) so that a missing pttype extra falls into the else branch
        // and hides the weight rows instead of throwing.
        if ("1".equals(pttype)){
            llweight.setVisibility(View.VISIBLE);
            llweightmoney.setVisibility(View.VISIBLE);
            linewei.setVisibility(View.VISIBLE);
            lineweimon.setVisibility(View.VISIBLE);
        }else {
            llweight.setVisibility(View.GONE);
            llweightmoney.setVisibility(View.GONE);
            linewei.setVisibility(View.GONE);
            lineweimon.setVisibility(View.GONE);
        }

        m = (MyApp) getApplicationContext();
        // Runs after init, so an app colour of "1" replaces the preference colour with the blue
        // resource on the same top layout.
        if(m.getAppcolor().equals("1")){
            top.setBackgroundResource(R.color.appblue);
        }

        tv_time.setText(time);
        tv_status.setText(status);
        tv_content.setText(content);
        tv_id.setText(id);
        // A missing extra is null, and string concatenation turns it into the text "null", e.g. a
        // missing "ptkm" shows "nullkm".
        tv_kg.setText(kg +getString(R.string.kg));
        tv_km.setText(km +"km");
        // Each amount is prefixed with the app's money sign; the extras are shown as given, with
        // no number formatting.
        tv_kgp.setText(m.getMoneysign() +kgp);
        tv_kmp.setText(m.getMoneysign() +kmp);
        tv_scost.setText(m.getMoneysign() +scost);
        tv_allcost.setText(m.getMoneysign() +allcost);
        ImageView close=(ImageView) findViewById(R.id.closebtn);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * Binds the views and sets the header colour from the "colors" preferences, defaulting to
     * "#ff6e6e".
     */
    private void init(){
        tv_time=(TextView) findViewById(R.id.time);
        tv_status=(TextView) findViewById(R.id.status);
        tv_content=(TextView) findViewById(R.id.content);
        tv_id=(TextView) findViewById(R.id.orderid);
        tv_kg=(TextView) findViewById(R.id.weght);
        tv_km=(TextView) findViewById(R.id.dis);
        tv_kgp=(TextView) findViewById(R.id.weipay);
        tv_kmp=(TextView) findViewById(R.id.dispay);
        tv_scost=(TextView) findViewById(R.id.spay);
        tv_allcost=(TextView) findViewById(R.id.allpay);
        llweightmoney = (LinearLayout) findViewById(R.id.ll_weightmoney);
        llweight = (LinearLayout) findViewById(R.id.ll_weight);
        linewei = findViewById(R.id.line_wei);
        lineweimon = findViewById(R.id.line_weimon);
        top = (LinearLayout) findViewById(R.id.top);
        SharedPreferences mySharedPreferences = getSharedPreferences("colors", Activity.MODE_PRIVATE);
        String colorstr = mySharedPreferences.getString("color", "#ff6e6e");
        mySharedPreferences.getString("colorName", "");
        int color = Color.parseColor(colorstr);
        top.setBackgroundColor(color);
    }

    /**
     * Adds the translucent status flag on API 19 and later, and enables the status bar tint on
     * every version.
     */
    public void setTranslucentStatus() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }
}
