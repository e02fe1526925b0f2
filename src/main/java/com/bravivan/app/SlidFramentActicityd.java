/*
 * Runs a splash screen that pages through locally stored images while refreshing area and
 * shop-type tables from the server. onCreate loads images from appadv rows of type '3' into a
 * ViewPager. Reaching the last page starts runnable, which counts down and opens MainActivity.
 * Separately, a message with arg1 5, posted 4.5 seconds after start, begins a chain on handler h.
 * In that chain savearea, saveshoptype and savemarkettype each run on a new thread, write into the
 * shared db field and post their result code back to h 1.5 seconds later.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;
import Ixlelor.ImageLoader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import bean.AreaBean;

import dbclass.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import syrolia.SlidFrament;

import util.SystemStatusManager;

public class SlidFramentActicityd extends FragmentActivity  {

	private Context context;
	private SQLiteDatabase db;
	private Context mcontext;
	private DBOpenHelper helper;
	private MyViewAdapter adapter;
	private ArrayList<SlidFrament> framents;
	private ArrayList<ImageView> imageViews;
	private ViewPager view_pager2;
	private MyApp m;
	private Cursor cursor =null;

	// 停留在最后一页时的倒计时秒数
	private int count = 2;

	private Handler handlerTimer = new Handler();
	/**
	 * Each run while on the last page decrements count and reposts itself a second later. Starting
	 * from 2, the first run (posted with no delay) leaves 1. The next, a second later, leaves 0
	 * and opens MainActivity, whose removeCallbacks drops the pending repost. Off the last page it
	 * resets count to 2 and does not repost, which ends the loop.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			if (view_pager2.getCurrentItem() == imageViews.size() - 1) {
				--count;
				handlerTimer.postDelayed(this, 1000);
				if (count == 0) {
					intentMainActivity();
				}
			} else {
				handlerTimer.removeCallbacksAndMessages(runnable);
				count = 2;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", getClass().getName().toString());
		setContentView(R.layout.acitvity_slidframent);
		m = (MyApp) getApplicationContext();
		setTranslucentStatus();
		// Registers this activity in the app's activity list; onDestroy removes it again.
		m.getActivity().add(this);
		mcontext = this;
		helper = new DBOpenHelper(mcontext);
		// This writable db field is the one the background save methods write into.
		db = helper.getWritableDatabase();
		Message msg = new Message();
		msg.arg1 = 5;
		// Sent before the pager is built, so the refresh chain starts 4.5 seconds after creation
		// however quickly the guide ends.
		h.sendMessageDelayed(msg, 4500);
		context = this;
		framents = new ArrayList<SlidFrament>();
		imageViews = new ArrayList<ImageView>();
		view_pager2 = (ViewPager) findViewById(R.id.view_pager2);
		ImageLoader imageloader = new ImageLoader(context);
		imageloader.clearCache();
		m = (MyApp) context.getApplicationContext();
		imageloader.Yasuo(true);
		imageloader.showtype(1);
		// These local helper, db and cursor variables shadow the fields of the same names, and the
		// query below reads through the locals.
		DBOpenHelper	helper = new DBOpenHelper(context);
		SQLiteDatabase db=helper.getReadableDatabase();
	Cursor	cursor = db.rawQuery("select * from appadv where type ='3'", null);
		if(cursor!=null){
			ImageView imageView;
			while(cursor.moveToNext()){
				imageView = new ImageView(context);
				// Each row's img column is appended to the web config prefix to form the image
				// URL. Pages appear in cursor order.
				imageloader.DisplayImage(m.getWebConfig() + cursor.getString(cursor.getColumnIndex("img")),imageView);

					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setId(0);
					imageViews.add(imageView);

			}
		}

		adapter = new MyViewAdapter(imageViews);
		view_pager2.setAdapter(adapter);
		view_pager2.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Reaching the last page starts the countdown at once.
				view_pager2.setCurrentItem(position);
				if (position == imageViews.size() - 1) {
					handlerTimer.postDelayed(runnable, 0);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// With no images the splash is skipped at once. With one image no page change can happen,
		// so the countdown starts directly with count 1 and leaves after about one second.
		if (imageViews.size() == 0) {
			intentMainActivity();
		} else if (imageViews.size() == 1) {
			count = 1;
			handlerTimer.postDelayed(runnable, 1000);
		}
	}

	private void intentMainActivity() {
		Intent in = new Intent();
		in.setClass(this, MainActivity.class);
		// Removing pending runs first stops the countdown from firing again after MainActivity has
		// been started.
		handlerTimer.removeCallbacks(runnable);
		startActivity(in);
		finish();
	}

	// 引导图viewpager的适配器
	public class MyViewAdapter extends PagerAdapter {
		private List<ImageView> viewList;// 数据源

		public MyViewAdapter(List<ImageView> viewList) {// 构造方法，参数是我们的页卡，这样比较方便。
			this.viewList = viewList;
		}

		@Override
		public int getCount() {// 获取当前窗体界面数
			// A null list is treated as zero pages.
			if (viewList != null) {
				return viewList.size();
			}
			return 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {// 判断是否由对象生成界面
			// Identity comparison works because instantiateItem returns the page view itself as
			// the key.
			return view == object;
		}

		// 将页卡添加到容器中
		public Object instantiateItem(ViewGroup container, int position) {

			// Adds the prebuilt view for this position. Each ImageView is created once in onCreate
			// and reused, never inflated here.
			container.addView(viewList.get(position));
			return viewList.get(position);
		}

		// 销毁预加载以外的view对象, 会把需要销毁的对象的索引传入
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view by position, so it can be added again if the page is
			// instantiated later.
			container.removeView(viewList.get(position));
		}
	}

	/**
	 * Runs on a new thread and always returns false at once. Code 2 means the area table was
	 * replaced. Code 1 covers an error flag of "true", a null msg or a JSON parse failure. Because
	 * the post sits in finally, the chain moves on to saveshoptype in each of these cases.
	 */
	public boolean savearea() {
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				String urlpath = m.getWebConfig()
						+ "/index.php?ctrl=app&action=appallarea&datatype=json";
				Mylog.d("Aniactivity", "savearea() 保存区域" + urlpath);
				String json = HttpConn.getStr(urlpath, m);
				try {
					JSONObject data = new JSONObject(json);
					if (data.getString("error").equals("true")) {
						msg.arg1 = 1;
					} else {
						if (data.isNull("msg")) {
							msg.arg1 = 1;
						} else {
							JSONArray jsons = data.getJSONArray("msg");
							// Rows with a non-empty id are deleted before the server list is
							// inserted, so they are replaced as a whole by the rows received.
							db.delete("area", "id !='' ", null);
							AreaBean areas = null;
							for (int i = 0; i < jsons.length(); i++) {
								areas = new AreaBean();
								areas.setId(jsons.getJSONObject(i)
										.getString("id"));
								areas.setname(jsons.getJSONObject(i).getString(
										"name"));
								areas.setparent_id(jsons.getJSONObject(i)
										.getString("parent_id"));
								areas.setlat(jsons.getJSONObject(i).getString(
										"lat"));
								areas.setlng(jsons.getJSONObject(i).getString(
										"lng"));
								db.execSQL(
										"insert into area (id,parent_id,name,lat,lng) values(?,?,?,?,?)",
										new Object[] { areas.getId(),
												areas.getparent_id(),
												areas.getname(),
												areas.getlat(),
												areas.getlng() });
							}
							msg.arg1 = 2;
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 1;
				} finally {
					h.sendMessageDelayed(msg, 1500);
				}
			}

			public synchronized void start() {
				super.start();
			}
		}.start();
		return false;
	}

	Handler h = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The codes pair up: 1 and 2 both lead to saveshoptype, and 3 and 4 both lead to
			// savemarkettype, so a failed step does not stop the chain.
			switch (msg.arg1) {
			case 1:
				saveshoptype();
				break;
			case 2:
				saveshoptype();
				break;
			case 3:
				savemarkettype();
				break;
			case 4:
				savemarkettype();
				break;
			case 5:
				savearea();
				break;
			// Only code 6 opens MainActivity from the chain. savemarkettype posts 6 on error and 7
			// on success, and h has no branch for 7. A splash that has already opened MainActivity
			// (the guide ended, or there were no guide images) opens no second one.
			case 6:
				if (isFinishing()) {
					break;
				}
				Intent in = new Intent();
				in.setClass(context, MainActivity.class);
				startActivity(in);
				finish();
				overridePendingTransition(R.anim.show_center, R.anim.hiden_center);
				break;
			}
		}
	};

	/**
	 * Follows the same pattern as savearea against the getshoptype endpoint. Code 4 means success
	 * and 3 covers the other cases; either is posted after 1.5 seconds.
	 */
	public boolean saveshoptype() {
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				String urlpath = m.getWebConfig()
						+ "/index.php?ctrl=app&action=getshoptype&datatype=json";
				Mylog.d("Aniactivity", "saveshoptype() 店铺类型" + urlpath);
				String json = HttpConn.getStr(urlpath, m);
				try {
					JSONObject data = new JSONObject(json);
					if (data.getString("error").equals("true")) {
						msg.arg1 = 3;
					} else {
						if (data.isNull("msg")) {
							msg.arg1 = 3;
						} else {
							JSONArray jsons = data.getJSONArray("msg");
							// Only rows with cattype 0 are replaced; savemarkettype handles the
							// cattype 1 rows in the same table.
							db.delete("shoptype", "cattype =0 ", null);
							for (int i = 0; i < jsons.length(); i++) {
								db.execSQL(
										"insert into shoptype (id,name,cattype) values(?,?,?)",
										new Object[] {
												jsons.getJSONObject(i)
														.getString("id"),
												jsons.getJSONObject(i)
														.getString("name"), 0 });
							}
							msg.arg1 = 4;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 3;
				} finally {
					h.sendMessageDelayed(msg, 1500);
				}
			}

			public synchronized void start() {
				super.start();
			}
		}.start();
		return false;
	}

	/**
	 * Fetches the market variant of the shop types (is_market=1) and stores it as shoptype rows
	 * with cattype 1.
	 */
	public boolean savemarkettype() {
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				String urlpath = m.getWebConfig()
						+ "/index.php?ctrl=app&action=getshoptype&is_market=1&datatype=json";
				Mylog.d("Aniactivity", "savemarkettype() 店铺类型" + urlpath);
				String json = HttpConn.getStr(urlpath, m);
				try {
					JSONObject data = new JSONObject(json);
					if (data.getString("error").equals("true")) {
						msg.arg1 = 6;
					} else {
						if (data.isNull("msg")) {
							msg.arg1 = 6;
						} else {
							JSONArray jsons = data.getJSONArray("msg");
							// Any exception while deleting or inserting is swallowed and the code
							// is still 7, so rows inserted before the failure stay in the table.
							try {
								db.delete("shoptype", "cattype =1  ", null);
								for (int i = 0; i < jsons.length(); i++) {
									db.execSQL(
											"insert into shoptype (id,name,cattype) values(?,?,?)",
											new Object[] {
													jsons.getJSONObject(i)
															.getString("id"),
													jsons.getJSONObject(i)
															.getString("name"),
													1 });
								}
							} catch (Exception e) {
							}
							msg.arg1 = 7;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 6;
				} finally {
					h.sendMessageDelayed(msg, 1500);
				}
			}

			public synchronized void start() {
				super.start();
			}
		}.start();
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate.
		m.getActivity().remove(this);
		if(null!=cursor)
			cursor.close();
	}


	public void setTranslucentStatus() {
		// The translucent status flag is set only from KitKat on; the tint manager below runs on
		// every version.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			window.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		// 激活状态栏
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(Color.TRANSPARENT);
	}

	/**
	 * Returns false for every key without calling super, so Activity's default onKeyDown handling
	 * is skipped while this screen is shown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
