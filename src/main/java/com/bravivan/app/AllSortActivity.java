/*
 * Shows a category browser with three lists: a horizontal strip and a vertical list of top-level
 * groups, and a three-column grid on the right where each group's title row spans the full width,
 * followed by its subcategory cells. onCreate binds the adapters to empty lists and starts an HTTP
 * GET. The response callback parses the "alllist" array into allsortlists and posts a Message
 * whose arg1 picks the outcome. The Handler then rebuilds the three derived lists in place and
 * refreshes the adapters. Clicks in the strip or left list compute the grid index of that group's
 * title and scroll there, while scrolling the grid moves the pinned label and left selection;
 * mIndex and move carry a pending alignment into the scroll listener.
 */
package com.bravivan.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.AllSortBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.AllSortLeftAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import test1.AllSortRightAdapter;
import test1.CheckListener;
import test1.ItemSortHeaderDecoration;
import test1.RvListener;

import util.CustomProgressDialog2;
import util.RequestManager;
import util.SystemStatusManager;

@SuppressLint("SetJavaScriptEnabled")
public class AllSortActivity extends Activity implements CheckListener {
	/**
	 * Set by every click handler; in the non-click branch of setChecked/setTopChecked it is
	 * consumed once, so that call clears the flag instead of changing the selection.
	 */
	private boolean isMoved;
	/**
	 * Set by smoothMoveToPosition when the target lay below the visible rows; whichever scroll
	 * callback sees it first clears it and aligns the target row to the top.
	 */
	private boolean move = false;
	private LinearLayout llgochannel, top, closebtn;
	private RecyclerView rvleft, rvright, rvtop;
	private StaggeredGridLayoutManager mTopLinearLayoutManager;
	private AllSortLeftAdapter leftClassificationAdapter, topClassificationAdapter;
	private AllSortRightAdapter rightClassificationAdapter;
	private LinearLayoutManager mLinearLayoutManager;
	private GridLayoutManager mManager;
	private TextView tvxidinginfo, etinputinfo;
	/**
	 * Index of the clicked group (or clicked grid row), passed as the header tag in
	 * setChecked/setTopChecked.
	 */
	private int targetPosition;
	int lastposition = 0;
	public Handler h = null;
	private Context mcontext;
	/**
	 * Parsed groups, replaced as a whole by the network callback; the single source for mDatas,
	 * mTopDatas and mLeftDatas.
	 */
	private List<AllSortBean.MsgBean.AlllistBean> allsortlists = new ArrayList<>();
	/**
	 * Flattened grid rows: for each group one synthetic "title" bean, then that group's
	 * subcategory beans, so list indexes equal adapter positions.
	 */
	private List<AllSortBean.MsgBean.AlllistBean.SonlistBean> mDatas = new ArrayList<>();
	private List<AllSortBean.MsgBean.AlllistBean> mTopDatas = new ArrayList<>();
	private List<AllSortBean.MsgBean.AlllistBean> mLeftDatas = new ArrayList<>();
	private ItemSortHeaderDecoration mDecoration;
	/**
	 * Grid index of the title row last jumped to; read by RecyclerViewListener to finish a
	 * deferred scroll.
	 */
	private int mIndex = 0;
	MyApp myApp = null;

