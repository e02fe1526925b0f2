/*
 * Shows a shop's rating header and customer comments in a one-column RecyclerView. onCreateView
 * builds the list with a placeholder header, creates the Handler h, then starts two background
 * threads: getShopSource1 fetches the shop summary and posts it with arg1 3, and getShopSource
 * fetches the comments and posts them with arg1 18. Each of those two handler cases rebuilds
 * evaluateBeans as the header followed by the comments. It reads the fields spbean and comlist, so
 * whichever reply arrives second keeps the other's data. Replies with any other code change
 * nothing on screen.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Mylog;

import myview.StarView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import test1.RvListener;

import util.WebCache;

public class FramentRecyclerViewEvaluate extends Fragment{
	MyApp m = null;
	View view;
	private TextView total_score;
	private StarView ratingBar2;
	private StarView ratingBar3;
	private Context context;
	private LayoutInflater inflater;
	public ListView listView3;
	private LinearLayout llnodata;//无数据界面
	private ShopBean sb;
	private String shopid;
	/**
	 * The same list object is handed to the adapter and refilled in place by the handler, so it
	 * always holds the header bean at index 0 followed by the comment beans.
	 */
	private ArrayList<EvaluateBean> evaluateBeans = new ArrayList<>();
	List<Map<String,Object>> listeva = new ArrayList<Map<String,Object>>();
	private double total = 0.0;
	/**
	 * Header row shown until the shop summary arrives; case 3 replaces it with the parsed header.
	 */
	private EvaluateBean spbean = new EvaluateBean();
	/**
	 * Last comment list received, kept so a later header reply can rebuild the rows without losing
	 * the comments.
	 */
	private ArrayList<EvaluateBean> comlist = new ArrayList<EvaluateBean>();
	/**
	 * Static, so each new view of this fragment overwrites these references.
	 */
	public static RecyclerView mGoodRv;
	public static ClassifyEvalAdapter mAdapter;
	public static GridLayoutManager mManager;

	@Override
	public View onCreateView(LayoutInflater mInflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("Activity",this.getClass().getName().toString());
		m = (MyApp) this.getActivity().getApplicationContext();
		context = getActivity();

		view = mInflater.inflate(R.layout.frament_evaluate_recy, null);
		llnodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
		mGoodRv = (RecyclerView) view.findViewById(R.id.rv);
		// A span count of 1 makes the grid a single-column vertical list.
		mManager = new GridLayoutManager(context, 1);
		mGoodRv.setLayoutManager(mManager);
		mAdapter = new ClassifyEvalAdapter(context, evaluateBeans, new RvListener() {
			@Override
			public void onItemClick(int pos, int tag) {

			}
		}, "");
		mGoodRv.setAdapter(mAdapter);
		// Type "0" marks the header bean, the same type getShopSource1 gives its header, while
		// comment beans use "1"; the empty and zero values keep the header row blank until real
		// data comes.
		spbean.setType("0");
		spbean.setCaipin("");
		spbean.setStartNumber("0");
		spbean.setTime("0");
		spbean.setMessage("");
		initData();
		initView();
		setData();

		// Must be read before the two fetches start, because both build their URL from shopid.
		shopid = this.getActivity().getIntent().getStringExtra("shopId");
		Log.e("evaluateBeans","length:"+evaluateBeans.size());
		// Created here on the UI thread, so handleMessage runs there and may touch views; it must
		// exist before the threads below post to it.
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 0:
					break;
				case 1:

					break;
				case 18:
					// Rebuilds the rows as header plus comments, e.g. 3 comments give [spbean, c1,
					// c2, c3].
					comlist = (ArrayList<EvaluateBean>) msg.obj;
					evaluateBeans.clear();
					evaluateBeans.add(spbean);
					if(comlist.size() > 0){
						for(int i=0;i<comlist.size();i++){
							evaluateBeans.add(comlist.get(i));
						}
					}
					mAdapter.setData(evaluateBeans);

					// With no comments the no-data view is shown; with 1 to 3 comments (list size
					// 2 to 4) it is INVISIBLE and keeps its space; with 4 or more (size 5 and up)
					// it is GONE.
					if (comlist.size() == 0) {
						mGoodRv.setVisibility(View.VISIBLE);
						llnodata.setVisibility(View.VISIBLE);
					} else {
						mGoodRv.setVisibility(View.VISIBLE);
						if (evaluateBeans.size() < 5) {
							llnodata.setVisibility(View.INVISIBLE);
						} else {
							llnodata.setVisibility(View.GONE);
						}
					}
					break;
				case 3://获取评论页头部
					// The header replaces index 0 while any comments already received stay after
					// it, so the reply order does not matter.
					spbean = (EvaluateBean) msg.obj;
					evaluateBeans.clear();
					evaluateBeans.add(spbean);
					if(comlist.size() > 0){
						for(int i=0;i<comlist.size();i++){
							evaluateBeans.add(comlist.get(i));
						}
					}
					mAdapter.setData(evaluateBeans);
					break;
				case 33:
					Mylog.d("Marketactivity", "调用刷新");
					break;
				case 44:

					break;
				case 111:

					break;
				case 2:

					break;
				}
			}
		};

		getShopSource();
		getShopSource1();
		return view;

	}

	private void initData() {

	}

	private void initView() {

	}

	private void setData() {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Shared by both fetch threads as the only way to hand results back to the UI thread.
	 */
	public static Handler h;

	/**
	 * Runs asynchronously and returns false at once, so the return value says nothing about the
	 * fetch; the result comes only through h with arg1 3 on success.
	 */
	public  boolean getShopSource1() {
		new Thread() {
			public synchronized void start() {
				super.start();
			};
			public void run() {
				super.run();
				Message msg = new Message();
				SharedPreferences sharedPreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				// Empty strings are used when no login is stored.
				String uid = sharedPreferences.getString("uid", "");
				String pwd = sharedPreferences.getString("pass", "");
				String strUrl = m.getWebConfig() + "/index.php?ctrl=app&action=newshopinfo&shopid=" + shopid+"&ios=marketos&datatype=json"+"&uid="+uid+"&pwd="+Uri.encode(pwd)+"&lat="+m.getLat()+"&lng="+m.getLng();
				// the password is masked before the URL is logged
				Mylog.d("ShopshowACtivity", "getshopSource" + strUrl.replace("&pwd=" + Uri.encode(pwd), "&pwd=***"));
				String str = WebCache.getInstance().getValue(strUrl,m);
				Log.i("str----------------",str);
				JSONObject jsonobject;
				try {
					jsonobject = new JSONObject(str);
					// A server-side error is posted with code 1, and a null msg with code 2; the
					// handler leaves the screen unchanged for both.
					if (jsonobject.getString("error").equals("true")) {
						msg.obj = jsonobject.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
						return;
					}
					if (jsonobject.isNull("msg")) {
						msg.arg1 = 2;
						h.sendMessage(msg);
						return;
					}
					JSONObject obj = jsonobject.getJSONObject("msg");
					JSONObject obj1 = obj.getJSONObject("shopinfo");
					EvaluateBean head = new EvaluateBean();
					head.setType("0");
					head.setCaipin(obj1.getString("shopname"));
					head.setStartNumber(obj1.getString("point"));
					// A missing "pspoint" makes getString throw, so the header falls back to "0"
					// instead of failing the whole parse.
					try {
						head.setTime(obj1.getString("pspoint"));
					} catch (Exception e) {
						head.setTime("0");
					}

					head.setMessage(obj1.getString("notice_info"));
					msg.obj = head;
					msg.arg1 = 3;
					h.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);
				}
			};
		}.start();
		return false;
	}



	/**
	 * Fetches the shop's comments off the UI thread and posts them as a list with arg1 18; like
	 * getShopSource1 it always returns false straight away.
	 */
	public  boolean getShopSource() {
		new Thread() {
			public synchronized void start() {
				super.start();
			};
			public void run() {
				super.run();
				Message msg = new Message();
				String strUrl = m.getWebConfig()
						+ "/index.php?ctrl=app&action=commentshop&shopid="
						+ shopid+"&ios=marketos&datatype=json";
				Mylog.d("获取评价内容", "getshopSource（）获取店铺信息" + strUrl);
				String str = HttpConn.getStr(strUrl, m);
				Mylog.d("获取评价内容", "getshopSource（）获取店铺信息" + str);

				JSONObject jsonobject;
				try {
					jsonobject = new JSONObject(str);
					if (jsonobject.getString("error").equals("true")) {
						msg.obj = jsonobject.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
						return;
					}
					if (jsonobject.isNull("msg")) {
						msg.arg1 = 2;
						h.sendMessage(msg);
						return;
					}
					JSONArray obj = jsonobject.getJSONArray("msg");
					ArrayList<EvaluateBean> items = new ArrayList<EvaluateBean>();
					for (int i = 0; i < obj.length(); i++) {
						EvaluateBean bean = new EvaluateBean();
						bean.setType("1");
						bean.setEvaluaterIcon(obj.getJSONObject(i).getString("logo"));
						bean.setEvaluaterName(obj.getJSONObject(i).getString("username"));
						bean.setMessage(obj.getJSONObject(i).getString("content"));
						bean.setTime(obj.getJSONObject(i).getString("addtime"));
						bean.setStartNumber(obj.getJSONObject(i).getString("shoppoint"));
						// "replycontent" is optional and defaults to an empty string, but every
						// other field read here must be present, or the whole list is dropped
						// through the catch below.
						bean.setReturnMessage(obj.getJSONObject(i).has("replycontent") ? obj.getJSONObject(i).getString("replycontent") : "");
						bean.setReturnTime(obj.getJSONObject(i).getString("replytime"));
						bean.setCaipin(obj.getJSONObject(i).getString("name"));
						// The "name" value is read a second time as an array to fill the list of
						// goods names.
						JSONArray jsonArray = obj.getJSONObject(i).getJSONArray("name");
						List<String> goodname = new ArrayList<>();
						for (int j = 0; j < jsonArray.length(); j++) {
							goodname.add(jsonArray.getString(j));
						}
						bean.setGoodnames(goodname);
						JSONArray jsonArray1 = obj.getJSONObject(i).getJSONArray("imglist");
						List<String> plimgs = new ArrayList<String>();
						for (int j = 0; j < jsonArray1.length(); j++) {
							plimgs.add(jsonArray1.getString(j));
						}
						bean.setImglist(plimgs);
						items.add(bean);
					}
					// An empty "msg" array still posts code 18 with an empty list, which makes the
					// handler show the no-data view.
					msg.obj = items;
					msg.arg1 = 18;
					h.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);
				}

			};
		}.start();
		return false;
	}


}
