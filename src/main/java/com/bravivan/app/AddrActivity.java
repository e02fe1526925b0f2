/*
 * Collects a street or house-number detail for an address the caller passes in, and hands it back
 * to the ordering screens. onCreate reads the flag, flag2, name, lat and lng extras, shows the
 * name, and wires the confirm button. On confirm, the typed text is stored in the addrInfo
 * preferences under qustr when flag is "qu", or under shoustr otherwise. A message with arg1 9 or
 * 10 is then posted to the static handler of SendActivity, BuyActivity2 or BuyActivity. Finally
 * SendActivity or BuyActivity2 is started and this screen finishes.
 */
package com.bravivan.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import myapp.MyApp;

import util.SystemStatusManager;

public class AddrActivity extends Activity {
    MyApp m = null;   //获取全局应用程序接口
    String addr;
    /**
     * Chooses the preference key and the message code: "qu" selects qustr with arg1 9, and any
     * other value selects shoustr with arg1 10.
     */
    String flag;
    /**
     * When it is "send", both the message and the next screen go to SendActivity; any other value
     * sends them to the buy screens.
     */
    String flag2;
    String lat;
    String lng;

    private TextView tv;
    private EditText street;
    private Button bt;
    private LinearLayout top;


    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addaddr);
        Log.e("Activity:", this.getClass().getName().toString());
        // Must follow setContentView, since init looks up the views it colors. It runs before the
        // appcolor check below, so an appcolor of "1" replaces the top color that init took from
        // preferences.
        init();
        m = (MyApp) this.getApplicationContext();    //获取全局应用程序接口
        setTranslucentStatus();
        Intent intent = this.getIntent();
        flag = intent.getStringExtra("flag");
        flag2 = intent.getStringExtra("flag2");
        addr=intent.getStringExtra("name");
        lat=intent.getStringExtra("lat");
        lng=intent.getStringExtra("lng");

        tv.setText(addr);
        if (m.getAppcolor().equals("1")) {
            top.setBackgroundResource(R.color.appblue);

        }


        ImageView closebtn = (ImageView) findViewById(R.id.closebtn);
        closebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (flag.equals("qu")) {

                    SharedPreferences spf = getSharedPreferences("addrInfo", Context.MODE_PRIVATE);
                    // commit writes before it returns, so the value is stored before the message
                    // below is posted.
                    spf.edit().putString("qustr", street.getText().toString()).commit();

                    Message msg = new Message();
                    msg.arg1 = 9;

                    if (flag2.equals("send")) {
                        SendActivity.h.sendMessage(msg);
                    } else {
                        for (Activity activity : m.getActivity()) {
                            String str = activity.toString();
                            String classname = str.substring(str.lastIndexOf(".") + 1, str.indexOf("@"));
                            if (classname.equals("AddrActivity")) {
                                continue;
                            }
                        }
                        BuyActivity2.h.sendMessage(msg);
                    }
                } else {
                    SharedPreferences spf = getSharedPreferences("addrInfo", Context.MODE_PRIVATE);
                    spf.edit().putString("shoustr", street.getText().toString()).commit();

                    Message msg = new Message();
                    msg.arg1 = 10;
                    if (flag2.equals("send")) {
                        SendActivity.h.sendMessage(msg);
                    } else {
                        BuyActivity.h.sendMessage(msg);
                    }
                }
                // The next screen depends only on flag2. When flag is not "qu" and flag2 is not
                // "send", the message goes to BuyActivity while BuyActivity2 is the screen opened.
                if (flag2.equals("send")) {

                    Intent intent = new Intent();
                intent.setClass(AddrActivity.this, SendActivity.class);
                startActivity(intent);
                finish();
                } else {
                    Intent intent = new Intent();
					intent.setClass(AddrActivity.this, BuyActivity2.class);
					startActivity(intent);
                    finish();
                }

            }
        });

    }

    private void init() {
        tv = (TextView) findViewById(R.id.addr);
        street = (EditText) findViewById(R.id.street);
        bt = (Button) findViewById(R.id.bt);
        top = (LinearLayout) findViewById(R.id.top);
        TextView tv_adderss= (TextView) findViewById(R.id.tv_adderss);
        SharedPreferences spf = getSharedPreferences(
                "colors", Context.MODE_PRIVATE);
        // Falls back to #ff6e6e when no color has been saved. Color.parseColor throws
        // IllegalArgumentException for a stored value it cannot parse.
        String colorstr = spf.getString("color", "#ff6e6e");
        String shareColorName = spf.getString("colorName", "");

        top.setBackgroundColor(Color.parseColor(colorstr));
        bt.setBackgroundColor(Color.parseColor(colorstr));
        tv_adderss.setTextColor(Color.parseColor(colorstr));

    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus() {
        // The translucent-status flag exists only from KitKat on, while the tint manager below is
        // set up on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winparams = win.getAttributes();
            winparams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            win.setAttributes(winparams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }
}
