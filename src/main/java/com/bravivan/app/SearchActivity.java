/*
 * Shop search screen with two views: a panel of hot keywords and locally stored search history,
 * and a pull-to-load list of shops matching a query, fetched page by page from the configured web
 * server. A query can start from the search button, a history row, or a search tab passed in the
 * launching intent; each sets searchvalue, swaps the panel for the list and calls getHttpSource.
 * Network calls run on plain threads and post results to handler, which updates views on the UI
 * thread: what 1 carries a server error message, 2 a shop page, 3 a failure and 4 loaded hot
 * keywords. page, shopList and loadLlay are shared between the pull listener, getHttpSource and
 * handler, and init must run before initLiner because it creates the adapter that initLiner wires
 * up.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import bean.NotesBean;
import bean.ShopListBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.NotesAdapter;
import data.SearchRecyclerViewAdapter;

import dbclass.NotesService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.lifechannel.activity.LifeChannelShopActivity;

import myapp.MyApp;
import myapp.Util;

import myview.PullLoadMoreRecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.ScrollViewAndListView;
import util.SystemStatusManager;

/**
 * 商圈搜索页
 */
public class SearchActivity extends Activity {

	private ScrollView sc;
	private Button bt ,delbt;
	private EditText et;
	private ImageView back;
	private LinearLayout ll;
	/**
	 * Together with eva, a static reference to the live instance; onDestroy clears each only while
	 * it still points at this activity, so a newer instance stays reachable.
	 */
	public static SearchActivity me = null;

	public android.os.Handler h = null;

	private GridView gv;
	private ListView lv;
	private SimpleAdapter sim_adapter;
	/**
	 * Hot-keyword rows, each a map with one "text" entry, filled by the getgoodsSource worker
	 * thread and bound to gv in handler case 4.
	 */
	private List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
	private Context mcontext;

	private PullLoadMoreRecyclerView rclvshop;
	private TextView tv2;
	private TextView tv_history;
	private LinearLayoutManager layoutManager;
	private SearchRecyclerViewAdapter adapter;

