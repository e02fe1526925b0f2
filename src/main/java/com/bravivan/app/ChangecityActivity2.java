/*
 * Address search screen: typing a keyword starts a background request to the configured web
 * endpoint, and its JSON results are posted to the handler and shown in the list, while an empty
 * box shows a history list read from the local mapaddress table. Picking a search result stores it
 * in mapaddress if its name is new, writes name, lat and lng into MyApp with the search flag set,
 * and closes the screen. Picking a history entry does the same without inserting, and also
 * messages WaimaiActivity when one is on MyApp's activity list. The history is rebuilt on each
 * onStart, and the database opened in onCreate is closed in onDestroy.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bean.searchBean;

import data.searchData;

import dbclass.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 地址搜索界面
* */

public class ChangecityActivity2 extends Activity {

    /**
     * Static handle to the instance most recently created; it is assigned in onCreate.
     */
    public static ChangecityActivity2 address = null;

    private Context mcontext = null;
    MyApp myApp = null;
    EditText keyWorldsView;
    public Handler h = null;
    LinearLayout shoplayout = null;
    ProgressDialog pd = null;

    private List<searchBean> tempschls;                // 列表数据
    private searchData searchAdapter;
    /**
     * Item clicks read entries from this list by row position, so its order must match the rows
     * the adapter shows.
     */
    private List<searchBean> schls;                    // 列表数据

    private LinearLayout block1my, block2my;//历史数据

    /**
     * db is the writable handle used for insert and delete, while queries open
     * helper.getReadableDatabase() each time; db is closed in onDestroy.
     */
    private DBOpenHelper helper; // 数据库helper
    private SQLiteDatabase db;

    private ContentValues cv;
    /**
     * Holds the latest query cursor so that onDestroy can close it if it is still set; each query
     * also closes it after iterating.
     */
    private Cursor cursor = null;
    private ArrayAdapter<String> sugAdapter = null;
    /**
     * History entries in row order; each history view's id equals its index here, which the click
     * handler uses to find the entry.
     */
    private List<searchBean> myhistoryls;                // 列表数据

