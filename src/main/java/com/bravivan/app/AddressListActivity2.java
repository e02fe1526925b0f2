/*
 * Shows the signed-in user's saved addresses in a list that is fetched from the server on a
 * background thread and drawn by the inner adapter. getaddressData builds the request from the
 * credentials in the "userInfo" preferences and stores the raw reply in gethttpsString. It then
 * posts message 0 to handler, which parses the JSON into addressBeans and posts message 3 to
 * install a fresh MyAdapter. Buttons on each row set the default address, open the editor or
 * delete the address, and each sends its own server request on a new thread. When launched with
 * flag "1", tapping a deliverable row hands the address back to the caller, and deleting the
 * caller's current address makes the close and back paths finish with result code 21.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import bean.AddressBean;

import com.brivono.BottomMenu;

import dbclass.DBOpenHelper;

import java.util.ArrayList;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares its state between the UI thread and worker threads: workers write gethttpsString and then
 * message handler, and all list changes happen in handler or mHandler callbacks.
 */
public class AddressListActivity2 extends Activity  {
	private Context mcontext;
	private ListView Xlt_address;   //地址列表
	private ArrayList<AddressBean> addressBeans;  //地址列表bean
	private MyAdapter adapter;
	private LinearLayout closebtn,ll_add;
	private Intent intent;
	private ImageView toadd;//添加地址
    private ScrollView scrollView1;
    private WebView mWebView;
    private Handler handler;
    private String areaid="";
    MyApp m=null;
    public Handler h=null;
    LinearLayout shoplayout = null;
    private Handler mHandler = new Handler();
    ProgressDialog pd = null;
	private boolean loaddata = false;
	/**
	 * onCreate replaces this with the launching Intent's shopid extra before any request is built,
	 * so this initial value is never what gets sent.
	 */
	private String shopid = "0";
 	private String goodsstr = null;
	private Cursor cursor = null;
	private String shopstr = "";
	private String pingstr = "";
	/**
	 * When it is 1, the next back press only resets it to 0 and the activity stays open.
	 */
	private int goint = 0;
	public static AddressListActivity2 addresslist;
	private String gethttpsString;
	private int editid=0;

    private final int DELETE= 100;
    private final int DEFAULT= 101;
    private SQLiteDatabase db;
	private ContentValues cv;
	private DBOpenHelper helper;
	private String sex;
	private String taddress;
	private String tcontactname;
	private String tis_default;
	private String phones;
	private String flag=null;//是从哪个activity进入
	private boolean is_loading = false;
	private int page = 1;
	private Bundle savedInstanceState;
	/**
	 * The ID of the address the caller currently has selected, taken from the "id" extra; deleting
	 * the row with this ID sets changeflag.
	 */
	private String id="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_address);
		Log.e("Activity:",this.getClass().getName().toString());
		this.savedInstanceState=savedInstanceState;
		// initData sets m and initView finds the views that setonclicListener and the colour check
		// below use, so these calls must keep this order and run before anything that reads m or
		// toadd.
		initData();
		initView();
		setonclicListener();
		// Kept in a field because the item click listener writes the chosen address as extras on
		// it, then passes getIntent(), the same object, to setResult.
		intent=getIntent();

		shopid=intent.getStringExtra("shopid");
		flag=intent.getStringExtra("flag");
		id = intent.getStringExtra("id");

		LinearLayout relativeLayout = (LinearLayout)findViewById(R.id.top);
		TextView textView = (TextView) findViewById(R.id.textView1);
		// An app colour setting of "1" restyles the top bar, the add icon and the title; since
		// this runs after initView, it replaces the title colour set there from preferences.
		if (m.getAppcolor().equals("1")) {
			relativeLayout.setBackgroundResource(R.color.appblue);
			toadd.setImageResource(R.drawable.blueadd);
			textView.setTextColor(0xff2ac179);

		}

