/*
 * Health-center screen that shows up to three cards, each with a title and description from a
 * server list, and opens a further screen when a signed-in user taps one. onCreate binds the
 * views, opens a writable SQLite database through DBOpenHelper, colors the header, creates Handler
 * h and then starts gethttpData. gethttpData's background thread fills msgBeanList and posts arg1
 * 1, which makes getview render the cards, or 2, which shows a format-error dialog. Sign-in is
 * judged only by a non-empty uid in the "userInfo" preferences; without one, a tap shows a toast
 * and opens LoginActivity. The static address field points at the live instance until onDestroy.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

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
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.HealthBean;

import com.amap.map3d.demo.util.ToastUtil;

import dbclass.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

@SuppressLint("SetJavaScriptEnabled")
public class MyHealthActivity extends Activity  {

    /**
     * Set in onCreate and cleared in onDestroy only if it still points at this instance, so a
     * newer instance keeps its reference.
     */
    public static MyHealthActivity address;
    LinearLayout addresslaout;

    private String gethttpStringss;
    private DBOpenHelper helper;
    private SQLiteDatabase db;
    private ContentValues cv;
    private WebView mWebView;
    private LinearLayout llda;
    private LinearLayout lltz;
    private TextView texttz;
    private TextView texttzt;
    private TextView textda;
    private TextView textdat;
    private LinearLayout dananlay;
    private TextView text_fenxi;
    private TextView text_fenxi_t;
    private LinearLayout ll_fenxi;
    private LinearLayout tizhifenxilay;

    private String areaid = "";
    MyApp m = null;

    LinearLayout shoplayout = null;

    ProgressDialog pd = null;

    private Context mcontext;
    private boolean loaddata = false;

    private String shopid = "0";
    private String goodsstr = null;

    private Cursor cursor = null;
    private String shopstr = "";
    private String pingstr = "";
    private int goint = 0;
    private int editid = 0;

    View loginview;
    View registerview;

    public Handler h;
    /**
     * Filled by the worker thread and read on the main thread by getview after message 1 arrives.
     */
    private List<HealthBean.MsgBean> msgBeanList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activiy_myhealth);
        m = (MyApp) this.getApplicationContext();
        setTranslucentStatus();// 状态栏效果
        // Must run before the Handler can call getview, because it assigns the text views and card
        // layouts getview fills or hides.
        inint();
        mcontext = this;
        address = this;
        RelativeLayout top=(RelativeLayout) findViewById(R.id.top);

        // An app color of "1" gives the top bar the blue resource, while relativeLayout1 below
        // gets the color saved in preferences.
        if (m.getAppcolor().equals("1")){
            top.setBackgroundResource(R.color.appblue);
        }
        helper = new DBOpenHelper(mcontext);
        // Kept open for the life of the activity and closed in onDestroy.
        db = helper.getWritableDatabase();
        cv = new ContentValues();
        addresslaout = (LinearLayout) this.findViewById(R.id.addresslayout);
        bindbtn();
        RelativeLayout relativeLayout=(RelativeLayout)findViewById(R.id.relativeLayout1);

        SharedPreferences sharedpres = getSharedPreferences("colors",	Context.MODE_PRIVATE);
        String color = sharedpres.getString("color", "#ff6e6e");
        sharedpres.getString("colorName", "");

        // Color.parseColor throws IllegalArgumentException on a stored value it cannot parse;
        // "#ff6e6e" is used only when the key is missing.
        relativeLayout.setBackgroundColor(Color.parseColor(color));

        // Created before gethttpData on the main thread, because the worker thread posts its
        // result to h.
        h=new Handler(){
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1){
                    case 0: break;
                    case 1: //数据加载完成，刷新界面
                        getview();

                        break;
                    case 2://数据格式异常
                        Util.alertdialog(mcontext,getString(R.string.hint_msg),getString(R.string.data_format_erroe));
                        break;
                }
            }


        };

        gethttpData();

    }
    /**
     * Fills cards by list position: 0 goes to the first card, 1 to the second and 2 to the third.
     * With two items the third card is hidden; with one, the second and third are hidden. An empty
     * list or more than three items leaves the layout unchanged.
     */
    private void getview(){
        if (msgBeanList!=null&&msgBeanList.size()>0)
            if (msgBeanList.size()==3){
                texttz.setText(msgBeanList.get(0).getTitle());
                texttzt.setText(msgBeanList.get(0).getDescribe());

                textda.setText(msgBeanList.get(1).getTitle());
                textdat.setText(msgBeanList.get(1).getDescribe());

                text_fenxi.setText(msgBeanList.get(2).getTitle());
                text_fenxi_t.setText(msgBeanList.get(2).getDescribe());


            }else if (msgBeanList.size()==2){
                texttz.setText(msgBeanList.get(0).getTitle());
                texttzt.setText(msgBeanList.get(0).getDescribe());

                textda.setText(msgBeanList.get(1).getTitle());
                textdat.setText(msgBeanList.get(1).getDescribe());

                tizhifenxilay.setVisibility(View.GONE);

            }else if (msgBeanList.size()==1){
                texttz.setText(msgBeanList.get(0).getTitle());
                texttzt.setText(msgBeanList.get(0).getDescribe());

                tizhifenxilay.setVisibility(View.GONE);
                dananlay.setVisibility(View.GONE);
            }
    }

    public void waitlogin() {
        Intent intent = new Intent();
        intent.setClass(MyHealthActivity.this, LoginActivity.class);// 跳转到登录
        startActivity(intent);
    }

    /**
     * Returns true whenever a uid is stored; the password is not checked here.
     */
    private boolean checkLogin() {
        boolean result = true;
        SharedPreferences shared = mcontext.getSharedPreferences("userInfo", MODE_PRIVATE);
        String uid = shared.getString("uid", "");
        if (uid.equals("")) {
            result = false;
        }
        return result;
    }

    private void inint() {
        lltz = (LinearLayout)findViewById(R.id.ll_tizi);
        llda = (LinearLayout)findViewById(R.id.ll_dangan);
        ll_fenxi = (LinearLayout)findViewById(R.id.ll_fenxi);
        dananlay=(LinearLayout)findViewById(R.id.dananlay);
        tizhifenxilay=(LinearLayout)findViewById(R.id.tizhifenxilay);

        texttz=(TextView)findViewById(R.id.text_tz);
        texttzt=(TextView)findViewById(R.id.text_tz_t);
        textda=(TextView)findViewById(R.id.text_da);
        textdat=(TextView)findViewById(R.id.text_da_t);
        text_fenxi=(TextView)findViewById(R.id.text_fenxi);
        text_fenxi_t=(TextView)findViewById(R.id.text_fenxi_t);

        lltz.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!checkLogin()){
                    // Blocks the test screen for users without a stored uid and sends them to the
                    // login screen.
                    ToastUtil.showToastByThread(mcontext,"登录后才能测试");
                    waitlogin();
                }else{
                    Intent intent = new Intent(mcontext,MyHealthJCActivity.class);
                    startActivity(intent);
                }

            }
        });
        llda.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!checkLogin()){
                    ToastUtil.showToastByThread(mcontext,"登录后才能查看");
                    waitlogin();
                }else{
                    Intent intent = new Intent(mcontext,MyHealthJiLuActivity.class);
                    startActivity(intent);
                }

            }
        });
        ll_fenxi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!checkLogin()){
                    ToastUtil.showToastByThread(mcontext,"登录后才能查看");
                    waitlogin();
                }else{

                    SharedPreferences shared = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                    String uid = shared.getString("uid", "");
                    String pwd = shared.getString("pass", "");
                // The link carries uid and the encoded password; ZtLinkActivity receives it as
                // "zdylink", with the card's shown title as "name" and an empty "id".
                String jsonurl = m.getWebConfig()+"/index.php?ctrl=app&action=jk_index_three&datatype=json&uid="+uid+"&pwd="+Uri.encode(pwd);
                    Intent intent = new Intent(mcontext,ZtLinkActivity.class);
                    intent.putExtra("id","");
                    intent.putExtra("name",text_fenxi.getText().toString());
                    intent.putExtra("zdylink",jsonurl);
                    startActivity(intent);
                }
            }
        });

    }

    private void gethttpData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences shared = getSharedPreferences("userInfo", MODE_PRIVATE);
                String uid = shared.getString("uid", "");
                String pwd = shared.getString("pass", "");
                // Same credentials as the other requests, plus a fixed version parameter.
                String strURL = m.getWebConfig()
                        + "/index.php?ctrl=app&action=jk_center&datatype=json&version=9_1&uid="
                        + uid + "&pwd=" + Uri.encode(pwd) ;

                String geturlstr = HttpConn.getStr(strURL, m);
                // Logs the request with the encoded password segment replaced by asterisks.
                Log.e("gethttpData------------",strURL.replace("&pwd=" + Uri.encode(pwd), "&pwd=***"));
                gethttpStringss = geturlstr;
               Message msg=new Message();
                JSONObject object;
                try {
                    object = new JSONObject(gethttpStringss);

                    // Only "error" equal to "false" with a non-null "msg" posts message 1; any
                    // other value posts nothing, so the cards keep their layout defaults.
                    if (object.getString("error").equals("false")) {
                        if (!object.isNull("msg")) {
                            JSONArray array = object.getJSONArray("msg");
                            // Cleared before refilling, so a repeated load does not duplicate
                            // cards.
                            msgBeanList.clear();
                            for (int i=0;i< array.length();i++){
                                JSONObject jsonObject=array.getJSONObject(i);
                                // getString throws JSONException if an item lacks title or
                                // describe, which stops the loop with a partial list and posts
                                // code 2.
                                String title=jsonObject.getString("title");
                                String describe=jsonObject.getString("describe");
                                HealthBean.MsgBean bean=new HealthBean.MsgBean();
                                bean.setTitle(title);
                                bean.setDescribe(describe);
                                msgBeanList.add(bean);
                            }
                            msg.arg1=1;
                            h.sendMessage(msg);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1=2;
                    h.sendMessage(msg);
                }

            }
        }).start();
    }

    public void bindbtn() {
        ImageView cancelbtn = (ImageView) findViewById(R.id.closebtn);
        cancelbtn.setOnClickListener(new View.OnClickListener() {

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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes on the first back press and ignores auto-repeats; returning false reports the
        // key as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if no newer instance has replaced it.
        if (address == this) {
            address = null;
        }
        // 关闭sqlitedatebase对象
        if (db != null) {
            db.close();
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    public void setTranslucentStatus() {
        // The translucent status-bar flag exists from API 19 (KITKAT); the tint manager below runs
        // on every version.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);
        }

        SystemStatusManager systemStatusManager = new SystemStatusManager(this);
        systemStatusManager.setStatusBarTintEnabled(true);
        systemStatusManager.setStatusBarTintResource(0);//设置状态栏背景色
    }

}
