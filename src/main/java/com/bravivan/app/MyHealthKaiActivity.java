/*
 * Runs a paged health questionnaire. It downloads questions from the server, spreads them over six
 * list views, records one score per question as the user taps answers, and submits the collected
 * answers to get a result screen. onCreate shows a progress dialog, builds the Handler and then
 * starts gethttpData on a worker thread; that thread fills msgBeanList and posts arg1 13, whose
 * handling calls getview to draw page 1 and register the answer listener. The previous, next and
 * submit views change the page field and call getdata, which builds each page's adapter on its
 * first visit only. Submitting runs getresult on another thread; its code 12 opens
 * MyHealthJieGuoActivity with the raw response, while codes 2 and 13 come from either thread
 * through h.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import bean.HealthListBean;

import data.HealthListAdapter;

import dbclass.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import myview.MyListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.SystemStatusManager;

/**
 * All questionnaire state lives in instance fields shared between the UI thread and the two worker
 * threads. Each worker writes msgBeanList or gethttpStringfig before sending its message, so the
 * Handler reads values that are already filled in.
 */
@SuppressLint("SetJavaScriptEnabled")
public class MyHealthKaiActivity extends Activity {

	private DBOpenHelper helper;
	/**
	 * A writable database from helper, opened in onCreate and closed in onDestroy.
	 */
	private SQLiteDatabase db;
	private ContentValues cv;

	private String areaid = "";
	MyApp m = null;
	LinearLayout shoplayout = null;

	private MyListView myListView1, myListView2, myListView3, myListView4, myListView5, myListView6;
	private HealthListAdapter healthListAdapter1, healthListAdapter2, healthListAdapter3, healthListAdapter4, healthListAdapter5, healthListAdapter6;

	ProgressDialog pd = null;
	private boolean loaddata = false;
	private String shopid = "0";
	private String goodsstr = null;
	private Cursor cursor = null;

	private WebView mWebView;

	private String shopstr = "";
	private String pingstr = "";

	private int goint = 0;
	private int editid = 0;
	private Dialog dialog2;
	private CustomProgressDialog2 customProgressDialog;
	private String genderfig, agess, gethttpStringfig;
	private TextView fanhui;
	private Context mcontext;
	String tzname, date;
	private int answerPosition = 0;
	/**
	 * Cumulative vertical scroll target. Each answer before a page's threshold adds 200 and
	 * scrolls there, and nothing in this class lowers it, so it keeps growing across pages.
	 */
	private int offset = 0;

	private TextView text_shang;
	private TextView text_xiabu;
	private String xuanzhongFenshu;
	private String sortss;
	private String typess;
	private Boolean xuanzhongzz;
	private int refreshPosition;
	private TextView text_ti;
	private TextView text_xia;
	private String tijiaode;
	/**
	 * Submitted answers as type:fenshu pairs joined by semicolons, built by the text_ti listener
	 * and read by getresult when it builds its URL.
	 */
	private String answerstr = "";

	/**
	 * Every question parsed from the jk_list response, in server order. Its size is the number of
	 * answers text_ti requires before it submits.
	 */
	private List<HealthListBean.MsgBean> msgBeanList = new ArrayList<HealthListBean.MsgBean>();
	/**
	 * One entry per answered question, keyed by sort. It is cleared when the question list
	 * arrives.
	 */
	private List<HealthListBean.MsgBean> xuanzhongBeanList = new ArrayList<HealthListBean.MsgBean>();
	/**
	 * Per-page copies of the questions whose page field matches, built lazily by getdata on the
	 * first visit to each page.
	 */
	private List<HealthListBean.MsgBean> msgBeanListpage1 = new ArrayList<HealthListBean.MsgBean>();
	private List<HealthListBean.MsgBean> msgBeanListpage2 = new ArrayList<HealthListBean.MsgBean>();
	private List<HealthListBean.MsgBean> msgBeanListpage3 = new ArrayList<HealthListBean.MsgBean>();
	private List<HealthListBean.MsgBean> msgBeanListpage4 = new ArrayList<HealthListBean.MsgBean>();
	private List<HealthListBean.MsgBean> msgBeanListpage5 = new ArrayList<HealthListBean.MsgBean>();
	private List<HealthListBean.MsgBean> msgBeanListpage6 = new ArrayList<HealthListBean.MsgBean>();
	/**
	 * Current page. It starts at 1, so the getdata call inside getview draws page 1 first; getdata
	 * has cases for 1 to 6.
	 */
	private int page = 1;
	/**
	 * True until the matching page has been built. getdata clears it, so later visits reuse the
	 * existing adapter instead of rebuilding the rows.
	 */
	private Boolean figzt1 = true;
	private Boolean figzt2 = true;
	private Boolean figzt3 = true;
	private Boolean figzt4 = true;
	private Boolean figzt5 = true;
	private Boolean figzt6 = true;
	private List<String> dataList = new ArrayList<String>();
	private RelativeLayout top;
	/**
	 * Created in onCreate on the main thread before gethttpData starts, because both worker
	 * threads post their result codes to it.
	 */
	public Handler h;
	/**
	 * Scratch flag for the answer listener: true means the tapped question has no stored answer
	 * yet and should be appended.
	 */
	private Boolean sfcz = true;


