/*
 * Lists the signed-in user's saved addresses from the server and lets the user pick one, set one
 * as default, edit one or delete one. Each onResume calls flush, which fetches the list on a
 * background thread using uid and pass from the "userInfo" preferences. It stores the response
 * text in gethttpsString and sends message 5 to the main-thread handler. The handler rebuilds
 * addressBeans from the JSON "msg" array and sends message 3, which shows either the list or the
 * empty layout. When the activity is started with a "flag" extra of "1", "2" or "3", tapping a row
 * returns that address to the caller, saves it in the "addrInfo" preferences and finishes.
 * MyAdapter wires each row's default, edit and delete controls, and each of them sends its own
 * request to the server.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import bean.AddressBean;

import com.brivono.BottomMenu;

import dbclass.DBOpenHelper;

import java.util.ArrayList;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * The screen is driven by two handlers: handler receives fetch results by message code, and
 * mHandler carries UI updates posted from the delete thread.
 */
public class AddressListActivity extends Activity {

    private String areaid = "";
    MyApp m = null;
    public Handler h = null;
    LinearLayout shoplayout = null;
    private LinearLayout closebtn, ll_kongbai, ll_add;
    private ListView Xlt_address;
    private ImageView toadd, toadd2;
    private View popView;
    /**
     * Created when the activity object is constructed, so posted runnables run on the main thread,
     * where addressBeans and the adapter may be changed.
     */
    private Handler mHandler = new Handler();
    ProgressDialog pd = null;
    private boolean loaddata = false;
    private String shopid = "0";
    private TextView tv1;
    private String goodsstr = null;
    private Cursor cursor = null;
    private Context mcontext;
    private String shopstr = "";
    private String pingstr = "";
    private int goint = 0;
    private int editid = 0;
    private final int DELETE = 100;
    private final int DEFAULT = 101;
    private DBOpenHelper helper;
    private ContentValues cv;
    private SQLiteDatabase db;
    /**
     * Backing list for MyAdapter; a row position is an index into it. All changes to it happen on
     * the main thread, through handler messages, row clicks or mHandler posts.
     */
    private ArrayList<AddressBean> addressBeans;
    private String taddress;
    private String tcontactname;
    private String tis_default;
    private String sex;
    private String phones;
    /**
     * Points at the live instance; initData sets it and onDestroy clears it.
     */
    public static AddressListActivity addresslist;
    private PopupWindow popWin;
    private Intent intent;
    private Bundle savedInstanceState;
    private WebView mWebView;
    private ScrollView scrollView1;
    private Handler handler;
    /**
     * Written by the fetch threads and read by handler after their message arrives. If two fetches
     * overlap, whichever thread writes last is what both messages parse.
     */
    private String gethttpsString;
    private MyAdapter adapter;
    /**
     * Copied from the launching intent. Null means rows only show addresses; "1", "2" or "3" makes
     * a row tap return the address.
     */
    private String flag=null;
    private boolean is_loading = false;
    /**
     * Sent as the page query parameter, and used by message 3 to choose between refreshing the
     * existing adapter (page > 1) and building a new one.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        Log.e("Activity:", getClass().getName().toString());

        // initData has to run first, because initView, the theme check and the handlers use m and
        // addressBeans.
        this.savedInstanceState = savedInstanceState;
        initData();
        // toadd2 must be found before initView, which sets its background; if this lookup moved
        // later, that call would hit a null reference.
        toadd2 = (ImageView) findViewById(R.id.im_add_adress);
        initView();
        setTranslucentStatus();
        setonclicListener();

        intent = getIntent();

        // If the extra is absent, shopid becomes null and the "0" default is lost.
        shopid = intent.getStringExtra("shopid");
        flag=intent.getStringExtra("flag");
        LinearLayout top = (LinearLayout) findViewById(R.id.top);
        // Runs after initView, so when m.getAppcolor() is "1" the blue theme overrides the colors
        // initView read from the "colors" preferences.
        if (m.getAppcolor().equals("1")) {
            top.setBackgroundResource(R.color.appblue);
            toadd2.setImageResource(R.drawable.blueadd);
            tv1.setTextColor(0xff2ac179);
        }

        Xlt_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

                // With no flag, a tap does nothing. A flag other than "1", "2" or "3" also falls
                // through every branch and does nothing.
                if(flag==null){

                    return;
                }
                else if (flag.equals("1")){
                    // intent holds the object returned by getIntent(), so these extras travel back
                    // with setResult(RESULT_OK, getIntent()).
                    intent.putExtra("name", addressBeans.get(arg2).getContactname());
                    intent.putExtra("sex", addressBeans.get(arg2).getSex());
                    intent.putExtra("tel", addressBeans.get(arg2).getPhone());
                    intent.putExtra("addr", addressBeans.get(arg2).getAddress());
                    intent.putExtra("lat", addressBeans.get(arg2).getLat());
                    intent.putExtra("lng", addressBeans.get(arg2).getLng());

                    setResult(RESULT_OK, getIntent());
                    // 将地址放进SharedPreferences
                    Log.i("RESULT_OK---","-1");
                    // Each key gets its own edit and commit. The delete confirmation later
                    // compares the saved "addressid" with the address being removed.
                    SharedPreferences addrInfo = getSharedPreferences("addrInfo", MODE_PRIVATE);
                    addrInfo.edit().putString("username",addressBeans.get(arg2).getContactname()).commit();
                    addrInfo.edit().putString("addressid",addressBeans.get(arg2).getId()).commit();
                    addrInfo.edit().putString("sex",addressBeans.get(arg2).getSex()).commit();
                    addrInfo.edit().putString("tel",addressBeans.get(arg2).getPhone()).commit();
                    addrInfo.edit().putString("addr",addressBeans.get(arg2).getAddress()).commit();
                    addrInfo.edit().putString("lat",addressBeans.get(arg2).getLat()).commit();
                    addrInfo.edit().putString("lng",addressBeans.get(arg2).getLng()).commit();

                    finish();

                }
                else if (flag.equals("2")){
                    // Puts the same extras, result and "addrInfo" keys as the "1" branch.
                    intent.putExtra("name", addressBeans.get(arg2).getContactname());
                    intent.putExtra("sex", addressBeans.get(arg2).getSex());
                    intent.putExtra("tel", addressBeans.get(arg2).getPhone());
                    intent.putExtra("addr", addressBeans.get(arg2).getAddress());
                    intent.putExtra("lat", addressBeans.get(arg2).getLat());
                    intent.putExtra("lng", addressBeans.get(arg2).getLng());

                    setResult(RESULT_OK, getIntent());
                    Log.i("RESULT_OK--","-1");
                    SharedPreferences addrInfo = getSharedPreferences("addrInfo", MODE_PRIVATE);
                    addrInfo.edit().putString("username",addressBeans.get(arg2).getContactname()).commit();
                    addrInfo.edit().putString("addressid",addressBeans.get(arg2).getId()).commit();
                    addrInfo.edit().putString("sex",addressBeans.get(arg2).getSex()).commit();
                    addrInfo.edit().putString("tel",addressBeans.get(arg2).getPhone()).commit();
                    addrInfo.edit().putString("addr",addressBeans.get(arg2).getAddress()).commit();
                    addrInfo.edit().putString("lat",addressBeans.get(arg2).getLat()).commit();
                    addrInfo.edit().putString("lng",addressBeans.get(arg2).getLng()).commit();
                    finish();

                }
                else if (flag.equals("3")){
                    // Also identical to the "1" branch: the chosen address is returned, saved, and
                    // the screen closes.
                    intent.putExtra("name", addressBeans.get(arg2).getContactname());
                    intent.putExtra("sex", addressBeans.get(arg2).getSex());
                    intent.putExtra("tel", addressBeans.get(arg2).getPhone());
                    intent.putExtra("addr", addressBeans.get(arg2).getAddress());
                    intent.putExtra("lat", addressBeans.get(arg2).getLat());
                    intent.putExtra("lng", addressBeans.get(arg2).getLng());

                    setResult(RESULT_OK, getIntent());
                    Log.i("RESULT_OK--","-1");
                    SharedPreferences addrInfo = getSharedPreferences("addrInfo", MODE_PRIVATE);
                    addrInfo.edit().putString("username",addressBeans.get(arg2).getContactname()).commit();
                    addrInfo.edit().putString("addressid",addressBeans.get(arg2).getId()).commit();
                    addrInfo.edit().putString("sex",addressBeans.get(arg2).getSex()).commit();
                    addrInfo.edit().putString("tel",addressBeans.get(arg2).getPhone()).commit();
                    addrInfo.edit().putString("addr",addressBeans.get(arg2).getAddress()).commit();
                    addrInfo.edit().putString("lat",addressBeans.get(arg2).getLat()).commit();
                    addrInfo.edit().putString("lng",addressBeans.get(arg2).getLng()).commit();
                    finish();

                }
            }
        });


        // Built at the end of onCreate, before onResume starts flush, so it exists when the fetch
        // thread sends its message. Codes: 0 appends parsed rows, 1 and 2 start getaddressData, 3
        // refreshes the views, 5 replaces the rows.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {

                    //解析地址列表并追加
                    case 0:
                        // A null response sends no message 3, so the screen keeps whatever it
                        // showed before.
                        if (gethttpsString!= null) {
                            try {
                                JSONObject jsonObject=new JSONObject(gethttpsString);
                                // getString throws JSONException if "error" is missing. The catch
                                // below handles that, and message 3 is still sent.
                                if (jsonObject.getString("error").equals("true")){
                                    return;
                                }
                                // isNull is true both when "msg" is absent and when it is JSON
                                // null; either way nothing is appended and no refresh follows.
                                if (jsonObject.isNull("msg")){
                                    return;
                                }

                                JSONArray array=jsonObject.getJSONArray("msg");
                                // Every element must carry all eleven keys read below. A missing
                                // key throws, ends the loop, and leaves the rows already added in
                                // place.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object=array.getJSONObject(i);

                                    String id=object.getString("id");
                                    String name=object.getString("contactname");
                                    String address=object.getString("address");
                                    String phone=object.getString("phone");
                                    String isdefault=object.getString("default");
                                    String sex=object.getString("sex");
                                    String detailadr=object.getString("detailadr");
                                    String bigadr=object.getString("bigadr");
                                    String lat=object.getString("lat");
                                    String lng=object.getString("lng");
                                    String tag = object.getString("tag");
                                    Log.e("tag",tag);
                                    AddressBean b=new AddressBean();
                                    b.setContactname(name);
                                    b.setPhone(phone);
                                    b.setSex(sex);
                                    b.setId(id);
                                    b.setAddress(address);
                                    b.setDetailadr(detailadr);
                                    b.setBigadr(bigadr);
                                    b.setIs_default(isdefault);
                                    b.setLat(lat);
                                    b.setLng(lng);
                                    b.setTag(tag);
                                    // Case 0 never clears addressBeans, so each page's rows are
                                    // appended after the earlier ones.
                                    addressBeans.add(b);
                                }

                                Log.e("yyyyyyyyyyyyyyyy", jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Sent even after a JSONException, so a partial parse is still shown.
                            handler.sendEmptyMessage(3);
                        }
                        break;

                    case 1:
                        getaddressData();
                        break;

                    case 2:
                        getaddressData();
                        break;

                    //拿完数据刷新页面
                    case 3:
                        // Example: 3 parsed rows with page 1 hide the empty layout and attach a
                        // new MyAdapter; 0 rows hide the ListView and show ll_kongbai instead.
                        if (addressBeans.size() > 0) {
                            ll_kongbai.setVisibility(View.GONE);
                            Xlt_address.setVisibility(View.VISIBLE);
                            if (page>1) {
                                adapter.notifyDataSetChanged();
                            }else {
                                adapter = new MyAdapter();
                                Xlt_address.setAdapter(adapter);
                            }
                        } else {
                            ll_kongbai.setVisibility(View.VISIBLE);
                            Xlt_address.setVisibility(View.GONE);
                        }
                        break;
                    //清空后重新解析地址列表并刷新界面
                    case 5:
                        if (gethttpsString != null) {
                            // The list is cleared and the adapter notified right away, so the
                            // ListView never holds a count that is larger than the emptied list.
                            addressBeans.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            try {
                                JSONObject jsonObject=new JSONObject(gethttpsString);
                                // Unlike case 0, an error or a missing "msg" still sends message
                                // 3. The cleared list then shows the empty layout.
                                if (jsonObject.getString("error").equals("true")){
                                    handler.sendEmptyMessage(3);
                                    return;
                                }
                                if (jsonObject.isNull("msg")){
                                    handler.sendEmptyMessage(3);
                                    return;
                                }
                                JSONArray array=jsonObject.getJSONArray("msg");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object=array.getJSONObject(i);

                                    String id=object.getString("id");
                                    String name=object.getString("contactname");
                                    String address=object.getString("address");
                                    String phone=object.getString("phone");
                                    String isdefault=object.getString("default");
                                    String sex=object.getString("sex");
                                    String detailadr=object.getString("detailadr");
                                    String bigadr=object.getString("bigadr");
                                    String lat=object.getString("lat");
                                    String lng=object.getString("lng");
                                    String tag = object.getString("tag");
                                    Log.e("tag",tag);
                                    AddressBean b=new AddressBean();
                                    b.setContactname(name);
                                    b.setPhone(phone);
                                    b.setSex(sex);
                                    b.setId(id);
                                    b.setAddress(address);
                                    b.setDetailadr(detailadr);
                                    b.setBigadr(bigadr);
                                    b.setLat(lat);
                                    b.setLng(lng);
                                    b.setTag(tag);
                                    b.setIs_default(isdefault);
                                    addressBeans.add(b);
                                }

                                Log.e("yyyyyyyyyyyyyyyy", jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            handler.sendEmptyMessage(3);
                        }
                    // Case 5 falls through into default, which only breaks.
                    default:
                        break;
                }

            }
        };
    }
    /**
     * Same request as getaddressData, but it sends message 5, so the list is replaced rather than
     * appended to. The network call runs off the main thread.
     */
    private void flush(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A user who has never signed in sends empty uid and pass values.
                SharedPreferences v = getSharedPreferences("userInfo", MODE_PRIVATE);
                String uid = v.getString("uid", "");
                String pass = v.getString("pass", "");
                // Only pass is passed through Uri.encode; uid is concatenated as stored.
                String path = m.getWebConfig()
                        + "/index.php?ctrl=app&action=addresslist&uid="
                        + uid
                        + "&pwd="
                        + Uri.encode(pass)
                        + "&datatype=json&page="+page;
                // The returned text is later parsed as JSON by the handler on the main thread.
                gethttpsString = HttpConn.getStr(path,m);
                Log.e("xxxxxxxxxxxxxxxxxxx", gethttpsString);
                // The message is only sent after gethttpsString has been assigned, so the handler
                // reads this thread's response.
                handler.sendEmptyMessage(5);
            }
        }).start();
    }

    /**
     * Started by handler messages 1 and 2; it sends message 0, which appends the response's rows
     * to addressBeans.
     */
    private void getaddressData() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences v = getSharedPreferences("userInfo", MODE_PRIVATE);
                String uid = v.getString("uid", "");
                String pass = v.getString("pass", "");
                String path = m.getWebConfig()
                        + "/index.php?ctrl=app&action=addresslist&uid="
                        + uid
                        + "&pwd="
                        + Uri.encode(pass)
                        + "&datatype=json&page="+page;
                gethttpsString = HttpConn.getStr(path,m);
                Log.e("xxxxxxxxxxxxxxxxxxx", gethttpsString);

                handler.sendEmptyMessage(0);
            }
        }).start();
    }


    /**
     * Both views share one listener class, which tells them apart by view id.
     */
    private void setonclicListener() {
        closebtn.setOnClickListener(new mOncliclistener());
        ll_add.setOnClickListener(new mOncliclistener());
    }

    private class mOncliclistener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.closebtn:
                    finish();

                    break;
                // AddLianXiRenActivity opens over this screen; when the user comes back, onResume
                // calls flush and the new address appears.
                case R.id.ll_add:
                    Intent intent = new Intent(AddressListActivity.this,
                            AddLianXiRenActivity.class);
                    startActivity(intent);
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Looks up the views and applies the theme color saved in the "colors" preferences.
     */
    private void initView() {
        toadd = (ImageView) findViewById(R.id.im_add_adress);
        closebtn = (LinearLayout) findViewById(R.id.closebtn);
        ll_kongbai = (LinearLayout) findViewById(R.id.ll_kongbai);
        LinearLayout ll_top = (LinearLayout) findViewById(R.id.relativeLayout1);
        tv1 = (TextView) findViewById(R.id.textView1);
        Xlt_address = (ListView) findViewById(R.id.Xlt_address);
        ll_add = (LinearLayout) findViewById(R.id.ll_add);
        scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
        // 从SharedPreferences里取出存储的颜色
        SharedPreferences pf = getSharedPreferences("colors", MODE_PRIVATE);
        // Defaults to "#ff6e6e" when nothing is stored. Color.parseColor throws
        // IllegalArgumentException for a stored value it cannot parse.
        String color = pf.getString("color", "#ff6e6e");
        String colorName = pf.getString("colorName", "");

        tv1.setTextColor(Color.parseColor(color));
        ll_top.setBackgroundColor(Color.parseColor(color));

        // Example: colorName "" (the default) matches neither suffix, so the plain new_add_adress
        // drawable is used.
        if(colorName!=null){
            if (colorName.equals("_green")) {
                toadd2.setBackgroundResource(R.drawable.new_add_adress_green);
            } else if (colorName.equals("_yellow")) {
                toadd2.setBackgroundResource(R.drawable.new_add_adress_yellow);
            } else {
                toadd2.setBackgroundResource(R.drawable.new_add_adress);
            }
        }else{
            toadd2.setBackgroundResource(R.drawable.new_add_adress);
        }

    }

    /**
     * Registers this activity in the list from m.getActivity(), which onDestroy undoes. Also opens
     * a writable database that onDestroy closes.
     */
    private void initData() {
        m = (MyApp) getApplicationContext();
        m.getActivity().add(this);
        this.mcontext = this;
        this.addresslist = this;
        addressBeans=new ArrayList<AddressBean>();
        helper = new DBOpenHelper(mcontext);
        db = helper.getWritableDatabase();
        cv = new ContentValues();
    }

    /**
     * 设置底部菜单
     */
    public void bindbtn() {
        BottomMenu mfragnav = (BottomMenu) findViewById(R.id.BottomMenu);
        mfragnav.SetOn("person");
    }

    /*
     * 恢复时重新加载数据
     */
    @Override
    protected void onResume() {
        // Also runs right after onCreate, so the first load goes through flush. Coming back from
        // the add or edit screens reloads the list in the same way.
        super.onResume();
        flush();
    }

    /*
     * 点击返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first event of a held back key counts, because the repeat count must be 0.
        if (keyCode == KeyEvent.KEYCODE_BACK //返回键
                && event.getRepeatCount() == 0) {

            // When goint is 1, one back press resets it to 0 and the activity stays open;
            // otherwise the activity finishes. Both paths return false.
            if (goint == 1) {
                goint = 0;
                return false;
            }
           finish();
        }
        return false;
    }
    @Override
    protected void onDestroy() {
        // Reverses initData: closes the database and removes this activity from the app's activity
        // list.
        super.onDestroy();
        if (db != null)
            db.close();
        if (cursor != null)
            cursor.close();
        m.getActivity().remove(this);
        // Only cleared when it still points at this instance, so destroying an older instance
        // never clears a newer one.
        if (addresslist == this)
            addresslist = null;
    }

    /**
     * Both buttons have null listeners, so either one only closes the dialog. The styled
     * ContextThemeWrapper supplies the AlertDialogCustom look.
     */
    public static void alertdialog1(Context con, String title, String message) {

        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(
                con, R.style.AlertDialogCustom)).setTitle(title)
                .setMessage(message)
                .setPositiveButton(con.getString(R.string.confirm), null)
                .setNegativeButton(con.getString(R.string.cancle), null)
                .show();

    }
    public void setTranslucentStatus() {
        // On KitKat and later, FLAG_TRANSLUCENT_STATUS is OR-ed into the existing window flags, so
        // any flags already set stay set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            layoutParams.flags |= bits;
            window.setAttributes(layoutParams);
        }

        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }

    /**
     * Reads addressBeans directly, so every change to that list must be followed by
     * notifyDataSetChanged on the main thread. Item ids are simply positions.
     */
    private class MyAdapter extends BaseAdapter {
        /**
         * One holder field is shared by every getView call and reassigned at the start of each
         * call.
         */
        MyHolder holder;

        @Override
        public int getCount() {
            return addressBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return addressBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated and its child views cached in a MyHolder through setTag; a
            // recycled row gets its holder back from getTag and skips the lookups.
            if (convertView == null) {
                holder = new MyHolder();
                convertView = View.inflate(mcontext, R.layout.item_address, null);
                holder.addressname = (TextView) convertView.findViewById(R.id.reciver_address);
                holder.im_delete = (LinearLayout) convertView.findViewById(R.id.im_delete);
                holder.im_edite = (LinearLayout) convertView.findViewById(R.id.im_edite);
                holder.imageView = (LinearLayout) convertView.findViewById(R.id.ll_default);
                holder.imageView1 = (ImageView) convertView.findViewById(R.id.im_default);
                holder.ll = (LinearLayout) convertView.findViewById(R.id.myll);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.phone = (TextView) convertView.findViewById(R.id.reciver_phone);
                holder.sex=(TextView) convertView.findViewById(R.id.sex);
                holder.tag = (TextView) convertView.findViewById(R.id.tag);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }

            holder.addressname.setText(addressBeans.get(position).getAddress());
            holder.name.setText(addressBeans.get(position).getContactname());
            holder.phone.setText(addressBeans.get(position).getPhone());
            // "0" shows the man string; any other value shows the woman string.
            if (addressBeans.get(position).getSex().equals("0") ) {
                holder.sex.setText(getString(R.string.man));
            }else {
                holder.sex.setText(getString(R.string.woman));
            }
            // "0" hides the label, and "1", "2" or "3" set its text, background and color and make
            // it visible. Any other value leaves the label as the recycled row last set it.
            if (addressBeans.get(position).getTag().equals("0")){
                holder.tag.setVisibility(View.GONE);
            }else if(addressBeans.get(position).getTag().equals("1")){
                holder.tag.setText(getString(R.string.home));
                holder.tag.setBackgroundResource(R.drawable.line_home);
                holder.tag.setTextColor(Color.parseColor("#FF962F"));
                holder.tag.setVisibility(View.VISIBLE);
            }else if(addressBeans.get(position).getTag().equals("2")){
                holder.tag.setText(getString(R.string.company));
                holder.tag.setBackgroundResource(R.drawable.line_common);
                holder.tag.setTextColor(Color.parseColor("#1481F4"));
                holder.tag.setVisibility(View.VISIBLE);
            }else if(addressBeans.get(position).getTag().equals("3")){
                holder.tag.setText(getString(R.string.school));
                holder.tag.setBackgroundResource(R.drawable.line_school);
                holder.tag.setTextColor(Color.parseColor("#20CF34"));
                holder.tag.setVisibility(View.VISIBLE);
            }

            // The default row's icon follows colorName, and it is replaced by bluegou when
            // m.getAppcolor() is "1". Binding this row also rewrites "addressdefalut" (without
            // "addressid"), so the stored default tracks the server's default flag.
            if (addressBeans.get(position).getIs_default().equals("1")) {
                SharedPreferences pf = getSharedPreferences("colors", MODE_PRIVATE);
                String color = pf.getString("color", "#ff6e6e");
                String colorName = pf.getString("colorName", "");
                if(colorName!=null){
                    if (colorName.equals("_green")) {
                        holder.imageView1.setImageResource(R.drawable.new_default_choice_green);
                    } else if (colorName.equals("_yellow")) {
                        holder.imageView1.setImageResource(R.drawable.new_default_choice_yellow);
                    } else {
                        holder.imageView1.setImageResource(R.drawable.new_default_choice);
                    }
                }else{
                    holder.imageView1.setImageResource(R.drawable.new_default_choice);
                }
                if (m.getAppcolor().equals("1")) {
                    holder.imageView1.setImageResource(R.drawable.bluegou);
                }
                SharedPreferences addressdefalut = getSharedPreferences("addressdefalut", MODE_PRIVATE);

                addressdefalut.edit().putString("address", addressBeans.get(position).getAddress()).commit();
                addressdefalut.edit().putString("name",addressBeans.get(position).getContactname()).commit();
                addressdefalut.edit().putString("sex",addressBeans.get(position).getSex()).commit();
                addressdefalut.edit().putString("phone",addressBeans.get(position).getPhone()).commit();

            } else {
                holder.imageView1.setImageResource(R.drawable.new_default);
            }
            // The row index is stored as the view id, so the click handler can find its bean.
            // Because rows are recycled, the id is reset on every bind. Example: binding row 2
            // sets id 2, and a click reads addressBeans.get(2).
            holder.imageView.setId(position);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Util.isFastDoubleClick()) {
                        return;
                    }

                    // Captured as final before the thread starts, so the request uses this tap's
                    // address id.
                    final String adrressid = addressBeans.get(v.getId()).getId();

                    // Example: with three rows and row 1 tapped, the flags become "0", "1", "0".
                    // This happens locally before the request, so the checkmark moves at once.
                    for (int i = 0; i < addressBeans.size(); i++) {
                        if (v.getId() == i) {
                            addressBeans.get(i).setIs_default("1");
                        } else {
                            addressBeans.get(i).setIs_default("0");
                        }
                    }
                    notifyDataSetChanged();
                    // Unlike the bind-time write, this one also stores "addressid".
                    SharedPreferences addressdefalut = getSharedPreferences("addressdefalut", MODE_PRIVATE);

                    addressdefalut.edit().putString("addressid", addressBeans.get(v.getId()).getId()).commit();
                    addressdefalut.edit().putString("address", addressBeans.get(v.getId()).getAddress()).commit();
                    addressdefalut.edit().putString("name",addressBeans.get(v.getId()).getContactname()).commit();
                    addressdefalut.edit().putString("sex",addressBeans.get(v.getId()).getSex()).commit();
                    addressdefalut.edit().putString("phone",addressBeans.get(v.getId()).getPhone()).commit();
                    // The server's reply is only logged; the local default flags stay as set above
                    // whatever the server answers.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            SharedPreferences v = getSharedPreferences("userInfo", MODE_PRIVATE);
                            String uid = v.getString("uid", "");
                            String pass = v.getString("pass", "");
                            String path = m.getWebConfig() + "/index.php?ctrl=app&action=setdefaddress&uid=" + uid + "&pwd="
                                    + Uri.encode(pass) + "&datatype=json&addresid=" + adrressid;
                            String result = HttpConn.getStr(path,m);
                            Log.e("xxxxxxxxxxxxxxxxxxx", result);

                        }
                    }).start();


                }
            });

            // The row index stored as the id picks the bean whose fields are handed to
            // EditeAddressActivity.
            holder.im_edite.setId(position);
            holder.im_edite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    int id = v.getId();
                    String s = String.valueOf(id);

                    Intent intent = new Intent(AddressListActivity.this, EditeAddressActivity.class);
                    // Ten extras are passed, with the tag sent under "labletag". The editor is not
                    // started for a result; the list reloads through onResume when the user comes
                    // back.
                    intent.putExtra("id", addressBeans.get(v.getId()).getId());
                    intent.putExtra("bigadr",addressBeans.get(v.getId()).getBigadr());
                    intent.putExtra("phone",addressBeans.get(v.getId()).getPhone());
                    intent.putExtra("contactname",addressBeans.get(v.getId()).getContactname());
                    intent.putExtra("is_default",addressBeans.get(v.getId()).getIs_default());
                    intent.putExtra("detailadr",addressBeans.get(v.getId()).getDetailadr());
                    intent.putExtra("sex",addressBeans.get(v.getId()).getSex());
                    intent.putExtra("lat",addressBeans.get(v.getId()).getLat());
                    intent.putExtra("lng",addressBeans.get(v.getId()).getLng());
                    intent.putExtra("labletag",addressBeans.get(v.getId()).getTag());
                    startActivity(intent);
                }
            });

            // The row index is kept on the delete view, and the popup reads it from its anchor
            // when the deletion is confirmed.
            holder.im_delete.setId(position);
            holder.im_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    getPopwindow(v);

                }
            });


            return convertView;
        }
    }

    /**
     * imageView is the clickable ll_default area, and imageView1 is the default icon inside it.
     */
    private static class MyHolder {
        LinearLayout imageView, im_delete, im_edite, ll;
        TextView addressname,tag, name, phone,sex;
        ImageView imageView1;
    }

    //删除地址弹框
    private void getPopwindow(final View anchor) {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();

        popView = LayoutInflater.from(mcontext).inflate(R.layout.layout_deladdr, null);
        // The popup is 80% of the display width; on a 1080-pixel-wide display, (int)(1080 * 0.8)
        // gives 864.
        popWin = new PopupWindow(popView, (int) ((double) width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWin.setFocusable(true);

        TextView tv_cancle = (TextView) popView.findViewById(R.id.tv_cancle);
        TextView tv_sure = (TextView) popView.findViewById(R.id.tv_sure);

        // Centered over the address list.
        popWin.showAtLocation(Xlt_address, Gravity.CENTER, 0, 0);

        tv_sure.setOnClickListener(new View.OnClickListener() {

                                       @Override
                                       public void onClick(View v) {

                                           // The row index is read from the anchor when the user
                                           // confirms, not when the popup opened.
                                           final String addressid = addressBeans.get(anchor.getId()).getId();
                                           //获取默认过的地址ID
                                           SharedPreferences shared = getSharedPreferences("addrInfo", MODE_PRIVATE);
                                           String adid = shared.getString("addressid", "");
                                           Log.e("\u951f\u63ed\u7684\u7889\u62f7\u5740ID \u951f\u65a4\u62f7ddd\u4e3a\u951f\u65a4\u62f7",  "__________-------------"+adid);

                                           // If the address being deleted is the one saved in
                                           // "addrInfo" by an earlier selection, its name, id,
                                           // sex, phone and address are blanked. lat and lng are
                                           // left as they were.
                                           if(!adid.equals("")){
                                               Log.e("\u951f\u63ed\u7684\u7889\u62f7\u5740ID \u951f\u65a4\u62f7\u4e3a\u951f\u65a4\u62f7",  "__________-------------");
                                               if(adid.equals(addressid)){
                                                   Log.e("\u951f\u63ed\u7684\u7889\u62f7\u5740ID \u951f\u65a4\u62f7\u540c",  "__________-------------");
                                                   SharedPreferences addrInfo = getSharedPreferences("addrInfo", MODE_PRIVATE);
                                                   addrInfo.edit().putString("username","").commit();
                                                   addrInfo.edit().putString("addressid","").commit();
                                                   addrInfo.edit().putString("sex","").commit();
                                                   addrInfo.edit().putString("tel","").commit();
                                                   addrInfo.edit().putString("addr","").commit();
                                               }
                                           }

                                                // Deletes the address on the server off the main
                                                // thread. The local row is removed only when the
                                                // reply's "error" is "false".
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        SharedPreferences v = getSharedPreferences("userInfo", MODE_PRIVATE);
                                                        String uid = v.getString("uid", "");
                                                        String pass = v.getString("pass", "");
                                                        String path = m.getWebConfig() + "/index.php?ctrl=app&action=deladdress&uid=" + uid + "&pwd="
                                                                + Uri.encode(pass) + "&datatype=json&addresid=" + addressid;
                                                        String result = HttpConn.getStr(path,m);
                                                        Log.e("xxxxxxxxxxxxxxxxxxx", result);
                                                        // A reply that is not valid JSON, or has no "error"
                                                        // key, is caught here and leaves the list unchanged.
                                                        try {
                                                            if (new JSONObject(result).getString("error").equals("false")) {
                                                                // Posted through mHandler so that addressBeans and
                                                                // the adapter are only changed on the main thread.
                                                                mHandler.post(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // The row is matched by address id rather than by
                                                                        // index. The loop stops at the first match, because
                                                                        // removing an element shifts the indices after it.
                                                                        for (int i = 0; i < addressBeans.size(); i++) {
                                                                            if (addressid.equals(addressBeans.get(i).getId())) {
                                                                                addressBeans.remove(i);
                                                                                adapter.notifyDataSetChanged();
                                                                                break;
                                                                            }
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }

                                                    }
                                                }).start();
                                                // The popup closes right away, without waiting for
                                                // the server's reply.
                                                popWin.dismiss();
                                                WindowManager.LayoutParams lp = getWindow().getAttributes();
                                                // Sets the window alpha back to fully opaque.
                                                lp.alpha = 1f;
                                                getWindow().setAttributes(lp);

                                       }
                                   }

        );

        // Cancel closes the popup and restores full window alpha without sending any request.
        tv_cancle.setOnClickListener(new View.OnClickListener() {

                                         @Override
                                         public void onClick(View v) {
                                             popWin.dismiss();
                                             WindowManager.LayoutParams lp = getWindow().getAttributes();
                                             lp.alpha = 1f;
                                             getWindow().setAttributes(lp);
                                         }
                                     }

        );
    }
}
