/*
 * Shows a list of gifts from the server, a form to exchange one gift, and submits that exchange.
 * onStart either fetches the list with getShopSource or redraws the form with selectonegiftdata.
 * Worker threads never touch views. They store results in fields and post arg1 codes to the
 * handler h, which renders on the main thread. goint records which screen is showing, and the back
 * key and close button read it. The nowgift fields carry the chosen gift from its list row to the
 * form and to the exchange request.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;
import Ixlelor.ImageLoader;

import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.AreaBean;
import bean.ShoptypeBean;

import com.brivono.BottomMenu;

import dbclass.DBOpenHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class GiftActivity extends Activity {
	
	private int mScreenHeight;
	private int mScreenWidth;
	private int mPopupWindowWidth;
	private int mPopupWindowHeight;
	private Context mcontext;
	private DBOpenHelper helper;
	private SQLiteDatabase db;
	private PopupWindow mPopupWindow;
	private List<AreaBean> areals;
	private List<ShoptypeBean> shoptypels;
	View myLoginView,waitLoginView;
	private String areaid="";
	MyApp m=null;
	/**
	 * Set in onCreate. The form's click handlers and giftchangeSource find the form's views
	 * through this activity reference, so those views must already be attached to publayout.
	 */
	public static GiftActivity GiftAc;
	/**
	 * Created in onCreate on the main thread, so messages from worker threads are handled there.
	 * The switch in handleMessage holds the meaning of each arg1 code.
	 */
	public Handler h = null;
	LinearLayout shoplayout=null,publayout;
	private Cursor cursor=null;
	/**
	 * Raw JSON from the last successful list fetch. It is written by getShopSource's thread before
	 * it sends code 3. While it is empty, loadgiftdata shows only the no-data view.
	 */
	private String giftliststr="";
	private int goint=0;//1 表示正在显示单个礼品的兑换页面，0 表示礼品列表
	/**
	 * Filled by viewClickListener just before it posts code 4. Stock stays a string, and the
	 * increase button parses it on each tap.
	 */
	private String nowgiftname="";
	private String nowgiftid="";
	private String nowgiftstock="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		Log.e("Activity:",getClass().getName().toString());

		// Runs after setContentView because it looks up views in the inflated layout.
		initcolor();
		m= (MyApp) getApplicationContext();
		// Adds this activity to the app-wide activity list; onDestroy removes it again.
		m.getActivity().add(this);
		mcontext=GiftActivity.this;
		GiftAc=this;
		helper = new DBOpenHelper(mcontext);
		// Closed in onDestroy. The address lookup in selectonegiftdata uses
		// helper.getReadableDatabase instead of this handle.
		db = helper.getWritableDatabase();
		waitLoginView=null;

		// 激活管理器
		setTranslucentStatus();
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		// An app color of "1" paints the top bar with the blue resource.
		if (m.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
		}


		// 消息处理
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
					case 1:
						// Both senders of code 1 set obj from the reply's "msg" field. The value
						// "nologin" swaps the content for a login prompt instead of showing an
						// alert.
						if(msg.obj.toString().equals("nologin"))
						{
							waitlogin();
						}else{
							Util.alertdialog(mcontext, getString(R.string.hint_msg),msg.obj.toString());
						}
						break;
					case 2:
					case 5:

						Util.alertdialog(mcontext,getString(R.string.msg_get_result),  getString(R.string.result_null));
						break;
					case 3:
						loadgiftdata();
						break;
					case 4:
						// goint is set before the form is built, so back navigation knows to
						// return to the list.
						goint = 1;
						selectonegiftdata();
						break;
					case 6:
						Util.alertdialog(mcontext, getString(R.string.gift_exchange),getString(R.string.exchange_success));
						// After a successful exchange the list is redrawn from the cached
						// giftliststr, not fetched again. Stock counts stay as of the last fetch
						// until the next onStart.
						goint = 0;
						loadgiftdata();
						break;
					case 44:
						LayoutInflater inflater = LayoutInflater.from(mcontext);
						myLoginView = inflater.inflate(
								R.layout.popup_window, null);
						LinearLayout shopview1 = (LinearLayout) myLoginView
								.findViewById(R.id.selectview);
						// Swaps the popup's content for the selectview container from a freshly
						// inflated popup_window layout.
						mPopupWindow.setContentView(shopview1);
						break;
					case 111:
						Util.alertdialog(mcontext,
								getString(R.string.location_msg),m.getMapname());
						break;
					default:
						break;
				}
			}
		};

		bindbtn();
		publayout= (LinearLayout) findViewById(R.id.addresslayout);

		TextView titlename= (TextView) findViewById(R.id.titlename);
		titlename.setText(getString(R.string.gift_exchange));
	}

	//初始化控件颜色
	private void initcolor()
	{
		RelativeLayout top= (RelativeLayout) findViewById(R.id.relativeLayout1);
		TextView titlename= (TextView) findViewById(R.id.textView1);
		ImageView im_add_adress = (ImageView) findViewById(R.id.im_add_adress);
		SharedPreferences colors=getSharedPreferences("colors",Context.MODE_PRIVATE);
		// The saved color falls back to "#ff6e6e". Color.parseColor throws
		// IllegalArgumentException on a string it cannot parse.
		String showcolor=colors.getString("color", "#ff6e6e");
		String colorName=colors.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(showcolor));
		titlename.setTextColor(Color.parseColor(showcolor));

		if(colorName!=null)
		{
			// "_green" and "_yellow" pick the tinted add icons. Any other name leaves the icon
			// background from the layout.
			if(colorName.equals("_green"))
			{
				im_add_adress.setBackgroundResource(R.drawable.new_add_adress_green);
			}else if(colorName.equals("_yellow"))
			{
				im_add_adress.setBackgroundResource(R.drawable.new_add_adress_yellow);
			}
		}else{
			im_add_adress.setBackgroundResource(R.drawable.new_add_adress);
		}
	}

	public void waitlogin()
	{
		// Replaces whatever screen is showing. After login, onStart runs again when this activity
		// returns and fetches the list.
		publayout.removeAllViews();
		waitLoginView = View.inflate(mcontext, R.layout.item_waitlogin,
				null);
		TextView waitlogin= (TextView) waitLoginView.findViewById(R.id.waitlogin);
		waitlogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Util.isFastDoubleClick()) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(GiftActivity.this,LoginActivity.class);
				startActivity(intent);
			}
		});

		publayout.addView(waitLoginView);
	}

	/**
	 * Expects a reply shaped like {"msg":[{id,title,score,stock,img},...]}. Each row's view id is
	 * set to the gift id, so ids must be integer strings.
	 */
	public void loadgiftdata()
	{
		publayout.removeAllViews();
		// One loader per render, shared by all rows.
		ImageLoader imageLoader = new ImageLoader(mcontext);
		// Comparing with "" means an empty cache shows the no-data view instead of failing in the
		// JSON parser.
		if(giftliststr.equals("")) {
			View no = View.inflate(mcontext, R.layout.item_nodata, null);
			publayout.addView(no);
		}else{
			try {
				JSONObject all = new JSONObject(giftliststr);
				JSONArray msg = all.getJSONArray("msg");
				for (int i = 0; i < msg.length(); i++) {
					View v = View.inflate(mcontext, R.layout.item_gift, null);
					v.setId(Integer.valueOf(msg.getJSONObject(i).getString("id")));
					TextView gifttitle= (TextView) v.findViewById(R.id.gifttitle);
					gifttitle.setText(msg.getJSONObject(i).getString("title"));

					TextView giftscore= (TextView) v.findViewById(R.id.giftscore);
					giftscore.setText(msg.getJSONObject(i).getString("score"));

					TextView giftstock= (TextView) v.findViewById(R.id.giftstock);
					giftstock.setText(getString(R.string.gift_cun) + msg.getJSONObject(i).getString("stock"));

					ImageView giftlogo= (ImageView) v.findViewById(R.id.giftlogo);
					imageLoader.DisplayImage(msg.getJSONObject(i).getString("img"), giftlogo);

					TextView exchangegift= (TextView) v.findViewById(R.id.exchangegift);
					// Only rows with positive stock get an exchange listener. For example, stock
					// "3" gives a listener with the row's id, "3" and title, while "0" relabels
					// the button with exchange_finished and leaves it inert.
					if(Integer.valueOf(msg.getJSONObject(i).getString("stock"))>0) {
						exchangegift.setOnClickListener(new viewClickListener(msg.getJSONObject(i).getString("id"), msg.getJSONObject(i).getString("stock"),msg.getJSONObject(i).getString("title")));
					}else{
						exchangegift.setText(getString(R.string.exchange_finished));
					}
					publayout.addView(v);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				View no = View.inflate(mcontext, R.layout.item_nodata, null);
				publayout.addView(no);

			}
		}
	}

	public void selectonegiftdata()
	{
		publayout.removeAllViews();
		View giftv = View.inflate(mcontext, R.layout.item_exchanggif, null);
		TextView gifttitle= (TextView) giftv.findViewById(R.id.gifttitle);
		gifttitle.setText(nowgiftname);

		ImageView upbtn= (ImageView) giftv.findViewById(R.id.upbtn);
		ImageView downbtn= (ImageView) giftv.findViewById(R.id.downbtn);

		upbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Util.isFastDoubleClick()) {
					return;
				}
				// The quantity field is found through the activity. This works because giftv is
				// added to publayout at the end of this method, before any tap can happen.
				EditText bushuliang = (EditText) GiftAc.findViewById(R.id.bushuliang);
				// Strips "%" and spaces before parsing. Text that still isn't a number leaves the
				// quantity unchanged.
				String bushuliangTxt = bushuliang.getText().toString().trim().replaceAll("%", "").replace(" ", "");
				int jiabushuliang;
				try {
					jiabushuliang=Integer.valueOf(bushuliangTxt)+1;
				} catch (NumberFormatException e) {
					return;
				}
				Mylog.d("GiftActivity", "当前商品库存" + nowgiftstock);
				// Caps the quantity at stock. With stock "2", a value of "2" would become 3, so
				// the alert shows and the field stays at 2. With stock "5", both the field and the
				// shuliang label become 3.
				if(jiabushuliang>Integer.valueOf(nowgiftstock))
				{
					Util.alertdialog(mcontext, getString(R.string.lack_gift_stock),  getString(R.string.increase_failure));
					return;
				}
				bushuliang.setText(jiabushuliang+"");

				TextView shuliang= (TextView) GiftAc.findViewById(R.id.shuliang);
				shuliang.setText(jiabushuliang+"");
			}
		});

		downbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Util.isFastDoubleClick()) {
					return;
				}
				EditText bushuliang = (EditText) GiftAc.findViewById(R.id.bushuliang);
				String bushuliangTxt = bushuliang.getText().toString().trim().replaceAll("%", "").replace(" ", "");
				int jianbushuliang;
				try {
					jianbushuliang=Integer.valueOf(bushuliangTxt)-1;
				} catch (NumberFormatException e) {
					return;
				}
				// Keeps the quantity at 1 or more. From "1" the result would be 0, so the alert
				// shows and nothing changes.
				if(jianbushuliang<1)
				{
					Util.alertdialog(mcontext, getString(R.string.error_gift_exchange),  getString(R.string.exchange_not_be_set_to_0));
					return;
				}
				bushuliang.setText(jianbushuliang+"");

				TextView shuliang= (TextView) GiftAc.findViewById(R.id.shuliang);
				shuliang.setText(jianbushuliang+"");
			}
		});

		ImageView gobtn= (ImageView) giftv.findViewById(R.id.gobtn);
		gobtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Util.isFastDoubleClick()) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(GiftActivity.this,SelectAddressActivity.class);
				startActivity(intent);
			}
		});

		// Closes the previous query before the field is reused. onDestroy closes the last one.
		if(cursor!=null) {
			cursor.close();
		}
		cursor=helper.getReadableDatabase().rawQuery("select * from address where is_default = 1", null);
		if(cursor!=null) {
			// Fills the contact fields from rows marked as default. If several rows match, the
			// last row's values win; if none match, the layout's own text stays.
			while (cursor.moveToNext()) {
				EditText phone = (EditText) giftv.findViewById(R.id.phone);
				EditText address = (EditText) giftv.findViewById(R.id.address);
				EditText contactname = (EditText) giftv.findViewById(R.id.contactname);
				phone.setText(cursor.getString(cursor.getColumnIndex("phone")));
				address.setText(cursor.getString(cursor.getColumnIndex("address")));
				contactname.setText(cursor.getString(cursor.getColumnIndex("contactname")));
			}
		}else{
			Intent selectaddr = new Intent();
			selectaddr.setClass(this,SelectAddressActivity.class);
			startActivity(selectaddr);
		}


		TextView tianjia= (TextView) giftv.findViewById(R.id.tianjia);
		tianjia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Util.isFastDoubleClick()) {
					return;
				}
				Mylog.d("GiftActivity","点兑换礼品");

				// An empty stored uid sends the user to the login prompt. Otherwise a progress
				// dialog opens, and each outcome in giftchangeSource dismisses it.
				SharedPreferences userinfo=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String uid=userinfo.getString("uid", "");
				if(uid!=null && !uid.equals("")) {
					Util.showDialog(mcontext, getString(R.string.gift_exchange_and_submission), getString(R.string.data_submitting));
					giftchangeSource();
				}else{
					waitlogin();
				}

			}
		});

		publayout.addView(giftv);
	}

	//后退按钮
	public void bindbtn()
	{
		// Matches the back key. From the form it returns to the cached list; from the list it
		// finishes the activity.
		ImageView closebtn= (ImageView) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(goint==1) {
					goint = 0;
					loadgiftdata();
				}else{
					finish();
				}

			}
		});

        BottomMenu bottom=(BottomMenu)findViewById(R.id.BottomMenu);
        // Highlights the "person" entry of the shared bottom menu.
        bottom.SetOn("person");
	}

	/**
	 * Each row gets its own instance holding that gift's id, stock and title as strings. onClick
	 * copies them into the nowgift fields and then posts code 4, so the form is built by the
	 * handler.
	 */
	public class viewClickListener implements View.OnClickListener{
		private String giftstock;
		private String giftid;
		private String giftname;
		public viewClickListener (String giftid,String giftstock,String giftname){
			this.giftstock = giftstock;
			this.giftid = giftid;
			this.giftname = giftname;
		}
		@Override
		public void onClick(View v) {
			nowgiftname=giftname;
			nowgiftid=giftid;
			nowgiftstock=giftstock;
			Message message = new Message();
			message.arg1 = 4;
			h.sendMessage(message);
		}

	}

	/**
	 * The request runs on a new thread, and the method returns false at once; results arrive only
	 * as handler codes. An error "true" sends code 1 with the message, a null "msg" sends 2, other
	 * replies send 3, and unparseable text sends 5. Every branch dismisses the progress dialog
	 * first.
	 */
	public boolean getShopSource(){
		new Thread() {

			public void run() {
				super.run();
				Message message = new Message();
				String url=m.getWebConfig()+"/index.php?ctrl=app&action=giftlist&datatype=json";
				Mylog.d("GiftActivity", "getShopSource（） 礼品列表" + url);
				String postString=HttpConn.getStr(url, m);
				try {
					JSONObject all=new JSONObject(postString);

					if(all.getString("error").equals("true"))
					{
						Util.dismisDialog();
						message.obj=all.getString("msg");
						message.arg1=1;
						h.sendMessage(message);
					}else{
						if(all.isNull("msg"))
						{
							Util.dismisDialog();
							message.arg1=2;
							h.sendMessage(message);
						}else{
							Util.dismisDialog();
							// The cache is assigned before sendMessage, so the handler sees the
							// new list when it handles code 3.
							giftliststr=postString;
							message.arg1=3;
							h.sendMessage(message);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Util.dismisDialog();
					message.arg1=5;
					h.sendMessage(message);
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}

		}.start();

		return false;
	}

	public boolean giftchangeSource(){
		// Form text is read here on the calling thread into final locals, so the worker thread
		// never touches views. The same cleanup applies to every field, so an address "12 Main St"
		// is sent as "12MainSt".
		EditText bushuliang = (EditText) GiftAc.findViewById(R.id.bushuliang);
		EditText phone = (EditText) GiftAc.findViewById(R.id.phone);
		EditText address = (EditText) GiftAc.findViewById(R.id.address);
		EditText contactname = (EditText) GiftAc.findViewById(R.id.contactname);
		final String bushuliangTxt = bushuliang.getText().toString().trim().replaceAll("%", "").replace(" ", "");
		final String phoneTxt = phone.getText().toString().trim().replaceAll("%", "").replace(" ", "");
		final String addressTxt = address.getText().toString().trim().replaceAll("%", "").replace(" ", "");
		final String contacTxt = contactname.getText().toString().trim().replaceAll("%", "").replace(" ", "");
		new Thread() {

			public void run() {
				super.run();
				Message message = new Message();


				//获取用户名
				SharedPreferences userinfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String uid = userinfo.getString("uid", "");
				String userpass = userinfo.getString("pass", "");
				String encodedPass = encodeParam(userpass);
				// Every parameter goes through encodeParam, so a null becomes an empty value and
				// reserved characters are escaped.
				String url = m.getWebConfig() + "/index.php?ctrl=app&action=exchange&id="+encodeParam(nowgiftid)+"&shuliang="+encodeParam(bushuliangTxt)+"&address="+encodeParam(addressTxt)+"&phone="+encodeParam(phoneTxt)+"&contactname="+encodeParam(contacTxt)+"&uid="+encodeParam(uid)+"&pwd="+encodedPass+"&datatype=json";
				// 日志中不输出密码
				Mylog.d("GiftActivity", "getShopSource（） 兑换礼品数据提交 " + url.replace("&pwd=" + encodedPass + "&", "&pwd=***&"));


				String postString = HttpConn.getStr(url, m);
				try {
					JSONObject all = new JSONObject(postString);

					// Any reply without error "true" counts as success (code 6). An error reply
					// goes through code 1, where "nologin" leads to the login prompt.
					if (all.getString("error").equals("true")) {
						Util.dismisDialog();
						message.obj = all.getString("msg");
						message.arg1 = 1;
						h.sendMessage(message);
					} else {
						Util.dismisDialog();
						message.arg1 = 6;
						h.sendMessage(message);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Util.dismisDialog();
					message.arg1 = 5;
					h.sendMessage(message);
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}

		}.start();

		return false;
}

	/**
	 * Form-encodes the value as UTF-8. For example, "a b&c" becomes "a+b%26c". The checked
	 * exception is rethrown unchecked, since UTF-8 support is guaranteed by the platform.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public void Inishop() {
	}

	@Override
	public void onStart() {
		// Runs on first display and again on returning from login or address selection. Redrawing
		// the form reloads the default address from the database, while the list screen fetches
		// gifts again.
		if(goint==1)
		{
			selectonegiftdata();
		}else{
			getShopSource();
		}

		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Dismisses the popup if it was set, then closes the database handle and the last address
		// cursor.
		super.onDestroy();
		m.getActivity().remove(this);
		if(mPopupWindow!=null)
		{
			mPopupWindow.dismiss();
		}
		if(db!=null)
		{
			db.close();
		}
		if(cursor!=null) {
			cursor.close();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first press of back, ignoring repeats. From the form it redraws the
		// list and resets goint without finishing; otherwise it finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(goint==1) {
				loadgiftdata();
				goint = 0;
				return false;
			}
			finish();
		}
		return false;
	}



	//透明状态栏
	public void setTranslucentStatus() {
		// The translucent status flag is applied only on KitKat and later. Tinting is then enabled
		// with resource 0, which gives the bar no background.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			params.flags |= bits;
			window.setAttributes(params);
		}

		SystemStatusManager mTintManager = new SystemStatusManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(0);//状态栏无背景
	}

}