	private String color;
	private String colorname;
	private String areaid = "";
	private CustomProgressDialog2 customProgressDialog;
	private CheckListener checkListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_allsort);
		myApp = (MyApp) getApplicationContext();
		setTranslucentStatus();
		myApp.getActivity().add(this);
		mcontext = this;
		SharedPreferences sp = getSharedPreferences("colors", Context.MODE_PRIVATE);
		// Falls back to a fixed red when no theme colour has been stored.
		color = sp.getString("color", "#ff6e6e");
		colorname = sp.getString("colorName", "");
		// Three spans: the lookup installed in the Handler gives title rows all 3 spans and
		// subcategory cells 1.
		this.mManager = new GridLayoutManager(mcontext, 3);

		customProgressDialog = new CustomProgressDialog2(this, "", R.style.CommProgressDialog);
		customProgressDialog.show();
		// alpha 0.7 makes the dialog partly see-through and dimAmount 0 leaves the screen behind
		// it undimmed.
		WindowManager.LayoutParams lParams = customProgressDialog.getWindow().getAttributes();
		lParams.alpha = 0.7F;
		lParams.dimAmount = 0f;
		customProgressDialog.getWindow().setAttributes(lParams);
		customProgressDialog.show();

		// initView must run first, because initData attaches adapters to the views it finds and
		// initColor paints the top bar it finds.
		initView();
		initData();
		initColor();
		this.getHttpData();

		/* 处理网络请求的结果 */
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// arg1 codes: 1 carries a server or request error text in obj, 2 means the JSON
				// could not be read, 3 means allsortlists holds new data; 0 does nothing.
				switch (msg.arg1) {
				case 0:
					break;
				case 1:
					if (customProgressDialog.isShowing()) {
						customProgressDialog.dismiss();
					}
					Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
					break;
				case 2:
					if (customProgressDialog.isShowing()) {
						customProgressDialog.dismiss();
					}
					Util.alertdialog(mcontext, getString(R.string.hint_msg),
							getString(R.string.data_format_erroe));
					break;
				case 3:
					if (customProgressDialog.isShowing()) {
						customProgressDialog.dismiss();
					}

					// Rebuilds the lists in place, so adapters created in initData still hold the
					// same list objects.
					initLeftData(allsortlists);
					leftClassificationAdapter.setData(mLeftDatas);
					// The pinned label shows the first group's name when the response has any
					// group.
					if (!mLeftDatas.isEmpty()) {
						tvxidinginfo.setText(mLeftDatas.get(0).getName());
					}
					// 初始化topdates
					initTopData(allsortlists);
					topClassificationAdapter.setData(mTopDatas);
					// 初始化rightdate
					initData(allsortlists);
					// For example, a group with 4 subcategories lays out as a full-width title
					// row, then a row of 3 cells and a row with 1 cell.
					mManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
						@Override
						public int getSpanSize(final int position) {
							if (mDatas.get(position).getType().equals("title")) {
								return 3;
							} else {
								return 1;
							}
						}
					});

					rvright.setLayoutManager(mManager);
					rightClassificationAdapter.setData(mDatas);
					// At startup mDatas was empty, so the decoration is created here on the first
					// non-empty response and only once.
					if (mDecoration == null && mDatas.size() > 0) {
						addHeaderDecoration();
					}
					break;
				}
			}
		};

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the add to the application's activity list in onCreate.
		myApp.getActivity().remove(this);
	}
	private void initView() {
		llgochannel = (LinearLayout) findViewById(R.id.ll_go_channel);
		llgochannel.setVisibility(View.VISIBLE);
		top = (LinearLayout) findViewById(R.id.top);
		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		etinputinfo = (TextView) findViewById(R.id.et_input_info);
		rvleft = (RecyclerView) findViewById(R.id.rv_left);
		rvright = (RecyclerView) findViewById(R.id.rv_right);
		rvtop = (RecyclerView) findViewById(R.id.rv_top);
		// Keeps the pinned label and left selection in step with the grid and finishes deferred
		// jumps.
		rvright.addOnScrollListener(new RecyclerViewListener());
		tvxidinginfo = (TextView) findViewById(R.id.tv_xiding_info);
		closebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		etinputinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mcontext, SearchActivity.class);
				// An empty searchtab extra is sent with every search launch.
				it.putExtra("searchtab", "");
				startActivity(it);

			}
		});
	}
	private void initColor() {
		top.setBackgroundColor(Color.parseColor(color));
	}
	private void initData() {
		// At startup allsortlists is still empty, so each derived list starts empty; the adapters
		// keep these list objects and later see their refilled contents.
		this.initLeftData(allsortlists);

		// 初始化左边的数据
		leftClassificationAdapter = new AllSortLeftAdapter(mcontext, ShopGoodListActivity.color, mLeftDatas,
				new RvListener() {
					@Override
					public void onItemClick(int group, int position) {
						// A left click passes isClick true, which scrolls the grid to that group's
						// title.
						targetPosition = position;
						isMoved = true;
						setChecked(position, true);
						leftClassificationAdapter.setCheckedPosition(position);
						tvxidinginfo.setText(mLeftDatas.get(position).getName());
					}
				}, "");
		rvleft.setAdapter(leftClassificationAdapter);
		mLinearLayoutManager = new LinearLayoutManager(mcontext);
		rvleft.setLayoutManager(mLinearLayoutManager);
		// 实例化右边的数据
		this.initData(allsortlists);

		rightClassificationAdapter = new AllSortRightAdapter(mcontext, mDatas, new RvListener() {
			@Override
			public void onItemClick(int group, int position) {
				Intent it = new Intent(mcontext, ChannelClassfiActivity.class);
				// For a title row, id and parent id both carry the group id, as set in initData.
				it.putExtra("channelid", mDatas.get(position).getId());
				it.putExtra("channelparentid", mDatas.get(position).getParent_id());
				it.putExtra("channelname", mDatas.get(position).getName());
				it.putExtra("onechannelname", mDatas.get(position).getTitleName());
				startActivity(it);
				targetPosition = position;
				isMoved = true;
				// isMoved was set just above, so setChecked only clears it and keeps the current
				// left selection.
				setChecked(position, false);

			}
		}, "");
		rvright.setAdapter(rightClassificationAdapter);
		rightClassificationAdapter.notifyDataSetChanged();

		if (mDatas != null && mDatas.size() > 0) {
			addHeaderDecoration();
		}
		//上面横滑的
		this.initTopData(allsortlists);
		// The top strip reuses the left adapter type over mTopDatas; a click jumps the grid the
		// same way a left click does.
		topClassificationAdapter = new AllSortLeftAdapter(mcontext, ShopGoodListActivity.color, mTopDatas,
				new RvListener() {
					@Override
					public void onItemClick(int group, int position) {
						isMoved = true;
						targetPosition = position;
						setTopChecked(position, true);
					}
				}, "");

		rvtop.setAdapter(topClassificationAdapter);
		// One row laid out horizontally, which makes the strip scroll sideways.
		mTopLinearLayoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.HORIZONTAL);
		rvtop.setLayoutManager(mTopLinearLayoutManager);

	}
	/** Attaches the right list's group headers; if they cannot be made, the list goes without. */
	private void addHeaderDecoration() {
		try {
			mDecoration = new ItemSortHeaderDecoration(mcontext, mDatas);
			rvright.addItemDecoration(mDecoration);
			mDecoration.setData(mDatas);
			// Passes whatever listener setListener stored, which is null if it was never called.
			mDecoration.setCheckListener(checkListener);
		} catch (Exception e) {
			e.printStackTrace();
			mDecoration = null;
		}
	}
	private void setTopChecked(int pos, boolean isClick) {

		if (isClick) {
			topClassificationAdapter.setCheckedPosition(pos);

			// The title of group pos sits after pos earlier titles plus all their subcategories.
			// With groups of 3 and 2 items, pos 2 gives n = 5, so movePosition = 7: title 0, items
			// 1-3, title 4, items 5-6, title 7.
			int n = 0;
			for (int i = 0; i < pos; i++) {//上面的移动的距离
				n += allsortlists.get(i).getSonlist().size();
			}
			int movePosition = n + pos;// 对应标题的下标
			Log.e("targetPosition", targetPosition + "shezhiweizhi");

			mIndex = movePosition;
			rvright.stopScroll();
			smoothMoveToPosition(movePosition);
			// targetPosition was set by the click handler before this call, so it equals pos here.
			ItemSortHeaderDecoration.setCurrentTag(String.valueOf(targetPosition));
		} else {
			if (isMoved) {
				isMoved = false;
			} else {
				topClassificationAdapter.setCheckedPosition(pos);
			}
			Log.e("ItemHeaderDecoration", targetPosition + "position");
			ItemSortHeaderDecoration.setCurrentTag(String.valueOf(pos));
		}
		moveTopToCenter(pos);
	}
	/**
	 * 自然居中current item 向上滑动
	 *
	 * @param position
	 */
	private void moveTopToCenter(int position) {
		// The array is filled with one first-visible position per span; with a single span,
		// indexs[0] is the first visible strip item.
		int[] indexs = new int[mTopLinearLayoutManager.getSpanCount()];
		mTopLinearLayoutManager.findFirstVisibleItemPositions(indexs);
		int childIndex = position - indexs[0];
		// getChildAt counts only laid-out children, so an item scrolled off screen yields null and
		// no centering scroll is done.
		View childAt = rvtop.getChildAt(childIndex);
		if (childAt != null) {
			// Shifts the item's left edge to mid-width, e.g. left 600 in a 1080-wide strip scrolls
			// by 60.
			int x = (childAt.getLeft() - rvtop.getWidth() / 2);
			rvtop.smoothScrollBy(x, 0);
		}
	}
	/**
	 * 自然居中current item 向上滑动
	 *
	 * @param position
	 */
	private void moveToCenter(int position) {
		// Same centering as moveTopToCenter, done vertically against the left list's first visible
		// item.
		View childAt = rvleft.getChildAt(position - mLinearLayoutManager.findFirstVisibleItemPosition());
		if (childAt != null) {
			int y = (childAt.getTop() - rvleft.getHeight() / 2);
			rvleft.smoothScrollBy(0, y);
		}
	}

	public void setListener(CheckListener checkListener) {
		this.checkListener = checkListener;
	}

	@Override
	public void check(int position, boolean isTitle) {
		// Forwards to the listener from setListener; it must have been set before check is called.
		checkListener.check(position, isTitle);
	}
	private void initData(List<AllSortBean.MsgBean.AlllistBean> mDatas) {
		// 实例初始化
		this.mDatas.clear();
		// Each son bean is the object from the parsed list and is changed in place, so
		// allsortlists sees these type, tag and title values too.
		for (int i = 0; i < mDatas.size(); i++) {
			AllSortBean.MsgBean.AlllistBean.SonlistBean bean ;
			bean = new AllSortBean.MsgBean.AlllistBean.SonlistBean();// 添加头
			bean.setType("title");
			bean.setTitle(true);
			bean.setName(mDatas.get(i).getName());
			bean.setTitleName(mDatas.get(i).getName());
			bean.setShopcount(mDatas.get(i).getShopcount());
			bean.setId(mDatas.get(i).getId());
			// The group index as a string; title and item rows of one group share it, which
			// matches the tags given to setCurrentTag.
			bean.setTag(String.valueOf(i));
			bean.setParent_id(mDatas.get(i).getId());
			this.mDatas.add(bean);
			List<AllSortBean.MsgBean.AlllistBean.SonlistBean> datas = mDatas.get(i).getSonlist();
			for (int j = 0; j < datas.size(); j++) {
				bean = datas.get(j);
				bean.setTitle(false);
				bean.setType("single");
				bean.setId(datas.get(j).getId());
				bean.setTag(String.valueOf(i));// 每组中的单个条目记录所属组的值
				bean.setTitleName(mDatas.get(i).getName());
				bean.setShopcount(datas.get(j).getShopcount());
				bean.setParent_id(datas.get(j).getParent_id());
				this.mDatas.add(bean);
			}
		}
	}
	private void initTopData(List<AllSortBean.MsgBean.AlllistBean> mDatas) {
		// 实例初始化top
		this.mTopDatas.clear();
		for (int i = 0; i < mDatas.size(); i++) {
			AllSortBean.MsgBean.AlllistBean bean;
			bean = new AllSortBean.MsgBean.AlllistBean();
			// Copies only id, name and shop count; the "top" type distinguishes these from the
			// "left" copies.
			bean.setType("top");
			bean.setId(mDatas.get(i).getId());
			bean.setName(mDatas.get(i).getName());
			bean.setShopcount(mDatas.get(i).getShopcount());
			this.mTopDatas.add(bean);
		}
	}
	private void initLeftData(List<AllSortBean.MsgBean.AlllistBean> mDatas) {
		// 实例初始化left
		this.mLeftDatas.clear();
		for (int i = 0; i < mDatas.size(); i++) {
			AllSortBean.MsgBean.AlllistBean bean;
			bean = new AllSortBean.MsgBean.AlllistBean();
			bean.setType("left");
			bean.setId(mDatas.get(i).getId());
			bean.setName(mDatas.get(i).getName());
			bean.setShopcount(mDatas.get(i).getShopcount());
			this.mLeftDatas.add(bean);
		}
	}

	public void getHttpData() {

		// Coordinates and area code from the application object go in the query string, so results
		// depend on the current location.
		String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=alltype&datatype=json&lat="
				+ myApp.getLat() + "&lng=" + myApp.getLng() + "&adcode=" + myApp.getAdcode();

		Log.e("url--good", url);
		HashMap<String, String> map = new HashMap<String, String>();
		RequestManager.getInstance(mcontext).requestAsyn(url, RequestManager.TYPE_GET, map,
				new RequestManager.ReqCallBack() {
					@Override
					public void onReqSuccess(Object result) {
						Log.e("good--result", result.toString());
						Message msg = new Message();
						try {
							JSONObject jsonObj = new JSONObject(result.toString());
							String error = jsonObj.getString("error");
							// The server reports success with the string "false" in its error
							// field; anything else is shown as an error.
							if (error.equals("false")) {

								JSONObject msgobj = jsonObj.getJSONObject("msg");
								JSONArray arralllist = msgobj.getJSONArray("alllist");
								Gson gson = new Gson();
								// Written on the callback thread; the list is only read after the
								// Handler receives arg1 3.
								allsortlists = gson.fromJson(arralllist.toString(),
										new TypeToken<List<AllSortBean.MsgBean.AlllistBean>>() {
										}.getType());

								msg.arg1 = 3;
								h.sendMessage(msg);

							} else {
								msg.arg1 = 1;
								// The raw "msg" value is stored; the Handler shows it through
								// toString.
								msg.obj = jsonObj.get("msg");
								h.sendMessage(msg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							msg.arg1 = 2;
							h.sendMessage(msg);
						}
					}

					@Override
					public void onReqFailed(String errorMsg) {
						Log.e("result", errorMsg);
						Message msg = new Message();
						msg.arg1 = 1;
						// A request failure is shown with the same dialog as a server error.
						msg.obj = String.valueOf(errorMsg);
						h.sendMessage(msg);
					}
				});
	}
	// 设置透明状态栏
	public void setTranslucentStatus() {
		// 判断 SDK 版本是不是 4.4 以上，高于 4.4 的系统才支持状态栏透明化 且设置状态栏透明
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			// The translucent flag is applied only from API 19 on, while the tint manager below
			// runs on every version.
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			window.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		// 设置状态栏透明
		tintManager.setStatusBarTintResource(Color.TRANSPARENT);
	}

	private class RecyclerViewListener extends RecyclerView.OnScrollListener {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			// After a deferred jump the target row is on screen, so once scrolling stops its top
			// offset is scrolled away smoothly to pin it at the top.
			if (move && newState == RecyclerView.SCROLL_STATE_IDLE) {
				move = false;
				// mIndex在右边可见条目中的位置
				int n = mIndex - mManager.findFirstVisibleItemPosition();
				if (0 <= n && n < rvright.getChildCount()) {
					int top = rvright.getChildAt(n).getTop();
					rvright.smoothScrollBy(0, top);
				}
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			Log.e("滑动-------", dx + "    000    " + dy);
			Log.e("滑动---第一个可见条目----", mManager.findFirstVisibleItemPosition() + "    000    "
					);

			// Same alignment as in onScrollStateChanged, done at once with scrollBy; clearing move
			// keeps it from running twice.
			if (move) {
				Log.e("滑动-------", "0000000");
				move = false;
				int n = mIndex - mManager.findFirstVisibleItemPosition();
				if (0 <= n && n < rvright.getChildCount()) {
					int top = rvright.getChildAt(n).getTop();
					rvright.scrollBy(0, top);
				}
			}
			int firstVisibleItemPosition = mManager.findFirstVisibleItemPosition();
			// Only a title row at the top changes the label and left selection; rows are matched
			// by id, since title beans carry their group's id.
			String s = mDatas.get(firstVisibleItemPosition).getType();
			if ("title".equals(s)) {
				tvxidinginfo.setText(mDatas.get(firstVisibleItemPosition).getName());
				for (int j = 0; j < mLeftDatas.size(); j++) {
					String tag = mDatas.get(firstVisibleItemPosition).getId();
					String rtag = mLeftDatas.get(j).getId();
					if (tag != null && rtag != null && tag.equals(rtag)) {
						leftClassificationAdapter.setCheckedPosition(j);
					}
				}
			}
		}
	}

	/**
	 * Left-list version of setTopChecked: a click scrolls the grid to the group title, a non-click
	 * call only updates the selection and tag; both then center the left item.
	 */
	private void setChecked(int pos, boolean isClick) {

		if (isClick) {
			leftClassificationAdapter.setCheckedPosition(pos);

			int n = 0;
			for (int i = 0; i < pos; i++) {//上面的移动的距离
				n += allsortlists.get(i).getSonlist().size();
			}
			int movePosition = n + pos;// 对应标题的下标

			mIndex = movePosition;
			rvright.stopScroll();
			smoothMoveToPosition(movePosition);
			ItemSortHeaderDecoration.setCurrentTag(String.valueOf(targetPosition));
		} else {
			if (isMoved) {
				isMoved = false;
			} else {
				leftClassificationAdapter.setCheckedPosition(pos);
			}
			ItemSortHeaderDecoration.setCurrentTag(String.valueOf(pos));
		}
		moveToCenter(pos);
	}
	private void smoothMoveToPosition(int movePosition) {
		// 第一个可见位置
		int firstItem = mManager.findFirstVisibleItemPosition();
		// 最后一个可见位置
		int lastItem = mManager.findLastVisibleItemPosition();

		// scrollToPosition places an earlier row at the top, so no extra adjustment is needed.
		if (movePosition <= firstItem) {// 第一种可能:跳转位置在第一个可见位置之前
			rvright.scrollToPosition(movePosition);// 直接跳转

		} else if (movePosition <= lastItem) {// 第二种可能:跳转位置在第一个可见位置之后
			// The row is already laid out; scrolling by its top offset moves it to the top edge.
			int top = rvright.getChildAt(movePosition - firstItem).getTop();
			rvright.scrollBy(0, top);
		} else {// 第三种可能:跳转位置在最后可见项之后：先滚动到目标位置，停止后再调整
			// scrollToPosition only brings a later row in at the bottom, so move defers aligning
			// it to the top until the scroll listener runs.
			rvright.scrollToPosition(movePosition);// 先快速滚动到可见区域
			move = true;
		}
	}

}