	/**
	 * Order matters here: inint binds the views and listeners before the Handler can call getview,
	 * and h must be assigned before gethttpData's thread sends its message.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activiy_myhealthkai);
		m = (MyApp) getApplicationContext();

		setTranslucentStatus();

		inint();

		mcontext = MyHealthKaiActivity.this;
		address=this;
		Intent intent = getIntent();
		// The gender and year extras go unchanged into the request URLs, as gender for both
		// requests and as age for the result request.
		genderfig = intent.getStringExtra("gender");
		agess = intent.getStringExtra("year");
		top = (RelativeLayout) findViewById(R.id.tops);
		// An app color value of 1 switches the title bar to appblue; any other value keeps the
		// layout's background.
		if (m.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
		}

		helper = new DBOpenHelper(mcontext);
		db = helper.getWritableDatabase();
		cv = new ContentValues();

		addresslaout = (LinearLayout) findViewById(R.id.addresslayout);
		scrollView = (ScrollView) findViewById(R.id.scrollView);

		RelativeLayout relative = (RelativeLayout) findViewById(R.id.relativeLayout1);
		// The header color comes from the colors preferences, with #ff6e6e as the default.
		// Color.parseColor throws IllegalArgumentException if the stored string is not a valid
		// color.
		SharedPreferences sp = getSharedPreferences("colors", MODE_PRIVATE);
		String co = sp.getString("color", "#ff6e6e");
		String na = sp.getString("colorName", "");
		relative.setBackgroundColor(Color.parseColor(co));

		// The dialog stays up until the Handler receives a result code. Every handled case in the
		// switch dismisses it.
		customProgressDialog = new CustomProgressDialog2(MyHealthKaiActivity.this, "", R.style.CommProgressDialog);
		customProgressDialog.show();
		android.view.WindowManager.LayoutParams params = customProgressDialog
				.getWindow().getAttributes();
		params.alpha = 0.7f;// 设置背景透明度
		params.dimAmount = 0.7f;// 设置背景黑暗度
		customProgressDialog.getWindow().setAttributes(params);

		h = new Handler() {
			// 重写handleMessage方法,根据msg中arg1的值判断是否执行后续操作
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Codes: 2 means a failed or unparsable response and shows an alert, 0 only closes
				// the dialog, 12 is a successful submit, and 13 means the question list has
				// loaded. Any other value leaves the dialog showing.
				switch (msg.arg1) {
					case 2:
						customProgressDialog.dismiss();
						Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.data_format_erroe));
						break;
					case 0:
						customProgressDialog.dismiss();
						break;
					case 12:
						customProgressDialog.dismiss();
						// The raw jk_result response is passed as srt. Finishing means that going
						// back from the result screen does not return to this answered form.
						Intent intent = new Intent(mcontext, MyHealthJieGuoActivity.class);
						intent.putExtra("srt", gethttpStringfig);
						startActivity(intent);
						finish();
						break;
					case 13:
						customProgressDialog.dismiss();
						// Clearing the selections keeps xuanzhongBeanList in step with the freshly
						// loaded msgBeanList, whose size text_ti compares against.
						xuanzhongBeanList.clear();
						getview();
						break;
				}
			}
		};
		gethttpData();
	}

	/**
	 * Draws the current page and installs the answer listener through HealthListAdapter's static
	 * setter. Each tap upserts the answer by sort and refreshes the tapped row. It then either
	 * scrolls down 200 pixels or, at the page's threshold position, reveals the next or submit
	 * view.
	 */
	private void getview() {
		getdata();
		HealthListAdapter.setyydClickListener(new HealthListAdapter.yydClickListeners() {
			@Override
			public void yydClick(String fenshu, String type, String sort, int pos,boolean zhiban) {
				xuanzhongFenshu = fenshu;
				answerPosition = pos;
				typess = type;
				sortss = sort;
				xuanzhongzz = zhiban;
				HealthListBean.MsgBean healthBean = new HealthListBean.MsgBean();
				healthBean.setSort(sortss);
				healthBean.setType(typess);
				healthBean.setXuanguo(xuanzhongzz);
				healthBean.setFenshu(xuanzhongFenshu);
				// Upsert by sort: if a stored answer has the same sort, only its fenshu is
				// replaced and nothing is appended. For example, sort 5 answered with 2 and then
				// with 4 leaves one entry whose fenshu is 4; its xuanguo keeps the first value.
				if (xuanzhongBeanList.size() > 0) {
					sfcz = true;
					for (int v = 0; v < xuanzhongBeanList.size(); v++) {
						if (sortss.equals(xuanzhongBeanList.get(v).getSort())) {
							xuanzhongBeanList.get(v).setFenshu(xuanzhongFenshu);
							sfcz = false;
						}
					}
					// Once more than 67 answers are stored, no new entry is added, which caps the
					// list at 68. Updates to sorts already stored still apply.
					if (xuanzhongBeanList.size() > 67) {
						sfcz = false;
					}
					if (sfcz) {
						xuanzhongBeanList.add(healthBean);
					}
				} else {
					Log.e("add", "xuanzhongBeanList:" + xuanzhongBeanList.size());
					xuanzhongBeanList.add(healthBean);
				}
				// answerPosition is the row index within the current page. updateItem receives
				// that index plus one, together with the row's view from getChildAt. The threshold
				// positions for pages 1 to 6 are 10, 11, 10, 11, 10 and 9.
				if (page == 1) {
					View new_view = myListView1.getChildAt(answerPosition);
					healthListAdapter1.updateItem(answerPosition + 1, new_view);
					// Rows before the threshold queue a scroll on the UI thread's message queue.
					// For example, three such answers starting from offset 0 move the target to
					// 600.
					if (answerPosition < 10) {
						scrollView.post(new Runnable() {
							@Override
							public void run() {
								offset = offset + 200;
								scrollView.smoothScrollTo(0, offset);
							}
						});
					} else if (answerPosition == 10) {
						// Answering the threshold row hides submit and the bottom label and shows
						// the next-page view. On a page's first visit, this is the only way
						// text_xia appears.
						text_ti.setVisibility(View.GONE);
						text_xia.setVisibility(View.VISIBLE);
						text_xiabu.setVisibility(View.GONE);
					}

				} else if (page == 2) {
					View new_view = myListView2.getChildAt(answerPosition);
					healthListAdapter2.updateItem(answerPosition + 1, new_view);
					if (answerPosition < 11) {
						scrollView.post(new Runnable() {
							@Override
							public void run() {
								offset = offset + 200;
								scrollView.smoothScrollTo(0, offset);
							}
						});
					}else if(answerPosition == 11){
						text_ti.setVisibility(View.GONE);
						text_xia.setVisibility(View.VISIBLE);
						text_xiabu.setVisibility(View.GONE);
					}
				} else if (page == 3) {
					View new_view = myListView3.getChildAt(answerPosition);
					healthListAdapter3.updateItem(answerPosition+1, new_view);
					if (answerPosition < 10) {
						scrollView.post(new Runnable() {
							@Override
							public void run() {
								offset = offset + 200;
								scrollView.smoothScrollTo(0, offset);
							}
						});
					}else if(answerPosition == 10){
						text_ti.setVisibility(View.GONE);
						text_xia.setVisibility(View.VISIBLE);
						text_xiabu.setVisibility(View.GONE);
					}
				} else if (page == 4) {
					View new_view = myListView4.getChildAt(answerPosition);
					healthListAdapter4.updateItem(answerPosition+1, new_view);
					if (answerPosition < 11) {
						scrollView.post(new Runnable() {
							@Override
							public void run() {
								offset = offset + 200;
								scrollView.smoothScrollTo(0, offset);
							}
						});
					}else if(answerPosition == 11){
						text_ti.setVisibility(View.GONE);
						text_xia.setVisibility(View.VISIBLE);
						text_xiabu.setVisibility(View.GONE);
					}
				} else if (page == 5) {
					View new_view = myListView5.getChildAt(answerPosition);
					healthListAdapter5.updateItem(answerPosition+1, new_view);
					if (answerPosition < 10) {
						scrollView.post(new Runnable() {
							@Override
							public void run() {
								offset = offset + 200;
								scrollView.smoothScrollTo(0, offset);
							}
						});
					}else if(answerPosition == 10){
						text_ti.setVisibility(View.GONE);
						text_xia.setVisibility(View.VISIBLE);
						text_xiabu.setVisibility(View.GONE);
					}
				} else if (page == 6) {
					View new_view = myListView6.getChildAt(answerPosition);
					healthListAdapter6.updateItem(answerPosition+1, new_view);
					if (answerPosition < 9) {
						scrollView.post(new Runnable() {
							@Override
							public void run() {
								offset = offset + 200;
								scrollView.smoothScrollTo(0, offset);
							}
						});
					}else if(answerPosition == 9){
						// On the last page the threshold row shows text_ti, the submit control,
						// instead of a next-page view.
						text_ti.setVisibility(View.VISIBLE);
						text_xiabu.setVisibility(View.GONE);
						text_xia.setVisibility(View.GONE);
					}
				}
				Log.e("gethttpData------------", xuanzhongFenshu + "/" + typess + "/" + sortss + "/" + String.valueOf(xuanzhongzz) + "////" + answerPosition + "///" + xuanzhongBeanList.size());
			}
		});
	}

