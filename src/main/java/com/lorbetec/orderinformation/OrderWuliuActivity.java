/*
 * Shows the tracking entries of one order in a list. onCreate binds a WuliuListAdapter to an empty
 * list and starts a background GET of the wuliulist action. On success the worker thread replaces
 * wuliuList with the parsed entries. The main-thread Handler then gives the new list to the
 * adapter, and in every case it shows the no-data label when the list is empty.
 */
package com.lorbetec.orderinformation;

import Ixlelor.HttpConn;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import bean.WuliuBean;

import com.bravivan.app.BaseActivity;
import com.bravivan.app.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.WuliuListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单物流信息，最新的一条在最上面
 */
public class OrderWuliuActivity extends BaseActivity {
    private String orderid = "";
    private List<WuliuBean> wuliuList = new ArrayList<>();
    private WuliuListAdapter adapter;

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                Toast.makeText(OrderWuliuActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
            } else {
                // The worker thread put a new list object in the field, while the adapter still
                // holds the old empty one, so the new list must be handed over before the refresh.
                adapter.setList(wuliuList);
                adapter.notifyDataSetChanged();
            }
            // Runs for both outcomes, so a failed load also shows the empty label.
            findViewById(R.id.tv_nodata).setVisibility(wuliuList.size() == 0 ? View.VISIBLE : View.GONE);
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_wuliu);
        orderid = getIntent().getStringExtra("orderid");
        View top = findViewById(R.id.top);
        top.setBackgroundColor(Color.parseColor(color));
        setHeaderTitle(top, "物流信息");
        setHeaderLeftImage(top, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter starts with the empty list that was created with the field.
        adapter = new WuliuListAdapter(this, wuliuList);
        ((ListView) findViewById(R.id.lv_wuliu)).setAdapter(adapter);
        getHttpData();
    }

    private void getHttpData() {
        final String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=wuliulist&uid=" + account + "&pwd=" + Uri.encode(password)
                + "&datatype=json&orderid=" + orderid;
        new Thread() {
            public void run() {
                Message msg = new Message();
                try {
                    JSONObject jsonObject = new JSONObject(HttpConn.getStr(url, myApp));
                    if (jsonObject.getString("error").equals("false")) {
                        // Gson needs a TypeToken to keep the element type of a generic List; the
                        // parsed list replaces the field instead of filling it.
                        wuliuList = new Gson().fromJson(jsonObject.getJSONArray("msg").toString(), new TypeToken<List<WuliuBean>>() {
                        }.getType());
                        msg.what = 1;
                    } else {
                        msg.obj = jsonObject.getString("msg");
                    }
                } catch (JSONException e) {
                    // A JSON failure leaves what at 0, so the handler shows this message as a
                    // toast.
                    msg.obj = getString(R.string.http_exception);
                }
                handler.sendMessage(msg);
            }
        }.start();
    }
}