		Xlt_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.e("", "XXXXXXXXXXXXXX");
				// Without a flag extra, taps on rows do nothing, so the list only works as an
				// address picker when the caller asks for it.
				if(flag==null) return;
				// A row is returned only in picker mode ("1") and only if canps is "1"; for
				// example, a row with canps "0" just logs the tap and the screen stays open.
				if (flag.equals("1") && addressBeans.get(position).getCanps().equals("1")) {
					Log.e("MMMMMMMMMMMMMM",""+addressBeans.get(position).toString());
					intent.putExtra("name", addressBeans.get(position).getContactname());
					intent.putExtra("sex", addressBeans.get(position).getSex());
					intent.putExtra("tel", addressBeans.get(position).getPhone());
					intent.putExtra("addr", addressBeans.get(position).getAddress());
					intent.putExtra("canps", addressBeans.get(position).getCanps());
					intent.putExtra("lat", addressBeans.get(position).getLat());
					intent.putExtra("lng", addressBeans.get(position).getLng());
					intent.putExtra("id",addressBeans.get(position).getId());
					setResult(RESULT_OK, getIntent());
					finish();
					m.flagselect = false;
					Log.e("dianjilibaio",""+m.flagselect);
				}else {
					Log.e("dianjilibaio1111",""+m.flagselect);
				}
			}
		});


		// Created on the main thread, so handleMessage runs there even though getaddressData's
		// worker thread is the one sending the messages.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case 0:
					// The list is emptied and the adapter refreshed before parsing, so an error
					// reply, a null "msg" or a null response leaves the screen showing no
					// addresses.
					addressBeans.clear();
					if (adapter != null) adapter.notifyDataSetChanged();
					if(gethttpsString!=null){
						try {
							JSONObject object=new JSONObject(gethttpsString);
							String error=object.getString("error");
							// These early returns skip message 3, so no new adapter is installed
							// and the old adapter, if any, keeps showing the now-empty list.
							if(error.equals("true")){
								return;
							}
							if(object.isNull("msg")){
								return;
							}
							JSONArray massage=object.getJSONArray("msg");
							// Each array element becomes one AddressBean. If an element lacks a
							// key, getString throws and the loop stops, but beans already added
							// are kept and message 3 is still sent. For example, if the third of
							// five elements has no "lat", two rows are shown.
							for (int i = 0; i < massage.length(); i++) {
								JSONObject jsonObject2 = massage.getJSONObject(i);
								String id = jsonObject2.getString("id");
								String name = jsonObject2.getString("contactname");
								String address = jsonObject2.getString("address");//地址
								String phone = jsonObject2.getString("phone");//电话
								String tis_default = jsonObject2.getString("default");//是否为默认地址
								String sex = jsonObject2.getString("sex");//性别
								String detailadr=jsonObject2.getString("detailadr");//详细地址
								String byadr=jsonObject2.getString("bigadr");
								String canps=jsonObject2.getString("canps");
								String lat=jsonObject2.getString("lat");
								String lng=jsonObject2.getString("lng");
								AddressBean addressBean=new AddressBean();
								addressBean.setContactname(name);
								addressBean.setPhone(phone);
								addressBean.setSex(sex);
								addressBean.setId(id);
								addressBean.setAddress(address);
								addressBean.setDetailadr(detailadr);
								addressBean.setBigadr(byadr);
								addressBean.setIs_default(tis_default);
								addressBean.setCanps(canps);
								addressBean.setLat(lat);
								addressBean.setLng(lng);
								addressBeans.add(addressBean);
							}
							Log.e("yyyyyyyyyyyyyyyy", object.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The list is shown through a separate message instead of directly, so the
						// adapter is always built after the parse has finished.
						handler.sendEmptyMessage(3);
					}
					break;
				// Messages 1 and 2 both just start a fresh fetch.
				case 1:
					getaddressData();
					break;
				case 2:
					getaddressData();
					break;
				case 3:
					if (addressBeans != null) {
						// A new adapter is built on every refresh instead of notifying the old
						// one, so the list view is always bound to the current addressBeans.
						adapter=new MyAdapter();
						Xlt_address.setAdapter(adapter);
					}
					break;
				// Message 5 parses the same reply shape as message 0 but also stores pscost. It
				// blanks bigadr even though it still reads it, so a missing "bigadr" key still
				// ends the loop.
				case 5:
					if(gethttpsString!=null){
						addressBeans.clear();
						try {
							JSONObject object=new JSONObject(gethttpsString);
							String error=object.getString("error");
							if(error.equals("true")){
								return;
							}
							if(object.isNull("msg")){
								return;
							}
							JSONArray massage=object.getJSONArray("msg");
							for (int i = 0; i < massage.length(); i++) {
								JSONObject jsonObject2 = massage.getJSONObject(i);
								String id = jsonObject2.getString("id");
								String name = jsonObject2.getString("contactname");
								String address = jsonObject2.getString("address");//地址
								String phone = jsonObject2.getString("phone");//电话
								String tis_default = jsonObject2.getString("default");//是否为默认地址
								String sex = jsonObject2.getString("sex");//性别
								String detailadr=jsonObject2.getString("detailadr");//详细地址
								jsonObject2.getString("bigadr");
								String canps=jsonObject2.getString("canps");
								String pscost=jsonObject2.getString("pscost");
								String lat=jsonObject2.getString("lat");
								String lng=jsonObject2.getString("lng");
								AddressBean addressBean=new AddressBean();
								addressBean.setContactname(name);
								addressBean.setPhone(phone);
								addressBean.setSex(sex);
								addressBean.setId(id);
								addressBean.setAddress(address);
								addressBean.setDetailadr(detailadr);
								addressBean.setCanps(canps);
								addressBean.setPscost(pscost);
								addressBean.setLat(lat);
								addressBean.setLng(lng);
								addressBean.setBigadr("");
								addressBean.setIs_default(tis_default);
								addressBeans.add(addressBean);
							}
							Log.e("yyyyyyyyyyyyyyyy", object.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						handler.sendEmptyMessage(3);
					}
					break;
				default:
					break;
				}
			}
		};
		// handler must already exist at this point, because the worker thread started here
		// messages it.
		getaddressData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching again on resume makes additions or edits made in other screens appear on
		// return; on first launch this runs after onCreate's fetch, so two requests are sent.
		getaddressData();
	}



	/**
	 * 获取地址列表
	 */
	private void getaddressData() {
		// Calls are not serialized: each starts its own thread, and all of them share
		// gethttpsString, so message 0 parses whichever reply was stored last.
		new Thread(new Runnable() {

			@Override
			public void run() {
				SharedPreferences sPreferences = getSharedPreferences(
						"userInfo", MODE_PRIVATE);
				final String uid = sPreferences.getString("uid", "");
				final String pass = sPreferences.getString("pass", "");
				// Only the password is URI-encoded; uid, shopid and the adcode from m are added as
				// they are.
				String url = m.getWebConfig()+"/index.php?ctrl=app&source=1&action=addresslist&uid="
						+ uid + "&pwd=" + Uri.encode(pass) + "&datatype=json&shopid="+shopid+"&adcode="+m.getAdcode();

				// The log copy swaps the encoded password for asterisks before printing the URL.
				Log.e("LLLLLLLLLLLLLLLLLL", url.replace("&pwd=" + Uri.encode(pass), "&pwd=***"));
				// The reply is put in a field instead of the message, so handler reads it from
				// gethttpsString when message 0 arrives.
				gethttpsString = HttpConn.getStr(url,m);
				Log.e("xxxxxxxxxxxxxxxxxxx", gethttpsString);
				handler.sendEmptyMessage(0);
			}
		}).start();

	}

	/**
	 * 给控件设置监听事件
	 */

	private void setonclicListener() {
		// Both buttons share one listener class that tells them apart by view ID.
		closebtn.setOnClickListener(new mOncliclistener());
		ll_add.setOnClickListener(new mOncliclistener());
	}
	/**
	 * 按钮点击事件监听器
	 *
	 */

	private class mOncliclistener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_add:
				// Opens the add screen; the new address shows up through the onResume fetch when
				// this screen returns.
				Intent intent=new Intent(AddressListActivity2.this,AddLianXiRenActivity.class);
				startActivity(intent);
				break;
			case R.id.closebtn:
				// If the caller's selected address was deleted here, result code 21 tells the
				// caller so; otherwise the activity finishes without setting a result.
				if (changeflag) {
					setResult(21, getIntent());
					finish();
				}else {
					finish();
				}
				break;
			default:
				break;
			}

		}

	}
	private void initView() {
		toadd=(ImageView) findViewById(R.id.im_add_adress);
		closebtn=(LinearLayout)findViewById(R.id.closebtn);
		Xlt_address=(ListView) findViewById(R.id.Xlt_address);
		LinearLayout relativeLayout = (LinearLayout)findViewById(R.id.relativeLayout1);
		TextView tv   = (TextView)findViewById(R.id.textView1);
		ll_add=(LinearLayout)findViewById(R.id.ll_add);
		scrollView1=(ScrollView)findViewById(R.id.scrollView1);

		SharedPreferences stp = getSharedPreferences("colors", MODE_PRIVATE);

		// With no saved "colorName", neither branch below matches and the add icon keeps its
		// layout background.
		String titcolor = stp.getString("color", "#ff6e6e");
		String colorName = stp.getString("colorName", "");
		tv.setTextColor(Color.parseColor(titcolor));

		relativeLayout.setBackgroundColor(Color.parseColor(titcolor));
		if (colorName != null) {
			if (colorName.equals("_green")) {
				toadd.setBackgroundResource(R.drawable.new_add_adress_green);
			}else if (colorName.equals("_yellow")) {
				toadd.setBackgroundResource(R.drawable.new_add_adress_yellow);
			}
		}

	}
	/**
	 * Registers this activity in the application's activity list (removed again in onDestroy) and
	 * opens the writable database that onDestroy closes.
	 */
	private void initData() {
		//初始化全局变量对象
		m=(MyApp)getApplicationContext();
		m.getActivity().add(this);
		mcontext=this;
		addresslist=this;
		addressBeans=new ArrayList<AddressBean>();
		helper=new DBOpenHelper(mcontext);
		db=helper.getWritableDatabase();
		cv =new ContentValues();

	}

	/**
	 * Holds a row's child views so recycled rows skip the findViewById lookups.
	 */
	private static class MyHolder {
		TextView addressname;
		LinearLayout im_delete;
		LinearLayout im_edite;
		LinearLayout imageView;
		ImageView imageView1;
		LinearLayout ll;
		TextView name;
		TextView noaddr;
		TextView phone;
		TextView sex;
	}
	/**
	 *
	 * 地址的adapter
	 *
	 */
	private class MyAdapter extends BaseAdapter{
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

			// The position itself serves as the item ID.
			return position;
		}
		@Override
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			// New rows are inflated and tagged with their holder, and recycled rows get their
			// holder back from the tag.
			if (convertView==null) {
				convertView=View.inflate(mcontext, R.layout.item_address2, null);
				holder= new MyHolder();
				holder.addressname=(TextView) convertView.findViewById(R.id.reciver_address);
				holder.noaddr=(TextView) convertView.findViewById(R.id.noaddr);
				holder.im_delete=(LinearLayout) convertView.findViewById(R.id.im_delete);
				holder.im_edite=(LinearLayout) convertView.findViewById(R.id.im_edite);
				holder.imageView=(LinearLayout)convertView.findViewById(R.id.ll_default);
				holder.imageView1=(ImageView)convertView.findViewById(R.id.im_default);
				holder.ll=(LinearLayout)convertView.findViewById(R.id.myll);
				holder.name=(TextView)convertView.findViewById(R.id.name);
				holder.phone=(TextView)convertView.findViewById(R.id.reciver_phone);
				holder.sex=(TextView)convertView.findViewById(R.id.sex);
				convertView.setTag(holder);
			}else {
				holder=(MyHolder) convertView.getTag();
			}

			holder.addressname.setText(addressBeans.get(arg0).getAddress());
			holder.name.setText(addressBeans.get(arg0).getContactname());
			holder.phone.setText(addressBeans.get(arg0).getPhone());

			/**
			 * 显示性别
			 */
			if (addressBeans.get(arg0).getSex().equals("0")) {
				holder.sex.setText(getString(R.string.man));
			}else {
				holder.sex.setText(getString(R.string.woman));
			}
			Log.e("-----", "arg0:"+arg0+",getCanps:"+addressBeans.get(arg0).getCanps());
			//判断地址是否可配送
			if("0".equals(addressBeans.get(arg0).getCanps())){
				holder.noaddr.setVisibility(View.VISIBLE);
			} else {
				holder.noaddr.setVisibility(View.GONE);
			}

			//判断是否是默认地址
			if (addressBeans.get(arg0).getIs_default().equals("1")) {
				SharedPreferences stp = getSharedPreferences("colors", MODE_PRIVATE);
				String titcolor = stp.getString("color", "#ff6e6e");
				String colorName = stp.getString("colorName", "");
				if (colorName != null) {
					if (colorName.equals("_green")) {
						holder.imageView1.setImageResource(R.drawable.new_default_choice_green);
					}else if (colorName.equals("_yellow")) {
						holder.imageView1.setImageResource(R.drawable.new_default_choice_yellow);
					}else {
						holder.imageView1.setImageResource(R.drawable.new_default_choice);
					}
				}else {
					holder.imageView1.setImageResource(R.drawable.new_default_choice);
				}

				SharedPreferences stp1 =	getSharedPreferences("addressdefalut", MODE_PRIVATE);
				stp1.edit().putString("address", addressBeans.get(arg0).getAddress()).commit();
				stp1.edit().putString("name", addressBeans.get(arg0).getContactname()).commit();
				stp1.edit().putString("sex", addressBeans.get(arg0).getSex()).commit();
				stp1.edit().putString("phone", addressBeans.get(arg0).getPhone()).commit();
			}else {
				holder.imageView1.setImageResource(R.drawable.new_default);
			}

			// The row position is stored as the view ID so the listener can find the bean with
			// v.getId(). It is set again on every bind so a recycled row points at its current
			// position.
			holder.imageView.setId(arg0);
			holder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(Util.isFastDoubleClick()) return;
					final String adrressid=addressBeans.get(v.getId()).getId();
					// Only the tapped index becomes "1" and all others become "0"; for example,
					// tapping position 2 of 4 gives "0","0","1","0".
					for (int i = 0; i < addressBeans.size(); i++) {
						if (v.getId()==i) {
							addressBeans.get(i).setIs_default("1");
						}else {
							addressBeans.get(i).setIs_default("0");
						}
					}
					// The local list and preferences change before the server request is sent, and
					// the server reply is only logged, so the screen shows the new default
					// whatever the server answers.
					MyAdapter.this.notifyDataSetChanged();
					SharedPreferences stp1 =	getSharedPreferences("addressdefalut", MODE_PRIVATE);
					stp1.edit().putString("addressid", addressBeans.get(v.getId()).getId()).commit();
					stp1.edit().putString("address", addressBeans.get(v.getId()).getAddress()).commit();
					stp1.edit().putString("name", addressBeans.get(v.getId()).getContactname()).commit();
					stp1.edit().putString("sex", addressBeans.get(v.getId()).getSex()).commit();
					stp1.edit().putString("phone", addressBeans.get(v.getId()).getPhone()).commit();

					//设置默认地址
					new Thread(new Runnable() {

						@Override
						public void run() {
							SharedPreferences sPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
							final String uid = sPreferences.getString("uid", "");
							final String pass = sPreferences.getString("pass", "");
							// The address ID goes in the "addresid" parameter, spelled as the
							// server URL here expects.
							String url=m.getWebConfig()+"/index.php?ctrl=app&action=setdefaddress&uid="+uid+"&pwd="+Uri.encode(pass)+"&datatype=json&addresid="+adrressid;
							Log.e("LLLLLLLLLLLLLLLLLL", url.replace("&pwd=" + Uri.encode(pass), "&pwd=***"));
							String result=HttpConn.getStr(url,m);
							Log.e("xxxxxxxxxxxxxxxxxxx", result);

						}
					}).start();
				}
			});

			//编辑
			holder.im_edite.setId(arg0);
			holder.im_edite.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(Util.isFastDoubleClick()) return;
					String id=String.valueOf(v.getId());

					Intent intent = new Intent(AddressListActivity2.this,
							EditeAddressActivity.class);
					// Sends the row's fields to the editor; the changes show up through the
					// onResume fetch when this screen returns.
					intent.putExtra("id", addressBeans.get(v.getId()).getId());
					intent.putExtra("bigadr", addressBeans.get(v.getId()).getBigadr());
					intent.putExtra("phone", addressBeans.get(v.getId()).getPhone());
					intent.putExtra("contactname", addressBeans.get(v.getId()).getContactname());
					intent.putExtra("is_default", addressBeans.get(v.getId()).getIs_default());
					intent.putExtra("detailadr", addressBeans.get(v.getId()).getDetailadr());
					intent.putExtra("sex", addressBeans.get(v.getId()).getSex());
					intent.putExtra("lat", addressBeans.get(v.getId()).getLat());
					intent.putExtra("lng", addressBeans.get(v.getId()).getLng());
					startActivity(intent);
				}
			});

			//删除地址
			holder.im_delete.setId(arg0);
			holder.im_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(Util.isFastDoubleClick()) return;
					final String addressid=addressBeans.get(v.getId()).getId();
					SharedPreferences stp = getSharedPreferences("addrInfo", MODE_PRIVATE);
					String id = stp.getString("addressid", "");
					// If the "addrInfo" preferences hold the address being deleted, its saved
					// contact fields are cleared at once, before the server confirms the delete.
					if (!id.equals("")) {
						if (id.equals(addressid)) {
							SharedPreferences stp1 = getSharedPreferences("addrInfo", MODE_PRIVATE);
							stp1.edit().putString("username", "").commit();
							stp1.edit().putString("addressid", "").commit();
							stp1.edit().putString("sex", "").commit();
							stp1.edit().putString("tel", "").commit();
							stp1.edit().putString("addr", "").commit();
						}
					}
					//判断是否选择地址本操作
					if(addressBeans.get(v.getId()).getId().equals(AddressListActivity2.this.id)){
						changeflag = true;
					}
					new Thread(new Runnable() {

						@Override
						public void run() {
							SharedPreferences sPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
							final String uid = sPreferences.getString("uid", "");
							final String pass = sPreferences.getString("pass", "");
							String url=m.getWebConfig()+"/index.php?ctrl=app&action=deladdress&uid="+uid+"&pwd="+Uri.encode(pass)+"&datatype=json&addresid="+addressid;
							Log.e("LLLLLLLLLLLLLLLLLL", url.replace("&pwd=" + Uri.encode(pass), "&pwd=***"));
							String result=HttpConn.getStr(url,m);
							Log.e("xxxxxxxxxxxxxxxxxxx", result);
							try {
								// The row is removed only when the reply's "error" is "false"; a
								// reply that is not JSON ends in the catch below and the row
								// stays.
								if (new JSONObject(result).getString("error").equals("false")) {
									// mHandler was created on the main thread, so the list change
									// and toast run there instead of on this worker thread.
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(mcontext, getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
											for (int i = 0; i < addressBeans.size(); i++) {
												// Only the first bean with a matching ID is removed,
												// then the loop stops.
												if (addressid.equals(addressBeans.get(i).getId())) {
													addressBeans.remove(i);
													MyAdapter.this.notifyDataSetChanged();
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
				}
			});
			return convertView;
		}

	}

	/**
	 *
	 * 底部的点击效果
	 */
	public void bindbtn() {

		// Marks the "person" tab in the bottom menu.
		BottomMenu bottomMenu=(BottomMenu)findViewById(R.id.BottomMenu);
		bottomMenu.SetOn("person");

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled; held-key repeats fall through and return false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(goint == 1){
				goint = 0;
				return false;
			}
			//地址列表修改操作 结束返回上个页面
			if (changeflag) {
				setResult(21, getIntent());
				finish();
			}else {
				finish();
			}
			// Returns false after finishing, so the activity closes through its own finish calls.
			return false;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in initData and any cursor, then takes this activity out of
		// the application's list.
		if(db!=null)db.close();
		if(cursor!=null)cursor.close();
		m.getActivity().remove(this);
	}
	/**
	 * Set by the delete listener when the caller's selected address is deleted; read by the close
	 * button and the back key to choose result code 21.
	 */
	private boolean changeflag = false;

}
