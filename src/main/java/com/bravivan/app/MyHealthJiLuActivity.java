/*
 * Shows the user's latest constitution test record, fetched from the server, or a prompt to take
 * the test when none exists. onCreate wires the views, tints the title bars, shows a progress
 * dialog, installs Handler h and only then calls gethttpData. Its worker thread fills cont1 to
 * cont7, date, tzname and mDatalist, then posts a message whose arg1 picks the outcome: 13 record,
 * 14 no record, 2 bad response. The handler dismisses the dialog, and for 13 getview copies those
 * fields into the views.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.ObjectBean;

import com.google.gson.Gson;

import dbclass.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import myview.BarChartView;

import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.SystemStatusManager;

/***体质检测主界面
 *
 */
@SuppressWarnings("deprecation")
@SuppressLint("SetJavaScriptEnabled")
public class MyHealthJiLuActivity extends Activity {
    private WebView mWebView;
    /**
     * Static handle to the live instance; onDestroy clears it only while it still points to this
     * instance, so a newer instance's reference survives.
     */
    public static MyHealthJiLuActivity address = null;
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
    private TextView textcx,textcont1,textcont2,textcont3,textcont4,textcont5,textcont6;
    private CustomProgressDialog2 customProgressDialog;
    /**
     * Written by the worker thread in gethttpData and read by getview on the main thread after the
     * 13 message; cont1 to cont6 come from ConstitutionTypeExplain, cont7 is the HTML report body.
     */
    String cont1,cont2,cont3,cont4,cont5,cont6,cont7;
    String date,tzname;