	MyApp m=null;
	/**
	 * Result page requested by getHttpSource; 1 makes handler case 2 replace shopList, higher
	 * values append, and a failed load steps it back by one.
	 */
	private int page=1;
	private String areaid="";
	private Message message=new Message();
	/**
	 * All shops shown in the result list, changed only in handler case 2; temShopList holds just
	 * the last page received.
	 */
	private List<ShopListBean.MsgBean.ShoplistBean> shopList=new ArrayList<>();
	private List<ShopListBean.MsgBean.ShoplistBean> temShopList=new ArrayList<>();
	private String searchvalue;
	private String searchtab="";
	private View notMoreShopView;
	private View loadMoreShopView;
	private LinearLayout loadLlay;
	private NotesService s;
	private NotesService service;
	List<NotesBean> list ;
	public static SearchActivity eva=null;
	private int screenwidth;
	private CustomProgressDialog2 customProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		Log.e("Activity:",getClass().getName().toString());
		m=(MyApp)getApplicationContext();
		ArrayList<Activity> activityList = m.getActivity();
		setTranslucentStatus();
		activityList.add(this);
		mcontext = this;
		me = this;
		eva=this;
		WindowManager wm = this.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// Width is read before init because the result adapter is built there with screenwidth.
		screenwidth = dm.widthPixels;
		customProgressDialog = new CustomProgressDialog2(this, "", R.style.CommProgressDialog);
		WindowManager.LayoutParams attributes = customProgressDialog.getWindow().getAttributes();
		// The loading dialog is drawn at 70% opacity and leaves the screen behind it undimmed.
		attributes.alpha = 0.7f;
		attributes.dimAmount = 0.0f;
		customProgressDialog.getWindow().setAttributes(attributes);
		init();
		initLiner();
		// A non-empty search tab from the launching intent runs that search at once without
		// recording it in history; a tab of only spaces returns from onCreate before the listeners
		// below are set.
		searchtab=getIntent().getStringExtra("searchtab");
		if(!"".equals(searchtab))
		{
			et.setText(searchtab);
			if(et.getText().toString().trim().equals("")){
				return;
			}else{
				ll.setVisibility(View.GONE);
				rclvshop.setVisibility(View.VISIBLE);
				searchvalue = et.getText().toString();
				customProgressDialog.show();
				getHttpSource();
			}
		}
		// service must exist before the listeners below, which add and delete history through it.
		service=new NotesService(this);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Util.isFastDoubleClick()) {
					return;
				}
				// A blank query does nothing; a real one is saved to history first, with repeats
				// stored as they are and filtered later by removeDuplicate when history is read.
				if (et.getText().toString().trim().equals("")) {
				} else {
					NotesBean note=new NotesBean();
					note.setConcet(et.getText().toString());
					service.addNote(note);
					ll.setVisibility(View.GONE);
					rclvshop.setVisibility(View.VISIBLE);
					searchvalue = et.getText().toString();
					customProgressDialog.show();
					getHttpSource();
				}
			}
		});
		delbt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears stored history and reloads it through getData1 so the list shows what the
				// store now holds, and hides the delete button.
				service.delete();
				list = getData1();
				delbt.setVisibility(View.GONE);
				tv_history.setVisibility(View.VISIBLE);
				NotesAdapter notesAdapter=new NotesAdapter(SearchActivity.this,list);
				lv.setAdapter(notesAdapter);
				// The list sits inside a ScrollView, so its height is recomputed from its rows
				// after each adapter change.
				ScrollViewAndListView.setListViewHeightBasedOnChildren(lv);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opened with a search tab, back always closes; otherwise it first returns from
				// the result list to the keyword panel and closes only from that panel.
				if(!"".equals(searchtab)){
					finish();
				}else {
					if (ll.getVisibility() == View.VISIBLE) {
						finish();
					} else {
						ll.setVisibility(View.VISIBLE);
						rclvshop.setVisibility(View.GONE);
					}
				}
			}
		});
		getgoodsSource();
		// Tapping a hot keyword fills the box, moves the cursor to its end and records it in
		// history, but keeps the keyword panel showing and sends no query.
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView tv = (TextView) view.findViewById(R.id.text);
				String text = tv.getText().toString();
				searchvalue=text;
				et.setText(searchvalue);
				et.setSelection(searchvalue.length());
				NotesBean note=new NotesBean();
				note.setConcet(searchvalue);
				service.addNote(note);
				ll.setVisibility(View.VISIBLE);
				rclvshop.setVisibility(View.GONE);
			}
		});
		// The delete button is shown only when deduplicated history exists.
		list = getData1();
		if(list.size()==0){
			delbt.setVisibility(View.GONE);
			tv_history.setVisibility(View.VISIBLE);
		}else {
			delbt.setVisibility(View.VISIBLE);
			tv_history.setVisibility(View.GONE);
		}
		NotesAdapter notesAdapter = new NotesAdapter(this, list);
		lv.setAdapter(notesAdapter);
		ScrollViewAndListView.setListViewHeightBasedOnChildren(lv);
		// A history row runs its text as a query directly, without adding it to history again.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				TextView tv = (TextView) view.findViewById(R.id.tv);
				String text = tv.getText().toString();
				searchvalue = text;
				et.setText(searchvalue);
				et.setSelection(searchvalue.length());
				ll.setVisibility(View.GONE);
				rclvshop.setVisibility(View.VISIBLE);
				customProgressDialog.show();
				getHttpSource();
			}
		});
	}

	private void init(){
		SharedPreferences sp = getSharedPreferences("colors", Context.MODE_PRIVATE);
		// The colour string goes to Color.parseColor below, so whatever is stored under "color"
		// must be a form that method accepts.
		final String color = sp.getString("color", "#ff6e6e");
		final String colorName = sp.getString("colorName", "");

		rclvshop = (PullLoadMoreRecyclerView) findViewById(R.id.rclv_shop);
		// The recycler gets a linear layout first so its layout manager can be cast to
		// LinearLayoutManager.
		rclvshop.setLinearLayout();
		layoutManager = (LinearLayoutManager) rclvshop.getLayoutManager();
		adapter = new SearchRecyclerViewAdapter(shopList, mcontext, m, screenwidth, colorName,color);
		// adapter must already exist here, because setHeader attaches the footer to it and
		// captures loadLlay for handler case 2.
		setHeader(rclvshop);
		rclvshop.setAdapter(adapter);
		rclvshop.setRefreshing(true);
		// Footer rows swapped into loadLlay: one when no more shops follow, one when more may.
		notMoreShopView = View.inflate(mcontext, R.layout.item_nodata, null);
		loadMoreShopView = View.inflate(mcontext, R.layout.item_moredata, null);

		tv_history=findViewById(R.id.tv_history);
		gv=findViewById(R.id.search_gv);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		lv=findViewById(R.id.search_list);
		lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		et = findViewById(R.id.search_et);
		tv2 =(TextView) findViewById(R.id.shop_tv2);
		bt = findViewById(R.id.searchbt);
		back = findViewById(R.id.search_back);
		delbt=findViewById(R.id.del_bt);
		sc=findViewById(R.id.sc);
		ll=findViewById(R.id.search_ll);

		LinearLayout ll_top = (LinearLayout) findViewById(R.id.ll_top);
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		ll_top.setBackgroundColor(Color.parseColor(color));
		top.setBackgroundColor(Color.parseColor(color));
		delbt.setTextColor(Color.parseColor(color));
		// Green and yellow names get matching delete-button shapes; any other non-null name keeps
		// the background from the layout, and only a null name selects the plain gray shape.
		if (colorName!=null){
			if (colorName.equals("_green")){
				delbt.setBackgroundResource(R.drawable.grayshape_green);
			}else if (colorName.equals("_yellow")){
				delbt.setBackgroundResource(R.drawable.grayshape_yellow);
			}
		}else {
			delbt.setBackgroundResource(R.drawable.grayshape);
		}

	}

	private void setHeader(PullLoadMoreRecyclerView recyclerView) {

		// The inflated view becomes the adapter's bottom view; its llay_load container holds the
		// load-more or no-more row.
		View header = LayoutInflater.from(this).inflate(R.layout.main_bottom, recyclerView, false);
		adapter.setBottomView(header);
		loadLlay = (LinearLayout)header.findViewById(R.id.llay_load);
	}

	public void initLiner() {

		adapter.setOnItemClickListener(new SearchRecyclerViewAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				// Every shop opens with its id, open type, shop type and logo; the type extra is
				// "single" when goodlistmodule is "0" and "even" otherwise.
				Intent intent = new Intent();
				intent.putExtra("shopId", shopList.get(position).getShopid());
				intent.putExtra("openType", shopList.get(position).getOpentype());
				intent.putExtra("shopType", shopList.get(position).getShoptype());
				intent.putExtra("shopLogo", shopList.get(position).getShopimg());
				if(shopList.get(position).getGoodlistmodule().equals("0"))
					intent.putExtra("type", "single");
				else
					intent.putExtra("type", "even");
				//此处用于生活频道商家,商家类别为3,需要跳转到生活频道商家单独处理
				if (shopList.get(position).getShoptype().equals("3")){//生活频道-商家商品
					intent.putExtra("shopid", shopList.get(position).getShopid());
					intent.putExtra("shopname", shopList.get(position).getShopname());
					intent.setClass(mcontext, LifeChannelShopActivity.class);
				}else {
					intent.setClass(mcontext,ShopGoodListActivity.class);
				}
				startActivity(intent);
			}
		});

		rclvshop.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
			@Override
			public void onRefresh() {
				// Refresh restarts at page 1 so handler case 2 replaces the list; load-more asks
				// for the next page, which case 2 appends.
				page = 1;
				getHttpSource();
			}

			@Override
			public void onLoadMore() {
				page++;
				getHttpSource();
			}

			@Override
			public void onScrollChanged(int state) {
			}

			@Override
			public void onScrollState(int state) {
			}

		});
	}

	/*
	 * 获得搜索历史数据
	 */
	private List<NotesBean> getData1() {
		List<NotesBean> list = new ArrayList<NotesBean>();
		s = new NotesService(this);
		list = s.getAllNoteList();
		removeDuplicate(list);
		return list;
	}

	/*
	 * 历史数据去掉重复的
	 * 形参 一个数组集合
	 */
	public static void removeDuplicate(List<NotesBean> arr) {
		// In-place pass that keeps the first occurrence of each text. For [a, b, a, c, b]: i=0
		// removes the a at index 2, giving [a, b, c, b]; i=1 removes the last b, giving [a, b, c].
		// The inner loop walks down from the end so a removal never shifts an index still to be
		// checked, and size() is reread each pass; an empty or one-item list is left as it is.
		for (int i = 0; i < arr.size() - 1; i++) {
			for (int j = arr.size() - 1; j > i; j--) {
				Log.i("11111111111111", "" +arr.get(i).getConcet());
				Log.i("2222222222", "" +arr.get(j).getConcet());
				if (arr.get(j).getConcet().equals(arr.get(i).getConcet())) {
					arr.remove(j);
				}
			}
		}
		System.out.println(arr);
	}

	/*
	 * 获得网页上的店铺搜索
	 */
	public void getHttpSource(){
		// Only searchvalue is URL-encoded; location, page, areaid and adcode are appended as they
		// are.
		final String url =m.getWebConfig()+"/index.php?ctrl=app&source=1&action=newsearchshop&lat="+m.getLat()+"&lng="+m.getLng()+"&searchvalue="+Uri.encode(searchvalue)+"&page="+page
				+"&areaid="+areaid+ "&datatype=json&adcode=" + m.getAdcode();
		Log.e("---url",url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String str= HttpConn.getStr(url,m);

				// The parsed page is built in a local list on this worker thread and handed to
				// handler case 2 in the message, so the UI thread never reads a list being changed.
				List<ShopListBean.MsgBean.ShoplistBean> result = new ArrayList<>();
				try {
					JSONObject jobj = new JSONObject(str);
					// error "true" sends the server's msg text as what 1; otherwise msg.shoplist
					// is parsed by Gson into shop beans and sent as what 2, and any exception
					// sends what 3 with arg1 set to 1.
					if (jobj.getString("error").equals("true")) {
						// 商家数据返回异常
						handler.sendMessage(handler.obtainMessage(1, jobj.getString("msg")));
					} else {
						JSONObject msg = jobj.getJSONObject("msg");
						JSONArray shoparray = msg.getJSONArray("shoplist");
						Gson gson = new Gson();
						result = gson.fromJson(shoparray.toString(),
								new TypeToken<List<ShopListBean.MsgBean.ShoplistBean>>() {
								}.getType());
						handler.sendMessage(handler.obtainMessage(2, result));
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(3, 1, 0));
				}
			}
		}).start();
	}

	/**
	 * Created while the activity is constructed on the main thread, so every case below runs on
	 * the UI thread and may touch views.
	 */
	Handler handler=new Handler(new android.os.Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what){
				case 1:
					//异常情况
					if(customProgressDialog!=null&&customProgressDialog.isShowing()) {
						customProgressDialog.dismiss();
					}
					Toast.makeText(mcontext,msg.obj+"",Toast.LENGTH_LONG).show();
					tv2.setVisibility(View.VISIBLE);
					bt.setClickable(true);
					break;
				case 2:
					if(customProgressDialog!=null&&customProgressDialog.isShowing()) {
						customProgressDialog.dismiss();
					}
					rclvshop.setPullLoadMoreCompleted();
					// msg.obj is the list built by the worker thread, handed over whole, so
					// shopList is only ever changed here.
					temShopList = (List<ShopListBean.MsgBean.ShoplistBean>) msg.obj;
					if (page==1){
						shopList.clear();
					}
					shopList.addAll(temShopList);
					adapter.setDatas(shopList);
					loadLlay.removeAllViews();
					// Exactly 20 shops counts as a full page and shows the load-more row; any
					// other count, for example 7, shows the no-more row.
					if(temShopList.size()==20)
						loadLlay.addView(loadMoreShopView);
					else
						loadLlay.addView(notMoreShopView);
					break;
				case 3:
					if(customProgressDialog!=null&&customProgressDialog.isShowing()) {
						customProgressDialog.dismiss();
					}
					Toast.makeText(mcontext, getString(R.string.network_error_retry), Toast.LENGTH_LONG).show();
					// arg1 is 1 only for a shop-query failure; the hot-keyword failure sends what
					// 3 with arg1 0 and only gets the toast. For a shop failure the pull ends and
					// page steps back, so a failed load of page 3 leaves page at 2 and the next
					// load-more asks for 3 again.
					if (msg.arg1 == 1) {
						rclvshop.setPullLoadMoreCompleted();
						if (page > 1) {
							page--;
						}
					}
					break;
				case 4:
					// Binds the hot keywords to gv, mapping each row's "text" entry to the item's
					// text view.
					String[] from = {"text"};
					int[] to = {R.id.text};
					sim_adapter = new SimpleAdapter(mcontext, data_list, R.layout.item_searchgv, from, to);
					gv.setAdapter(sim_adapter);
					break;
			}
			return false;
		}
	});

	/**
	 * 获取热搜数据
	 */
	public List<Map<String, Object>> getgoodsSource(){
		// Fetches hot keywords on a worker thread; the returned data_list is the shared field
		// itself, still unfilled when this method returns, and it gains rows only as the thread
		// parses them.
		new Thread(){
			@Override
			public synchronized void start() {
				super.start();
			}
			@Override
			public void run() {
				super.run();
				Map<String,Object> map;
				new Message();
				String httpStr= HttpConn.getStr(m.getWebConfig()+"/index.php?ctrl=app&source=1&action=searchhotkey&datatype=json",m);
				try {
					JSONObject jobj=new JSONObject(httpStr);
					if(jobj.getString("error").equals("true")){
						message.what=1;
						message.obj=jobj.getString("msg");
						return;
					}else{
						JSONArray jsonArray=jobj.getJSONArray("msg");
						// Each entry's name becomes one row, and handler case 4 builds the adapter
						// only after all rows are added.
						for (int i = 0; i < jsonArray.length(); i++) {
							map= new HashMap<String, Object>();
							map.put("text", jsonArray.getJSONObject(i).getString("name"));
							data_list.add(map);
						}
						handler.sendEmptyMessage(4);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
			}
		}.start();
		return data_list;
	}

	/**
	 *   设置沉浸式状态栏
	 */
	public void setTranslucentStatus() {

		// The translucent status flag exists from KitKat on, so older versions skip it and only
		// get the tint manager below.
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			window.setAttributes(winParams);
		}
		// create our manager instance after the content view is set
		SystemStatusManager tintManager = new SystemStatusManager(this);
		// enable status bar tint
		tintManager.setStatusBarTintEnabled(true);
		// set a custom status bar drawable
		tintManager.setStatusBarTintResource(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the app-wide list it joined in onCreate.
		m.getActivity().remove(this);
		if (me == this) {
			me = null;
		}
		if (eva == this) {
			eva = null;
		}
	}

}
