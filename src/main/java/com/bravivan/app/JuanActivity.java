/*
 * Shows the signed-in user's coupons in two tabs, usable and no longer usable, and lets the user
 * bind a new coupon by card number and password. Network calls run on plain background threads
 * that parse the JSON reply and post a Message whose arg1 code picks a branch in the main-thread
 * Handler `h`, which then updates the list and views. `getShopSource` fetches the list and
 * `savejuan` binds a coupon; a successful bind reloads the list. The list is also reloaded on
 * restart and after a successful login, so `h` must exist before any fetch starts.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.QuanBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class JuanActivity extends Activity {
	private Context mcontext;
	MyApp m = null;
	private Bundle savedInstanceState;
	public Handler h = null;
	LinearLayout shoplayout= null;
	
	private Intent intent=null;
	/**
	 * Usable coupons (status "1"); replaced as a whole on each successful load in handler case 3,
	 * never changed in place.
	 */
	private List<QuanBean> list1=new ArrayList<QuanBean>();
	/**
	 * Unusable coupons (status "0"), replaced together with list1.
	 */
	private List<QuanBean> list2=new ArrayList<QuanBean>();
	private ListView lv;
	private TextView use;
	private TextView nouse;
	private ImageView btnmydo;
	LinearLayout noquan;
	/**
	 * Static handle to the live instance; onDestroy clears it only while it still points at this
	 * object.
	 */
	public static JuanActivity JuanAc;
	String color;
	/**
	 * Tracks the selected tab, "0" for list1 and "1" for list2, so a reload shows the same tab
	 * again.
	 */
	String type="0";//0可以使用，1失效的
	private PopupWindow mPopupWindow;//弹出框
	/**
	 * Filled only by handler case 44; savejuan reads its card and password fields, so case 44 must
	 * have run before savejuan.
	 */
	private View myLoginView;
	private View waitLoginView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", this.getClass().getName().toString());
		this.setContentView(R.layout.activity_juan);
		m = (MyApp) getApplicationContext();
		m.getActivity().add(this);
		setTranslucentStatus();
		lv=(ListView)findViewById(R.id.list);
		use=(TextView)findViewById(R.id.tv_canuse);
		nouse=(TextView)findViewById(R.id.tv_nouse);
		noquan=(LinearLayout)findViewById(R.id.noquan);
		initColor();
		this.savedInstanceState = savedInstanceState;
		intent=getIntent();
		JuanAc=this;
		mcontext=JuanActivity.this;
		// Created on the main thread, so handleMessage runs there; the threads in getShopSource
		// and savejuan only post arg1 codes and never touch the list themselves.
		h = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 111:// 地图城市信息错误
					Util.alertdialog(
							mcontext,
							getString(R.string.location_msg),
							m.getMapname());
					break;

				case 1:// 返回错误信息
					// The "nologin" reply opens the login screen with request code 100;
					// onActivityResult reloads the list when that screen returns result code 1.
					if (msg.obj.toString().equals("nologin")) {
						Intent i = new Intent();
						i.setClass(JuanActivity.this, LoginActivity.class);
						startActivityForResult(i, 100);
					} else {
						Util.alertdialog(mcontext, getString(R.string.hint_msg),
								msg.obj.toString());
					}
					// On an error no list arrived, so these tab handlers only swap highlight
					// colours and `type` and leave the adapter unchanged.
					use.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							use.setTextColor(Color.parseColor(color));
							nouse.setTextColor(0xff666666);
							type="0";
						}
					});
					nouse.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							use.setTextColor(0xff666666);
							nouse.setTextColor(Color.parseColor(color));
							type="1";
						}
					});
					break;

				case 2:// 结果为空
					Util.alertdialog(mcontext, getString(R.string.msg_get_result),
							getString(R.string.result_null));
					break;

				case 3:// 优惠券列表
					// Element 0 is the usable list and element 1 the unusable one, the order
					// getShopSource packs them in.
					Object[] lists = (Object[]) msg.obj;
					list1 = (List<QuanBean>) lists[0];
					list2 = (List<QuanBean>) lists[1];
					Log.i(">>>>", list1.size()+"");
					MyAdapter adapter = new MyAdapter(mcontext, list1);
					lv.setAdapter(adapter);
					// The empty-state panel follows the selected tab, not list1 alone: with type
					// "1", an empty list2 and three usable coupons, noquan still shows.
					if((type.equals("0") ? list1 : list2).size()==0){
						noquan.setVisibility(View.VISIBLE);
						lv.setVisibility(View.GONE);
					}else{
						noquan.setVisibility(View.GONE);
						lv.setVisibility(View.VISIBLE);
					}
					// Rebinding to the current tab means a reload after onRestart keeps the user
					// on the tab they had open.
					if(type.equals("0")){
						MyAdapter adapter1 = new MyAdapter(mcontext, list1);
						lv.setAdapter(adapter1);
					}else{
						MyAdapter adapter1 = new MyAdapter(mcontext, list2);
						lv.setAdapter(adapter1);
					}
					
					// The tab handlers are set again on every load; they read the list1/list2
					// fields when clicked, so they always see the newest data.
					use.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							MyAdapter adapter1 = new MyAdapter(mcontext, list1);
							lv.setAdapter(adapter1);
							use.setTextColor(Color.parseColor(color));
							nouse.setTextColor(0xff666666);
							if(list1.size()==0){
								noquan.setVisibility(View.VISIBLE);
								lv.setVisibility(View.GONE);
							}else{
								noquan.setVisibility(View.GONE);
								lv.setVisibility(View.VISIBLE);
							}
							type="0";
						}
					});
					// Mirrors the usable tab: binds list2, swaps the colours and sets the empty
					// state from list2's size.
					nouse.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Log.e("-----", color);
							MyAdapter adapter1 = new MyAdapter(mcontext, list2);
							lv.setAdapter(adapter1);
							use.setTextColor(0xff666666);
							nouse.setTextColor(Color.parseColor(color));
							if(list2.size()==0){
								noquan.setVisibility(View.VISIBLE);
								lv.setVisibility(View.GONE);
							}else{
								noquan.setVisibility(View.GONE);
								lv.setVisibility(View.VISIBLE);
							}
							type="1";
						}
					});
					break;

				case 4:
					break;

				case 5:// 解析json发生错误
					break;

				// Sent only by savejuan after a successful bind; the list is fetched again so the
				// new coupon appears.
				case 6:// 返回成功信息
					Util.alertdialog(mcontext,getString(R.string.add_coupons),
							getString(R.string.data_processing_success));
					getShopSource();
					break;
				// Swaps the popup's content for a freshly inflated form and keeps its root in
				// myLoginView for savejuan to read; mPopupWindow must already be set.
				case 44:
					LayoutInflater inflater=LayoutInflater.from(mcontext);
					myLoginView=inflater.inflate(R.layout.popup_window, null);
					LinearLayout layout = (LinearLayout) myLoginView.findViewById(R.id.selectview);
					mPopupWindow.setContentView(layout);
					break;
				default:
					break;
				}
			}
		};
		// The Handler is assigned above, before the first fetch, because the worker thread posts
		// to `h` as soon as it has a reply.
		getShopSource();
		bindbtn();
		btnmydo=(ImageView)findViewById(R.id.btnmydo);
		btnmydo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(JuanActivity.this,AddCouponActivity.class);
				startActivity(intent);
			}
		});
		
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads whenever the activity comes back, for example after AddCouponActivity closes.
		getShopSource();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		m.getActivity().remove(this);
		// A newer instance may already have replaced JuanAc; clearing it only when it is still
		// this keeps that reference intact.
		if (JuanAc == this) {
			JuanAc = null;
		}
	}
	
	private void initColor() {
		RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.relativeLayout1);
		SharedPreferences mysha = getSharedPreferences("colors", Context.MODE_PRIVATE);
		
		// Theme colour shared across screens, defaulting to #ff6e6e; the tab handlers pass it to
		// Color.parseColor, which throws IllegalArgumentException on a string it cannot parse.
		color = mysha.getString("color", "#ff6e6e");//十六进制颜色值
		String colorName = mysha.getString("colorName", "");//颜色名称
		relativeLayout.setBackgroundColor(Color.parseColor(color));
		use.setTextColor(Color.parseColor(color));
	}


	// 跳转到登陆页面
	public void waitlogin() {
		// Hides the add button and builds a login prompt whose tap opens login with request code
		// 100; Util.isFastDoubleClick filters repeated taps.
		btnmydo.setVisibility(View.INVISIBLE);
		waitLoginView=View.inflate(mcontext, R.layout.item_waitlogin, null);
		TextView waitlogin=(TextView)waitLoginView.findViewById(R.id.waitlogin);
		waitlogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!Util.isFastDoubleClick()){
					Intent i = new Intent();
					i.setClass(JuanActivity.this, LoginActivity.class);
					startActivityForResult(i, 100);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only for the login request (100) with result code 1; any other outcome leaves
		// the list as it was.
		if (requestCode == 100 && resultCode == 1) {
			getShopSource();
		}
	}
	
	public void bindbtn() {
		LinearLayout closebtn=(LinearLayout)findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/** 获取优惠券列表 */
	public boolean getShopSource() {
		// Fresh lists for each call so the adapter's current list is never filled from the worker
		// thread; they reach the UI only through message code 3.
		final List<QuanBean> newList1 = new ArrayList<QuanBean>();
		final List<QuanBean> newList2 = new ArrayList<QuanBean>();
		new Thread() {

			@Override
			public void run() {
				super.run();
				Message message = new Message();
				// Credentials come from the "userInfo" preferences; when they are missing the
				// request goes out with empty uid and pwd.
				SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String uid = sp.getString("uid", "");
				String pass = sp.getString("pass", "");
				String str = m.getWebConfig() + "/index.php?ctrl=app&action=myjuan&uid="
						 + uid+"&pwd="+Uri.encode(pass) +"&datatype=json";
				// Logs the URL with the encoded password swapped for ***.
				Log.e("JuanActivity", "getShopSource（）优惠权列表 "+str.replace("&pwd="+Uri.encode(pass), "&pwd=***"));
				String res = HttpConn.getStr(str,m);
				try {
					JSONObject json = new JSONObject(res);
					// A JSON boolean true is coerced by getString to "true", so both a string and
					// a boolean flag match.
					if (json.getString("error").equals("true")) {// 返回错误信息
						message.obj = json.getString("msg");
						message.arg1 = 1;
						h.sendMessage(message);
						return;
					} else {
						// Success with a null "msg" posts code 2, which shows the "no result"
						// alert.
						if (json.isNull("msg")) {
							Util.dismisDialog(); // 关闭进度条
							message.arg1 = 2;// 返回结果为空
							h.sendMessage(message);
							return;
						}
						JSONObject jsonc = json.getJSONObject("msg");//available  可以使用    disabled不可使用
						// Each usable item is marked status "1"; a missing willbeexpired becomes
						// "" so the adapter's equals("1") check stays non-null.
						if(!jsonc.isNull("available")){
							JSONArray jsonb = jsonc.getJSONArray("available");
							for (int i = 0; i < jsonb.length(); i++) {  //循环OBJECT，每一个OBJECT保存到QuanBean,最后加到LIST
								QuanBean bean=new QuanBean();
								bean.setCost(jsonb.getJSONObject(i).getString("cost"));
								bean.setLimtcost(jsonb.getJSONObject(i).getString("limitcost"));
								bean.setName(jsonb.getJSONObject(i).getString("name"));
								bean.setStarttime(jsonb.getJSONObject(i).getString("creattime"));
								bean.setEndtime(jsonb.getJSONObject(i).getString("endtime"));
								bean.setPaytype(jsonb.getJSONObject(i).getString("paytype"));
								bean.setTiaojian(jsonb.getJSONObject(i).getString("tiaojian"));
								bean.setWillbeexpired(jsonb.getJSONObject(i).isNull("willbeexpired")?"":jsonb.getJSONObject(i).getString("willbeexpired"));
								bean.setStatus("1");
								newList1.add(bean);
							}
						}
						// Unusable items are read without paytype and marked status "0", which the
						// adapter draws greyed with the "past" mark.
						Log.i("json.get()", String.valueOf(jsonc.opt("disabled")));
						if(!jsonc.isNull("disabled")){
							JSONArray jsonb = jsonc.getJSONArray("disabled");
							for (int i = 0; i < jsonb.length(); i++) {  //循环OBJECT，每一个OBJECT保存到QuanBean,最后加到LIST
								QuanBean bean=new QuanBean();
								bean.setCost(jsonb.getJSONObject(i).getString("cost"));
								bean.setLimtcost(jsonb.getJSONObject(i).getString("limitcost"));
								bean.setName(jsonb.getJSONObject(i).getString("name"));
								bean.setStarttime(jsonb.getJSONObject(i).getString("creattime"));
								bean.setEndtime(jsonb.getJSONObject(i).getString("endtime"));
								bean.setTiaojian(jsonb.getJSONObject(i).getString("tiaojian"));
								bean.setWillbeexpired(jsonb.getJSONObject(i).isNull("willbeexpired")?"":jsonb.getJSONObject(i).getString("willbeexpired"));
								bean.setStatus("0");
								newList2.add(bean);
							}
						}
						
						// Both lists travel in one Object[] so case 3 replaces them together.
						message.obj = new Object[] { newList1, newList2 };
						message.arg1 = 3;// 返回优惠券列表
						h.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					message.arg1 = 5;// 解析json发生错误
					h.sendMessage(message);
				}
			}

			public synchronized void start() {
				super.start();
			}
		}.start();
		// The result is always false and does not report how the request went.
		return false;
	}
	public boolean savejuan() {
		new Thread() {

			@Override
			public void run() {
				super.run();
				Message message = new Message();
				EditText pwd=(EditText)myLoginView.findViewById(R.id.pwd);
				EditText card=(EditText)myLoginView.findViewById(R.id.card);
				// trim, then drop every % and space: " 12 34% " becomes "12 34%", then "12 34",
				// then "1234".
				String cardpwd=pwd.getText().toString().trim().replaceAll("%", "").replace(" ", "");
				String cardnum=card.getText().toString().trim().replaceAll("%", "").replace(" ", "");
				SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String uid = sp.getString("uid", "");
				String pass = sp.getString("pass", "");
				String str = m.getWebConfig() + "/index.php?ctrl=app&action=savejuan&card=" + Uri.encode(cardnum)
						 +"&cardpwd="+Uri.encode(cardpwd)+"&uid="+uid+"&pwd="+Uri.encode(pass)+ "&datatype=json";
				// Masks both the card password and the account password before logging the URL.
				Mylog.d("JuanActivity", "savejuan（）帮顶优惠权 " + str.replace("&cardpwd="+Uri.encode(cardpwd), "&cardpwd=***").replace("&pwd="+Uri.encode(pass), "&pwd=***"));
				String res = HttpConn.getStr(str,m);
				try {
					JSONObject json = new JSONObject(res);
					// An error reply goes to handler case 1 (alert or login screen); anything else
					// counts as success and posts code 6, which reloads the list.
					if (json.getString("error").equals("true")) {// 返回错误信息
						Util.dismisDialog(); // 关闭进度条
						message.obj = json.getString("msg");
						message.arg1 = 1;
						h.sendMessage(message);
						return;
					} 
					Util.dismisDialog(); // 关闭进度条
					message.arg1 = 6;// 返回成功信息
					h.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
					Util.dismisDialog(); // 关闭进度条
					message.arg1 = 5;// 解析json发生错误
					h.sendMessage(message);
				}
			}

			public synchronized void start() {
				super.start();
			}
		}.start();
		return false;
	}
	// 优惠券列表适配器
	public class MyAdapter extends BaseAdapter {
		private List<QuanBean> listbean;
		private Context c;

		public MyAdapter(Context c, List<QuanBean> listbean) {
			this.c=c;
			this.listbean = listbean;
		}

		// 条目数量
		public int getCount() {
			return listbean.size();
		}

		// 返回当前要显示的Item
		public Object getItem(int arg0) {
			return listbean.get(arg0);
		}

		public long getItemId(int arg0) {
			// Every row reports id 0; rows are identified by position only.
			return 0;
		}

		/**
		 * 使用ViewHolder复用列表项
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final View view;
			final Holder holder;
			// Inflates and looks up child views only for a new row; a recycled row reuses the
			// Holder kept in its tag.
			if (convertView == null) {
				// 使用自定义的布局作为listitem的布局
				holder = new Holder();
				view = LayoutInflater.from(c).inflate(R.layout.item_juan3, null);
				holder.cost = (TextView) view.findViewById(R.id.cost);
				holder.limitcost = (TextView) view.findViewById(R.id.limitcost);
				holder.tvname = (TextView) view.findViewById(R.id.tvname);
				holder.endtime = (TextView) view.findViewById(R.id.endtime);
				holder.tvname = (TextView) view.findViewById(R.id.tvname);
				holder.past = (ImageView) view.findViewById(R.id.past);
				holder.tv1 = (TextView) view.findViewById(R.id.tv1);
				// The currency sign is set once, when the row is first built, since it does not
				// vary per coupon.
				holder.tv1.setText(m.getMoneysign());
				holder.xian = (TextView) view.findViewById(R.id.xian);
				holder.xianfu = (LinearLayout) view.findViewById(R.id.xianfu);
				holder.willbeexpired=(TextView)view.findViewById(R.id.willbeexpired);
				holder.line=view.findViewById(R.id.line);
				// 将holder绑定到view的tag上，方便后期重用
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (Holder) view.getTag();
			}
			// 绑定数据到控件
			QuanBean bean = listbean.get(position);
			holder.cost.setText(bean.getCost());
			// Builds the threshold text from the "fill" string, the amount and the "use" string.
			holder.limitcost.setText(getString(R.string.fill)+bean.getLimtcost()+getString(R.string.use));
			holder.tvname.setText(bean.getName());
			holder.endtime.setText(bean.getStarttime() + getString(R.string.to) 
					+bean.getEndtime());
			
			// The expiry notice shows only when willbeexpired is exactly "1"; "" or any other
			// value hides it.
			if(bean.getWillbeexpired().equals("1")){
				holder.willbeexpired.setVisibility(View.VISIBLE);
			}else{
				holder.willbeexpired.setVisibility(View.GONE);
			}
			
			// Status "0" marks an unusable coupon: it shows the "past" mark and greys the currency
			// and amount.
			if(bean.getStatus().equals("0")){
				holder.past.setVisibility(View.VISIBLE);
				holder.tv1.setTextColor(0xffcccccc);
				holder.cost.setTextColor(0xffcccccc);
				holder.limitcost.setBackgroundResource(R.drawable.pinkshape3);
			}
			else{
				holder.past.setVisibility(View.GONE);
			}
			
			// An empty condition text hides both the condition row and its divider line.
			if(bean.getTiaojian().equals("")){
				holder.xianfu.setVisibility(View.GONE);
				holder.line.setVisibility(View.GONE);
			}else{
				holder.xianfu.setVisibility(View.VISIBLE);
				holder.line.setVisibility(View.VISIBLE);
				holder.xian.setText(bean.getTiaojian());
			}
			return view;
		}

		public final class Holder {
			TextView cost;
			TextView limitcost;
			TextView tvname;
			TextView endtime;
			ImageView past;
			TextView tv1;
			TextView xian;
			LinearLayout xianfu;
			TextView willbeexpired;
			View line;
		}

	}
	/**
	 * 使状态栏透明（4.4以上版本）
	 */
	public void setTranslucentStatus() {
		// FLAG_TRANSLUCENT_STATUS exists from KITKAT on, so older devices skip it but still set up
		// the tint manager.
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
	
	/**
	 * 按返回键关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Only the first BACK event finishes the screen, so a held key does not repeat; the method
		// returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}
	/**
	 * 
	 * @param tm 时间戳
	 * @return 日期
	 */
	public static String stampToDate(String tm){
		// Treats tm as epoch milliseconds and formats it in the default time zone; new Long throws
		// NumberFormatException on non-numeric text.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");       
		long time = new Long(tm);
		String t = sdf.format(new Date(time));
		return t;
	}
	
	/**
	 * 
	 * @param s 日期
	 * @return 时间戳
	 * @throws ParseException
	 */
	public static String dateToStamp(String s) throws ParseException{
        String res;
        // Parses a yyyy-MM-dd date as midnight in the default time zone and returns its epoch
        // milliseconds as text, the reverse of stampToDate.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = simpleDateFormat.parse(s);
        long ts = date.getTime();
        res = String.valueOf(ts);
        return res;
	}
}
