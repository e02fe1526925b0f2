/*
 * Shows the rows of the local SQLite "address" table as a list. Tapping a row makes it the only
 * default address and closes the screen. An inline form replaces the list to add or edit a row.
 * Handler h switches the UI by msg.arg1: 20 builds the form for a row id (0 means a new row), and
 * 21 closes the progress dialog and redraws the list through bingdata. goint records whether the
 * form is showing, so the close button and the back key return to the list instead of finishing.
 * onDestroy closes the database handle opened in onCreate and the shared cursor.
 */
package com.bravivan.app;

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
import android.widget.TextView;

import bean.AddressBean;

import com.brivono.BottomMenu;

import dbclass.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import util.SystemStatusManager;

//地址

public class SelectAddressActivity extends Activity {
	/**
	 * Points at the most recently created instance; the save handler reads the form's fields
	 * through it.
	 */
	public static SelectAddressActivity address;
	private Context mcontext;
	LinearLayout addresslaout;
	private WebView mWebView;
	private String areaid = "";
	MyApp myApp = null;
	public Handler h = null;
	LinearLayout shoplayout = null;
	private Handler mHandler = new Handler();
	ProgressDialog progressDialog = null;
	private boolean loaddata = false;
	private String shopid = "0";
	private String goodsstr = null;
	/**
	 * Writable handle used for every insert and update; reads go through
	 * helper.getReadableDatabase() instead.
	 */
	private SQLiteDatabase db;
	private DBOpenHelper helper;
	/**
	 * Shared by bingdata, getDataCount and the edit form; bingdata and the form close the previous
	 * cursor before replacing it.
	 */
	private Cursor cursor = null;
	private ContentValues cv;
	private String shopstr = "";
	private String pingstr = "";
	// 地址列表的数据源
	private List<AddressBean> addressls;
	/**
	 * 显示地址编辑界面时为 1 ，否则为 0
	 */
	private int goint = 0;
	/**
	 * Row id shown in the form; 0 makes the save insert a new row, any other value updates that
	 * row.
	 */
	private int editid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		Log.e("Activity:", this.getClass().getName().toString());
		initColor();
		myApp = (MyApp) this.getApplicationContext();
		setTranslucentStatus();
		myApp.getActivity().add(this);

		mcontext = this;
		address = this;
		addressls = new ArrayList<AddressBean>();

