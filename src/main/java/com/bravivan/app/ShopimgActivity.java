/*
 * Shows a shop's images full screen in a swipeable ViewPager. onCreate takes the shop name and a
 * list of image paths from the launching Intent. initImage builds one ImageView per path and asks
 * ImageLoader to fill each from MyApp.ImgUrl, and initAdapter gives those views to MyAdapter,
 * which adds and removes the same view objects as pages come and go. A tap on a page sends that
 * page's image path to the EventClick callback, which here is the activity itself.
 */
package com.bravivan.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import myapp.MyApp;

import util.EventClick;
import util.SystemStatusManager;

/**
 * 店铺图片浏览页面
 */
public class ShopimgActivity extends Activity implements EventClick {

	// 声明控件
	private TextView tv_name;
	private ViewPager viewPager;

	MyApp app = null;
	private LinearLayout mainLayout;
	// 声明变量
	private String shopid;
	private String name;
	private String imgid;

	/**
	 * Index of the selected page, updated only by onPageSelected; oldPosition gets the same value.
	 */
	private int currentPosition = 0;// 当前页数
	private int oldPosition;
	private Timer timer;
	private TimerTask timerTask;

	private ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();

	private ArrayList<String> cxImage = new ArrayList<String>();
	
	/**
	 * One ImageView per path, in the same order as cxImage, so page i shows cxImage.get(i); the
	 * adapter holds this same list.
	 */
	public List<ImageView> viewList = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopimg);
			Log.e("Activity:",this.getClass().getName().toString());
		app = (MyApp) getApplicationContext();
		setTranslucentStatus();
		// 实列化控件
		Intent intent = getIntent();
		shopid = intent.getStringExtra("shopid");
		name = intent.getStringExtra("name");
		imgid = intent.getStringExtra("imgid");
		// The field's initial list is replaced by the Intent's; without an "image" extra it
		// becomes null and initImage's size() call throws.
		cxImage = intent.getStringArrayListExtra("image");
		tv_name = (TextView) findViewById(R.id.type);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		tv_name.setText(name);

		initImage(cxImage);
		initAdapter();
		for (int i = 0; i < cxImage.size(); i++) {
			viewPager.setCurrentItem(cxImage.indexOf(i));
		}

	}

	/**
	 * Views fill the page in both directions with FIT_CENTER, so each image scales to fit without
	 * cropping. displayImage returns at once and sets the bitmap after loading, so pages can
	 * appear before their images.
	 */
	public void initImage(ArrayList<String> list) {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		for (int i = 0; i < list.size(); i++) {
			ImageView img = new ImageView(this);
			img.setLayoutParams(params);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			
			ImageLoader.getInstance()
					.displayImage(MyApp.ImgUrl(list.get(i)), img);
			viewList.add(img);
		}
	}

	/**
	 * 初始化轮播Adapter和页面监听器
	 */
	private void initAdapter() {

		// 设置viewpage监听事件
		viewPager.setAdapter(new MyAdapter(cxImage, viewList, this));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;

				oldPosition = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				Log.i("33333333333333", "" + arg0);

			}

		});

	}

	/**
	 * Serves the prebuilt views instead of creating new ones. instantiateItem adds list[position]
	 * to the pager and returns it as the page key, isViewFromObject compares by identity, and
	 * destroyItem removes it, so a view is never in the pager twice. getCount follows the view
	 * list, so array must be at least as long for the click lookup.
	 */
	public class MyAdapter extends PagerAdapter {

		private List<ImageView> list = new ArrayList<ImageView>();
		private ArrayList<String> array = new ArrayList<String>();
		private EventClick eventClick;

		public MyAdapter(ArrayList<String> array, List<ImageView> list,
				EventClick eventClick) {
			this.array = array;
			this.list = list;
			this.eventClick = eventClick;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			((ViewPager) container).addView(list.get(position));
			// The listener is set again each time the page is instantiated, and the captured
			// position picks the path; for example, tapping page 2 sends array.get(2).
			list.get(position).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					eventClick.eventClick(array.get(position));
				}
			});
			return list.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);

		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager keeps no adapter state to restore.
			return null;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	/**
     * 设置状态栏透明
     */
    public void setTranslucentStatus() {
        // On KITKAT and later the window draws under a translucent status bar, and the tint
        // manager then covers that area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }
	

	/**
	 * Receives the tapped page's image path from MyAdapter.
	 */
	@Override
	public void eventClick(String img) {

	}

}
