/*
 * Shows a health constitution test result that arrives as a JSON string in the "srt" intent extra.
 * onCreate binds the views, tints the status bar and headers, opens a writable database and wires
 * the buttons. parseResultData then pulls a type name, six explanation texts, an HTML body and
 * nine scores out of the JSON, and getview puts them on screen. The bar chart stays hidden unless
 * parsing reaches getview. The public static address field points at the live instance from its
 * onCreate until its onDestroy.
 */
package com.bravivan.app;

import android.annotation.SuppressLint;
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
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

import myview.BarChartView;
import myview.MyListView;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

@SuppressLint("SetJavaScriptEnabled")
public class MyHealthJieGuoActivity extends Activity {

    LinearLayout addresslaout;
    private Context mcontext;
    private String areaid = "";
    private ContentValues cv;
    private TextView textlx, textcx, textfh, textcont7, textcont1, textcont2, textcont3, textcont4, textcont5, textcont6;
    WebView webView;
    private DBOpenHelper helper;
    MyApp m = null;
    private SQLiteDatabase db;
    LinearLayout shoplayout = null;
    ProgressDialog pd = null;
    private boolean loaddata = false;
    private MyListView listView;
    private String shopid = "0";
    private String goodsstr = null;
    private Cursor cursor = null;
    private String shopstr = "";
    private String pingstr = "";
    private int goint = 0;
    private int editid = 0;
    private List<Integer> mDatalist = new ArrayList<>();
    String cont1,cont2,cont3,cont4,cont5,cont6,cont7;
    private BarChartView chartView;
    private WebView mWebView;