		// Only passed on again when case 25 relaunches this screen.
		shopid = getIntent().getStringExtra("shopid");
		helper = new DBOpenHelper(mcontext);
		db = helper.getWritableDatabase();
		cv = new ContentValues();
		addresslaout = (LinearLayout) findViewById(R.id.addresslayout);
		LinearLayout rlayout = (LinearLayout) findViewById(R.id.top);
		if (myApp.getAppcolor().equals("1")) {
			rlayout.setBackgroundResource(R.color.appblue);
		}
		// Dispatches on msg.arg1, not msg.what, so senders must set arg1.
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.arg1) {
				case 1:
					// Case 1 shows msg.obj's text as a hint alert, so obj must be non-null.
					Util.alertdialog(
							mcontext,
							SelectAddressActivity.this
									.getString(R.string.hint_msg), msg.obj
									.toString());

					break;
				case 2:
					Util.alertdialog(
							mcontext,
							SelectAddressActivity.this
									.getString(R.string.hint_msg),
							SelectAddressActivity.this
									.getString(R.string.data_format_erroe));

					break;
				case 21:
					// Reached after a save: closes the progress dialog opened by the save click,
					// leaves edit mode and rebuilds the list from the table.
					Util.dismisDialog();
					goint = 0;

					bingdata();
					break;
				case 22:
					// Cases 22 to 24 insert their text directly into a JavaScript call on
					// mWebView, so msg.obj, shopstr and pingstr must already be valid script
					// arguments.
					mWebView.loadUrl("javascript:downclscart("
							+ msg.obj.toString() + ")");
					break;
				case 23:
					mWebView.loadUrl("javascript:loadshop(" + shopstr + ")");
					break;
				case 24:
					mWebView.loadUrl("javascript:loadping(" + pingstr + ")");
					break;
				case 25:
					// Case 25 opens a fresh instance of this same screen carrying the current
					// shopid.
					Intent nin = new Intent();
					nin.putExtra("shopid", shopid);
					nin.setClass(SelectAddressActivity.this,
							SelectAddressActivity.class);
					startActivity(nin);
					break;
				case 111:
					Util.alertdialog(
							mcontext,
							SelectAddressActivity.this
									.getString(R.string.location_msg),
							myApp.getMapname());

					break;
				case 20:
					// Case 20 replaces the list with the form. msg.obj is parsed as an int id: the
					// add entry sends 0, which gives a blank form with only the address prefilled
					// from myApp.getMapname(). A positive id fills every field from that row.
					addresslaout.removeAllViews();
					int aid = Integer.valueOf(msg.obj.toString());
					editid = aid;
					View ad = View.inflate(mcontext,
							R.layout.item_addressedit, null);
					final CheckBox checklo = (CheckBox) ad
							.findViewById(R.id.checkBox1);
					final EditText isdef = (EditText) ad
							.findViewById(R.id.is_default);
					if (aid > 0) {
						EditText eaddress = (EditText) ad
								.findViewById(R.id.address);
						EditText ephone = (EditText) ad
								.findViewById(R.id.phone);
						EditText ename = (EditText) ad
								.findViewById(R.id.contactname);
						if (cursor != null) {
							cursor.close();
						}
						// If the query returns several rows, the last one's values stay in the
						// fields. is_default is copied both to the checkbox and to the is_default
						// text field, which is what the save reads.
						cursor = helper.getReadableDatabase().rawQuery(
								"select * from address where id=" + aid, null);
						if (cursor != null) {
							while (cursor.moveToNext()) {

								eaddress.setText(cursor.getString(cursor
										.getColumnIndex("address")));
								ephone.setText(cursor.getString(cursor
										.getColumnIndex("phone")));
								ename.setText(cursor.getString(cursor
										.getColumnIndex("contactname")));
								checklo.setChecked(cursor.getInt(cursor
										.getColumnIndex("is_default")) == 1);
								isdef.setText(cursor.getString(cursor
										.getColumnIndex("is_default")));
							}
						}
					} else {
						EditText eadress = (EditText) ad
								.findViewById(R.id.address);
						eadress.setText(myApp.getMapname());
					}
					// Keeps the is_default text field in step with the checkbox ("1" or "0"). It
					// is found through the activity because the form is attached to addresslaout
					// before any click can happen.
					checklo
							.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									EditText defadd = (EditText) findViewById(R.id.is_default);
									if (isChecked) {
										defadd.setText("1");

									} else {
										defadd.setText("0");
									}

								}
							});
					TextView tianjia = (TextView) ad
							.findViewById(R.id.tianjia);
					tianjia.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Ignores rapid repeat taps so one save cannot write twice.
							if (Util.isFastDoubleClick()) {
								return;
							}
							Util.showDialog(mcontext,
									getString(R.string.save_addr_msg),
									getString(R.string.comit_data));
							EditText address = (EditText) SelectAddressActivity.address
									.findViewById(R.id.address);
							EditText phone = (EditText) SelectAddressActivity.address
									.findViewById(R.id.phone);
							EditText contactname = (EditText) SelectAddressActivity.address
									.findViewById(R.id.contactname);
							EditText isdefault = (EditText) SelectAddressActivity.address
									.findViewById(R.id.is_default);
							// Each field is trimmed, and every '%' and space is removed. For
							// example, " 138 00%01 " becomes "1380001".
							String add = address.getText().toString().trim()
									.replaceAll("%", "").replace(" ", "");
							String name = contactname.getText().toString()
									.trim().replaceAll("%", "").replace(" ", "");
							String def = isdefault.getText().toString().trim()
									.replaceAll("%", "").replace(" ", "");
							String tel = phone.getText().toString().trim()
									.replaceAll("%", "").replace(" ", "");
							// Address, name and phone are checked in that order. The first empty
							// one closes the dialog and shows an alert, and nothing is written.
							if (add.equals("")) {
								Util.dismisDialog();
								Util.alertdialog(mcontext, getString(R.string.contact_addr_null), getString(R.string.save_error));
								return;
							}
							if (name.equals("")) {
								Util.dismisDialog();
								Util.alertdialog(mcontext, getString(R.string.contact_null), getString(R.string.save_error));
								return;
							}
							
							if (tel.equals("")) {
								Util.dismisDialog();
								Util.alertdialog(mcontext, getString(R.string.contact_phone_null), getString(R.string.save_error));
								return;
							}
							
							// Clears the flag on every row first, so after the insert or update
							// below at most this row holds is_default 1.
							if (def.equals("1")) {
								Mylog.d("AddressActivity", "更新为默认地址");
								ContentValues values = new ContentValues();
								values.put("is_default", "0");
								db.update("address", values, "id > 0", null);

							}
							if (editid == 0) {
								db.execSQL(
										"insert into address (contactname,phone,address,is_default) values(?,?,?,?)",
										new Object[] { name, tel, add, def

										});
							} else {

								// cv is a field reused across saves; each key is overwritten here
								// before the update.
								cv.put("contactname", name);
								cv.put("phone", tel);
								cv.put("address", add);
								cv.put("is_default", def);
								db.update("address", cv, "id = '" + editid
										+ "'", null);
							}

							// The redraw is posted rather than called, so it runs after this click
							// handler returns.
							Message m = new Message();
							m.arg1 = 21;
							h.sendMessage(m);
						}
					});
					addresslaout.addView(ad);
					break;
				}
			}
		};
		bindbtn();
	}

	/**
	 * 初始化主题颜色
	 * 
	 */
	private void initColor() {
		// Reads the theme color from the "colors" preferences, defaulting to "#ff6e6e". colorName
		// "_green" or "_yellow" picks a tinted add icon; any other non-null name keeps the
		// layout's own image.
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.relativeLayout1);
		TextView tv = (TextView) findViewById(R.id.textView1);
		ImageView img_add_adress = (ImageView) findViewById(R.id.im_add_adress);
		SharedPreferences sharedPreferences = getSharedPreferences("colors",
				Context.MODE_PRIVATE);
		String color = sharedPreferences.getString("color", "#ff6e6e");
		String colorName = sharedPreferences.getString("colorName", "");
		tv.setTextColor(Color.parseColor(color));
		linearLayout.setBackgroundColor(Color.parseColor(color));

		if (colorName != null) {
			if (colorName.equals("_green")) {
				img_add_adress
						.setBackgroundResource(R.drawable.new_add_adress_green);
			} else if (colorName.equals("_yellow")) {
				img_add_adress
						.setBackgroundResource(R.drawable.new_add_adress_yellow);
			}
		} else {
			img_add_adress.setBackgroundResource(R.drawable.new_add_adress);
		}

	}

	/**
	 * Runs count(*) on the named table and returns the single row's first column. The cursor is
	 * left in the shared field.
	 */
	public long getDataCount(String table) {
		long count = 0;
		cursor = helper.getReadableDatabase().rawQuery(
				"select count(*) from " + table, null);
		cursor.moveToFirst();
		count = cursor.getLong(0);
		return count;
	}

	/**
	 * Rebuilds the list from every row of the table. Rows with is_default 1 use the red layout
	 * with its marker visible. Each row view's id is set to the database id so its click handler
	 * can read it back through v.getId(). The add entry always comes last.
	 */
	public void bingdata() {
		if (cursor != null) {
			cursor.close();
		}
		cursor = helper.getReadableDatabase().rawQuery("select * from address",
				null);
		addresslaout.removeAllViews();
		if (cursor != null) {
			while (cursor.moveToNext()) {

				View ad = null;
				if (cursor.getInt(cursor.getColumnIndex("is_default")) == 1) {

					ad = View.inflate(mcontext, R.layout.item_address_red, null);
					int aid = cursor.getInt(cursor.getColumnIndex("id"));
					ad.setId(aid);

					TextView phone = (TextView) ad.findViewById(R.id.phone);
					phone.setText(cursor.getString(cursor
							.getColumnIndex("phone")));
					TextView address = (TextView) ad
							.findViewById(R.id.addressname);
					address.setText(cursor.getString(cursor
							.getColumnIndex("address")));
					ImageView defimg = (ImageView) ad
							.findViewById(R.id.imageView1);
					defimg.setVisibility(View.VISIBLE);

				} else {

					ad = View.inflate(mcontext, R.layout.item_address, null);
					int aid = cursor.getInt(cursor.getColumnIndex("id"));
					ad.setId(aid);

					TextView phone = (TextView) ad.findViewById(R.id.phone);
					phone.setText(cursor.getString(cursor
							.getColumnIndex("phone")));
					TextView address = (TextView) ad
							.findViewById(R.id.addressname);
					address.setText(cursor.getString(cursor
							.getColumnIndex("address")));
					ImageView defimg = (ImageView) ad
							.findViewById(R.id.imageView1);
					defimg.setVisibility(View.GONE);

				}
				addresslaout.addView(ad);

				ad.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (Util.isFastDoubleClick()) {
							return;
						}
						// Picking a row clears every default, sets this row's is_default to 1
						// through the shared cv, then closes the screen.
						ContentValues values = new ContentValues();
						values.put("is_default", "0");
						db.update("address", values, "id > 0", null);

						cv.put("is_default", 1);
						db.update("address", cv, "id = '" + v.getId() + "'",
								null);
						finish();

						Mylog.d("AddressActivity", "设置为默认地址:++++=+=");
						return;
					}
				});
			}
		}

		View ad = View.inflate(mcontext, R.layout.item_addaddress, null);
		LinearLayout tiadd = (LinearLayout) ad.findViewById(R.id.toadd);
		tiadd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Util.isFastDoubleClick()) {
					return;
				}
				// Marks edit mode and requests a blank form (id 0) through case 20.
				goint = 1;
				Message m = new Message();

				m.obj = 0;
				m.arg1 = 20;

				h.sendMessage(m);
				Mylog.d("AddressActivity", "添加地址");
			}
		});
		addresslaout.addView(ad);
	}

	public void bindbtn() {
		View closes = findViewById(R.id.closebtn);
		closes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors the back key: from the form it returns to the list, otherwise it closes.
				if (goint == 1) {
					goint = 0;

					bingdata();

				}else{
					finish();
				}
			}
		});

		BottomMenu bottomMenu = (BottomMenu) findViewById(R.id.BottomMenu);
		bottomMenu.SetOn("index");
	}

	@Override
	public void onStart() {
		// Redraws the list each time the screen becomes visible, so changes made elsewhere appear.
		bingdata();
		super.onStart();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a first back press acts: from the form it returns to the list, otherwise it
		// finishes. Every key is reported as unhandled (false), and other keys do nothing here.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (goint == 1) {
				goint = 0;

				bingdata();
				return false;
			}else{
				finish();
			}
		}

		return false;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Removes this screen from the app's activity list, then closes the database handle and
		// any open cursor.
		myApp.getActivity().remove(this);
		if (db != null) {
			db.close();
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	public void setTranslucentStatus() {
		// The translucent status flag is only set from KitKat on; the tint manager is always
		// enabled, with resource 0 passed as given.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			window.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);// 通知栏所需颜色

	}
}
