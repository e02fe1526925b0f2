/*
 * Settings screen with two actions, clearing locally cached data and logging out. onCreate tints
 * views from the "colors" preferences, registers the activity in the app's activity list, opens a
 * writable database through DBOpenHelper, installs the alert handler h, shows the stored username
 * and then calls bindbtn. bindbtn wires the close button, a confirm dialog that deletes all
 * address rows and the cart rows whose shopid is not 0 and resets the buyInfo totals to "0", and a
 * logout confirm dialog that blanks the stored user fields and the app's login state before
 * finishing. The user area and logout button are shown only when a non-empty uid is stored.
 * onDestroy closes the database opened in onCreate.
 */
package com.bravivan.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.AddressBean;

import dbclass.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import util.SystemStatusManager;

/**
 * 设置Activity类
 * Function: 清除缓存数据、退出登录
 */
@SuppressLint("SetJavaScriptEnabled")
public class AppsetActivity extends Activity {

    /**
     * Points at the most recently created instance, assigned in onCreate.
     */
    public static AppsetActivity address;
    private WebView mWebView;
    LinearLayout addresslaout;
    View loginview;
    View registerview;

    private Handler mHandler = new Handler();
    private Context mcontext;
    private String areaid = "";
    private SQLiteDatabase db;
    private ContentValues cv;
    private DBOpenHelper helper;
    private List<AddressBean> addressls;
    MyApp m = null;
    /**
     * Built in onCreate; arg1 1 shows the text in msg.obj, arg1 2 shows a data format error, and
     * any other code does nothing.
     */
    public Handler h = null;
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


