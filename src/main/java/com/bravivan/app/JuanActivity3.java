/*
 * Shows the user's coupons for a cart order and returns the one they pick to CarOrderActivity as
 * result code 2. onCreate reads the shop id, coupon type, current coupon id, pay type and order
 * total from the launching intent, then starts getcxSource on a worker thread. getcxSource sends
 * the cart contents to the server and fills list1. The worker posts a message whose arg1 selects
 * the handler case, and the handler then updates the views on the main thread. getShopSource is a
 * second loader that fills the same list from another endpoint. It runs when the handler gets case
 * 6. Login-required replies start LoginActivity with request code 100, and a successful login
 * re-runs onCreate.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.app.Activity;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.CartGoodBean;
import bean.QuanBean;

import dbclass.DBOpenHelper;

import dbutil.DBUtil;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class JuanActivity3 extends Activity {

	MyApp m = null;
	public Handler h = null;

	LinearLayout shoplayout = null;
	private Intent intent = null;
	private ImageView btnmydo;
	private View myLoginView, waitLoginView;
	private Cursor cursor = null;
	private String shopid = "";
	private SQLiteDatabase db;
	private DBOpenHelper helper;
	private Context mcontext;
	/**
	 * Static handle to the live instance, set in onCreate and cleared in onDestroy only while it
	 * still points at this instance.
	 */
	public static JuanActivity3 JuanAc;
	private TextView use;
	/**
	 * Available coupon counts for the platform list and the shop list, written by the getcxSource
	 * worker before it posts case 3. Case 3 shows one of them, chosen by shopquan.
	 */
	private String canuse,shopcanuse;
	private Bundle savedInstanceState;
	/**
	 * Order total from the "cost" extra, with a default of 0. getShopSource compares it with each
	 * coupon's limitcost.
	 */
	double cost = 0;
	/**
	 * Id of the coupon already chosen for the order. The adapter marks a row as selected only when
	 * both this id and MyApp's stored position match.
	 */
	private String juanid = "";
	private String paytype;

	String color, colorname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", this.getClass().getName().toString());
		setContentView(R.layout.activity_juan3);
		m = ((MyApp) getApplicationContext());
		m.getActivity().add(this);
		setTranslucentStatus();
		lv = (ListView) findViewById(R.id.list);
		use = (TextView) findViewById(R.id.tv_canuse);
		// Has to run after use is looked up, because initColor colours that TextView.
		initColor();
		this.savedInstanceState = savedInstanceState;
		intent = getIntent();
		mcontext = this;
		JuanAc = this;
		// onCreate is called again from onActivityResult, so a helper from the earlier run is
		// closed before a new one is opened.
		if (helper != null) {
			helper.close();
		}
		helper = new DBOpenHelper(mcontext);
		db = helper.getWritableDatabase();
		// A fresh list on each onCreate run means a re-run after login starts empty instead of
		// adding to old rows.
		list1 = new ArrayList<QuanBean>();
		shopquan=getIntent().getStringExtra("quantype");
		shopid = getIntent().getStringExtra("shopid");
		juanid = getIntent().getStringExtra("juanid");
		paytype = getIntent().getStringExtra("paytype");
		
		cost = getIntent().getDoubleExtra("cost", 0);
		// The Handler is built on the main thread, so handleMessage runs there. Worker threads
		// only post results, and all view changes happen in this switch on arg1.
		h = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.arg1) {
				case 1:
					// A "nologin" reply opens the login screen with request code 100, which
					// onActivityResult checks. Any other error text is shown in a dialog.
					if (msg.obj.toString().equals("nologin")) {
						Intent intent = new Intent();
						intent.setClass(JuanActivity3.this, LoginActivity.class);
						startActivityForResult(intent, 100);
					} else {
						Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());

					}
					break;
				case 2:
					Util.alertdialog(mcontext, getString(R.string.msg_get_result),
							getString(R.string.result_null));
					break;
				case 3:
					Log.i(">>>>", list1.size() + "");
					// A "shopquan" launch shows the shop coupon count, and any other launch shows
					// the platform count.
					if("shopquan".equals(shopquan)){
						use.setText(shopcanuse);
					}else{
					use.setText(canuse);
					}
					MyAdapter adapter = new MyAdapter(mcontext, list1);
					lv.setAdapter(adapter);
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							// Rows with status "0" ignore taps. Any other row stores its position
							// in MyApp and returns its id, cost (as "down2") and name with result
							// code 2.
							if (list1.get(arg2).getStatus().equals("0")) {

							} else {
								m.setSelectquan(arg2);
								Intent intent = new Intent(mcontext, CarOrderActivity.class);
								intent.putExtra("juanid", list1.get(arg2).getId());
								intent.putExtra("down2", list1.get(arg2).getCost());
								intent.putExtra("name", list1.get(arg2).getName());
								JuanActivity3.this.setResult(2, intent);
								JuanActivity3.this.finish();

							}
						}
					});
					break;
				case 4:
					break;

				case 6:
					Util.alertdialog(mcontext, getString(R.string.add_coupons), getString(R.string.data_processing_success));
					// After a coupon is added, the list is loaded again through the myjuan
					// endpoint.
					getShopSource();
					break;
				case 111:
					Util.alertdialog(mcontext, getString(R.string.location_msg), m.getMapname());
					break;
				case 33:
					break;
				case 44:
					LayoutInflater inflater = LayoutInflater.from(mcontext);
					myLoginView = inflater.inflate(R.layout.popup_window, null);
					LinearLayout selectview = (LinearLayout) myLoginView.findViewById(R.id.selectview);
					mPopupWindow.setContentView(selectview);// 设置PopupWindow的布局文件

					break;
				case 14:
				}
			}

		};
		getcxSource();
	}

	/**
	 * Reads the theme colour from the "colors" preferences, with #ff6e6e as the default. It tints
	 * the header and the count text, then wires up the buttons.
	 */
	private void initColor() {
		RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		SharedPreferences sp = getSharedPreferences("colors", MODE_PRIVATE);
		color = sp.getString("color", "#ff6e6e");
		colorname = sp.getString("colorName", "");
		relativeLayout1.setBackgroundColor(Color.parseColor(color));
		use.setTextColor(Color.parseColor(color));
		bindbtn();
	}

	/**
	 * Hides btnmydo and builds a wait-login view. Its text button opens LoginActivity with request
	 * 100, and Util.isFastDoubleClick drops rapid repeat taps.
	 */
	public void waitlogin() {
		btnmydo.setVisibility(View.INVISIBLE);

		waitLoginView = View.inflate(mcontext, R.layout.item_waitlogin, null);
		TextView btn = (TextView) waitLoginView.findViewById(R.id.waitlogin);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (Util.isFastDoubleClick()) {
					return;
				} else {
					Intent intent = new Intent();
					intent.setClass(JuanActivity3.this, LoginActivity.class);
					startActivityForResult(intent, 100);
				}

			}
		});

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code of 1 from the login request rebuilds the screen and fetches again.
		// Any other result leaves the screen as it is.
		if (requestCode == 100 && resultCode == 1) {
			onCreate(savedInstanceState);
		}
	}

	/**
	 * The close button finishes without setting a result. The "no coupon" button returns result 2
	 * with an empty juanid and resets MyApp's selected position to -1.
	 */
	public void bindbtn() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.closebtn);

		ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				JuanActivity3.this.finish();
			}
		});
		// 取消使用优惠券
		final LinearLayout ll2 = (LinearLayout) findViewById(R.id.noquan);
		ll2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mcontext, CarOrderActivity.class);
				intent.putExtra("juanid", "");
				m.setSelectquan(-1);
				JuanActivity3.this.setResult(2, intent);
				JuanActivity3.this.finish();

			}
		});
	}

	/**
	 * Loads coupons from the myjuan endpoint on a new thread, using the uid and password stored in
	 * "userInfo" preferences. It returns false at once, before the request has finished.
	 */
	public boolean getShopSource() {
		Thread t = new Thread() {

			public void run() {
				super.run();
				Message msgos = new Message();
				SharedPreferences sp = getSharedPreferences("userInfo", getApplication().MODE_PRIVATE);
				String uid = sp.getString("uid", "");
				String pwd = sp.getString("pass", "");
				String path = m.getWebConfig() + "/index.php?ctrl=app&action=myjuan" + "&uid=" + uid + "&pwd=" + Uri.encode(pwd) + "&datatype=json";
				// The logged URL has the encoded password replaced with *** before it is written.
				Log.e("JuanActivity", "getShopSource（）优惠权列表 " + path.replace("&pwd=" + Uri.encode(pwd), "&pwd=***"));

				String result = HttpConn.getStr(path, m);
				JSONObject json;
				try {
					json = new JSONObject(result);
					// error "true" posts the server text as case 1. A null msg dismisses the
					// shared dialog and posts case 2.
					if (json.getString("error").equals("true")) {
						msgos.obj = json.getString("msg");
						msgos.arg1 = 1;
						h.sendMessage(msgos);
					} else {
						if (json.isNull("msg")) {
							Util.dismisDialog();
							msgos.arg1 = 2;
							h.sendMessage(msgos);
						} else {
							JSONObject jsonobject = json.getJSONObject("msg");
							JSONArray ja1 = jsonobject.getJSONArray("available");

							for (int i = 0; i < ja1.length(); i++) {

								QuanBean xz = new QuanBean();
								xz.setId(ja1.getJSONObject(i).getString("id"));
								xz.setCost(ja1.getJSONObject(i).getString("cost"));
								xz.setLimtcost(ja1.getJSONObject(i).getString("limitcost"));
								xz.setName(ja1.getJSONObject(i).getString("name"));
								xz.setStarttime(ja1.getJSONObject(i).getString("creattime"));
								xz.setEndtime(ja1.getJSONObject(i).getString("endtime"));
								// paytype "0" marks coupons whose paytype is "1" with status "0",
								// and paytype "1" does the same to coupons whose paytype is "2".
								// Any other order paytype gives every coupon status "1".
								if(paytype.equals("0")){
									if(ja1.getJSONObject(i).getString("paytype").equals("1")){
										xz.setStatus("0");
									}
								}else if(paytype.equals("1")){
									if(ja1.getJSONObject(i).getString("paytype").equals("2")){
										xz.setStatus("0");
									}
								}else{
									xz.setStatus("1");
								}
								// status2 is "1" only when the total is strictly above limitcost.
								// For example, a total of 50 with limitcost 30 leaves 20 > 0 and
								// gives "1", while a total of 30 leaves 0 and gives "0".
								if (cost - Double.valueOf(ja1.getJSONObject(i).getString("limitcost")) > 0) {
									xz.setStatus2("1");
								} else {
									xz.setStatus2("0");
								}
								list1.add(xz);

							}

							msgos.arg1 = 3;
							h.sendMessage(msgos);

						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
					msgos.arg1 = 5;
					h.sendMessage(msgos);
				}
			}

			public synchronized void start() {
				super.start();
			}

		};
		t.start();

		return false;
	}

	/**
	 * lv and list1 are filled on worker threads and read in the handler. The adapter holds the
	 * same list object, not a copy.
	 */
	ListView lv;
	private PopupWindow mPopupWindow;
	private List<QuanBean> list1;
	private String shopquan;

	/**
	 * Binds QuanBean rows to item_juan4. Recycled rows keep their child views in a Holder stored
	 * as the view's tag.
	 */
	public class MyAdapter extends BaseAdapter {
		private Context c;
		private List<QuanBean> listbean;

		public MyAdapter(Context c, List<QuanBean> listbean) {
			this.c = c;
			this.listbean = listbean;
		}

		public int getCount() {
			return listbean.size();
		}

		public Object getItem(int arg0) {

			return listbean.get(arg0);
		}

		public long getItemId(int arg0) {

			return 0;
		}

		public View getView(int position, View view, ViewGroup parent) {

			Holder holder = null;
			if (view == null) {
				holder = new Holder();
				view = LayoutInflater.from(c).inflate(R.layout.item_juan4, null);
				holder.cost = (TextView) view.findViewById(R.id.cost);// 价格
				holder.limitcost = (TextView) view.findViewById(R.id.limitcost);// 限制使用
				holder.tvname = (TextView) view.findViewById(R.id.tvname);// 名称
				holder.endtime = (TextView) view.findViewById(R.id.endtime);// 时间
				holder.tvname = (TextView) view.findViewById(R.id.tvname);// 名称
				holder.past = (ImageView) view.findViewById(R.id.past);
				holder.tv1 = (TextView) view.findViewById(R.id.tv1);
				// The currency sign is set only when a row is first inflated, since it never
				// changes between rows.
				holder.tv1.setText(m.getMoneysign());
				holder.ll = (LinearLayout) view.findViewById(R.id.ll);
				holder.ll2 = (LinearLayout) view.findViewById(R.id.ll2);
				holder.ll3 =  view.findViewById(R.id.ll3);

				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			QuanBean xz = listbean.get(position);

			holder.cost.setText(xz.getCost());
			holder.limitcost.setText(getString(R.string.fill)+xz.getLimtcost()+getString(R.string.use));
			holder.tvname.setText(xz.getName());
			holder.endtime.setText(xz.getStarttime() + getString(R.string.to) + xz.getEndtime());

			// Status "0" means the coupon cannot be used. The reason panels are shown, the amount
			// is greyed and the selection icon is hidden.
			if (xz.getStatus().equals("0")) {
				holder.ll.setVisibility(View.VISIBLE);

				holder.ll3.setVisibility(View.VISIBLE);
				holder.ll2.setVisibility(View.VISIBLE);
				String reason=xz.getReason();
				// The reason text is treated as a JSON-style array of strings. The brackets are
				// stripped, the text is split on commas and the quotes are removed, so ["a","b"]
				// becomes two rows, "a" and "b".
				String[] reas=reason.replace("[", "").replace("]", "").split(",");
				// Clearing first stops a recycled row from keeping reason lines from the coupon it
				// showed before.
				holder.ll2.removeAllViews();
				for (int i = 0; i < reas.length; i++) {
					View view1=View.inflate(mcontext, R.layout.itemquanrae, null);
					TextView xian=(TextView) view1.findViewById(R.id.xian);
					xian.setText(reas[i].replaceAll("\"", ""));
					holder.ll2.addView(view1);
				}
				
				holder.tv1.setTextColor(0xffcccccc);
				holder.cost.setTextColor(0xffcccccc);
				holder.limitcost.setBackgroundResource(R.drawable.pinkshape3);
				holder.past.setVisibility(View.GONE);
			} else {
				holder.ll3.setVisibility(View.GONE);

				holder.ll.setVisibility(View.GONE);
				holder.ll2.setVisibility(View.GONE);
				holder.past.setVisibility(View.VISIBLE);
				holder.tv1.setTextColor(0xfffe5722);
				holder.cost.setTextColor(0xfffe5722);
				holder.limitcost.setBackgroundResource(R.drawable.pinkshape2);

				// The selected icon follows the theme name: "_green" and "_yellow" have their own
				// images, and any other name or null uses xz01.
				if (m.getSelectquan() == position && xz.getId().equals(juanid)) {
					if (colorname!=null) {
						if (colorname.equals("_green")) {
							holder.past.setImageResource(R.drawable.xz03);
						}else if (colorname.equals("_yellow")) {
							holder.past.setImageResource(R.drawable.xz02);
						}else{
							holder.past.setImageResource(R.drawable.xz01);
						}
					}else{
						holder.past.setImageResource(R.drawable.xz01);
					}
				} else {
					holder.past.setImageResource(R.drawable.moren);
				}

			}

			return view;
		}

		public final class Holder {
			TextView limitcost, cost, tvname, endtime;
			LinearLayout ll,ll2;
			View ll3;
			TextView tv1;
			ImageView past;
		}

	}

	/**
	 * Fetches the coupons that apply to this shop's cart from the getcx endpoint. The query
	 * carries the cart goods, location, credentials and paytype, and the result fills list1.
	 */
	public void getcxSource() {
		Thread t = new Thread() {

			public void run() {
				super.run();
				List<CartGoodBean> goodlist = DBUtil.queryShopData(mcontext, shopid);
				String id = "", pid = "", pnum = "", idcount = "";
				// Builds four parallel lists, each starting with a comma. Plain goods fill ids and
				// idscount and leave pids and pnum empty, and goods with a format id do the
				// opposite, so position i lines up in all four. For example, good 5 ×2 without a
				// format and format 7 ×1 give ids ",5,", idscount ",2,", pids ",,7" and pnum
				// ",,1".
				for (int i = 0; i < goodlist.size(); i++) {
					if ("".equals(goodlist.get(i).getFormatId())) {
						id = id + "," + goodlist.get(i).getGoodId();
						idcount = idcount + "," + goodlist.get(i).getCount();
						pid = pid + ",";
						pnum = pnum + ",";
					} else {
						id = id + ",";
						idcount = idcount + ",";
						pid = pid + "," + goodlist.get(i).getFormatId();
						pnum = pnum + "," + goodlist.get(i).getCount();
					}
				}

				Message msgos = new Message();
				SharedPreferences sp = getSharedPreferences("userInfo", getApplication().MODE_PRIVATE);
				String uid = sp.getString("uid", "");
				String pwd = sp.getString("pass", "");
				String path = m.getWebConfig() + "/index.php?ctrl=app&action=getcx" + "&shopid=" + shopid + "&lat="
						+ m.getLat() + "&lng=" + m.getLng() + "&ids=" + id + "&pids=" + pid + "&pnum=" + pnum + "&idscount="
						+ idcount + "&uid=" + uid + "&pwd=" + Uri.encode(pwd) + "&datatype=json"+ "&paytype=" + paytype;
				Mylog.d("Norcartactivity", "getcxSource () 获取促销" + path.replace("&pwd=" + Uri.encode(pwd), "&pwd=***"));
				String result = HttpConn.getStr(path, m);
				JSONObject json;
				try {
					json = new JSONObject(result);
					// An error reply or a null msg posts nothing, so the list stays empty and the
					// count text stays unchanged.
					if (json.getString("error").equals("true")) {
					} else {
						if (json.isNull("msg")) {
						} else {
							JSONObject jso = json.getJSONObject("msg");
							canuse = jso.getString("availablejuancount");
							shopcanuse=jso.getString("availableshopjuancount");
							// A "shopquan" launch reads shopyhjlist, which also carries each
							// coupon's shopid. Any other launch reads yhjlist.
							if("shopquan".equals(shopquan)){
								JSONArray ja1 = jso.getJSONArray("shopyhjlist");
								for (int i = 0; i < ja1.length(); i++) {
									QuanBean bean = new QuanBean();
									bean.setCost(ja1.getJSONObject(i).getString("cost"));
									bean.setLimtcost(ja1.getJSONObject(i).getString("limitcost"));
									bean.setName(ja1.getJSONObject(i).getString("name"));
									bean.setStarttime(ja1.getJSONObject(i).getString("starttime"));
									bean.setEndtime(ja1.getJSONObject(i).getString("endtime"));
									// is_available becomes the status that the adapter and the tap
									// handler test against "0".
									bean.setStatus(ja1.getJSONObject(i).getString("is_available"));	
									bean.setReason(ja1.getJSONObject(i).getString("unavailable_reason"));
									bean.setId(ja1.getJSONObject(i).getString("id"));
									bean.setShopid(ja1.getJSONObject(i).getString("shopid"));
									list1.add(bean);
								}
								
							}else{
							
							JSONArray ja1 = jso.getJSONArray("yhjlist");
							for (int i = 0; i < ja1.length(); i++) {
								QuanBean bean = new QuanBean();
								bean.setCost(ja1.getJSONObject(i).getString("cost"));
								bean.setLimtcost(ja1.getJSONObject(i).getString("limitcost"));
								bean.setName(ja1.getJSONObject(i).getString("name"));
								bean.setStarttime(ja1.getJSONObject(i).getString("starttime"));
								bean.setEndtime(ja1.getJSONObject(i).getString("endtime"));
								bean.setStatus(ja1.getJSONObject(i).getString("is_available"));	
								bean.setReason(ja1.getJSONObject(i).getString("unavailable_reason"));
								bean.setId(ja1.getJSONObject(i).getString("id"));
								list1.add(bean);
							}
							}
							
							msgos.arg1 = 3;
							h.sendMessage(msgos);

						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure shows the "no result" dialog through case 2.
					msgos.arg1 = 2;
					h.sendMessage(msgos);
				}
			}

		};
		t.start();
	}





	@Override
	protected void onDestroy() {
		// Removes the activity from MyApp's list and closes the database helper. The static handle
		// is cleared only if no newer instance has replaced it.
		m.getActivity().remove(this);
		if (JuanAc == this) {
			JuanAc = null;
		}
		if (helper != null) {
			helper.close();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back-key press finishes the screen without a result. The method returns false
		// for every key, so each event also goes on to default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			JuanActivity3.this.finish();
		}
		return false;
	}
	
	public void setTranslucentStatus() {
		// On KitKat and later the status bar is made translucent, so the tint from
		// SystemStatusManager can show behind it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window w = getWindow();
			WindowManager.LayoutParams winParams = w.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			w.setAttributes(winParams);
		}

		SystemStatusManager tintManager = new SystemStatusManager(this);

		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);

	}
}