	/**
	 * Binds the six list views and the navigation labels and attaches their click handlers. It
	 * must run before getdata or the answer listener touch these fields.
	 */
	private void inint() {
		text_shang = (TextView) findViewById(R.id.text_shang);
		text_xiabu = (TextView) findViewById(R.id.text_xiabu);
		text_xia = (TextView) findViewById(R.id.text_xia);
		text_ti = (TextView) findViewById(R.id.text_ti);
		fanhui = (TextView) findViewById(R.id.fanhui);
		myListView1 = (MyListView) findViewById(R.id.listview1);
		myListView2 = (MyListView) findViewById(R.id.listview2);
		myListView3 = (MyListView) findViewById(R.id.listview3);
		myListView4 = (MyListView) findViewById(R.id.listview4);
		myListView5 = (MyListView) findViewById(R.id.listview5);
		myListView6 = (MyListView) findViewById(R.id.listview6);
		text_xia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Page changes go through getdata, which decides the visibility of each list and
				// each control for the new page.
				if (page <= 6) {
					page = page + 1;
					getdata();
				}
			}
		});
		text_shang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Going back is allowed only from pages 2 to 6, so page never drops below 1
				// through this control.
				if (page > 1 && page <= 6) {
					page = page - 1;
					getdata();
				}
			}
		});
		text_ti.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dataList.clear();
				// Submitting needs exactly one stored answer per question. Comparing the sizes
				// works because answers are deduplicated by sort.
				if (xuanzhongBeanList.size() == msgBeanList.size()) {
					// Pairs are written in tap order, not question order. For example, type A
					// scored 3 and then type B scored 1 gives A:3;B:1.
					for (int s = 0; s < xuanzhongBeanList.size(); s++) {
						tijiaode = xuanzhongBeanList.get(s).getType() + ":" + xuanzhongBeanList.get(s).getFenshu();
						dataList.add(tijiaode);
					}
					StringBuilder buf = new StringBuilder();
					for (int i = 0; i < dataList.size(); i++) {
						// A separator goes before every pair except the first, so the string has
						// no leading or trailing semicolon.
						if (buf.length() > 0) {
							buf.append(";");
						}
						buf.append(dataList.get(i));
					}
					answerstr = buf.toString();
					Log.e("gethttpData------------", answerstr);
					getresult();
				} else {
					Toast.makeText(mcontext, "请答完所有问题", Toast.LENGTH_SHORT).show();
				}
			}
		});
		fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The back label opens the confirmation dialog rather than closing the screen
				// directly.
				getPopwindow();
			}
		});
	}

	/**
	 * Sends the joined answers, with uid, password, gender and age, to jk_result on a new thread.
	 * A response whose error is the string false and whose msg is non-null sends 12. Any other
	 * error value, a null msg or a JSONException sends 2.
	 */
	private void getresult() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences sp = getSharedPreferences("userInfo",
						Context.MODE_PRIVATE);
				String uid = sp.getString("uid", ""); // uid
				String pass = sp.getString("pass", ""); // pass
				// The password is URL-encoded with Uri.encode. The logged copy below replaces that
				// encoded value with asterisks.
				String url =  m.getWebConfig()
						+  "/index.php?ctrl=app&action=jk_result&datatype=json&version=9_1&uid="
						+ uid + "&pwd=" + Uri.encode(pass) + "&gender=" + genderfig + "&age=" + agess+"&answers=" + answerstr;

				String value = HttpConn.getStr(url, m);// 根据URL 获取到数据
				Log.e("gethttpData------------", url.replace("&pwd=" + Uri.encode(pass), "&pwd=***"));
				// Stored before the message is sent, so case 12 on the main thread can forward the
				// full response.
				gethttpStringfig = value;
				Message newMsg = new Message();
				Log.e("gethttpData------------", gethttpStringfig + "");
				try {
					JSONObject jsonobj = new JSONObject(gethttpStringfig);
					String succ = jsonobj.getString("error");
					if (succ.equals("false")) {
						if (!jsonobj.isNull("msg")) {
							newMsg.arg1 = 12;
							h.sendMessage(newMsg);
							return;
						}
					}
					newMsg.arg1 = 2;
					h.sendMessage(newMsg);
				} catch (JSONException e) {
					e.printStackTrace();
					newMsg.arg1 = 2;
					h.sendMessage(newMsg);
				}

			}
		}).start();

	}

	/**
	 * Shows one of the six list views for the current page and sets which navigation controls are
	 * visible. On a page's first visit it copies that page's questions, builds a fresh adapter and
	 * shows text_xiabu, plus text_shang after page 1. Later visits keep the old adapter and show
	 * both previous and next, or previous and submit on page 6.
	 */
	private void getdata() {
		switch (page) {
			case 1:
				if (figzt1) {
					msgBeanListpage1.clear();
					for (int i = 0; i < msgBeanList.size(); i++) {
						// Only contnet, type, dqzt, sort and page are copied. fenshu and xuanguo
						// are not carried into the page list.
						if (msgBeanList.get(i).getPage() == page) {
							HealthListBean.MsgBean healthBean = new HealthListBean.MsgBean();
							healthBean.setContnet(msgBeanList.get(i).getContnet());
							healthBean.setType(msgBeanList.get(i).getType());
							healthBean.setDqzt(msgBeanList.get(i).getDqzt());
							healthBean.setSort(msgBeanList.get(i).getSort());
							healthBean.setPage(msgBeanList.get(i).getPage());
							msgBeanListpage1.add(healthBean);
						}
					}
					healthListAdapter1 = new HealthListAdapter(mcontext, msgBeanListpage1);
					myListView1.setAdapter(healthListAdapter1);
					text_shang.setVisibility(View.GONE);
					text_ti.setVisibility(View.GONE);
					text_xia.setVisibility(View.GONE);
					text_xiabu.setVisibility(View.VISIBLE);
					myListView1.setVisibility(View.VISIBLE);
					myListView2.setVisibility(View.GONE);
					myListView3.setVisibility(View.GONE);
					myListView4.setVisibility(View.GONE);
					myListView5.setVisibility(View.GONE);
					myListView6.setVisibility(View.GONE);
					// Clearing the flag makes later visits skip the rebuild, so the existing
					// adapter and any rows it already updated stay in place.
					figzt1 = false;
				} else {
					text_xiabu.setVisibility(View.GONE);
					text_ti.setVisibility(View.GONE);
					text_shang.setVisibility(View.VISIBLE);
					text_xia.setVisibility(View.VISIBLE);
					myListView1.setVisibility(View.VISIBLE);
					myListView2.setVisibility(View.GONE);
					myListView3.setVisibility(View.GONE);
					myListView4.setVisibility(View.GONE);
					myListView5.setVisibility(View.GONE);
					myListView6.setVisibility(View.GONE);
					break;
				}
				break;
			case 2:
				if (figzt2) {
					msgBeanListpage2.clear();
					for (int i = 0; i < msgBeanList.size(); i++) {
						if (msgBeanList.get(i).getPage() == page) {
							HealthListBean.MsgBean healthBean = new HealthListBean.MsgBean();
							healthBean.setContnet(msgBeanList.get(i).getContnet());
							healthBean.setType(msgBeanList.get(i).getType());
							healthBean.setDqzt(msgBeanList.get(i).getDqzt());
							healthBean.setSort(msgBeanList.get(i).getSort());
							healthBean.setPage(msgBeanList.get(i).getPage());
							msgBeanListpage2.add(healthBean);
						}
					}
					healthListAdapter2 = new HealthListAdapter(mcontext, msgBeanListpage2);
					myListView2.setAdapter(healthListAdapter2);
					text_shang.setVisibility(View.VISIBLE);
					text_ti.setVisibility(View.GONE);
					text_xia.setVisibility(View.GONE);
					text_xiabu.setVisibility(View.VISIBLE);
					myListView1.setVisibility(View.GONE);
					myListView2.setVisibility(View.VISIBLE);
					myListView3.setVisibility(View.GONE);
					myListView4.setVisibility(View.GONE);
					myListView5.setVisibility(View.GONE);
					myListView6.setVisibility(View.GONE);
					figzt2 = false;
				} else {
					text_xiabu.setVisibility(View.GONE);
					text_ti.setVisibility(View.GONE);
					text_shang.setVisibility(View.VISIBLE);
					text_xia.setVisibility(View.VISIBLE);
					myListView1.setVisibility(View.GONE);
					myListView2.setVisibility(View.VISIBLE);
					myListView3.setVisibility(View.GONE);
					myListView4.setVisibility(View.GONE);
					myListView5.setVisibility(View.GONE);
					myListView6.setVisibility(View.GONE);
					break;
				}
				break;
			case 3:
				if (figzt3) {
					msgBeanListpage3.clear();
					for (int i = 0; i < msgBeanList.size(); i++) {
						if (msgBeanList.get(i).getPage() == page) {
							HealthListBean.MsgBean healthBean = new HealthListBean.MsgBean();
							healthBean.setContnet(msgBeanList.get(i).getContnet());
							healthBean.setType(msgBeanList.get(i).getType());
							healthBean.setDqzt(msgBeanList.get(i).getDqzt());
							healthBean.setSort(msgBeanList.get(i).getSort());
							healthBean.setPage(msgBeanList.get(i).getPage());
							msgBeanListpage3.add(healthBean);
						}
					}
					healthListAdapter3 = new HealthListAdapter(mcontext, msgBeanListpage3);
					myListView3.setAdapter(healthListAdapter3);
					text_shang.setVisibility(View.VISIBLE);
					text_ti.setVisibility(View.GONE);
					text_xia.setVisibility(View.GONE);
					text_xiabu.setVisibility(View.VISIBLE);
					myListView1.setVisibility(View.GONE);
					myListView2.setVisibility(View.GONE);
					myListView3.setVisibility(View.VISIBLE);
					myListView4.setVisibility(View.GONE);
					myListView5.setVisibility(View.GONE);
					myListView6.setVisibility(View.GONE);
					figzt3 = false;
				} else {
					text_xiabu.setVisibility(View.GONE);
					text_ti.setVisibility(View.GONE);
					text_shang.setVisibility(View.VISIBLE);
					text_xia.setVisibility(View.VISIBLE);
					myListView1.setVisibility(View.GONE);
					myListView2.setVisibility(View.GONE);
					myListView3.setVisibility(View.VISIBLE);
					myListView4.setVisibility(View.GONE);
					myListView5.setVisibility(View.GONE);
					myListView6.setVisibility(View.GONE);
					break;
				}
				break;
			case 4:
				if (figzt4) {
					msgBeanListpage4.clear();
					for (int i = 0; i < msgBeanList.size(); i++) {
						if (msgBeanList.get(i).getPage() == page) {
							HealthListBean.MsgBean healthBean = new HealthListBean.MsgBean();
							healthBean.setContnet(msgBeanList.get(i).getContnet());
							healthBean.setType(msgBeanList.get(i).getType());
							healthBean.setDqzt(msgBeanList.get(i).getDqzt());
							healthBean.setSort(msgBeanList.get(i).getSort());
							healthBean.setPage(msgBeanList.get(i).getPage());
							msgBeanListpage4.add(healthBean);
						}
					}
					healthListAdapter4 = new HealthListAdapter(mcontext, msgBeanListpage4);
					myListView4.setAdapter(healthListAdapter4);
					text_shang.setVisibility(View.VISIBLE);
					text_ti.setVisibility(View.GONE);
					text_xia.setVisibility(View.GONE);
					text_xiabu.setVisibility(View.VISIBLE);
					myListView1.setVisibility(View.GONE);
					myListView2.setVisibility(View.GONE);
					myListView3.setVisibility(View.GONE);
					myListView4.setVisibility(View.VISIBLE);
					myListView5.setVisibility(View.GONE);
					myListView6.setVisibility(View.GONE);
					figzt4 = false;
				} else {
					text_xiabu.setVisibility(View.GONE);
					text_ti.setVisibility(View.GONE);
					text_shang.setVisibility(View.VISIBLE);
					text_xia.setVisibility(View.VISIBLE);
					myListView1.setVisibility(View.GONE);
					myListView2.setVisibility(View.GONE);
					myListView3.setVisibility(View.GONE);
					myListView4.setVisibility(View.VISIBLE);
					myListView5.setVisibility(View.GONE);
					myListView6.setVisibility(View.GONE);
					break;
				}
				break;
			case 5:
				if (figzt5) {
					msgBeanListpage5.clear();
					for (int i = 0; i < msgBeanList.size(); i++) {
						if (msgBeanList.get(i).getPage() == page) {
							HealthListBean.MsgBean healthBean = new HealthListBean.MsgBean();
							healthBean.setContnet(msgBeanList.get(i).getContnet());
							healthBean.setType(msgBeanList.get(i).getType());
							healthBean.setDqzt(msgBeanList.get(i).getDqzt());
							healthBean.setSort(msgBeanList.get(i).getSort());
							healthBean.setPage(msgBeanList.get(i).getPage());
							msgBeanListpage5.add(healthBean);
						}
					}
					healthListAdapter5 = new HealthListAdapter(mcontext, msgBeanListpage5);
					myListView5.setAdapter(healthListAdapter5);
					text_shang.setVisibility(View.VISIBLE);
					text_ti.setVisibility(View.GONE);
					text_xia.setVisibility(View.GONE);
					text_xiabu.setVisibility(View.VISIBLE);
					myListView1.setVisibility(View.GONE);
					myListView2.setVisibility(View.GONE);
					myListView3.setVisibility(View.GONE);
					myListView4.setVisibility(View.GONE);
					myListView5.setVisibility(View.VISIBLE);
					myListView6.setVisibility(View.GONE);
					figzt5 = false;
				} else {
					text_xiabu.setVisibility(View.GONE);
					text_ti.setVisibility(View.GONE);
					text_shang.setVisibility(View.VISIBLE);
					text_xia.setVisibility(View.VISIBLE);
					myListView1.setVisibility(View.GONE);
					myListView2.setVisibility(View.GONE);
					myListView3.setVisibility(View.GONE);
					myListView4.setVisibility(View.GONE);
					myListView5.setVisibility(View.VISIBLE);
					myListView6.setVisibility(View.GONE);
					break;
				}
				break;
			case 6:
				if (figzt6) {
					msgBeanListpage6.clear();
					for (int i = 0; i < msgBeanList.size(); i++) {
						if (msgBeanList.get(i).getPage() == page) {
							HealthListBean.MsgBean healthBean = new HealthListBean.MsgBean();
							healthBean.setContnet(msgBeanList.get(i).getContnet());
							healthBean.setType(msgBeanList.get(i).getType());
							healthBean.setDqzt(msgBeanList.get(i).getDqzt());
							healthBean.setSort(msgBeanList.get(i).getSort());
							healthBean.setPage(msgBeanList.get(i).getPage());
							msgBeanListpage6.add(healthBean);
						}
					}
					healthListAdapter6 = new HealthListAdapter(mcontext, msgBeanListpage6);
					myListView6.setAdapter(healthListAdapter6);
					text_shang.setVisibility(View.VISIBLE);
					text_ti.setVisibility(View.GONE);
					text_xia.setVisibility(View.GONE);
					// On the last page the bottom label gets new text. text_ti still appears on
					// the first visit only after its threshold row is answered.
					text_xiabu.setText("提交检测");
					text_xiabu.setVisibility(View.VISIBLE);
					myListView1.setVisibility(View.GONE);
					myListView2.setVisibility(View.GONE);
					myListView3.setVisibility(View.GONE);
					myListView4.setVisibility(View.GONE);
					myListView5.setVisibility(View.GONE);
					myListView6.setVisibility(View.VISIBLE);
					figzt6 = false;
				} else {
					// Returning to page 6 after its first visit shows the submit control straight
					// away, next to the previous control.
					text_xiabu.setVisibility(View.GONE);
					text_xia.setVisibility(View.GONE);
					text_shang.setVisibility(View.VISIBLE);
					text_ti.setVisibility(View.VISIBLE);
					myListView1.setVisibility(View.GONE);
					myListView2.setVisibility(View.GONE);
					myListView3.setVisibility(View.GONE);
					myListView4.setVisibility(View.GONE);
					myListView5.setVisibility(View.GONE);
					myListView6.setVisibility(View.VISIBLE);
					break;
				}
				break;
		}
	}

	/**
	 * Fetches the question list for the given gender on a worker thread. When error is the string
	 * false and msg is present, it replaces msgBeanList with one bean per array entry and then
	 * sends 13. All other outcomes send 2.
	 */
	private void gethttpData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences sp = getSharedPreferences("userInfo",
						Context.MODE_PRIVATE);
				String uid = sp.getString("uid", ""); // uid
				String pass = sp.getString("pass", ""); // pass
				String url =  m.getWebConfig()
						+ "/index.php?ctrl=app&action=jk_list&datatype=json&version=9_1&uid="
						+ uid + "&pwd=" + Uri.encode(pass) + "&gender=" + genderfig;

				String value = HttpConn.getStr(url, m);// 根据URL 获取到数据
				Log.e("gethttpData------------", url.replace("&pwd=" + Uri.encode(pass), "&pwd=***"));
				gethttpStringfig = value;
				Message newMsg = new Message();
				Log.e("gethttpData------------", gethttpStringfig + "");
				try {
					JSONObject jsonobj = new JSONObject(gethttpStringfig);
					String succ = jsonobj.getString("error");
					if (succ.equals("false")) {
						if (!jsonobj.isNull("msg")) {
							JSONArray json = jsonobj.getJSONArray("msg");
							// Cleared just before filling, so a repeated load does not duplicate
							// questions.
							msgBeanList.clear();
							for (int i = 0; i < json.length(); i++) {
								JSONObject jsonobj1 = (JSONObject) json.get(i);
								HealthListBean.MsgBean healthBean = new HealthListBean.MsgBean();
								healthBean.setContnet(jsonobj1.getString("contnet"));
								// page arrives as a string and is parsed to an int, which getdata
								// compares with the current page number to split the questions.
								healthBean.setPage(Integer.valueOf(jsonobj1.getString("page")));
								healthBean.setSort(jsonobj1.getString("sort"));
								healthBean.setType(jsonobj1.getString("type"));
								// Every question starts with dqzt set to false.
								healthBean.setDqzt(false);
								msgBeanList.add(healthBean);
							}
							newMsg.arg1 = 13;
							h.sendMessage(newMsg);
							return;
						}
					}
					newMsg.arg1 = 2;
					h.sendMessage(newMsg);
				} catch (JSONException e) {
					e.printStackTrace();
					newMsg.arg1 = 2;
					h.sendMessage(newMsg);
				}
			}
		}).start();

	}

	/**
	 * Shows a confirmation dialog that fills the screen and is anchored to the top. fangqi
	 * dismisses it and finishes the activity, dropping the collected answers, while jixu only
	 * dismisses it; a touch outside also closes it.
	 */
	private void getPopwindow() {
		dialog2 = new Dialog(mcontext, R.style.MyDialog);
		dialog2.setCanceledOnTouchOutside(true); // 设置点击周围其他地方是否可以让弹窗消失
		dialog2.setContentView(R.layout.dialog_dingqr);
		ImageView fangqiView=(ImageView) dialog2.findViewById(R.id.fangqi);
		ImageView jixuView=(ImageView) dialog2.findViewById(R.id.jixu);
		dialog2.show();
		Window dialogWindow = dialog2.getWindow();
		dialogWindow.setGravity(Gravity.TOP);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
		lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
		dialogWindow.setAttributes(lp);
		fangqiView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog2.dismiss();
				finish();
			}
		});
		jixuView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog2.dismiss();
			}
		});
	}

	/**
	 * A back press without repeat finishes the activity at once, bypassing the confirmation dialog
	 * that fanhui shows. The method returns false for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	/**
	 * address is cleared only if it still points at this instance, so a reference to a newer
	 * instance survives. db is closed here because onCreate opened it for the activity's whole
	 * lifetime.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (address == this) {
			address = null;
		}
		if (db != null) {
			db.close();
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * On KitKat and later it adds the translucent status-bar flag. The SystemStatusManager tint is
	 * enabled with resource 0 on every version.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams p = window.getAttributes();
			p.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(p);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
	}

	LinearLayout addresslaout;
	View loginview, registerview;
	/**
	 * Static handle to the live instance, set in onCreate and cleared in onDestroy only while it
	 * still refers to this instance.
	 */
	public static MyHealthKaiActivity address;
	/**
	 * The container that the answer listener scrolls to the growing offset after each answer.
	 */
	ScrollView scrollView;
}
