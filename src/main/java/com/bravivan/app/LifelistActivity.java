/*
 * Shows a paged, pull-to-refresh list of life-help entries and opens LifehelpActivity for a tapped
 * one. getlifelist fetches the current page on a background thread through WebCache, parses the
 * JSON into NoticBean items and reports to h with an arg1 code. h merges results into lifels,
 * updates the adapter and calls onLoad to end the list's loading state. onRefresh and onLoadMore
 * set page behind the is_loading guard and delay the fetch by 500 ms; failure codes step page back
 * so the next load-more asks for the same page again. onRestart refetches from page 1.
 */
package com.bravivan.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.NoticBean;

import com.lorbetec.Lstview.XListView;

import data.LifeAdapter;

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
import util.WebCache;

@SuppressLint({ "HandlerLeak", "ShowToast" }) public class LifelistActivity extends Activity implements XListView.IXListViewListener
{
	private MyApp myApp = null;
	private XListView lifeListView;
	private Handler mHandler;
	public static LifelistActivity LifelistAct;
	public Handler h = null;//多线程用
	private Context mcontext;
	private LifeAdapter lifeAdapter;
	// Page number starting at 1. The fetch thread reads it when it builds the request, after the
	// 500 ms delay.
	private int page = 1;
	// The adapter's backing list; it is changed only in case 3 on the main thread.
	private List<NoticBean> lifels = new ArrayList<NoticBean>();
	private List<NoticBean> templifels = new ArrayList<NoticBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_notic2);
		Log.e("Activity:", this.getClass().getName().toString());
		initColor();
		myApp = (MyApp) getApplicationContext();
		setTranslucentStatus();
		myApp.getActivity().add(this);//加入全局zhan

		this.mcontext = this;
		LifelistAct = this;

		lifeListView = (XListView) this.findViewById(R.id.listView1);
		lifeListView.setPullLoadEnable(true);
		lifeListView.setXListViewListener(this);
		lifeAdapter = new LifeAdapter(LifelistActivity.this, lifels, getApplicationContext());
		lifeListView.setAdapter(lifeAdapter);

		LinearLayout layout = (LinearLayout) this.findViewById(R.id.top);
		// Because initColor already ran, an appcolor of "1" overrides the stored colour with
		// R.color.appblue.
		if(myApp.getAppcolor().equals("1"))
		{
			layout.setBackgroundResource(R.color.appblue);
		}
		ImageView back = (ImageView) this.findViewById(R.id.closebtn);
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				finish();
			}
		});
		TextView titleview = (TextView) this.findViewById(R.id.title);
		titleview.setText(getString(R.string.life_assistant));

		h = new Handler()//在主的activity中创建handler处理类，注意是主的UIThread中创建的，否则后续的更新UI操作不能进行
		{
			@Override public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch(msg.arg1)
				{
				case 10:

					break;
				// Sent when the response's "msg" is null.
				case 2:
					onLoad();
					Util.alertdialog(mcontext, getString(R.string.msg_get_result), getString(R.string.result_null));
					break;
				// onLoad clears is_loading first so the guard in onRefresh lets the reload
				// through.
				case 25:
					page = 1;
					onLoad();
					onRefresh();
					break;
				case 3://成功获取数据
					Mylog.d("xxxxx", "加载完毕");
					// Page 1 replaces the list and later pages append: 10 items, then a 10-item
					// page 2, leaves 20.
					if(page == 1)
					{
						lifels.clear();
					}
					List<NoticBean> loaded = (List<NoticBean>) msg.obj;
					for(int i = 0; i < loaded.size(); i++)
					{
						NoticBean tempbean = loaded.get(i);
						lifels.add(tempbean);
					}
					lifeAdapter.setData(lifels);
					onLoad();
					// Reset on every load. Positions run one ahead of lifels, so tapping position
					// 1 opens lifels.get(0).
					lifeListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
					{
						@Override public void onItemClick(AdapterView<?> parent, View view, int index, long rowId)
						{
							Intent intent = new Intent(LifelistActivity.this, LifehelpActivity.class);
							intent.putExtra("id", lifels.get(index - 1).getId());
							startActivity(intent);
						}
					});
					break;
				case 4:

					break;
				// Parse failure. If onLoadMore had raised page from 2 to 3, this puts it back to
				// 2.
				case 5:
					onLoad();
					if(page > 1)
					{
						page--;
					}
					break;
				case 1:
					onLoad();
					if(page > 1)
					{
						page--;
					}
					// A server message of "nologin" opens the login screen instead of showing an
					// alert.
					if(msg.obj.toString().equals("nologin"))
					{
						waitlogin();
					}
					else
					{
						Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
					}
					break;
				case 100:
					break;
				case 111:
					String mapnamestr = myApp.getMapname();
					Util.alertdialog(mcontext, getString(R.string.location_msg), mapnamestr);
					break;
				case 0:
					break;
				default:
					break;
				}

			}
		};
		// Separate main-thread handler used only for the delayed fetches.
		mHandler = new Handler();
		getlifelist();

	}

	@Override protected void onRestart()
	{
		super.onRestart();
		//此处要清除所有的订单数据，重新获取
		page = 1;
		getlifelist();
	}

	@Override protected void onDestroy()
	{
		super.onDestroy();
		myApp.getActivity().remove(this);
	}

	private void initColor()
	{
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.top);
		SharedPreferences shared = getSharedPreferences("colors", Activity.MODE_PRIVATE);
		String color = shared.getString("color", "#ff6e6e");
		String colorname = shared.getString("colorName", "");
		int intcolorcode = Color.parseColor("" + color);
		layout.setBackgroundColor(intcolorcode);
	}

	// Set by onRefresh and onLoadMore and cleared only in onLoad, so a second pull is ignored
	// until a result arrives.
	private boolean is_loading = false;

	private void onLoad()
	{
		lifeListView.stopRefresh();
		lifeListView.stopLoadMore();
		lifeListView.setPullLoadEnable(true);
		lifeListView.setRefreshTime(GetTime());
		is_loading = false;
	}

	@Override public void onRefresh()
	{
		//加载数据时防止多次加载
		if(!is_loading)
		{
			is_loading = true;
			page = 1;
			// Load-more stays off during a refresh; onLoad turns it back on.
			lifeListView.setPullLoadEnable(false);
			mHandler.postDelayed(new Runnable()
			{
				@Override public void run()
				{
					getlifelist();
				}
			}, 500);
		}

	}

	@SuppressLint("SimpleDateFormat") public String GetTime()
	{
		return new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss").format(new Date());
	}

	@Override public void onLoadMore()
	{
		//加载数据时防止多次加载
		if(!is_loading)
		{
			is_loading = true;
			// Raised before the fetch; cases 1 and 5 lower it again on failure.
			page = page + 1;
			mHandler.postDelayed(new Runnable()
			{
				@Override public void run()
				{
					getlifelist();
				}
			}, 500);
		}
	}

	public void waitlogin()
	{
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
	}

	// Returns false on every call; the real result arrives later as a message to h. uid and pass
	// are empty when "userInfo" holds no login.
	public boolean getlifelist()
	{
		new Thread()
		{
			@Override public void run()
			{
				super.run();
				Message msg = new Message();
				SharedPreferences shared = getSharedPreferences("userInfo", MODE_PRIVATE);
				String uid = shared.getString("uid", "");
				String pwd = shared.getString("pass", "");
				String result = "";
				String urlpath = myApp.getWebConfig() + "/index.php?ctrl=app" + "&action=getLifehelpList" + "&uid=" + uid + "&pwd=" + Uri.encode(pwd) + "&page=" + page + "&datatype=json&"
						+ "adcode=" + myApp.getAdcode();
				// the password is masked before the address is logged
				Log.d("OrderlistACtivity", "getShopSource 获取订单列表" + urlpath.replace("&pwd=" + Uri.encode(pwd), "&pwd=***"));
				result = WebCache.getInstance().getValue(urlpath, myApp);
				try
				{
					List<NoticBean> templifels = new ArrayList<NoticBean>();
					JSONObject joresult = new JSONObject(result);
					// A missing "error" key throws JSONException and ends in case 5.
					if(joresult.getString("error").equals("true"))
					{
						msg.obj = joresult.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
						return;
					}
					if(joresult.isNull("msg"))
					{
						msg.arg1 = 2;
						h.sendMessage(msg);
						return;
					}
					JSONObject jomsg = joresult.getJSONObject("msg");
					JSONArray joa = jomsg.getJSONArray("lifehelpList");
					// A page with any entry missing one of these keys fails as a whole with case
					// 5. The "describe" value is stored through setTime.
					for(int i = 0; i < joa.length(); i++)
					{
						NoticBean bean = new NoticBean();
						bean.setId(joa.getJSONObject(i).getString("id"));
						bean.SetName(joa.getJSONObject(i).getString("title"));
						bean.SetImg(joa.getJSONObject(i).getString("img"));
						bean.setTime(joa.getJSONObject(i).getString("describe"));
						bean.setContent(joa.getJSONObject(i).getString("content"));
						templifels.add(bean);
					}
					Mylog.d("数据长度", "" + templifels.size());
					msg.obj = templifels;
					msg.arg1 = 3;
					h.sendMessage(msg);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					msg.arg1 = 5;
					h.sendMessage(msg);
				}
			}

			@Override public synchronized void start()
			{
				super.start();
			}
		}.start();
		return false;
	}

	// Same rule as the detail screen: only a non-repeated back press finishes, and every key
	// returns false.
	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			finish();
			return false;
		}
		return false;
	}

	public void setTranslucentStatus()
	{
		/*在4.4及以上版本才可以使用*/
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
		{
			//因为这些flag 在 api < 19 即 4.4 以下 就没有。
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		// The tint manager runs on every API level, with resource id 0.
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
	}
}
