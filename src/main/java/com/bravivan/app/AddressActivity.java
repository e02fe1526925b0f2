/*
 * Manages the user's saved addresses in the SQLite table address, with a list view and an edit
 * form that take turns in the same container, addresslaout. bingdata rebuilds the list from the
 * table. Tapping a row or the trailing add tile posts arg1 20 to handler h with the row id or 0,
 * which swaps the list for an edit form. Saving validates the fields, clears the default flag on
 * other rows when needed, inserts or updates, then posts arg1 21 to rebuild the list. goint
 * records whether the form is showing, so the close button and back key return to the list instead
 * of finishing.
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
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.AddressBean;

import com.brivono.BottomMenu;

import dbclass.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import util.SystemStatusManager;

public class AddressActivity extends Activity{
    MyApp m=null; //获取全局应用程序接口
    /**
     * Set to the current instance in onCreate. The save handler reads the form fields through it
     * rather than through the inflated form view.
     */
    public static AddressActivity address;
    /**
     * Drives the switching between list and form: arg1 20 opens the form and 21 returns to the
     * list. Other codes show alerts, call page scripts or restart the screen.
     */
    public Handler h=null;
    LinearLayout addresslaout;
    LinearLayout shoplayout=null;
    private Handler mHandler = new Handler();
    private List<AddressBean> addressls;
    ProgressDialog pd=null;
    private boolean loaddata=false;
    private WebView mWebView;
    private String shopid="0";
    private String goodsstr=null;
    /**
     * Shared by bingdata, getDataCount and the edit case. bingdata and the edit case close the
     * previous cursor before replacing it, and onDestroy closes the last one.
     */
    private Cursor cursor=null;
    private String shopstr="";
    private DBOpenHelper helper;//数据库帮助类对象
    private SQLiteDatabase db;
    /**
     * Reused for every update. All four keys are overwritten on each save, so values from an
     * earlier edit do not carry over.
     */
    private ContentValues cv;  //用于存放数据
    private Context mcontext;
    private String areaid="";
    private String pingstr="";
    /**
     * 0 while the list is shown and 1 while an edit form is open; the close button and back key
     * use it to go back to the list.
     */
    private int goint=0;
    /**
     * 0 means the form is for a new address and saving inserts a row; any other value is the id of
     * the row that saving updates.
     */
    private  int editid=0;
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        Log.e("Activity:",this.getClass().getName().toString());
        m= (MyApp)getApplicationContext();    //获取全局应用程序接口
        setTranslucentStatus();
        // Registers in the app's activity list; onDestroy removes it again.
        m.getActivity().add(this);
        mcontext=this;
        address=this;
        addressls=new ArrayList<AddressBean>();
        shopid = getIntent().getStringExtra("shopid");
        LinearLayout top= (LinearLayout)findViewById(R.id.top);
        ImageView im_add_adress= (ImageView)findViewById(R.id.im_add_adress);
        TextView textView1= (TextView)findViewById(R.id.textView1);
        if(m.getAppcolor().equals("1")){
            top.setBackgroundResource(R.color.appblue);
            im_add_adress.setImageResource(R.drawable.blueadd);
            textView1.setTextColor(0xff2ac179);

        }
        // One writable database is kept for the activity's lifetime and used for inserts and
        // updates, while reads go through helper.getReadableDatabase.
        helper = new DBOpenHelper(mcontext);
        db = helper.getWritableDatabase();
        cv = new ContentValues();
        addresslaout=(LinearLayout) findViewById(R.id.addresslayout);

        h=new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch(msg.arg1){
                    case 1: //返回提示信息
                        // Callers must set msg.obj for this case, because toString is called on
                        // it.
                        Util.alertdialog(mcontext,getString(R.string.hint_msg),msg.obj.toString());
                        break;
                    case 2: //数据格式错误
                        Util.alertdialog(mcontext,getString(R.string.hint_msg),getString(R.string.data_format_erroe));
                        break;
                    case 20://编辑地址
                        addresslaout.removeAllViews();
                        // msg.obj is the Integer taken from the tapped row's view id, or 0 from
                        // the add tile. editid keeps it for the save handler.
                        int addid=Integer.valueOf(msg.obj.toString());
                        editid=addid;
                        CheckBox checkBox1;
                        final View view = View.inflate(mcontext,R.layout.item_addressedit, null);
                        checkBox1=(CheckBox)view.findViewById(R.id.checkBox1);
                        EditText defaultval=(EditText)view.findViewById(R.id.is_default);
                        if(addid>0){
                            EditText address=(EditText)view.findViewById(R.id.address);
                            EditText phone=(EditText)view.findViewById(R.id.phone);
                            EditText contactname=(EditText)view.findViewById(R.id.contactname);
                            if(cursor!=null){
                                cursor.close();
                            }
                            // For an existing row the form is filled from the matching record. If
                            // several rows matched, the values of the last one would remain.
                            cursor=helper.getReadableDatabase().rawQuery("select * from address where id="+addid, null);
                            if(cursor!=null){
                                while (cursor.moveToNext()) {
                                    address.setText(cursor.getString(cursor.getColumnIndex("address")));//地址
                                    phone.setText(cursor.getString(cursor.getColumnIndex("phone")));//电话
                                    contactname.setText(cursor.getString(cursor.getColumnIndex("contactname")));//姓名
                                    boolean ischeck=cursor.getInt(cursor.getColumnIndex("++++++++++++++++++++++++++++++++++++++++++++++"))==1;
                                    // The checkbox listener is attached only after this point, so
                                    // setting the initial state does not rewrite is_default. The
                                    // next line copies the stored value into it directly.
                                    checkBox1.setChecked(ischeck);
                                    defaultval.setText(cursor.getString(cursor.getColumnIndex("is_default")));//默认地址
                                }
                            }
                        }
                        else{
                            EditText address=(EditText)view.findViewById(R.id.address);
                            // A new address starts with the place name held in MyApp.
                            address.setText(m.getMapname());
                        }

                        //添加事件
                        checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Looks the field up on the activity, which finds it because the
                                // form is added to addresslaout before the box can be tapped.
                                // is_default carries "1" or "0" to the save handler.
                                EditText defaultval=(EditText)findViewById(R.id.is_default);
                                if(isChecked){
                                    defaultval.setText("1");
                                }
                                else{
                                    defaultval.setText("0");
                                }
                            }
                        });
                        //提交按钮事件
                        TextView tianjia=(TextView)view.findViewById(R.id.tianjia);
                        tianjia.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Ignores a rapid repeated tap. The progress dialog shown next is
                                // dismissed on each validation failure, or by case 21 after a
                                // save.
                                if(Util.isFastDoubleClick())return;
                                Util.showDialog(mcontext,getString(R.string.save_addr_msg),getString(R.string.comit_data));
                                EditText address=(EditText)AddressActivity.address.findViewById(R.id.address);
                                EditText phone=(EditText)AddressActivity.address.findViewById(R.id.phone);
                                EditText contactname=(EditText)AddressActivity.address.findViewById(R.id.contactname);
                                EditText is_default=(EditText)AddressActivity.address.findViewById(R.id.is_default);
                                // Each field is trimmed and stripped of every % and space, so " 12
                                // Main St% " becomes "12MainSt". An empty result fails the checks
                                // below.
                                String address2=address.getText().toString().trim().replaceAll("%", "").replace(" ", "");//地址
                                String contactname2=contactname.getText().toString().trim().replaceAll("%", "").replace(" ", "");//姓名
                                String is_default2=is_default.getText().toString().trim().replaceAll("%", "").replace(" ", "");//是否默认
                                String phone2=phone.getText().toString().trim().replaceAll("%", "").replace(" ", "");//电话
                                // The checks run in the order address, contact name, phone, and
                                // only the first empty field is reported.
                                if(address2.equals("")){
                                    Util.dismisDialog();
                                    Util.alertdialog(mcontext,getString(R.string.contact_addr_null),getString(R.string.save_error));
                                    return;
                                }
                                if(contactname2.equals("")){
                                    Util.dismisDialog();
                                    Util.alertdialog(mcontext,getString(R.string.contact_null),getString(R.string.save_error));
                                    return;
                                }
                                if(phone2.equals("")){
                                    Util.dismisDialog();
                                    Util.alertdialog(mcontext,getString(R.string.contact_phone_null),getString(R.string.save_error));
                                    return;
                                }
                                // 更新数据库中地址信息
                                if(is_default2.equals("1")){
                                    Mylog.d("AddressActivity", "更新为默认地址");
                                    ContentValues value = new ContentValues();  //用于存放数据
                                    value.put("is_default", "0");//内容
                                    db.update("address", value, "id > 0",null);
                                }
                                // An editid of 0 inserts a new row with bound parameters; any
                                // other value updates the row with that id.
                                if(editid==0) {
                                    //插入数据
                                    db.execSQL("insert into address (contactname,phone,address,is_default) values(?,?,?,?)", new Object[]{contactname2, phone2, address2, is_default2});
                                }
                                else{
                                    cv.put("contactname", contactname2);//内容
                                    cv.put("phone", phone2);//内容
                                    cv.put("address", address2);//内容
                                    cv.put("is_default", is_default2);//内容
                                    db.update("address", cv, "id = '"+editid+"'", null);
                                }
                                // The list is rebuilt through the handler (case 21), which also
                                // resets goint and dismisses the dialog.
                                Message msg2=new Message();
                                msg2.arg1=21;
                                h.sendMessage(msg2);
                            }
                        });
                        // The form takes the place of the list that was cleared at the top of this
                        // case.
                        addresslaout.addView(view);
                        break;
                    case 21://刷新界面
                        Util.dismisDialog();
                        goint=0;
                        bingdata();
                        break;
                    case 22:
                        mWebView.loadUrl("javascript:downclscart("+msg.obj.toString()+")");
                        break;
                    case 16:
                        break;
                    case 111://定位失败处理
                        Util.alertdialog(mcontext, getString(R.string.location_msg), m.getMapname());
                        break;
                    case 23://JS获取店铺信息
                        // shopstr and pingstr are placed into the JavaScript call as they are, so
                        // they must already be valid script argument text.
                        mWebView.loadUrl("javascript:loadshop("+shopstr+")");
                        break;
                    case 24://JS获取评价信息
                        mWebView.loadUrl("javascript:loadping("+pingstr+")");
                        break;
                    case 0:
                        break;
                    case 25: //返回刷新
                        // Starts a new instance of this screen with the same shopid; this instance
                        // is not finished here.
                        Intent intent =new Intent();
                        intent.putExtra("shopid",shopid);
                        intent.setClass(AddressActivity.this, AddressActivity.class);
                        startActivity(intent);
                        break;
                }

            }

        };
        bindbtn();
        initColors();

    }
    //初始化界面颜色
    private void initColors() {
       RelativeLayout relativeLayout1= (RelativeLayout) findViewById(R.id.relativeLayout1);
        SharedPreferences spf=getSharedPreferences("colors",Context.MODE_PRIVATE);
        String colorstr=spf.getString("color", "#ff6e6e");
        String shareColorName=spf.getString("colorName","");
        // Shows the stored color string as a toast each time the screen is created.
        Toast.makeText(mcontext, "color" + colorstr, Toast.LENGTH_SHORT).show();
        relativeLayout1.setBackgroundColor(Color.parseColor(colorstr));
    }

    //数据总数
    public long getDataCount(final String name){
        // Returns the row count of the named table, read from the single-column result; the table
        // name is joined into the SQL text. It reuses the shared cursor field, so a later bingdata
        // or edit closes it.
        cursor = helper.getReadableDatabase().rawQuery("select count(*) from "+name, null);
        cursor.moveToFirst();
        return cursor.getLong(0);
    }
    /**
     * 显示地址列表信息
     */
    public void bingdata(){
        // Closes the previous query before querying every address row again.
        if(cursor!=null){
            cursor.close();
        }
        cursor=helper.getReadableDatabase().rawQuery("select * from address", null);
        addresslaout.removeAllViews();
        if(cursor!=null){
            while (cursor.moveToNext()) {
                //填充布局
                final View view = View.inflate(mcontext,R.layout.item_address, null);
                //将数据库的id存放到view中
                view.setId(cursor.getInt(cursor.getColumnIndex("id")));
                TextView phone=(TextView)view.findViewById(R.id.phone);
                phone.setText(cursor.getString(cursor.getColumnIndex("phone")));
                TextView addressname=(TextView)view.findViewById(R.id.addressname);
                addressname.setText(cursor.getString(cursor.getColumnIndex("address")));
                ImageView imgisdefault=(ImageView)view.findViewById(R.id.imageView1);
                // The default marker is shown only when is_default is 1; otherwise the layout's
                // own visibility applies.
                if(cursor.getInt(cursor.getColumnIndex("is_default"))==1){
                    imgisdefault.setVisibility(View.VISIBLE);
                }
                addresslaout.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Util.isFastDoubleClick())return;
                        goint=1;
                        final Message msg=new Message();
                        msg.obj=view.getId();
                        msg.arg1=20;
                        h.sendMessage(msg);
                        Mylog.d("AddressActivity", "点击店铺列表");
                    }
                });

            }
        }
        //添加地址
        View view2 = View.inflate(mcontext,R.layout.item_addaddress, null);
        // The add tile is appended after all rows and opens an empty form by sending id 0.
        LinearLayout addr = (LinearLayout)view2.findViewById(R.id.toadd);
        addr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isFastDoubleClick())return;
                goint=1;
                final Message msg=new Message();
                msg.obj=0;
                msg.arg1=20;
                h.sendMessage(msg);
                Mylog.d("AddressActivity", "添加地址");
            }
        });
        addresslaout.addView(view2);
    }
    public void bindbtn(){
        //定义关闭按钮事件
        LinearLayout closebtn = (LinearLayout) findViewById(R.id.closebtn);
        closebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // While a form is open, closing goes back to the list instead of finishing.
                if(goint==1){
                    goint=0;
                    bingdata();
                }

                else
                      finish();

            }
        });
        BottomMenu bottomMenu=(BottomMenu)findViewById(R.id.BottomMenu);
        // Marks the person entry as the current item in the bottom menu.
        bottomMenu.SetOn("person");
    }

    @Override
    public void onStart(){
        // Rebuilds the list every time the activity starts, which also discards the views of an
        // open form.
        bingdata();
        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the first back press (repeat count 0): it goes from the form back to the
        // list, or finishes. Both paths return false.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if(goint==1){
                goint=0;
                bingdata();
                return false;
            }
            finish();
        }

        return false;
    }
    @Override
    protected void onDestroy() {
        //将数据库关闭
        super.onDestroy();
        // Unregisters from MyApp, then closes the writable database and the last cursor.
        m.getActivity().remove(this);
        if(db != null){
            db.close();
        }
        if(cursor != null){
            cursor.close();
        }
    }
    @TargetApi(19)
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
