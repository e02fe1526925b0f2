/*
 * Runs an errand-order form. It takes the goods type, weight and declared value from the starting
 * intent, loads delivery time slots and a base price, and asks the server for a new price whenever
 * an address or the weight changes. It adds an optional tip and posts the order. Each server call
 * runs on its own thread, reads shared fields to build its URL, and posts a Message to the static
 * handler h, which updates the views on the main thread according to arg1. After a successful
 * submit the payment screen opens, and when it returns, onActivityResult opens the order detail
 * screen and finishes.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbetec.orderinformation.RunOrderDetailActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.HttpUtils;
import util.SoftKeyBoardListener;
import util.SoftKeyBoardListener.OnSoftKeyBoardChangeListener;
import util.SystemStatusManager;

public class SendActivity extends Activity implements OnClickListener {
	/**
	 * Assigned in onCreate before any worker thread starts. getSource and Submit look this field
	 * up at send time, while getTimeSource copies it when its thread object is built.
	 */
	public static Handler h;
	private LinearLayout ll,llsendtype;
	
	private String ptkg = "0";
	private TextView tvgoodtype,tvgoodweight,tvgoodcost;
	/**
	 * Filled from intent extras in onCreate. getTimeSource cuts the last two characters off
	 * goodweight in place, and the shortened value is what getSource and Submit send as ptkg.
	 */
	private String goodtype="",goodweight,goodcost;
	private TextView tv_kg, tv_time, tv_shou,tv_price,tv_km;
	private EditText content;
	private LinearLayout markLayout;
	private LinearLayout ll_shouhuoaddr, ll_qvhuoaddr, ll_shoucontent, ll_qvcontent, ll_time;
	private TextView tvshouhuoname, tvqvhuoname,tv_qu, tvshouphon, tvqvphon, add5,add10,add15,add20;
	private ImageView iv_del, iv_add, iv_sure;
	private Context context;
	private CheckBox cb;
	/**
	 * Holds the "value2" of the time slot picked in the drop-down. It stays "" until the user
	 * picks a slot and is sent as minit on submit.
	 */
	private String minit = "";
	/**
	 * Result codes for the address list: REQUESTCODE fills the shou fields and REQUESTCODE2 fills
	 * the qu fields. The payment screen uses 10008.
	 */
	private static final int REQUESTCODE = 1;
	private static final int REQUESTCODE2 = 11;
	private int CODE = 100;
	/**
	 * qulat/qulng go out as getlat/getlng and shoulat/shoulng under their own names. farecost
	 * holds the tip as an integer string ("0", "5", "10", "15" or "20"). juli is shown in tv_km.
	 */
	private String qulat, qulng, shoulat, shoulng, shouname, quname, shouaddr, quaddr,farecost,jip,juli;
	private String flag,con;
	/**
	 * Parsed by getSource and summed into totalCost by handler case 5.
	 */
	private double allkgcost,allkmcost;
	private CustomProgressDialog2 customProgressDialog;
	/**
	 * Set by getTimeSource. Handler case 3 shows minkg in tv_kg and makes mincost the starting
	 * totalCost.
	 */
	private String minkg;
	private Double mincost;
	/**
	 * Each entry maps "value" to the slot name and "value2" to the slot value, plus "s", "e" and
	 * "d". Every getTimeSource call replaces the whole list.
	 */
	List<Map<String, Object>> time;
	/**
	 * Set by Submit's worker before it sends code 6, so the id is in place when the payment screen
	 * returns to onActivityResult.
	 */
	private String orderid;
	/**
	 * Two fixed decimals, e.g. 12.5 is shown as "12.50".
	 */
	DecimalFormat df=new DecimalFormat("0.00");
	MyApp app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.send);
		Log.e("Activity:",getClass().getName().toString());
		
		context = this;
		app = (MyApp) getApplicationContext();
		// The dialog shows before any data loads. Handler codes 1, 2, 3 and 5 dismiss it. Its
		// window is 70% opaque and does not dim the screen behind it.
		customProgressDialog = new CustomProgressDialog2(this, "",
				R.style.CommProgressDialog);
		customProgressDialog.show();
		WindowManager.LayoutParams params = customProgressDialog.getWindow().getAttributes();
		params.alpha = 0.7f;
		params.dimAmount = 0f;
		customProgressDialog.getWindow().setAttributes(params);
		init();
		((TextView)findViewById(R.id.tv_price)).setText(getString(R.string.distribution_fee)+"\uff08"+app.getMoneyname()+"\uff09");
		setTranslucentStatus();
		Intent intent=getIntent();
		goodtype=intent.getStringExtra("goodtype");
		goodweight=intent.getStringExtra("goodweight");
		goodcost=intent.getStringExtra("goodcost");
		// The caller has to pass a goodtype extra. An empty string hides the goods-type row.
		if (goodtype.equals("")) {
			llsendtype.setVisibility(View.GONE);
		} else {
			llsendtype.setVisibility(View.VISIBLE);
		}
		tvgoodcost.setText(goodcost);
		tvgoodtype.setText(goodtype);
		tvgoodweight.setText(goodweight);
		// Starts at "0" so that handler case 5 can parseInt it before any tip has been chosen.
		farecost="0";
		// Hiding the keyboard closes the remark popup. The popup's dismiss listener then copies
		// the typed text back onto the form.
		SoftKeyBoardListener.setListener(this, new OnSoftKeyBoardChangeListener() {
					
					@Override
					public void keyBoardShow(int height) {
	
					}
					
					@Override
					public void keyBoardHide(int height) {
						if (popupWindow != null) {
							popupWindow.dismiss();
						}
					}
		});
		
		((ImageView)findViewById(R.id.back)).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
				 
			}
			
		});
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		// This runs after init, so appcolor "1" overrides the header colour and submit icon taken
		// from the "colors" preference.
		if(app.getAppcolor().equals("1")){
			top.setBackgroundResource(R.color.appblue);
			iv_sure.setImageResource(R.drawable.blue_icon_tijao);
		}
		
		cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking drops the tip. The price goes back to totalCost, farecost is reset
				// to "0", and no tip button stays highlighted.
				if (isChecked) {
					ll.setVisibility(View.VISIBLE);
				} else {
					ll.setVisibility(View.GONE);
					tv_price.setText(""+df.format(totalCost));
					farecost="0";
					initjia();
				}
			}
		});

		// arg1: 1 server error, 2 network failure, 3 time slots loaded, 5 price loaded,
		// 6 order submitted, 9/10 pickup/delivery address changed
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 0:
					break;
				case 1:
					// Submit disables the button. Codes 1, 2 and 6 turn it back on so the user can
					// try again.
					iv_sure.setClickable(true);
					if (customProgressDialog != null && customProgressDialog.isShowing()) {
						customProgressDialog.dismiss();
					}
					// The server message "nologin" opens the login screen. Any other message is
					// shown in a dialog.
					if (msg.obj.toString().equals("nologin")) {
						Intent intent = new Intent(SendActivity.this, LoginActivity.class);
						SendActivity.this.startActivity(intent);

					} else {

						Util.alertdialog(SendActivity.this, SendActivity.this.getString(R.string.hint_msg), msg.obj.toString());
					}

					break;
				case 2:
					iv_sure.setClickable(true);
					if (customProgressDialog != null && customProgressDialog.isShowing()) {
						customProgressDialog.dismiss();
					}
					Util.alertdialog(SendActivity.this, SendActivity.this.getString(R.string.network_contact_fail), SendActivity.this.getString(R.string.please_check_network));
					break;
				case 3:
					if (customProgressDialog != null && customProgressDialog.isShowing()) {
						customProgressDialog.dismiss();
					}
					// With no slots, tv_time shows the no-service text. The submit branch in
					// onClick compares against that same text and refuses to submit.
					if(time.size()>0){
						Map<String, Object> item=time.get(0);
						tv_time.setText(item.get("value")+"");
					}else {
						tv_time.setText(getString(R.string.now_no_run_service));
					}
					// This resets the price base to the server minimum and shows it without any
					// tip, even if a tip button is still selected.
					totalCost = mincost;
					tv_kg.setText(minkg);
					tv_price.setText(df.format(mincost));
					break;
				case 5:
					if (customProgressDialog != null && customProgressDialog.isShowing()) {
						customProgressDialog.dismiss();
					}
					// Example: allkgcost 3 and allkmcost 4.5 make totalCost 7.5, and with farecost
					// "5" the price shown is "12.50". parseInt works because farecost only ever
					// holds whole-number strings.
					totalCost = allkgcost+allkmcost;
					tv_price.setText(""+df.format(totalCost+Integer.parseInt(farecost)));
					tv_km.setText(juli);
					break;
				case 6:
					iv_sure.setClickable(true);
					Toast.makeText(context, getString(R.string.submit_success), Toast.LENGTH_LONG).show();	
					// msg.obj is the order id returned by Submit. Request code 10008 lets
					// onActivityResult move on to the order detail screen once payment returns.
					Intent intent1 = new Intent();
					intent1.putExtra("orderid", msg.obj.toString());
					intent1.putExtra("paytype", "order");
					intent1.putExtra("waitpay_cost", "");
					intent1.putExtra("shopname", getString(R.string.run_order));
					intent1.setClass(SendActivity.this, PayBalanceAcivity.class);
					startActivityForResult(intent1,10008);
					
					
					break;
				case 9:
					// Reloads the qu fields from the "addrInfo" preferences. A new price is
					// requested only when both shou coordinates are non-null and at least one of
					// them is non-empty.
					SharedPreferences pref = getSharedPreferences("addrInfo", Context.MODE_PRIVATE);
					quname = pref.getString("quname", "");
					qulat = pref.getString("qulat", "");
					qulng = pref.getString("qulng", "");
					quaddr=pref.getString("qustr", "");;
					tv_qu.setText(quname+quaddr);
					Log.i("tv_qu-------------", tv_qu.getText().toString());
					
					if (shoulat != null && shoulng != null) {
						if (!shoulat.equals("") || !shoulng.equals("")) {
							getSource();
						}
					}
					
					break;
				case 10:
					// Unlike case 9, this always requests a new price after loading the shou
					// fields.
					SharedPreferences pref1 = getSharedPreferences("addrInfo", Context.MODE_PRIVATE);
					shouname = pref1.getString("shouname", "");
					shoulat = pref1.getString("shoulat", "");
					shoulng = pref1.getString("shoulng", "");
					shouaddr=pref1.getString("shoustr", "");;
					tv_shou.setText(shouname+shouaddr);
					getSource();
					break;

				default:
					break;
				}
			}
		};
		// Runs last because the worker thread copies SendActivity.h when it is constructed, so the
		// handler must already be assigned.
		getTimeSource();
	}

	private void init() {
		llsendtype=(LinearLayout) findViewById(R.id.ll_sendtype);
		tvgoodtype=(TextView) findViewById(R.id.tv_goodtype);
		tvgoodweight=(TextView) findViewById(R.id.tv_goodweight);
		tvgoodcost=(TextView) findViewById(R.id.tv_goodcost);
		// A default goods-value label; onCreate overwrites it with the goodcost extra.
		tvgoodcost.setText("100"+app.getMoneyname()+getString(R.string.below));
		tv_qu = (TextView) findViewById(R.id.addr_qu);
		tv_shou = (TextView) findViewById(R.id.addr_shou);
		tv_kg = (TextView) findViewById(R.id.textView1);
		tv_price = (TextView) findViewById(R.id.price);
		tv_km = (TextView) findViewById(R.id.km);
		tv_time = (TextView) findViewById(R.id.tv_time);
		add5=(TextView) findViewById(R.id.add5);
		// Each tip label is the amount followed by the currency name, e.g. 5 becomes "5" plus
		// getMoneyname().
		add5.setText(5+app.getMoneyname());
		add10=(TextView) findViewById(R.id.add10);
		add10.setText(10+app.getMoneyname());
		add15=(TextView) findViewById(R.id.add15);
		add15.setText(15+app.getMoneyname());
		add20=(TextView) findViewById(R.id.add20);
		add20.setText(20+app.getMoneyname());
		iv_del = (ImageView) findViewById(R.id.back1);
		iv_add = (ImageView) findViewById(R.id.back3);
		iv_sure = (ImageView) findViewById(R.id.sure);
		content = (EditText) findViewById(R.id.mark);
		cb = (CheckBox) findViewById(R.id.radioBtn1);
		markLayout = (LinearLayout) findViewById(R.id.markLayout);

		ll_shouhuoaddr = (LinearLayout) findViewById(R.id.ll_shouhuoaddr);
		ll_qvhuoaddr = (LinearLayout) findViewById(R.id.ll_qvhuoaddr);
		ll_shoucontent = (LinearLayout) findViewById(R.id.ll_shoucontent);
		ll_qvcontent = (LinearLayout) findViewById(R.id.ll_qvcontent);
		tvshouhuoname = (TextView) findViewById(R.id.name);
		tvqvhuoname = (TextView) findViewById(R.id.qvname);
		tvshouphon = (TextView) findViewById(R.id.tvshou_phon);
		tvqvphon = (TextView) findViewById(R.id.tvqv_phon);
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		ll = (LinearLayout) findViewById(R.id.jiajia);
		// The tip row stays hidden until the checkbox is checked.
		ll.setVisibility(View.GONE);

		iv_del.setOnClickListener(this);
		iv_add.setOnClickListener(this);
		iv_sure.setOnClickListener(this);
		ll_time.setOnClickListener(this);
		tv_shou.setOnClickListener(this);
		add5.setOnClickListener(this);
		add10.setOnClickListener(this);
		add15.setOnClickListener(this);
		add20.setOnClickListener(this);
		ll_shouhuoaddr.setOnClickListener(this);
		ll_qvhuoaddr.setOnClickListener(this);
		markLayout.setOnClickListener(this);

		LinearLayout top1 = (LinearLayout) findViewById(R.id.ll_top);
		LinearLayout top2 = (LinearLayout) findViewById(R.id.top);
		// The header colour and price colour come from the "colors" preference, defaulting to
		// "#ff6e6e". colorName "_green" or "_yellow" picks the matching submit icon; any other
		// name keeps the icon from the layout.
		SharedPreferences pref = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
		String color = pref.getString("color", "#ff6e6e");
		String colorName = pref.getString("colorName", "");
		top2.setBackgroundColor(Color.parseColor(color));
		top1.setBackgroundColor(Color.parseColor(color));
		tv_price.setTextColor(Color.parseColor(color));
		if (colorName != null) {
			if (colorName.equals("_green")) {
				iv_sure.setImageResource(R.drawable.icon_tijao_green);
			} else if (colorName.equals("_yellow")) {
				iv_sure.setImageResource(R.drawable.icon_tijao_yellow);
			}
		} else {
			iv_sure.setImageResource(R.drawable.icon_tijao);
		}
	}


	double totalCost;
	private PopupWindow popupWindow;

	/**
	 * Toggles the soft keyboard on a separate thread so that it opens together with the remark
	 * popup.
	 */
	private void popupInputMethodWindow() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}.start();
	}

	/**
	 * Shows a bottom popup editor prefilled from nowedit, with type as its label. Both saving and
	 * dismissing copy the text into nowView and nowedit, so the two stay equal.
	 */
	private void showPopupCommnet(final TextView nowView, final EditText nowedit, String type) {

		LayoutInflater createLayout = LayoutInflater.from(SendActivity.this);
		View popupInputView = createLayout.inflate(R.layout.popup_inputwindows, null);

		final EditText inputComment = (EditText) popupInputView.findViewById(R.id.editText1);
		SharedPreferences pref = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
		String color = pref.getString("color", "#ff6e6e");
		String colorName = pref.getString("colorName", "");
		inputComment.setText(nowedit.getText().toString());
		TextView saveButton = (TextView) popupInputView.findViewById(R.id.saveedite1);
		if (colorName != null) {
			if (colorName.equals("_green")) {
				saveButton.setBackgroundResource(R.drawable.line3_green);
			} else if (colorName.equals("_yellow")) {
				saveButton.setBackgroundResource(R.drawable.line3_yellow);
			}
		} else {
			saveButton.setBackgroundResource(R.drawable.line3);
		}

		TextView typeText = (TextView) popupInputView.findViewById(R.id.extview1);
		typeText.setText(type);
		inputComment.setHint(getString(R.string.please_input_msg));
		// The last argument makes the popup focusable, which lets its EditText receive keyboard
		// input.
		popupWindow = new PopupWindow(popupInputView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setTouchable(true);
		// Returning false passes every touch on to the popup's own views.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// Setting a background drawable, here fully transparent, is what lets outside touches
		// close a PopupWindow on older platform versions.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupWindow.update();
		popupInputMethodWindow();
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

		// This call replaces the SOFT_INPUT_STATE_UNCHANGED mode set just above, so ADJUST_RESIZE
		// is the mode in effect.
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAtLocation(popupInputView, Gravity.BOTTOM, 0, 0);

		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Restores full window opacity and hides the keyboard when the popup closes.
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 1f;
				getWindow().setAttributes(params);

				Log.e("input", "doseee");
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

				// Copying on dismiss keeps the edit even when the popup is closed by an outside
				// tap rather than the save button.
				nowView.setText(inputComment.getText().toString());
				nowedit.setText(inputComment.getText().toString());
			}
		});

		saveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String info = inputComment.getText().toString().trim();
				nowView.setText(inputComment.getText().toString());
				nowedit.setText(inputComment.getText().toString());
				// Toggling the keyboard away triggers keyBoardHide in onCreate, which dismisses
				// the popup and so runs the dismiss listener.
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// The address list is opened with flag "3" for the qu side and flag "2" for the shou side.
		// The chosen address comes back through onActivityResult.
		case R.id.ll_qvhuoaddr:
			intent = new Intent(SendActivity.this,AddressListActivity.class);
			intent.putExtra("flag","3");
			startActivityForResult(intent, REQUESTCODE2);
			break;
		case R.id.ll_shouhuoaddr:
			intent = new Intent(SendActivity.this,AddressListActivity.class);
			intent.putExtra("flag","2");
			startActivityForResult(intent, REQUESTCODE);
			break;
		case R.id.back1:
			// Decreases the count in tv_kg but never below zero: 1 becomes 0, and 0 stays 0 with
			// no request sent. Every change that happens asks the server for a new price.
			int count = Integer.valueOf(tv_kg.getText().toString());
			Log.i("tv_kg",""+count);
			if (count == 0) {
				break;
			} 
			else {
				count = count - 1;
				tv_kg.setText(count + "");
				getSource();
			}
			break;
		case R.id.back3:
			int count2 = Integer.valueOf(tv_kg.getText().toString());
			count2 = count2 + 1;
			tv_kg.setText(count2 + "");
			getSource();
			break;
		// Checks in order: a time slot exists, then the qu phone and coordinates are present, then
		// the shou phone and coordinates. The first failed check shows its own dialog, and Submit
		// only runs when all three pass.
		case R.id.sure:
			if (tv_time.getText().toString().trim().equals(getString(R.string.now_no_run_service))) {
				Util.alertdialog(SendActivity.this, getString(R.string.no_submit), getString(R.string.now_no_run_service));
			}else {
				String shouphon = tvshouphon.getText().toString();
				if("".equals(tvqvphon.getText().toString())||qulat==null||qulat.equals("")){
					Util.alertdialog(SendActivity.this, getString(R.string.no_submit), getString(R.string.please_select_qvaddr));
				}
				else if("".equals(shouphon)||shoulng==null||shoulat.equals("")){
					Util.alertdialog(SendActivity.this, getString(R.string.no_submit), getString(R.string.please_select_shouaddr));
				}else{
					Submit();	
				}
			}
			break;
		case R.id.ll_time:
			initshoptypeWindow();

			break;
		// Each tip button resets all four highlights, highlights itself, stores its amount and
		// shows totalCost plus that amount. totalCost itself is left unchanged, e.g. 12 with add10
		// shows "22.00".
		case R.id.add5:
			initjia();
			add5.setBackgroundResource(R.drawable.iconjiajia01);
			add5.setTextColor(getResources().getColor(R.color.hearbackground));
			farecost="5";
			tv_price.setText(""+df.format(totalCost+5));
			break;
		case R.id.add10:
			initjia();
			add10.setBackgroundResource(R.drawable.iconjiajia01);
			add10.setTextColor(getResources().getColor(R.color.hearbackground));
			farecost="10";
			tv_price.setText(""+df.format(totalCost+10));
			break;
		case R.id.add15:
			initjia();
			add15.setBackgroundResource(R.drawable.iconjiajia01);
			add15.setTextColor(getResources().getColor(R.color.hearbackground));
			farecost="15";
			tv_price.setText(""+df.format(totalCost+15));
			break;
		case R.id.add20:
			initjia();
			add20.setBackgroundResource(R.drawable.iconjiajia01);
			add20.setTextColor(getResources().getColor(R.color.hearbackground));
			farecost="20";
			tv_price.setText(""+df.format(totalCost+20));
			break;
		case R.id.markLayout:
			TextView nowView = (TextView) findViewById(R.id.markttextView);
			showPopupCommnet(nowView, content, getString(R.string.remark_sign));
			break;
		default:
			break;
		}

	}
	/**
	 * Only restores the unselected look of all four tip buttons. farecost and the price shown are
	 * left for the caller to set.
	 */
	private void initjia(){
		add5.setBackgroundResource(R.drawable.icon_jiajia);
		add10.setBackgroundResource(R.drawable.icon_jiajia);
		add15.setBackgroundResource(R.drawable.icon_jiajia);
		add20.setBackgroundResource(R.drawable.icon_jiajia);
		add5.setTextColor(getResources().getColor(R.color.black));
		add10.setTextColor(getResources().getColor(R.color.black));
		add15.setTextColor(getResources().getColor(R.color.black));
		add20.setTextColor(getResources().getColor(R.color.black));
	}
	/**
	 * Shows the time list as a drop-down under tv_time. Picking an entry stores its "value2" in
	 * minit, shows its "value", and closes the drop-down.
	 */
	private void initshoptypeWindow() {
		View customViewemail = LayoutInflater.from(this).inflate(R.layout.popup_window, null);
		customViewemail.setBackgroundColor(Color.WHITE);
		LinearLayout selectview = (LinearLayout)customViewemail.findViewById(R.id.selectview);
		ListView listview_time = (ListView) customViewemail.findViewById(R.id.listview_time);
		final PopupWindow mPopupWindow = new PopupWindow(customViewemail,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAsDropDown(tv_time,0,0); 
		
		MyTimeAdapter gridAdapter = new MyTimeAdapter();
		listview_time.setAdapter(gridAdapter);
		listview_time.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> item = time.get(position);
				minit = (String) item.get("value2");
				mPopupWindow.dismiss();
				if (position==0) {
					tv_time.setText(item.get("value")+"");
				}else{
					tv_time.setText(item.get("value")+"");
				}
			}
		});
	
	}
	/**
	 * Lists the entries of time in the drop-down, showing each entry's "value" text.
	 */
	public class MyTimeAdapter extends BaseAdapter {

		public MyTimeAdapter() {
		}

		@Override
		public int getCount() {
			// the time list is only filled once the time slots have loaded
			return time == null ? 0 : time.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses convertView when it is given and keeps its text view in a Holder tag to avoid
		 * repeated lookups.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			View view = convertView;

			if (view == null) {
				holder = new Holder();
				view = View.inflate(context, R.layout.popup_item, null);
				holder.tv1 = (TextView) view.findViewById(R.id.textView1);
				view.setTag(holder);

			} else {
				holder = (Holder) view.getTag();

			}
			Map<String, Object> item = time.get(position);
			if (position == 0) {
					holder.tv1.setText(item.get("value") + "");
			}else{
				holder.tv1.setText(item.get("value") + "");
			}
			
			return view;
		}

	}
	/**
	 * Code 10008 means payment has returned, whatever the result code. The detail screen opens
	 * with the stored orderid and this screen finishes.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode==10008) {
			Intent intent1 = new Intent();
			intent1.putExtra("orderid", orderid);
			intent1.putExtra("shopname", getString(R.string.run_order));
			intent1.setClass(SendActivity.this, RunOrderDetailActivity.class);
			startActivity(intent1);
			finish();
		}
		
			// The address checks are separate from the 10008 check above. A null data, such as
			// when the user backs out of the list, leaves all fields unchanged.
			if(requestCode == REQUESTCODE&&data != null)
			{
				ll_shoucontent.setVisibility(View.VISIBLE);
				String shouname =data.getStringExtra("name");
				String shoutel=data.getStringExtra("tel");
				String shouaddr =data.getStringExtra("addr");
				shoulat=data.getStringExtra("lat");
				shoulng=data.getStringExtra("lng");
				tvshouhuoname.setText(shouname);
				tvshouphon.setText(shoutel);
				tv_shou.setText(shouaddr);
				this.shouname=shouaddr;
				this.shouaddr="";
				// If no qu coordinates exist yet, the shou coordinates are copied into them so the
				// price request has both points. A price is requested in either case.
				if (qulat==null||qulat.equals("")) {
					qulat=shoulat;
					qulng=shoulng;
					getSource();
				}else {
					getSource();
				}
			}
			
			else if(requestCode == REQUESTCODE2&&data != null)
			{
				ll_qvcontent.setVisibility(View.VISIBLE);
				String shouname =data.getStringExtra("name");
				Log.i("\u83b7\u53d6\u5230\u4e86shouname","shouname\u4e3a:"+shouname);
				String shoutel=data.getStringExtra("tel");
				String shouaddr =data.getStringExtra("addr");
				qulat=data.getStringExtra("lat");
				qulng=data.getStringExtra("lng");
				quname=shouaddr;
				quaddr="";
				tvqvhuoname.setText(shouname);
				tvqvphon.setText(shoutel);
				tv_qu.setText(shouaddr);
				
				// The same rule in reverse: missing shou coordinates are filled from the qu side
				// before the price request.
				if (shoulat==null||shoulat.equals("")) {
					shoulat=qulat;
					shoulng=qulng;
					getSource();
				}else {
					getSource();
				}
			}
	}

	

	/**
	 * Sends a GET for the time slots and minimum price. The return value is always false; the
	 * outcome arrives only as a handler message.
	 */
	public boolean getTimeSource() {
		Thread thread = new Thread() {
			private final Handler h = SendActivity.h;
			public void run() {
				super.run();
				Message msg = new Message();
				// Removes the last two characters of goodweight and writes the result back to the
				// shared field.
				goodweight = goodweight.substring(0, goodweight.length()-2);
				String url = app.getWebConfig() + "/index.php?ctrl=app&source=1&action=paotuitime"
						+ "&datatype=json&adcode="+encodeParam(app.getAdcode())+"&weight="+encodeParam(goodweight);
						
				Mylog.d("ShopshowACtivity", "getshopSource\u951b\u582c\u7d1a\u947e\u5cf0\u5f47\u6434\u6945\u6475\u6dc7\u2103\u4f05" + url);
				String result = HttpConn.getStr(url,app);
				Log.i("getShopSource();", result);
				try {
					JSONObject json = new JSONObject(result);
					String error = json.getString("error");
					// Response rules: error "true" sends code 1 with msg, a null msg sends code 2,
					// and a parse failure also sends code 2.
					if (error.equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {

						if (json.isNull("msg")) {
							msg.arg1 = 2;
							h.sendMessage(msg);
						} else {
							JSONObject jsonlist = json.getJSONObject("msg");
							minkg=jsonlist.getString("minkg");
							mincost=jsonlist.getDouble("pscost");
							JSONArray arr = jsonlist.getJSONArray("pstimelist");
							// time is built on this worker thread and assigned before code 3 is
							// sent, so the handler and adapter read the complete list.
							time = new ArrayList<Map<String, Object>>();
							for (int i = 0; i < arr.length(); i++) {
								Map<String, Object> itemlist = new HashMap<String, Object>();
								itemlist.put("value", arr.getJSONObject(i).getString("name"));
								itemlist.put("s", arr.getJSONObject(i).getString("s"));
								itemlist.put("e", arr.getJSONObject(i).getString("e"));
								itemlist.put("d", arr.getJSONObject(i).getString("d"));
								itemlist.put("value2", arr.getJSONObject(i).getString("value"));
								time.add(itemlist);
							}
							msg.obj = result;
							msg.arg1 = 3;
							h.sendMessage(msg);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);

				}
			}

			public synchronized void start() {
				super.start();
			}
		};
		thread.start();
		return false;
	}

	/**
	 * Sends a GET for the price of the current qu/shou coordinates and goodweight, then posts code
	 * 5 with the kg and km costs and the distance.
	 */
	public boolean getSource() {
		Thread thread = new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				ptkg = tv_kg.getText().toString();
				String url = app.getWebConfig() + "/index.php?ctrl=app&source=1&action=paotuiajax"
						+ "&datatype=json&adcode="+encodeParam(app.getAdcode())+"&getlat="+encodeParam(qulat)+"&getlng="+encodeParam(qulng)+""
						+ "&shoulng="+encodeParam(shoulng)+"&shoulat="+encodeParam(shoulat)+"&ptkg="+encodeParam(goodweight);
						
				Mylog.d("ShopshowACtivity", "getshopSource\u951b\u582c\u7d1a\u947e\u5cf0\u5f47\u6434\u6945\u6475\u6dc7\u2103\u4f05" + url);
				String result = HttpConn.getStr(url,app);
				Log.i("getShopSource();", result);
				try {
					JSONObject json = new JSONObject(result);
					String error = json.getString("error");
					if (error.equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {

						if (json.isNull("msg")) {
							msg.arg1 = 2;
							h.sendMessage(msg);
						} else {
							JSONObject jsonlist = json.getJSONObject("msg");
							// Both costs arrive as strings and are parsed to doubles before being
							// posted.
							allkgcost=Double.valueOf(jsonlist.getString("allkgcost"));
							allkmcost=Double.valueOf(jsonlist.getString("allkmcost"));
							juli=jsonlist.getString("juli");
							msg.obj = result;
							msg.arg1 = 5;
							h.sendMessage(msg);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);

				}
			}

			public synchronized void start() {
				super.start();
			}
		};
		thread.start();
		return false;
	}

	public boolean Submit() {
		// Disabled here on the main thread before the worker starts; handler codes 1, 2 and 6
		// enable it again.
		iv_sure.setClickable(false);
		Thread thread = new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				// uid and pass come from the "userInfo" preferences and are sent with the order.
				SharedPreferences pref=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String uid=pref.getString("uid", "");
				String pwd=pref.getString("pass", "");
				String demandcontent=content.getText().toString();
				String shouphon=tvshouphon.getText().toString();
				String qvphon =tvqvphon.getText().toString();
				String getetaddress=tv_shou.getText().toString().trim();
				String shouname=tvshouhuoname.getText().toString().trim();
				String getdetaddress=tv_qu.getText().toString().trim();
				String getname=tvqvhuoname.getText().toString().trim();
				
				// The order is POSTed with a form body that begins with "&". It combines the
				// coordinates, phones and address texts from the form views with the tip, time
				// slot value and goods fields.
				String url = app.getWebConfig()+ "/index.php?ctrl=app&source=1&action=fabupaotui&datatype=json";
				String param="";
				param+="&adcode="+encodeParam(app.getAdcode());
				param+="&uid="+encodeParam(uid);
				param+="&pwd="+encodeParam(pwd);
				param+="&getlat="+encodeParam(qulat);
				param+="&getlng="+encodeParam(qulng);
				param+="&shoulng="+encodeParam(shoulng);
				param+="&shoulat="+encodeParam(shoulat);
				param+="&ptkg="+encodeParam(goodweight);
				param+="&farecost="+encodeParam(farecost);
				param+="&demandcontent="+encodeParam(demandcontent);
				param+="&getphone="+encodeParam(qvphon);
				param+="&shouphone="+encodeParam(shouphon);
				param+="&getdetaddress="+encodeParam(getdetaddress);
				param+="&getname="+encodeParam(getname);
				param+="&shouetaddress="+encodeParam(getetaddress);
				param+="&shouname="+encodeParam(shouname);
				param+="&minit="+encodeParam(minit);
				// pttype is always sent as 1.
				param+="&pttype=1";
				param+="&movegoodstype="+encodeParam(goodtype);
				param+="&movegoodscost="+encodeParam(goodcost);
				param+="&version="+encodeParam(app.getVersion());
				// the parameters carry the password, so only the address is logged
				Log.e("ShopshowACtivity", "getshopSource" + url);
				String result = HttpUtils.doPost(url,param,context);
				Log.e("getShopSource();", result);
				try {
					JSONObject json = new JSONObject(result);
					String error = json.getString("error");
					if (error.equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {

						if (json.isNull("msg")) {
							msg.arg1 = 2;
							h.sendMessage(msg);
						} else {
							msg.obj = json.getString("msg");
							orderid=msg.obj.toString();
							msg.arg1 = 6;
							h.sendMessage(msg);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);

				}
			}

			public synchronized void start() {
				super.start();
			}
		};
		thread.start();
		return false;
	}

	/**
	 * String.valueOf turns null into the text "null", so unset coordinates are sent as that word.
	 * Example: "a b&c" becomes "a+b%26c". UTF-8 is always available on Java, so the fallback only
	 * keeps the method total.
	 */
	private static String encodeParam(Object value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	/**
	 * Holds the row views that getView stores as a tag on each list row.
	 */
	public final class Holder {
		TextView tv1, tv2;

	}

	/**
	 * On KitKat and later, makes the status bar translucent, then enables the status-bar tint with
	 * resource 0.
	 */
	public void setTranslucentStatus(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
            Window window = getWindow();  
            WindowManager.LayoutParams  winParams = window.getAttributes();  
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;  
            window.setAttributes(winParams);  
        }  
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
  
        tintManager.setStatusBarTintResource(0);

	}
	
}