    /**
     * Looked up in initColors rather than bindbtn, so initColors must run before bindbtn uses it.
     */
    private TextView loginout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appset);
        Log.e("Activity:", getClass().getName().toString());

        // Runs before m is assigned, which works because initColors uses only views and
        // preferences.
        initColors();
        m = ((MyApp) getApplicationContext());
        // 设置状态栏透明
        setTranslucentStatus();
        m.getActivity().add(this);
        mcontext = this;
        address = this;

        LinearLayout content1 = (LinearLayout) this.findViewById(R.id.top);
        if (m.getAppcolor().equals("1")) {
            content1.setBackgroundResource(R.color.appblue);
        }

        addressls = new ArrayList<AddressBean>();
        // getStringExtra returns null when the intent has no "shopid" extra, replacing the "0"
        // default.
        shopid = this.getIntent().getStringExtra("shopid");

        helper = new DBOpenHelper(mcontext);
        // Kept open for the dialog's delete calls and closed in onDestroy.
        db = helper.getWritableDatabase();
        cv = new ContentValues();

        addresslaout = (LinearLayout) this.findViewById(R.id.addresslayout);

        h = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {

                    case 0:
                        break;
                    case 1:
                        // Code 1 calls toString on msg.obj, so the sender must fill obj.
                        Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
                        break;
                    case 2:
                        Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.data_format_erroe));
                        break;
                    default:
                        break;
                }
            }
        };

        //初始化用户信息
        SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Empty string when nobody has logged in, which leaves the title blank.
        String username = preferences.getString("username", "");

        TextView settitle = (TextView) findViewById(R.id.myusername);
        settitle.setText(username);

        bindbtn();

    }


    /**
     * 初始化界面颜色
     */
    private void initColors() {
        loginout = (TextView) findViewById(R.id.loginout);
        // 设置背景颜色
        RelativeLayout addressRl = (RelativeLayout) findViewById(R.id.relativeLayout1);
        SharedPreferences preference = getSharedPreferences("colors",
                Context.MODE_PRIVATE);
        String colorStr = preference.getString("color", "#ff6e6e");
        String colorName = preference.getString("colorName", "");
        addressRl.setBackgroundColor(Color.parseColor(colorStr));
        loginout.setTextColor(Color.parseColor(colorStr));
    }

    public void bindbtn() {

        LinearLayout closebtn = (LinearLayout) this.findViewById(R.id.closebtn);
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        TextView cleardata = (TextView) this.findViewById(R.id.cleardata);
        cleardata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // ContextThemeWrapper applies the AlertDialogCustom style to the dialog without
                // changing the activity's theme.
                new AlertDialog.Builder(new ContextThemeWrapper(mcontext, R.style.AlertDialogCustom))
                        .setTitle(getString(R.string.clear_temp_data))
                        .setMessage(getString(R.string.clear_temp_data_content))
                        .setPositiveButton(getString(R.string.confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        //delete data
                                        db.delete("address", "1", null);
                                        // Cart rows with shopid 0 survive; rows for every other
                                        // shop are deleted.
                                        db.delete("cart", "shopid != 0", null);

                                        SharedPreferences buyInfo = AppsetActivity.this.getSharedPreferences("buyInfo", Context.MODE_PRIVATE);
                                        // Each putString gets its own editor and a synchronous
                                        // commit; total, sumcartcost and bag are reset to the
                                        // string "0", not removed.
                                        buyInfo.edit().putString("total", "0").commit();

                                        buyInfo.edit().putString("sumcartcost", "0").commit();
                                        buyInfo.edit().putString("bag", "0").commit();

                                    }
                                }
                        )
                        .setNegativeButton(getString(R.string.cancle),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                    }
                                }
                        ).show();
            }
        });

        SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String uid = preferences.getString("uid", "");

        // A stored non-empty uid counts as logged in and shows the user area; otherwise both the
        // user area and the logout button are hidden.
        if(uid !=null && !uid.equals("") ){
        	LinearLayout userloginlay =	(LinearLayout)this.findViewById(R.id.userloginlay);
        	userloginlay.setVisibility(View.VISIBLE);
        }else {
        	LinearLayout userloginlay =	(LinearLayout)this.findViewById(R.id.userloginlay);
        	userloginlay.setVisibility(View.GONE);
        	this.loginout.setVisibility(View.GONE);
		}
        // The blue background is applied whether or not the button is visible, so it is already
        // themed if it is shown later.
        if (m.getAppcolor().equals("1")) {//设置主题颜色
			loginout.setBackgroundResource(R.drawable.blueline5);
		}
        loginout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//弹出退出登录确认框
        		new AlertDialog.Builder(new ContextThemeWrapper(mcontext, R.style.AlertDialogCustom))
                .setTitle(getString(R.string.account_exit))
                .setMessage(getString(R.string.clear_account))
                .setPositiveButton(getString(R.string.confirm), 
                     new DialogInterface.OnClickListener() { 
                         @Override
                         public void onClick(DialogInterface dialog, int whichButton) {
                        	 // Blanks the credential and profile keys one commit at a time, so an
                        	 // interruption partway can leave some fields still set.
                        	 SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                          	preferences.edit().putString("uid","").commit();
                          	preferences.edit().putString("username","").commit();
                          	preferences.edit().putString("pass","").commit();
 						    preferences.edit().putString("logo","").commit();
 						    preferences.edit().putString("phone","").commit();
                          	preferences.edit().putString("cost","").commit();
 						    preferences.edit().putString("score","").commit();

                          	// Clears the in-memory login phone and type on the application object
                          	// so they match the emptied preferences.
                          	AppsetActivity.this.m.setloginphone("");
                          	AppsetActivity.this.m.setlogintype("");

 						    preferences.edit().putString("login", "").commit();
 							preferences.edit().putString("loginphone", "").commit();

 							LinearLayout userloginlay =	(LinearLayout)AppsetActivity.this.findViewById(R.id.userloginlay);
                         	// Hides the user area before finishing, the same state bindbtn sets
                         	// when no uid is stored.
                         	userloginlay.setVisibility(View.GONE);

                         	AppsetActivity.this.finish();
				
                         }
                 }
                ) 
                .setNegativeButton(getString(R.string.cancle), 
                     new DialogInterface.OnClickListener() { 
                         @Override
                         public void onClick(DialogInterface dialog, int whichButton) { 
                         }
                     }
                 ).show();
			}
		});
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    
    /**
     * 点击返回键，销毁此Activity
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 reacts only to the first press; the event is still reported as not
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
        }
        return false;
    }

    /**
     * 销毁资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        m.getActivity().remove(this);
        // Closes the database opened in onCreate; the null checks skip resources that were never
        // created.
        if (db != null) {
            db.close();
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Function: 设置状态栏透明，API19及以上生效
     */
    @SuppressLint("NewApi")
    public void setTranslucentStatus() {
        // FLAG_TRANSLUCENT_STATUS exists from KitKat (API 19); older versions skip the flag but
        // still get the tint manager.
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
