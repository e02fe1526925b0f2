/*
 * Runs the first step of the constitution test: the user picks a gender, then one of five age
 * groups, and the choice is passed on to MyHealthKaiActivity. onCreate loads the layout, wires the
 * views in inint and the close button in bindbtn, then colours the title bars from the app setting
 * and the stored "colors" preference. onClick keeps the chosen gender in a field. An age tap reads
 * that field, shows a toast while it is still empty, and otherwise starts the next screen with
 * gender and year extras and finishes this one.
 */
package com.bravivan.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import dbclass.DBOpenHelper;

import myapp.MyApp;

import util.SystemStatusManager;

/***
 * 体质检测第一步
 */
@SuppressWarnings("deprecation")
@SuppressLint("SetJavaScriptEnabled")
public class MyHealthJCActivity extends Activity implements OnClickListener {
    private WebView mWebView;
    /**
     * Static handle to the live instance; onDestroy clears it only while it still points to this
     * instance, so destroying an older instance does not wipe a newer one's reference.
     */
    public static MyHealthJCActivity address = null;
    private Context mcontext;
    View registerview;
    LinearLayout addresslaout;
    View loginview;
    private SQLiteDatabase db; // 全局数据库对象
    private DBOpenHelper helper; // 全局数据库帮助类对象
    private ContentValues cv;
    private String areaid = "";
    MyApp m = null;
    LinearLayout shoplayout = null;
    ProgressDialog pd = null;
    private boolean loaddata = false;
    private String shopid = "0";
    private String goodsstr = null;
    private Cursor cursor = null;
    private String shopstr = "";
    private String pingstr = "";
    private int goint = 0;
    private int editid = 0;
    private LinearLayout ll_sta1, ll_sta2;
    private TextView textka;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activiy_myhealthjc);
        m = (MyApp) this.getApplicationContext();
        setTranslucentStatus();
        // inint must run after setContentView, since every findViewById in it needs the inflated
        // layout; mcontext is set afterwards, which works because it is only read inside click
        // callbacks.
        inint();

        mcontext = this;
        address = this;
        RelativeLayout title = (RelativeLayout) findViewById(R.id.top);
        // Only the value "1" of the app colour setting switches the title bar to the blue
        // resource; any other value keeps the layout's own background.
        if (m.getAppcolor().equals("1")) {
            title.setBackgroundResource(R.color.appblue);
        }
        // 创建数据库的帮助对象
        helper = new DBOpenHelper(mcontext);
        // 创建数据库
        db = helper.getWritableDatabase();

        cv = new ContentValues();

        addresslaout = (LinearLayout) this.findViewById(R.id.addresslayout);

        bindbtn();

        RelativeLayout re = (RelativeLayout) findViewById(R.id.relativeLayout1);
        SharedPreferences pre = getSharedPreferences("colors", MODE_PRIVATE);
        // Falls back to #ff6e6e when no colour was saved; Color.parseColor throws
        // IllegalArgumentException if the stored string is not a colour it can parse.
        String color = pre.getString("color", "#ff6e6e");
        pre.getString("colorName", "");
        re.setBackgroundColor(Color.parseColor(color));

    }

    private LinearLayout ll_man;
    private LinearLayout ll_woman;
    /**
     * Empty until a gender layout is tapped; onClick sets it to "M" or "F", and every age-group
     * tap checks it before going on.
     */
    private String gender = "";
    private ImageView img_man,img_woman;
    private LinearLayout ll_you,ll_xiao,ll_da,ll_zhong,ll_lao;
    private LinearLayout ll_year;
    /**
     * Looks up the panels, the gender and age layouts and the two gender icons, and registers this
     * activity as the click listener for each tappable one, so all taps arrive in onClick.
     */
    private void inint() {
        ll_sta1 = (LinearLayout) findViewById(R.id.ll_sta1);
        textka = (TextView) findViewById(R.id.text_ka);
        textka.setOnClickListener(this);
        ll_sta2 = (LinearLayout) findViewById(R.id.ll_sta2);

        ll_man = (LinearLayout) findViewById(R.id.ll_man);
        ll_woman = (LinearLayout) findViewById(R.id.ll_woman);
        ll_year = (LinearLayout) findViewById(R.id.ll_year);
        ll_you = (LinearLayout) findViewById(R.id.ll_you);
        ll_xiao = (LinearLayout) findViewById(R.id.ll_xiao);
        ll_da = (LinearLayout) findViewById(R.id.ll_da);
        ll_zhong = (LinearLayout) findViewById(R.id.ll_zhong);
        ll_lao = (LinearLayout) findViewById(R.id.ll_lao);

        img_man = (ImageView) findViewById(R.id.img_man);
        img_woman = (ImageView) findViewById(R.id.img_woman);

        ll_man.setOnClickListener(this);
        ll_woman.setOnClickListener(this);
        ll_you.setOnClickListener(this);
        ll_xiao.setOnClickListener(this);
        ll_da.setOnClickListener(this);
        ll_zhong.setOnClickListener(this);
        ll_lao.setOnClickListener(this);


    }

    public void bindbtn() {
        ImageView btnfangfa = (ImageView) this.findViewById(R.id.closebtn);
        btnfangfa.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event) {
        // Finishes on the first back press only, ignoring auto-repeat events; returning false
        // leaves the key event unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (address == this)
            address = null;
        // Closes the database opened from the helper in onCreate.
        if (db != null)
            db.close();
        if (cursor != null)
            cursor.close();
    }

    /**
     * On KitKat and later adds the translucent status bar flag to the window, then on every
     * version enables the SystemStatusManager tint and passes it resource id 0.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);

        tintManager.setStatusBarTintResource(0);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            // Each gender tap stores its code, loads the _h drawable into the chosen icon and the
            // plain drawable into the other so only one looks selected, and shows the age row
            // ll_year.
            case R.id.ll_man:
                gender = "M";
                Glide.with(mcontext).load(R.drawable.man_h).into(img_man);
                Glide.with(mcontext).load(R.drawable.woman).into(img_woman);
                ll_year.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_woman:
                gender = "F";
                Glide.with(mcontext).load(R.drawable.man).into(img_man);
                Glide.with(mcontext).load(R.drawable.woman_h).into(img_woman);
                ll_year.setVisibility(View.VISIBLE);
                break;
            // The five age layouts differ only in the year extra, "1" to "5" in the order ll_you,
            // ll_xiao, ll_da, ll_zhong, ll_lao; e.g. tapping the woman layout then ll_da sends
            // gender "F" and year "3".
            case R.id.ll_you:
                if (gender.equals("")){
                    Toast.makeText(mcontext, "请先选择性别！", Toast.LENGTH_SHORT).show();
                }else {
                    intent = new Intent(mcontext, MyHealthKaiActivity.class);
                    intent.putExtra("gender", gender);
                    intent.putExtra("year", "1");
                    startActivity(intent);
                    // Finishing here takes this step off the back stack, so pressing back on the
                    // next screen does not return to it.
                    finish();
                }
                break;
            case R.id.ll_xiao:
                if (gender.equals("")){
                    Toast.makeText(mcontext, "请先选择性别！", Toast.LENGTH_SHORT).show();
                }else {
                    intent = new Intent(mcontext, MyHealthKaiActivity.class);
                    intent.putExtra("gender", gender);
                    intent.putExtra("year", "2");
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.ll_da:
                if (gender.equals("")){
                    Toast.makeText(mcontext, "请先选择性别！", Toast.LENGTH_SHORT).show();
                }else {
                    intent = new Intent(mcontext, MyHealthKaiActivity.class);
                    intent.putExtra("gender", gender);
                    intent.putExtra("year", "3");
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.ll_zhong:
                if (gender.equals("")){
                    Toast.makeText(mcontext, "请先选择性别！", Toast.LENGTH_SHORT).show();
                }else {
                    intent = new Intent(mcontext, MyHealthKaiActivity.class);
                    intent.putExtra("gender", gender);
                    intent.putExtra("year", "4");
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.ll_lao:
                if (gender.equals("")){
                    Toast.makeText(mcontext, "请先选择性别！", Toast.LENGTH_SHORT).show();
                }else {
                    intent = new Intent(mcontext, MyHealthKaiActivity.class);
                    intent.putExtra("gender", gender);
                    intent.putExtra("year", "5");
                    startActivity(intent);
                    finish();
                }

                break;
            // Swaps panel ll_sta1 for ll_sta2 without touching the gender or age choice.
            case R.id.text_ka:
                ll_sta1.setVisibility(View.GONE);
                ll_sta2.setVisibility(View.VISIBLE);


                break;
        }
    }
}