    public Handler h;
    String tzname;
    private String getStringfig;
    String genderfig, date;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activiy_myhealthjieg);
        m = (MyApp) getApplicationContext();
        this.setTranslucentStatus();
        Intent intent = getIntent();
        getStringfig = intent.getStringExtra("srt");
        // inint() must run before parseResultData(), because getview() writes to the views that inint()
        // binds and shows the chart that inint() hides.
        inint();
        mcontext = this;
        // Every create stores this instance in the static field, and onDestroy clears it while it
        // still refers to this instance.
        address = this;
        RelativeLayout topshopshare = (RelativeLayout)findViewById(R.id.top);
        // An app colour of "1" gives the R.id.top bar the blue resource; the relativeLayout1
        // header below is coloured separately from preferences.
        if(m.getAppcolor().equals("1")){
            topshopshare.setBackgroundResource(R.color.appblue);
        }
        // The database opened here stays open for the activity's lifetime and is closed in
        // onDestroy.
        helper = new DBOpenHelper(mcontext);
        db = helper.getWritableDatabase();
        cv = new ContentValues();
        addresslaout=(LinearLayout) findViewById(R.id.addresslayout);
        // bindbtn uses textcx and textfh, so it has to stay after inint().
        bindbtn();
        RelativeLayout top = (RelativeLayout) findViewById(R.id.relativeLayout1);
        SharedPreferences mySharedPreferences = getSharedPreferences("colors", Activity.MODE_PRIVATE);
        // The colour comes from the "colors" preferences with "#ff6e6e" as default;
        // Color.parseColor throws IllegalArgumentException for a stored string it cannot parse.
        String colorstr = mySharedPreferences.getString("color", "#ff6e6e");
        mySharedPreferences.getString("colorName", "");
        int color = Color.parseColor(colorstr);
        top.setBackgroundColor(color);
        parseResultData();
    }

    /**
     * Walks the JSON in getStringfig and calls getview only when every step succeeds. A
     * JSONException at any step, such as a missing key or a wrong type, is printed and leaves the
     * views empty and the chart hidden.
     */
    private void parseResultData(){
        Log.e("gethttpData------------", "" + getStringfig);
        {
            try {
                JSONObject jsonObject = new JSONObject(getStringfig);
                if (jsonObject != null) {
                    // getString turns non-string values into text, so both "error": false and
                    // "error": "false" pass; a missing "error" key throws.
                    if (jsonObject.getString("error").equals("false")) {
                        // isNull is true for an absent key as well as for a JSON null, and either
                        // case skips the whole display.
                        if(!jsonObject.isNull("msg")){
                            JSONObject jsonObject1 = jsonObject.getJSONObject("msg");
                            tzname = jsonObject1.getString("ConstitutionType");
                            Log.e("gethttpData------------", tzname);
                            JSONObject jsonObjectname = jsonObject1.getJSONObject("ConstitutionTypeExplain") ;
                            cont7=jsonObject1.getString("content");
                            Gson gson = new Gson();
                            // Gson maps the ConstitutionTypeExplain object onto ObjectBean, whose
                            // six getters feed cont1 to cont6 in order.
                            ObjectBean bean=gson.fromJson(jsonObjectname.toString(),ObjectBean.class);
                            cont1=bean.getName1();
                            cont2=bean.getName2();
                            cont3=bean.getName3();
                            cont4=bean.getName4();
                            cont5=bean.getName5();
                            cont6=bean.getName6();
                            Log.e("gethttpData------------", cont1+"/"+cont2+"/"+cont3+"/"+cont4+"/"+cont5+"/"+cont6);

                            // ConstitutionView must hold all nine keys A to I; their ChangeScore
                            // values go into mDatalist in that order, which becomes the bar order
                            // of the chart.
                            JSONObject contentObject = jsonObject1.getJSONObject("ConstitutionView");
                            JSONObject mJSONObject = contentObject.getJSONObject("A");
                            JSONObject mJSONObject1 = contentObject.getJSONObject("B");
                            JSONObject mJSONObject2 = contentObject.getJSONObject("C");
                            JSONObject mJSONObject3 = contentObject.getJSONObject("D");
                            JSONObject mJSONObject4 = contentObject.getJSONObject("E");
                            JSONObject mJSONObject5 = contentObject.getJSONObject("F");
                            JSONObject mJSONObject6 = contentObject.getJSONObject("G");
                            JSONObject mJSONObject7 = contentObject.getJSONObject("H");
                            JSONObject mJSONObject8 = contentObject.getJSONObject("I");
                            // Cleared first so that a repeated parse holds nine values rather than
                            // appending to earlier ones.
                            mDatalist.clear();
                            String mScoreA = mJSONObject.getString("ChangeScore");
                            // ChangeScore must read as a whole number, e.g. "72" becomes 72; text
                            // such as "72.5" raises NumberFormatException, which lies outside what
                            // the JSONException catch handles.
                            mDatalist.add(Integer.valueOf(mScoreA));
                            String mScoreB = mJSONObject1.getString("ChangeScore");
                            mDatalist.add(Integer.valueOf(mScoreB));
                            String mScoreC = mJSONObject2.getString("ChangeScore");
                            mDatalist.add(Integer.valueOf(mScoreC));
                            String mScoreD = mJSONObject3.getString("ChangeScore");
                            mDatalist.add(Integer.valueOf(mScoreD));
                            String mScoreE = mJSONObject4.getString("ChangeScore");
                            mDatalist.add(Integer.valueOf(mScoreE));
                            String mScoreF = mJSONObject5.getString("ChangeScore");
                            mDatalist.add(Integer.valueOf(mScoreF));
                            String mScoreG = mJSONObject6.getString("ChangeScore");
                            mDatalist.add(Integer.valueOf(mScoreG));
                            String mScoreH = mJSONObject7.getString("ChangeScore");
                            mDatalist.add(Integer.valueOf(mScoreH));
                            String mScoreI = mJSONObject8.getString("ChangeScore");
                            mDatalist.add(Integer.valueOf(mScoreI));
                            Log.e("gethttpData------------", "" + mDatalist.size());

                            // Reached only after all nine scores are stored, so the chart gets a
                            // full list of nine here.
                            getview();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the result views from the parsed fields. It relies on inint() having bound the views
     * and on parseResultData() having set the fields.
     */
    private void getview(){
        // The constitution name is framed by a fixed Chinese prefix and "!", and each explanation
        // text is indented with five spaces.
        textlx.setText("体质属于"+tzname+"!");
        textcont1.setText("     "+cont1);
        textcont2.setText("     "+cont2);
        textcont3.setText("     "+cont3);
        textcont4.setText("     "+cont4);
        textcont5.setText("     "+cont5);
        textcont6.setText("     "+cont6);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // cont7 is HTML loaded with a null base URL; the appended style rule limits images to the
        // view's width and height, so large pictures shrink to fit.
        webView.loadDataWithBaseURL(null,cont7 + "<style> img{max-width:100%;max-height:100%} </style>", "text/html", "utf-8", null);
        // A plain WebViewClient keeps links clicked in the content loading inside this WebView
        // instead of handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        // The chart hidden by inint() is shown here and given the nine scores.
        chartView.setVisibility(View.VISIBLE);
        chartView.updateValueData(mDatalist);
    }

   /**
    * Binds the result views and hides the chart so that nothing is drawn before data arrives; the
    * TextView, WebView and chart fields stay null until this runs.
    */
   private void inint(){
       textlx = (TextView) findViewById(R.id.text_tzlx);
       textcx = (TextView) findViewById(R.id.text_cxcs);
       textfh = (TextView) findViewById(R.id.fanh);
       chartView = (BarChartView) findViewById(R.id.barchar_view);
       chartView.setVisibility(View.GONE);
       textcont1 = (TextView) findViewById(R.id.conet1);
       textcont2 = (TextView) findViewById(R.id.conet2);
       textcont3  =(TextView) findViewById(R.id.conet3);
       textcont4  =(TextView) findViewById(R.id.conet4);
       textcont5 = (TextView) findViewById(R.id.conet5);
       textcont6 = (TextView) findViewById(R.id.conet6);
       textcont7 = (TextView) findViewById(R.id.conet7);
       webView = (WebView) findViewById(R.id.web_view);
   }

    /**
     * Public static handle to the current result screen; it is null before the first create and
     * again after that instance is destroyed.
     */
    public static MyHealthJieGuoActivity address;

    // 绑定按键事件
    public void bindbtn(){

        // Opens MyHealthJCActivity and finishes this screen, so returning from there does not
        // bring back this old result.
        textcx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mcontext,MyHealthJCActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // textfh and the close image both just finish the activity.
        textfh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ImageView close=(ImageView) findViewById(R.id.closebtn);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes the activity; repeats from a held key, with a repeat
        // count above zero, are ignored. The method returns false for every key, so no key is
        // reported as handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
        }

        return false;

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The database opened in onCreate is closed here; the cursor is closed only if one was
        // assigned.
        if (db != null) {
            db.close();
        }
        if (cursor != null) {
            cursor.close();
        }
        // Compared by identity so that a newer instance that has already stored itself in address
        // keeps its reference when an older one is destroyed.
        if (address == this) {
            address = null;
        }
    }

    public void setTranslucentStatus() {

        // Only on API 19 (KitKat) and later is FLAG_TRANSLUCENT_STATUS added, OR-ed into the
        // existing flags so the others stay set; the SystemStatusManager tint below runs on every
        // version.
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
