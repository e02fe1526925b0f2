/*
 * Shows a shop's reviews and scores: each resume starts a background request for the shop's
 * comments, and the parsed rows reach the main thread through the Handler h as a Message whose
 * arg1 picks the update. The Handler swaps the adapter of listView3 or the ll_wu empty-state
 * layout, and writes the shared field total into total_score. Two other request methods load the
 * shop's scores into total and sb and post codes 3 or 33 through the same Handler. onCreateView
 * must run before any request, because the worker threads need m, shopid and h.
 */
package frament;

import Ixlelor.HttpConn;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bean.EvaluateBean;
import bean.ShopBean;

import com.bravivan.app.R;

import data.EvaAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import myview.StarView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.WebCache;

public class FramentEvaluate extends Fragment {

	private TextView total_score;
	private LayoutInflater inflater;
	private ArrayList<EvaluateBean> evaluateBeans;
	private Context context;
	private StarView ratingBar2;
	private StarView ratingBar3;
	View view;
	MyApp m = null;
	public ListView listView3;
	/**
	 * Rows from the comment request, replaced as a whole by each code-18 message and handed to
	 * EvaAdapter; each map has the keys uid, content, addtime, replytime, point, username, logo,
	 * name and replycontent.
	 */
	List<Map<String, Object>> listeva = new ArrayList<Map<String, Object>>();
	/**
	 * Shop score written by the worker threads in getShopSource1 and getShopSource2 and read by
	 * the Handler when it fills total_score; it stays 0.0 until one of them parses a point, so a
	 * code-18 message arriving first shows "0.0".
	 */
	private double total = 0d;
	private String shopid;
	/**
	 * Set only by getShopSource1 just before it posts code 3, the one case that reads it.
	 */
	private ShopBean sb;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		Log.e("Activity:",getClass().getName().toString());
		view = inflater.inflate(R.layout.frament_evaluate, null);
		this.inflater=inflater;
		m = (MyApp) getActivity().getApplicationContext();
		initData();
		initView();
		setData();
		// Read from the hosting activity's "shopId" extra; a missing extra leaves null, which
		// string concatenation puts into request URLs as the text null.
		shopid = getActivity().getIntent().getStringExtra("shopId");
		// Built in onCreateView on the main thread, so handleMessage runs there and may update
		// views; it has to exist before onResume starts a request, because the workers post
		// straight to h.
		h = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// arg1 codes: 1 server error with its text in obj (ignored), 2 empty or unparsable
				// reply, 3 full shop scores, 33 total only, 18 comment rows; a message with arg1 0
				// is dropped.
				if (msg.arg1 != 0) {
					switch (msg.arg1) {
						case 111:
							Util.alertdialog(getActivity(), context.getString(R.string.location_msg), m.getMapname());
							break;
						case 1:
							break;
						case 2:
							// Rebinds the list to the current listeva, so a failed refresh keeps
							// showing the previous rows.
							EvaAdapter evaAdapter;
							try {
								evaAdapter = new EvaAdapter(context, listeva);
								listView3.setAdapter(evaAdapter);
							} catch (Exception e) {
							}
							break;
						case 3:
							total_score.setText(total+"");
							try {
								// Float.valueOf throws on a non-numeric score and the catch
								// swallows it; since pspoint is set first, a bad pspoint also
								// skips ratingBar2. Example: pspoint "4.5" selects 4.5 on
								// ratingBar3.
								ratingBar3.setCurrentChoose(Float.valueOf(sb.getPspoint()).floatValue());
								ratingBar2.setCurrentChoose(Float.valueOf(sb.getPoint()).floatValue());
							} catch (Exception e) {
							}
							break;
						case 33:
							total_score.setText(total+"");
							Mylog.d("Marketactivity", "调用刷新");
							break;
						case 44:
							Mylog.d("Marketactivity", "2次选择地址");
							break;
						case 18:
							LinearLayout ll_wu=(LinearLayout)view.findViewById(R.id.ll_wu);
							// The worker's list replaces listeva; an empty list hides listView3
							// and shows ll_wu instead.
							listeva = (List<Map<String, Object>>) msg.obj;
							total_score.setText(total+"");
							Log.e("listeva",listeva.size()+"  size");
							if(listeva.size()>0){
								listView3.setVisibility(View.VISIBLE);
								ll_wu.setVisibility(View.GONE);
								try {
									evaAdapter = new EvaAdapter(context, listeva);
									listView3.setAdapter(evaAdapter);
								} catch (Exception e) {
								}
							}else{
								listView3.setVisibility(View.GONE);
								ll_wu.setVisibility(View.VISIBLE);
							}
							break;

						default:
							break;
					}
				}
			}
		};
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to the screen reloads the comments.
		getShopSource();//获取列表
	}
	private void setData() {

		// Adds ten fixed entries, android0 to android9, each with star number "5", to
		// evaluateBeans.
		for(int i=0;i<10;i++){
			EvaluateBean e = new EvaluateBean();
			e.setEvaluaterName("android"+i);
			e.setMessage("hflsjfajsafjiklasjfklsjf"+i);
			e.setStartNumber("5");
			evaluateBeans.add(e);
		}
		
	}
	public Handler h;

	private void initData() {

		// context is captured here and later used by the Handler and by getShopSource1's worker
		// thread.
		context = getActivity();
		evaluateBeans=new ArrayList<EvaluateBean>();
	}

	private void initView() {
		listView3 = (ListView)view.findViewById(R.id.listView3);
		total_score = (TextView)view.findViewById(R.id.total_score);

		ratingBar2 = (StarView)view.findViewById(R.id.RatingBar02);
		ratingBar3 = (StarView)view.findViewById(R.id.RatingBar03);
		// Both bars are only changed from code, through setCurrentChoose in case 3.
		ratingBar2.setClick(false);
		ratingBar3.setClick(false);
	}

	/**
	 * Loads shop info with the uid and password from the userInfo preferences plus the app's lat
	 * and lng, fetched through WebCache; on success it stores point in total and shop name, point
	 * and pspoint in a new sb, then posts code 3. Returns false at once, before the thread has
	 * done anything.
	 */
	public boolean getShopSource1() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();

				SharedPreferences pref = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String uid = pref.getString("uid", "");
				String pwd = pref.getString("pass", "");
				String url = m.getWebConfig() + "/index.php?ctrl=app&action=newshopinfo&shopid=" + shopid + "&ios=marketos&datatype=json"
						+"&uid=" + uid + "&pwd=" + Uri.encode(pwd)
						+"&lat=" + m.getLat() + "&lng=" + m.getLng();
				// the password is masked before logging
				Mylog.d("ShopshowACtivity", "getshopSource" + url.replace("&pwd=" + Uri.encode(pwd), "&pwd=***"));
				String str = WebCache.getInstance().getValue(url, m);
				Log.i("str----------------", str);
				try {
					JSONObject object = new JSONObject(str);
					// The error flag is compared as the string "true"; a reply without an error
					// key throws JSONException and ends in code 2.
					if (object.getString("error").equals("true")) {
						msg.obj = object.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						if (!object.isNull("msg")) {
							JSONObject shopinfo = object.getJSONObject("msg").getJSONObject("shopinfo");
							total = shopinfo.getDouble("point");
							sb = new ShopBean();
							sb.setShopName(shopinfo.getString("shopname"));
							sb.setPoint(shopinfo.getString("point"));
							// pspoint is optional: a missing key makes getString throw, and the
							// fallback "0" makes case 3 show zero stars on ratingBar3.
							try {
								sb.setPspoint(shopinfo.getString("pspoint"));
							} catch (Exception e) {
								sb.setPspoint("0");
							}
							// Read only for logging, yet a missing notice_info key still throws
							// and sends code 2, after total and sb have already been replaced.
							Log.i("notice_info", shopinfo.getString("notice_info"));
							msg.obj = str;
							msg.arg1 = 3;
							h.sendMessage(msg);
						} else {
							msg.arg1 = 2;
							h.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);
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
	 * Fetches the shop's comments through HttpConn without credentials and turns the msg array
	 * into maps posted as code 18; it never changes total. Returns false immediately.
	 */
	public boolean getShopSource() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();

				String url = m.getWebConfig() + "/index.php?ctrl=app&action=commentshop&shopid=" + shopid + "&ios=marketos&datatype=json";
				Mylog.d("ShopshowACtivity", "getshopSource（）获取店铺信息" + url);
				String str = HttpConn.getStr(url, m);
				Log.e("18str----------------", str);
				try {
					JSONObject object = new JSONObject(str);
					if (object.getString("error").equals("true")) {
						msg.obj = object.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						if (!object.isNull("msg")) {
							JSONArray ja = object.getJSONArray("msg");
							List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
							// The eight fields read with getString are required: one missing key
							// throws JSONException, drops the whole list and posts code 2 instead.
							for(int i=0;i<ja.length();i++){
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("uid",ja.getJSONObject(i).getString("uid"));
								map.put("content",ja.getJSONObject(i).getString("content"));
								map.put("addtime",ja.getJSONObject(i).getString("addtime"));
								map.put("replytime",ja.getJSONObject(i).getString("replytime"));
								map.put("point",ja.getJSONObject(i).getString("point"));
								map.put("username",ja.getJSONObject(i).getString("username"));
								map.put("logo",ja.getJSONObject(i).getString("logo"));
								map.put("name",ja.getJSONObject(i).getString("name"));
								String temp="";
								// replycontent is optional and defaults to "", so a comment
								// without a reply still yields all nine keys.
								if(ja.getJSONObject(i).has("replycontent")){
									temp=ja.getJSONObject(i).getString("replycontent");
								}
								map.put("replycontent",temp);
								items.add(map);
							}
							Log.i("total------------------", total+"");
							msg.obj = items;
							msg.arg1 = 18;
							h.sendMessage(msg);
						} else {
							msg.arg1 = 2;
							h.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);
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
	 * Same request as getShopSource1 but fetched through HttpConn and reading preferences via
	 * getActivity(); it only updates total and posts code 33, which refreshes total_score without
	 * touching the star bars.
	 */
	public boolean getShopSource2() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();

				SharedPreferences pref = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String uid = pref.getString("uid", "");
				String pwd = pref.getString("pass", "");
				String url = m.getWebConfig() + "/index.php?ctrl=app&action=newshopinfo&shopid=" + shopid + "&ios=marketos&datatype=json"
						+"&uid=" + uid + "&pwd=" + Uri.encode(pwd)
						+"&lat=" + m.getLat() + "&lng=" + m.getLng();
				// the password is masked before logging
				Mylog.d("ShopshowACtivity", "getshopSource" + url.replace("&pwd=" + Uri.encode(pwd), "&pwd=***"));
				String str = HttpConn.getStr(url, m);
				Mylog.d("shopdishes----------------", str);
				try {
					JSONObject object = new JSONObject(str);
					if (object.getString("error").equals("true")) {
						Mylog.e("收藏标记errr1", 111111111+"");
						msg.obj = object.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						if (!object.isNull("msg")) {
							JSONObject shopinfo = object.getJSONObject("msg").getJSONObject("shopinfo");
							total = shopinfo.getDouble("point");
							Mylog.e("total----------------", total+"");
							msg.obj = str;
							msg.arg1 = 33;
							h.sendMessage(msg);
						} else {
							Mylog.e("收藏标记errr2", "baba");
							msg.arg1 = 2;
							h.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);
				}

			}

			@Override
			public synchronized void start() {
				super.start();
			}

		}.start();
		return false;
	}
}