    LinearLayout addresslaout; //地址显示位置
    View loginview, registerview;
    TextView textView1; //地址文字

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changecity);
        Log.e("Activity:", this.getClass().getName().toString());
        myApp = (MyApp) getApplicationContext();
        //添加当前的Activity
        myApp.getActivity().add(this);

        mcontext = this;
        address = this;

        helper = new DBOpenHelper(mcontext);
        // Opened once here and kept for the activity's life.
        db = helper.getWritableDatabase();

        LinearLayout _top = (LinearLayout) findViewById(R.id.top);
        LinearLayout _top2 = (LinearLayout) findViewById(R.id.top2);
        ImageView _top1_iv0 = (ImageView) findViewById(R.id.imageView2);
        TextView _top1_tv1 = (TextView) findViewById(R.id.textView1);

        // Only the appcolor value "1" switches the header to the alternative background, icon and
        // text color; any other value keeps the layout defaults.
        if (myApp.getAppcolor().equals("1")) {
            _top.setBackgroundResource(R.color.appblue);
            _top2.setBackgroundResource(R.color.appblue);
            _top1_iv0.setImageResource(R.drawable.bluedingwei);
            _top1_tv1.setTextColor(Color.parseColor("#2AC179"));
        }
        cv = new ContentValues();

        Mylog.d("Marinactivity", "开始");


        // Each search builds its results off the UI thread in its own list and passes it in the
        // message. Only this handler touches
        // schls, the list the adapter shows, so the list changes only on the main thread.
        h = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.arg1 selects the action: 1 shows msg.obj as the error text, 2 shows a fixed
                // format error, 33 replaces the list with search results, and other values are
                // ignored.
                switch (msg.arg1) {
                    case 0:
                        break;


                    case 1: //错误
                        Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
                        break;

                    case 2: //数据格式错误
                        Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.data_format_erroe));
                        break;

                    case 33: {
                        // The adapter was constructed with schls, so the contents are replaced in
                        // place rather than assigning a new list, and the adapter is then told to
                        // redraw.
                        List<searchBean> _results = (List<searchBean>) msg.obj;
                        schls.clear();
                        for (int i = 0; i < _results.size(); i++) {
                            schls.add(_results.get(i));
                        }
                        searchAdapter.notifyDataSetChanged();
                    }
                    break;

                }
            }
        };

        schls = new ArrayList<searchBean>();
        tempschls = new ArrayList<searchBean>();
        myhistoryls = new ArrayList<searchBean>();
        keyWorldsView = (EditText) findViewById(R.id.editText1); // 获取输入框

        Mylog.d("Marinactivity", "绑定数据");


        ListView shoplist = (ListView) findViewById(R.id.listView1);
        searchAdapter = new searchData(mcontext, schls, getApplicationContext(), shoplist);
        Mylog.d("Marinactivity", "绑定数据2");
        shoplist.setCacheColorHint(Color.TRANSPARENT);
        shoplist.setAdapter(searchAdapter);
        shoplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns early when Util.isFastDoubleClick() reports true, so a repeated tap does
                // not insert and finish again.
                if (Util.isFastDoubleClick()) {
                    return;
                }

                //验证数据库是否存在
                int isadd = 1;
                // isadd stays 1 only when no mapaddress row has this name, so a place already
                // saved is not stored twice; picking the same place on two visits leaves one row.
                String sql = "select * from mapaddress where name=?";
                cursor = helper.getReadableDatabase().rawQuery(sql, new String[]{schls.get(position).getname()});
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        isadd = 0;
                    }
                    cursor.close();
                }

                if (isadd == 1) {
                    Mylog.d("插数据", "写数据到表中");
                    // Values are bound through the Object array, so name, lat and lng go in as
                    // parameters rather than being spliced into the SQL text.
                    db.execSQL(
                            "insert into mapaddress (name,lat,lng) values(?,?,?)",
                            new Object[]{
                                schls.get(position).getname(),
                                    schls.get(position).getlat(),
                                    schls.get(position).getlng()

                            });

                }
                Mylog.d("隐藏", "设置跳转");
                // The choice is handed back through MyApp fields; setsearch(true) goes with the
                // name, lat and lng set just before it.
                myApp.setsearchMap(schls.get(position).getname());
                myApp.setsearchLat(schls.get(position).getlat());
                myApp.setsearchLng(schls.get(position).getlng());
                myApp.setsearch(true);

                finish();
            }
        });

        block1my = (LinearLayout) findViewById(R.id.block1my);
        block2my = (LinearLayout) findViewById(R.id.block2my);

        Mylog.d("Marinactivity", "定义数据便要还");

        keyWorldsView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence keyword, int start, int before, int count) {
                // 根据 关键字 加载联想数据
                //keyword 关键字
                if (keyword.length() <= 0) {
                    // An empty box shows the history block and hides the results; any non-empty
                    // text shows the results block and starts a search, so every edit that leaves
                    // text starts its own request thread.
                    block1my.setVisibility(View.VISIBLE);
                    block2my.setVisibility(View.GONE);
                } else {
                    block2my.setVisibility(View.VISIBLE);
                    block1my.setVisibility(View.GONE);
                    setbaidutosiet();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        Mylog.d("Marinactivity", "初始化结束");


        // The default-city row closes the screen with setsearch(false), so no new location is
        // marked as chosen.
        LinearLayout _locl=(LinearLayout) findViewById(R.id.choicecitydefault);
        _locl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isFastDoubleClick()) {
                    return;
                }
                myApp.setsearch(false);
                finish();
            }
        });

        bindbtn();

    }

    //重新加载数据
    public void reloaddata(){
        // The view container and myhistoryls are both emptied before the query, so view ids and
        // list indexes both start again at 0; otherwise an id would point at the wrong entry.
        LinearLayout _tempshow=(LinearLayout)findViewById(R.id.choicecitylist) ;
        _tempshow.removeAllViews();
        myhistoryls.clear();
        //历史数据显示
        String sql = "select * from mapaddress where id > 0";
        cursor = helper.getReadableDatabase().rawQuery(sql, null);
        Mylog.d("Marinactivity", "读取数据库结束");
        if (cursor != null) {
            int i = 0;
            while (cursor.moveToNext()) {
                Mylog.d("Marinactivity", "化界面");
                View view = View.inflate(mcontext, R.layout.item_searareadb, null);
                searchBean _shop = new searchBean();
                // The id is the row's position in this pass, not the database id column.
                _shop.setId(i + "");
                _shop.setlat(cursor.getString(cursor.getColumnIndex("lat")));
                _shop.setlng(cursor.getString(cursor.getColumnIndex("lng")));

                _shop.setname(cursor.getString(cursor.getColumnIndex("name"))); //地址名称
                myhistoryls.add(_shop);

                view.setId(i);
                Mylog.d("Marinactivity", "setid结束");

                textView1 = (TextView) view.findViewById(R.id.textView1);
                if (myApp.getAppcolor().equals("1")) {
                    textView1.setTextColor(Color.parseColor("#2AC179"));
                }

                textView1.setText(cursor.getString(cursor.getColumnIndex("name"))); //地址文字

                _tempshow.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Util.isFastDoubleClick()) {
                            return;
                        }
                        Mylog.d("Marinactivity", "初始化结束22222");
                        // view.getId() is the index set when the row was built, for example the
                        // third history row has id 2 and reads myhistoryls.get(2).
                        String  name=myhistoryls.get(view.getId()).getname();
                        Log.e(">>>>>>>>>>>>>>>>>>>>>",name);
                        myApp.setsearchMap(name);
                        myApp.setsearchLat(myhistoryls.get(view.getId()).getlat());
                        myApp.setsearchLng(myhistoryls.get(view.getId()).getlng());
                        myApp.setsearch(true);
                        //数据刷新
                        orderls_fresh(name);
                        // orderls_fresh runs before finish, so WaimaiActivity, if open, receives
                        // the chosen name.
                        finish();
                    }
                });

                i++;
            }
            cursor.close();
            Mylog.d("Marinactivity", "结束");
            // After the entries, one extra row with the clear-data text and a hidden icon is
            // appended; it is added even when the table has no rows.
            View view2 = View.inflate(mcontext, R.layout.item_searareadb, null);
            TextView textView = (TextView) view2.findViewById(R.id.textView1);
            if (myApp.getAppcolor().equals("1")) {
                textView.setTextColor(Color.parseColor("#2AC179"));
            }
            textView.setText(getString(R.string.clear_data));

            ImageView imageView = (ImageView) view2.findViewById(R.id.imageView1);
            imageView.setVisibility(View.GONE);
            _tempshow.addView(view2);
            view2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    Mylog.d("Marinactivity", "初始化结束11111111");
                    //删除数据 在显示
                    db.delete("mapaddress" , "1", null);

                    // The delete above removes every mapaddress row, because the where clause "1"
                    // is true for all rows; the rebuild then leaves only the clear row.
                    reloaddata();
                }
            });
        }


    }

    //事件监听
    public void bindbtn() {

        ImageView _closebtn = (ImageView) findViewById(R.id.closebtn); // 关闭
        _closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                finish();
            }
        });


    }

    /**
     * 搜索地址
     *
     */
    public boolean setbaidutosiet() {
        // Each call starts a new thread, and the keyword is read from the EditText inside run, so
        // the thread uses whatever text is there when it runs.
        Thread orderdthread = new Thread() {
            //定义一个线程类...
            @Override
            public void run() { //重写run方法
                super.run(); //首先调用父类的run方法

                List<searchBean> _results = new ArrayList<searchBean>();
                // Percent signs and all spaces are removed before the keyword goes into the query
                // string, for example "中 山%路" becomes "中山路". The keyword is then URL-encoded.
                String jsonstr = keyWorldsView.getText().toString().trim().replaceAll("%", "").replace(" ", "");
                // The reply is parsed as a JSON object; a reply that is not JSON throws
                // JSONException, which is printed, and nothing is posted to the handler.
                jsonstr = HttpConn.getStr(myApp.getWebConfig() + "/index.php?ctrl=app&action=searchmap&searchvalue=" + Uri.encode(jsonstr) + "&datatype=json",myApp);
                Mylog.d("Marinactivity", "setbaidutosiet 返回数据："+jsonstr);
                JSONObject jsonObject;
                try {

                    jsonObject = new JSONObject(jsonstr);

                    // A reply without status, or with a status other than "0", posts nothing, so
                    // the list keeps its previous results.
                    if (jsonObject.isNull("status")) {
                        Mylog.d("Marinactivity", "数据处理 status为空");
                        return;
                    }

                    if (jsonObject.getString("status").equals("0")) {

                        if(jsonObject.isNull("results"))return ;
                        JSONArray _temparray = jsonObject.getJSONArray("results");

                        if (_temparray.length() > 0) {
                            for (int i = 0; i <  _temparray.length(); i++) {
                                searchBean _shop = new searchBean();
                                _shop.setname(_temparray.getJSONObject(i).getString("name").trim().replaceAll("%", "").replace(" ", ""));

                                // location is read as a string and parsed again, so it works
                                // whether the server sends an object or JSON text; a missing name,
                                // location, lat or lng throws and drops the whole batch.
                                JSONObject _t1= new JSONObject(_temparray.getJSONObject(i).getString("location"));
                                _shop.setlat(_t1.getString("lat"));
                                _shop.setlng(_t1.getString("lng"));

                                _results.add(_shop);
                            }
                        }

                        // An empty results array still posts message 33, which clears the shown
                        // list.
                        Message msg = new Message(); // 新建message
                        msg.arg1 = 33;
                        msg.obj = _results;
                        h.sendMessage(msg);
                    } else {

                        Mylog.d("Marinactivity", "数据处理 status为空" );
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public synchronized void start() {//同步线程任务开始方法
                super.start();
            }
        };
        orderdthread.start();//开始线程
        // The return value is false in every case; the results arrive later through the handler.
        return false;

    }
    @Override
    public void onStart() {

        // reloaddata runs on every onStart, so the history shows inserts and deletes made since
        // the screen was last visible.
        reloaddata();
        super.onStart();
    }

    //通知外卖首页刷新
    public void  orderls_fresh(String _name){
        boolean is=false;
        // Scans every activity in MyApp's list and sets is when any of them has the simple name
        // WaimaiActivity.
        for (Activity activity : myApp.getActivity()) {
            // Takes the simple class name from the default toString, for example
            // "com.bravivan.app.WaimaiActivity@1a2b" gives "WaimaiActivity". This depends on toString
            // not being overridden.
            String _Tempstr = activity.toString().substring(activity.toString().lastIndexOf(".") + 1, activity.toString().indexOf("@"));
            if (_Tempstr.equals("WaimaiActivity")) {
                is=true;
            }
        }

       if(is){
           //外卖首页的数据 进行刷新
           Message msg = new Message(); // 新建message
           // arg1 112 with the chosen name is sent to WaimaiActivity's static handler, which
           // decides what the refresh does.
           msg.arg1 = 112;
           msg.obj = _name;
           WaimaiActivity.h.sendMessage(msg);
       }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A held Back key sends repeats with a nonzero count, and those are ignored, so only the
        // first press calls finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            finish();

        }
        return false;
    }
    @Override

    protected void onDestroy() {
        // Closes the shared db and any cursor left in the field, then removes this activity from
        // MyApp's list, undoing the add in onCreate.
        if (db != null) {

            db.close();
        }
        if (cursor != null) {

            cursor.close();
        }
        myApp.getActivity().remove(this);
        super.onDestroy();
    }


}
