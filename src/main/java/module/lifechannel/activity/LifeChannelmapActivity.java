/*
 * Shows a simple screen with a close button, the app's version name and a header coloured from
 * saved preferences. onCreate registers the activity in the application's activity list and a
 * static reference, opens a writable database and builds a handler that turns messages into alert
 * dialogs. onDestroy undoes each of these steps, so the setup and teardown must stay paired.
 */
package module.lifechannel.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.AddressBean;

import com.bravivan.app.R;

import dbclass.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import util.CustomProgressDialog2;
import util.SystemStatusManager;

@SuppressLint("SetJavaScriptEnabled")
public class LifeChannelmapActivity extends Activity {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance, so a
     * newer instance's reference is not wiped by an older one being destroyed.
     */
    public static LifeChannelmapActivity address;

    private WebView mWebView;

    private List<AddressBean> addressls;

    LinearLayout addresslaout;
    View loginview;
    View registerview;

    private DBOpenHelper helper;

    private SQLiteDatabase db;

    private Context mcontext;
    private String areaid = "";

    MyApp m = null;
    public Handler h = null;

    LinearLayout shoplayout = null;

    private Handler mHandler = new Handler();
    ProgressDialog pd = null;

    private ContentValues cv;

    private boolean loaddata = false;
    private String shopid = "0";

    private String goodsstr = null;
    private Cursor cursor = null;

    private CustomProgressDialog2 progressDialog;

    private String shopstr = "";
    private String pingstr = "";

    private int goint = 0;

    private int editid = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lifechannelmap_activity);
        m = (MyApp) getApplicationContext();

        setTranslucentStatus();

        // Paired with the remove in onDestroy; the application-wide list would keep a finished
        // activity if either call were dropped.
        m.getActivity().add(this);
        mcontext = this;
        address = this;

        addressls = new ArrayList<AddressBean>();

        Intent itent = getIntent();
        // Replaces the "0" default and is null when the intent carries no "shopid" extra.
        this.shopid = itent.getStringExtra("shopid");

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.top);
        // Only the value "1" switches the top bar to blue; any other value keeps the layout's own
        // background.
        if (m.getAppcolor().equals("1")) {
            rl.setBackgroundResource(R.color.appblue);
        }

        helper = new DBOpenHelper(mcontext);
        // Kept open for the activity's lifetime and closed in onDestroy.
        db = helper.getWritableDatabase();
        cv = new ContentValues();

        addresslaout = (LinearLayout) findViewById(R.id.addresslayout);
        // Dispatches on arg1: 0 and unknown values do nothing, 1 shows msg.obj as text (so obj
        // must be non-null), and 2 shows the fixed data-format message.
        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    case (0): {
                        break;
                    }
                    case (1): {
                        Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
                        break;
                    }
                    case (2): {
                        Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.data_format_erroe));
                        break;
                    }
                }
            }
        };

        // If the package lookup fails, the exception is only logged and the version view keeps its
        // layout text.
        try {
            PackageManager manager = getApplicationContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            String verisobnName = info.versionName;
            TextView myversion = (TextView) findViewById(R.id.myvison);
            myversion.setText(verisobnName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        bindbtn();

        RelativeLayout relat = (RelativeLayout) findViewById(R.id.relativeLayout1);
        SharedPreferences colorpreferences = getSharedPreferences("colors", MODE_PRIVATE);
        // Falls back to "#ff6e6e" when no colour is stored; Color.parseColor throws on a malformed
        // stored string.
        String color = colorpreferences.getString("color", "#ff6e6e");
        String colorname = colorpreferences.getString("colorName", "");
        relat.setBackgroundColor(Color.parseColor(color));

    }

    public void bindbtn() {
        ImageView pingtj_back = (ImageView) findViewById(R.id.closebtn);
        pingtj_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LifeChannelmapActivity.this.finish();
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press finishes; auto-repeats from a held key are ignored, and super
        // is not called for any key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (address == this) {
            address = null;
        }
        m.getActivity().remove(this);

        if (db != null) {
            db.close();
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    public void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            // ORs in the translucent flag so the window's other flags are kept.
            winParams.flags |= bits;
            window.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);

        tintManager.setStatusBarTintResource(0);
    }

}