    private BarChartView chartView;
    /**
     * Holds nine scores in fixed order, score_A to score_I; it is cleared before each fill so a
     * repeated fetch does not append to old values, then handed to chartView.updateValueData.
     */
    private List<Integer> mDatalist = new ArrayList<>();
    private TextView textlx,textitme;
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activiy_myhealthjl);
        m = (MyApp) this.getApplicationContext();
        setTranslucentStatus();
        inint();

        mcontext = this;
        address = this;
        RelativeLayout title = (RelativeLayout) findViewById(R.id.top);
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
        String color = pre.getString("color", "#ff6e6e");
        pre.getString("colorName", "");
        re.setBackgroundColor(Color.parseColor(color));

        //显示对话框
        customProgressDialog = new CustomProgressDialog2(this, "", R.style.CommProgressDialog);
        // Shown before the fetch starts; alpha and dimAmount of 0.7 make the dialog partly
        // transparent and dim the screen behind it. Each arg1 branch the handler handles dismisses
        // it.
        customProgressDialog.show();
        WindowManager.LayoutParams params = customProgressDialog.getWindow().getAttributes();
        params.alpha = 0.7f;
        params.dimAmount = 0.7f;
        customProgressDialog.getWindow().setAttributes(params);

        // Must be assigned before gethttpData runs, because the worker thread posts to h; it
        // dispatches on msg.arg1, not msg.what.
        h = new Handler() {
            @Override
            public void handleMessage( Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    // A record exists: reveal the scroll area and the result panel, hide the error
                    // panel, fill them through getview, then relabel the test button.
                    case 13:
                        customProgressDialog.dismiss();
                        scrollViewLay.setVisibility(View.VISIBLE);
                        ((LinearLayout) findViewById(R.id.result)).setVisibility(View.VISIBLE);
                        ((LinearLayout) findViewById(R.id.error)).setVisibility(View.GONE);
                        getview();
                        textcx.setText("点击重新测试");
                        break;
                    // The report content was empty: show the error panel instead and make the
                    // button open the first test step, MyHealthJCActivity.
                    case 14:
                        customProgressDialog.dismiss();
                        scrollViewLay.setVisibility(View.VISIBLE);
                        ((LinearLayout) findViewById(R.id.error)).setVisibility(View.VISIBLE);
                        ((LinearLayout) findViewById(R.id.result)).setVisibility(View.GONE);
                        textcx.setText("点击测试");
                        textcx.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(mcontext, MyHealthJCActivity.class));
                            }
                        });
                        break;
                    // Default outcome set by the worker; shows the data-format alert.
                    case 2:
                        customProgressDialog.dismiss();
                        Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.data_format_erroe));

                        break;
                    case 0:
                        customProgressDialog.dismiss();
                        break;

                }
            }
        };

        gethttpData();

    }

    /**
     * Copies the fields filled by the worker into the UI and is only called from the 13 branch,
     * after they are set; each text gets five leading spaces as an indent.
     */
    private void getview(){

            textcont1.setText("     " + cont1);
            textcont2.setText("     " + cont2);
            textcont3.setText("     " + cont3);
            textcont4.setText("     " + cont4);
            textcont5.setText("     " + cont5);
            textcont6.setText("     " + cont6);
            WebSettings bs = webView.getSettings();

            bs.setDefaultTextEncodingName("UTF-8") ;
            // Appends a style rule that caps images at 100% of their container so wide pictures in
            // cont7 fit the WebView; the HTML is loaded as UTF-8 with a null base URL.
            String html = cont7+"<style> img{max-width:100%;max-height:100%} </style>";
            webView.loadDataWithBaseURL(null, html,"text/html","utf-8",null);

            // Setting a plain WebViewClient makes link clicks load inside this WebView instead of
            // being handed to another app.
            webView.setWebViewClient(new WebViewClient());
            textlx.setText(tzname);
            textitme.setText(date);

            // The chart starts hidden in inint and appears only once the score list is filled.
            chartView.setVisibility(View.VISIBLE);
            chartView.updateValueData(mDatalist);
        textcx.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mcontext,MyHealthJCActivity.class);
                startActivity(intent);
            }
        });
    }

    private void inint() {
        textlx = (TextView) findViewById(R.id.text_tzlx);
        textitme = (TextView) findViewById(R.id.text_item);
        textcx = (TextView) findViewById(R.id.text_cxcs);
        chartView = (BarChartView) findViewById(R.id.barchar_view);
        scrollViewLay = (LinearLayout) findViewById(R.id.scrollViewLay);
        textcont1 = (TextView) findViewById(R.id.conet1);
        textcont2 = (TextView) findViewById(R.id.conet2);
        textcont3 = (TextView) findViewById(R.id.conet3);
        textcont4 = (TextView) findViewById(R.id.conet4);
        textcont5 = (TextView) findViewById(R.id.conet5);
        textcont6 = (TextView) findViewById(R.id.conet6);
        webView = (WebView) findViewById(R.id.web_view);

        // Hidden until getview has score data to draw.
        chartView.setVisibility(View.GONE);
    }

    /**
     * Does the network call and parsing on a new thread and reports back only through h, so views
     * are touched solely in the handler on the main thread.
     */
    private void gethttpData() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences preferences = getSharedPreferences("userInfo",
                        Context.MODE_PRIVATE);
                // Both default to empty strings when no user is stored; the password is
                // URI-encoded before going into the query string, the uid is appended as is.
                String uid = preferences.getString("uid", "");
                String pwd = preferences.getString("pass", "");

                final String url = m.getWebConfig() + "/index.php?ctrl=app&action=jk_dangan&datatype=json&version=9_1&uid=" + uid + "&pwd="
                        + Uri.encode(pwd);
                String result = HttpConn.getStr(url, m);
                gethttpStringfig = result;
                Message ms = new Message();
                Log.e("gethttpData------------",""+gethttpStringfig);
                // arg1 starts at 2, so every path that does not reach 13 or 14 ends in the
                // format-error alert: an error field other than "false", a missing or null msg, or
                // a JSONException.
                ms.arg1 = 2;
                JSONObject json = null;
                try {
                    json = new JSONObject(gethttpStringfig);
                    // Accepts the response only when error is the string "false" and msg is
                    // present and not JSON null.
                    if (json.getString("error").equals("false") && json.isNull("msg") == false) {
                        JSONObject ms1 = json.getJSONObject("msg");
                        cont7 = ms1.getString("content");
                        // An empty content string means no record yet, so the ConstitutionView and
                        // ConstitutionTypeExplain objects are not read.
                        if (cont7.equals("")){
                            ms.arg1 = 14;
                            h.sendMessage(ms);
                        }else {
                            JSONObject ms2 = json.getJSONObject("msg");
                            JSONObject tx = ms2.getJSONObject("ConstitutionView");
                            JSONObject ty = ms2.getJSONObject("ConstitutionTypeExplain");
                            Gson gson = new Gson();
                            // Gson maps the ConstitutionTypeExplain object onto ObjectBean, whose
                            // name1 to name6 getters supply cont1 to cont6.
                            ObjectBean objectBean = gson.fromJson(ty.toString(),ObjectBean.class);
                            cont1 = objectBean.getName1();
                            cont2 = objectBean.getName2();
                            cont3 = objectBean.getName3();
                            cont4 = objectBean.getName4();
                            cont5 = objectBean.getName5();
                            cont6 = objectBean.getName6();
                            date = tx.getString("date");
                            Log.e("gethttpData------------",""+date);
                            tzname = tx.getString("tzname");
                            Log.e("gethttpData------------",""+tzname);
                            mDatalist.clear();
                            // Each score string is turned into an Integer by Integer.valueOf in a
                            // fixed order; e.g. score_A "12" becomes 12 at index 0, and score_I
                            // ends up at index 8.
                            String scoreA = tx.getString("score_A");
                            mDatalist.add(Integer.valueOf(scoreA));
                            String scoreb = tx.getString("score_B");
                            mDatalist.add(Integer.valueOf(scoreb));;
                            String scoreC = tx.getString("score_C");
                            mDatalist.add(Integer.valueOf(scoreC));
                            String scoreD = tx.getString("score_D");
                            mDatalist.add(Integer.valueOf(scoreD));
                            String scoreE = tx.getString("score_E");
                            mDatalist.add(Integer.valueOf(scoreE));
                            String scoreF = tx.getString("score_F");
                            mDatalist.add(Integer.valueOf(scoreF));
                            String scoreG = tx.getString("score_G");
                            mDatalist.add(Integer.valueOf(scoreG));
                            String scoreH = tx.getString("score_H");
                            mDatalist.add(Integer.valueOf(scoreH));
                            String scoreI = tx.getString("score_I");
                            mDatalist.add(Integer.valueOf(scoreI));
                            Log.e("gethttpData------------",""+mDatalist.size());
                            ms.arg1 = 13;
                            h.sendMessage(ms);

                        }
                    } else {
                        h.sendMessage(ms);
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                    h.sendMessage(ms);
                }


            }

        }).start();

    }

    /**
     * Raw body of the last response, stored by the worker and parsed right after.
     */
    private String gethttpStringfig;

    LinearLayout scrollViewLay;
    WebView webView;
    public Handler h;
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

}
