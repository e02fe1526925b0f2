/*
 * Lets the user edit an existing address and send the changes to the server. onCreate reads the
 * address from the launching Intent, fills the form, and wires the label, sex, clear and
 * location-picker controls, which all write into shared fields such as tag, lat and lng. The save
 * button is only wired once Handler h processes message 1. Saving validates the form, updates the
 * cached "addrInfo" preferences if they hold this address, then sends a request on a worker
 * thread. That thread leaves the reply in gethttpsString and posts message 2, which parses the
 * JSON and either shows the error or finishes the screen.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.AddressBean;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

import dbclass.DBOpenHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * Fields are shared between the UI thread and the upload thread: gethttpsString is written by the
 * worker and read by h once message 2 is delivered.
 */
public class EditeAddressActivity extends Activity{
	  private Context mcontext;
	  List<Map<String,String>> cxlist;
	  private EditText phone,contactname,gate_number;
	  private WebView mWebView;
	  private TextView titlename;
	  private LinearLayout ll_nan,ll_nv,closebtn,ll_delete,ll_note;
	  private ImageView im_nan,im_nv;
	  List<Map<String, String>> tagls;
	  private String phoness,sexnet,is_default,bigadr,contactnames,detailadr,
	  lat,lng,id,gethttpsString,sex,addressId,Address_position;
	  private TextView is_sex,address,note,tv_keep;
	  private LinearLayout go_position;
	  private TextView tvlabelcompany,tvlabelhome,tvlabelschool;
	  private Handler handler;
	  private String areaid="";
	  LinearLayout addresslaout;
	  MyApp m=null;
	  private LocationClient mLocationClient;
	  private MyLocationListener mMyLocationListener;
	  LinearLayout shoplayout=null;
	  ProgressDialog pd=null;
	  private boolean loaddata=false;
	  private String shopid="0";
	  private String goodsstr=null;
	  private Cursor cursor=null;
	  private String shopstr="";
	  private String pingstr="";
	  private int goint=0;
	  private int editid=0;
	  private SQLiteDatabase db;
	  private ContentValues cv;
	  private String phoneNumber,gatehao,name;
	  private DBOpenHelper helper;
	  public Handler h;
	  /**
	   * tag holds the address label code sent to the server: "0" none, "1" home, "2" company, "3"
	   * school, matching the codes listed in initshoptypeWindow.
	   */
	  private String tag="0",addressStr="";
	  private List<AddressBean> addressls;
	  private TextView tv_choosetext;
		private Intent intent;
		public static AddressListActivity addresslist;
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.new_addressedit);
	        Log.e("Activity:", getClass().getName().toString());
	        initColor();
	        intent=getIntent();
			id=intent.getStringExtra("id");
			phoness=intent.getStringExtra("phone");
			is_default=intent.getStringExtra("is_default");
			bigadr=intent.getStringExtra("bigadr");
			contactnames=intent.getStringExtra("contactname");
			detailadr=intent.getStringExtra("detailadr");
			sexnet =intent.getStringExtra("sex");
			lat=intent.getStringExtra("lat");
			lng=intent.getStringExtra("lng");
			tag=intent.getStringExtra("labletag");
			Log.e("is_default",is_default);
			m = (MyApp)this.getApplication();
			mcontext=this;
			helper = new DBOpenHelper(this.getApplicationContext());
			db = helper.getWritableDatabase();
			setTranslucentStatus();
	    	LinearLayout layout=(LinearLayout) findViewById(R.id.top);
			ll_note=(LinearLayout) findViewById(R.id.llnote);
			ll_note.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					initshoptypeWindow();
				}
			});
			// When the Intent carries no coordinates, the app-wide position stored in MyApp is
			// used instead, so the request always sends some lat/lng.
			if(lat==null || lat.equals(""))
			{lat=m.getLat();
			lng=m.getLng();}
	    	contactname=(EditText) findViewById(R.id.contactname);
	    	phone=(EditText) findViewById(R.id.phone);
	    	tv_choosetext=(TextView) findViewById(R.id.tv_choosetext);
	    	address=(TextView) findViewById(R.id.new_addDdress);
	    	im_nan=(ImageView) findViewById(R.id.im_nan);
	    	im_nv=(ImageView) findViewById(R.id.im_nv);
	    	closebtn=(LinearLayout) findViewById(R.id.closebtn);
	    	gate_number=(EditText) findViewById(R.id.gate_number);
	    	ll_delete=(LinearLayout) findViewById(R.id.ll_delete);
	    	is_sex=(TextView) findViewById(R.id.isSex);
	    	titlename=(TextView) findViewById(R.id.titlename);
	    	ll_nv=(LinearLayout) findViewById(R.id.ll_nv_LL);
	    	ll_nan=(LinearLayout) findViewById(R.id.ll_nan);
			tvlabelhome=(TextView) findViewById(R.id.tv_label_home);
			tvlabelcompany=(TextView) findViewById(R.id.tv_label_company);
			tvlabelschool=(TextView) findViewById(R.id.tv_label_school);
		// is_sex keeps the chosen sex in its tag ("0" or "1") rather than its text; the save and
		// upload code reads getTag().
		is_sex.setTag("0");
				titlename.setText(getString(R.string.edit_shou_msg));
	      // Appcolor "1" overrides the header and save-button backgrounds that initColor has just
	      // set from the "colors" preferences.
	      if(m.getAppcolor().equals("1"))
	      {layout.setBackgroundResource(R.color.appblue);
	      tv_keep.setBackgroundResource(R.drawable.blueline5);
	      }
		tv_choosetext.setVisibility(View.GONE);
		contactname.setText(contactnames);
	  	phone.setText(phoness);
		address.setText(bigadr);
		gate_number.setText(detailadr);
	  	// The incoming label code picks which of the three label views starts highlighted; any
	  	// other value, including null, shows all three in the grey style with tag "0".
	  	if("1".equals(tag))
		{
			tvlabelhome.setTag("1");
			tvlabelcompany.setTag("0");
			tvlabelschool.setTag("0");
			tvlabelhome.setBackgroundResource(R.drawable.line_home);
			tvlabelhome.setTextColor(Color.parseColor("#FF962F"));
		}else if("2".equals(tag))
	  	{
			tvlabelhome.setTag("0");
			tvlabelcompany.setTag("1");
			tvlabelschool.setTag("0");
			tvlabelcompany.setBackgroundResource(R.drawable.line_common);
			tvlabelcompany.setTextColor(Color.parseColor("#1481F4"));
		}
		else if("3".equals(tag))
		{
			tvlabelhome.setTag("0");
			tvlabelcompany.setTag("0");
			tvlabelschool.setTag("1");
			tvlabelschool.setBackgroundResource(R.drawable.line_school);
			tvlabelschool.setTextColor(Color.parseColor("#20CF34"));
		}else
		{
			tvlabelhome.setTag("0");
			tvlabelcompany.setTag("0");
			tvlabelschool.setTag("0");
			tvlabelhome.setBackgroundResource(R.drawable.line2);
			tvlabelhome.setTextColor(Color.parseColor("#333333"));
			tvlabelcompany.setBackgroundResource(R.drawable.line2);
			tvlabelcompany.setTextColor(Color.parseColor("#333333"));
			tvlabelschool.setBackgroundResource(R.drawable.line2);
			tvlabelschool.setTextColor(Color.parseColor("#333333"));
		}
		// Each label view toggles. Clicking an unselected one selects it, sets tag and resets the
		// other two, so at most one stays selected. Clicking the selected one clears it and sets
		// tag back to "0".
		tvlabelhome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if("0".equals(view.getTag()))
				{
					view.setTag("1");
					tag="1";
					tvlabelhome.setBackgroundResource(R.drawable.line_home);
					tvlabelhome.setTextColor(Color.parseColor("#FF962F"));
					tvlabelcompany.setTag("0");
					tvlabelcompany.setBackgroundResource(R.drawable.line2);
					tvlabelcompany.setTextColor(Color.parseColor("#333333"));
					tvlabelschool.setTag("0");
					tvlabelschool.setBackgroundResource(R.drawable.line2);
					tvlabelschool.setTextColor(Color.parseColor("#333333"));
				}else if("1".equals(view.getTag()))
				{
					view.setTag("0");
					tag="0";
					tvlabelhome.setBackgroundResource(R.drawable.line2);
					tvlabelhome.setTextColor(Color.parseColor("#333333"));
				}
			}
		});
		tvlabelcompany.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if("0".equals(view.getTag()))
				{
					view.setTag("1");
					tag="2";
					tvlabelcompany.setBackgroundResource(R.drawable.line_common);
					tvlabelcompany.setTextColor(Color.parseColor("#1481F4"));
					tvlabelhome.setTag("0");
					tvlabelhome.setBackgroundResource(R.drawable.line2);
					tvlabelhome.setTextColor(Color.parseColor("#333333"));
					tvlabelschool.setTag("0");
					tvlabelschool.setBackgroundResource(R.drawable.line2);
					tvlabelschool.setTextColor(Color.parseColor("#333333"));
				}else if("1".equals(view.getTag()))
				{
					view.setTag("0");
					tag="0";tvlabelcompany.setBackgroundResource(R.drawable.line2);
					tvlabelcompany.setTextColor(Color.parseColor("#333333"));
				}
			}
		});
		tvlabelschool.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if("0".equals(view.getTag()))
				{
					view.setTag("1");
					tag="3";
					tvlabelschool.setBackgroundResource(R.drawable.line_school);
					tvlabelschool.setTextColor(Color.parseColor("#20CF34"));
					tvlabelhome.setTag("0");
					tvlabelhome.setBackgroundResource(R.drawable.line2);
					tvlabelhome.setTextColor(Color.parseColor("#333333"));
					tvlabelcompany.setTag("0");
					tvlabelcompany.setBackgroundResource(R.drawable.line2);
					tvlabelcompany.setTextColor(Color.parseColor("#333333"));
				}else if("1".equals(view.getTag()))
				{
					view.setTag("0");
					tag="0";
					tvlabelschool.setBackgroundResource(R.drawable.line2);
					tvlabelschool.setTextColor(Color.parseColor("#333333"));
				}
			}
		});
	  	// A sex value of "0" highlights the first sex image; any other value highlights the second
	  	// and sets the tag to "1".
	  	if(sexnet.equals("0"))
	  	{
	  		im_nan.setImageResource(R.drawable.new_sex);
	  		im_nv.setImageResource(R.drawable.new_defalt_sex);
	  		is_sex.setText("0");
	  	}
	  	else
	  	{
		    im_nan.setImageResource(R.drawable.new_defalt_sex);
		    im_nv.setImageResource(R.drawable.new_sex);
		    is_sex.setTag("1");
		  }
			// Clears only the four text fields; the label code, sex tag and coordinates keep their
			// values.
			ll_delete.setOnClickListener(new OnClickListener()
	  	{

				@Override
				public void onClick(View arg0) {
					contactname.setText("");
					phone.setText("");
					address.setText("");
					gate_number.setText("");
				}
	  		
	  });
		/**
		 * 重新选择地址
		 */
		go_position = (LinearLayout)findViewById(R.id.go_position);
		// Opens the location picker with request code 10004; the chosen text and coordinates come
		// back through onActivityResult.
		go_position.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditeAddressActivity.this, AdrrActivitygao.class);
				startActivityForResult(intent,10004);
			}
		});
	  	// h is created on the UI thread so that message 2, posted from the upload thread, can
	  	// safely touch views and call finish().
	  	h=new Handler(){
	  		@Override
	  		public void handleMessage(Message msg) {
	  			super.handleMessage(msg);
	  			switch (msg.what) {
	  			case 1:
	  				tv_keep.setOnClickListener(new View.OnClickListener() {

	  					@Override
	  					public void onClick(View v) {

	  						// Trims each value, then removes every "%" and space, so " 138 0013
	  						// 8000 " becomes "13800138000" before validation and encoding.
	  						name = contactname.getText().toString().trim().replaceAll("%", "").replace(" ","");
	  						phoneNumber = phone.getText().toString().trim().replaceAll("%", "").replace(" ", "");
	  						gatehao = gate_number.getText().toString().trim().replaceAll("%", "").replace(" ", "");
	  						sex = is_sex.getTag().toString().trim().replaceAll("%", "").replace(" ", "");
	  						addressStr = address.getText().toString().trim().replaceAll("%", "").replace(" ", "");

	  						// 手机号码格式
	  						String regex = "^0?1[3|4|5|8][0-9]\\d{8}$";
	  						Pattern p = Pattern.compile(regex);
	  						p.matcher(phoneNumber);

	  						// Checks run in order: name, phone, door number. The first empty one
	  						// shows an alert and stops the save. The picked address text is not
	  						// checked.
	  						if (name.equals("")) {
	  							Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.shou_name_null));
	  						} else if (phoneNumber.equals("")) {
	  							Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.contact_phone_null));
	  						} else if (gatehao.equals("")) {
	  							Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.addr_null));
	  						}
							 else {
	  							uploadAddress();
	  						}
	  					}
	  				});
	  				break;
	  			case 2:
	  				// If the request produced no string, the message is ignored and the screen
	  				// stays open.
	  				if(gethttpsString!=null)
	  				{
	  					try
	  					{
	  						JSONObject jsonobject=new JSONObject(gethttpsString);
	  						// The reply must contain "error" and "msg". "true" shows msg in an
	  						// alert; any other value closes the screen. A missing key throws
	  						// JSONException, which is only printed.
	  						if(jsonobject.getString("error").equals("true"))
	  						{

	  							Util.alertdialog(mcontext, getString(R.string.hint_msg), jsonobject.getString("msg"));
	  						}
	  						else
	  						{
								String message=jsonobject.getString("msg");
	  							finish();
	  						}
	  					}
	  					catch(JSONException e)
	  					{
	  						e.printStackTrace();
	  					}
	  				}
	  				break;
	  			}
	  		}
	  	};
	  	// Posts message 1, which wires the save button once onCreate has finished.
	  	h.sendEmptyMessage(1);
		closebtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	  	// Both sex buttons swap the two images and write "0" or "1" into is_sex's tag, which
	  	// uploadAddress sends as the sex parameter.
	  	ll_nan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

					im_nan.setImageResource(R.drawable.new_sex);
		  	  	    im_nv.setImageResource(R.drawable.new_defalt_sex);
		  	  	    is_sex.setTag("0");

			}
		});
	  	ll_nv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

					im_nan.setImageResource(R.drawable.new_defalt_sex);
		  	  	    im_nv.setImageResource(R.drawable.new_sex);
		  	  	    is_sex.setTag("1");

			}
		});
	  }
	  /**
	   * 初始化编辑框 颜色
	   */
	  private void initColor(){
		  // Applies the theme colour saved in the "colors" preferences, defaulting to #ff6e6e, to
		  // the header and the note text.
		  RelativeLayout rl_top = (RelativeLayout)findViewById(R.id.rl_top);
		  note = (TextView)findViewById(R.id.note);
		  tv_keep=(TextView) findViewById(R.id.tv_keep);
		  SharedPreferences sp = getSharedPreferences("colors",
					Activity.MODE_PRIVATE);
			String color = sp.getString("color", "#ff6e6e");
			String colorName = sp.getString("colorName", "");
		  //头部设置style
			rl_top.setBackgroundColor(Color.parseColor(color));
            note.setTextColor(Color.parseColor(color));

           //底部提交按钮
			 if(colorName!=null&&!colorName.equals("")){
				// "_green" and "_yellow" pick matching save-button drawables. Any other non-empty
				// name leaves the background set by the layout, and an empty name uses line5.
				if(colorName.equals("_green")){
					tv_keep.setBackgroundResource(R.drawable.line5_green);
				}else if(colorName.equals("_yellow")){
					tv_keep.setBackgroundResource(R.drawable.line5_orange);
				}
			 }else{
				tv_keep.setBackgroundResource(R.drawable.line5);
			 }
	  }
	  /**
	   * Runs only after the save listener's checks pass, and relies on name, phoneNumber, gatehao
	   * and addressStr having just been set by that listener.
	   */
	  private void uploadAddress() {
			final String issex = is_sex.getTag().toString().trim();
			//判断更改的地址列表是否和当前应用地址相同，如果相同应用地址另作修改
			SharedPreferences spadd =  getSharedPreferences("addrInfo", Activity.MODE_PRIVATE);
			String addressid = spadd.getString("addressid", "");
			// If the locally cached current address has the same id as the one being edited, its
			// name, sex, phone and door number are overwritten. This happens before the server
			// answers, and each value is committed separately.
			if(!addressid.equals("")){
				if(addressid.equals(id)){
					spadd =  getSharedPreferences("addrInfo", Activity.MODE_PRIVATE);
					spadd.edit().putString("username", name).commit();
					spadd.edit().putString("sex", issex).commit();
					spadd.edit().putString("tel", phoneNumber).commit();
					spadd.edit().putString("addr", gatehao).commit();
				}
			}
			// The network call runs off the UI thread. The thread cannot touch views itself, so it
			// stores the reply in a field and signals h with message 2.
			new Thread(new Runnable() {
				@Override
				public void run() {
					SharedPreferences sp = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
				    String uid=sp.getString("uid", "");
				    String pwd=sp.getString("pass", "");
					// Every value goes through encodeParam, so a null field is sent as the text
					// "null", and characters such as "&" cannot break the query string.
					String urlpath=m.getWebConfig() + "/index.php?ctrl=app&action=addaddress&uid="+encodeParam(uid)+"&pwd="+encodeParam(pwd)+"&datatype=json"+"&addressphone="+encodeParam(phoneNumber)
					+ "&contactname="+encodeParam(name)
					+ "&sex="+encodeParam(issex)
					+ "&bigadr="+encodeParam(addressStr)
					+ "&default="+encodeParam(is_default)
					+ "&detailadr="+encodeParam(gatehao) + "&lat=" + encodeParam(lat) + "&lng=" + encodeParam(lng)
					+ "&addresid="+encodeParam(id)+"&tag="+encodeParam(tag);
					// 日志中不输出密码
					Log.e("LLLLLLLLLLLLLLLLLL", urlpath.replace("&pwd="+encodeParam(pwd), "&pwd=***"));
					gethttpsString=HttpConn.getStr(urlpath,m);
					Log.e("xxxxxxxxxxxxxxxxxxx", String.valueOf(gethttpsString));
					h.sendEmptyMessage(2);
				}
			}){
			}.start();
		}
		/**
		 * URL-encodes as UTF-8 after String.valueOf. For example, "a b&c" becomes "a+b%26c", and
		 * null becomes "null". The catch branch returns an empty string, although UTF-8 is always
		 * supported on the Java platform.
		 */
		private static String encodeParam(String value) {
			try {
				return URLEncoder.encode(String.valueOf(value), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				return "";
			}
		}
	    @Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened from DBOpenHelper in onCreate.
		db.close();
	
	}
	@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent intent){
		Mylog.d("fdsafdsafdsa", "xxxxx");
		  Mylog.d("loginback", "onActivityResultrequestCode"+requestCode+"\n resultCode="+resultCode);
			// Only an OK result from the picker started with 10004 is handled. A null "resultinfo"
			// shows the hint text and clears the address field.
			if(requestCode==10004&&resultCode==RESULT_OK)
				{
					String res=intent.getStringExtra("resultinfo");
					if(res==null){

						tv_choosetext.setVisibility(View.VISIBLE);
					}else{
						tv_choosetext.setVisibility(View.GONE);
					}
					address.setText(res);
					Log.e("xxx",String.valueOf(res));
					// The coordinates are not read from the result Intent. They are taken from
					// MyApp, so they are whatever position MyApp holds at that moment.
					lat=m.getLat();
					Log.e("xxx",lat);
					lng=m.getLng();
					Log.e("xxx",lng);
				}
				super.onActivityResult(requestCode, resultCode, intent);
		}
	    //--------定位开始-----------
	    /**
	     * 定位SDK监听函数
	     */
	    public class MyLocationListener implements BDLocationListener {

	        @Override
	        public void onReceiveLocation(BDLocation location) {
	            StringBuffer sb = new StringBuffer(256);

	            // GPS, network and cached fixes store latitude, longitude and address text in
	            // MyApp and set ismap true. Any other location type only sets ismap false, leaving
	            // the previous coordinates in place.
	            if (location.getLocType() == BDLocation.TypeGpsLocation|| location.getLocType() == BDLocation.TypeNetWorkLocation|| location.getLocType() == BDLocation.TypeCacheLocation){
	            	m.setLat(String.valueOf(location.getLatitude()));
					m.setLng(String.valueOf(location.getLongitude()));
					m.setMapname(location.getAddrStr());
					m.setIsmap(true);
	            }else{
	            	m.setIsmap(false);
	            }
	        }
	    }
		/**
		 * On KitKat and later, makes the status bar translucent; the tint view is then enabled
		 * with resource 0, so it has no background.
		 */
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
			tintManager.setStatusBarTintResource(0);// 状态栏无背景
		}
	    
	    
	    /**
		 * 下拉弹出窗口  选择地址标签
		 */
		private void initshoptypeWindow() {
			// The list is rebuilt each time the popup opens. Each entry's "note" is the label code
			// that gets written into tag.
			tagls=new ArrayList<Map<String,String>>();
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", getString(R.string.home));
			map.put("note", "1");
			Map<String, String> map1 = new HashMap<String, String>();
			map1.put("name", getString(R.string.company));
			map1.put("note", "2");
			Map<String, String> map2 = new HashMap<String, String>();
			map2.put("name", getString(R.string.school));
			map2.put("note", "3");
			Map<String, String> map3 = new HashMap<String, String>();
			map3.put("name", getString(R.string.nothing));
			map3.put("note", "0");
			tagls.add(map);
			tagls.add(map1);
			tagls.add(map2);
			tagls.add(map3);
			// 加载popupWindow的布局文件
			View contentView = LayoutInflater.from(this).inflate(
					R.layout.popup_window_white, null);
			contentView.setBackgroundColor(Color.WHITE);
			final LinearLayout selectview=(LinearLayout) contentView.findViewById(R.id.selectview);
			// 设置popupWindow的宽高
			final PopupWindow mPopupWindow = new PopupWindow(contentView, 600,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setFocusable(true);
			// 这里是弹出显示的位置
			mPopupWindow.showAsDropDown(ll_note,0,0);
			// Rows are added in list order, so home, company, school and none appear top to
			// bottom.
			for(int i=0;i<tagls.size();i++) {
				View view=View.inflate(this, R.layout.popup_item, null);
				final  TextView textView1 =(TextView) view.findViewById(R.id.textView1);
				Map<String,String> item=tagls.get(i);
				textView1.setText(""+item.get("name"));
				selectview.addView(view, i);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Rapid repeat taps are ignored, so one selection is not applied twice.
						if (Util.isFastDoubleClick()) {
							return;
						}
						// Sets the label code directly and shows its name in note. It does not
						// change the highlighting of the three label views.
						tag=item.get("note");//设置地址标签值
						note.setText(item.get("name"));//显示地址标签名称
						mPopupWindow.dismiss();
					}
				});

			}
		}
}
