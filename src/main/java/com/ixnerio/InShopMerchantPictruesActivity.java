/*
 * Shows a swipeable gallery of shop images, passed in through the launching Intent, that opens on
 * a chosen image. onCreate reads the image list and start index in initData and binds the views in
 * initView. It then sends a message with arg1 3 to its own Handler. Handling that message builds
 * one ImageView per Shopimg and stores it on the item, adds a page listener that keeps the caption
 * in step, and attaches the adapter. The adapter does not create views; it only adds and removes
 * the views already stored on each Shopimg, so those views must be built before setAdapter.
 */
package com.ixnerio;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bean.Shopimg;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravivan.app.R;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;

public class InShopMerchantPictruesActivity extends Activity {
	private ViewPager viewPager; // 可以滑动的图片
	private List<Shopimg> shopimgs; // 数据源
	private Handler h;
	private MyApp m;
	private Context context;
	private ImageLoader loader;
	/**
	 * Replaced in initData by the "position" extra, which is parsed from a String.
	 */
	private int currntPositon = 0; // 当前图片的位置 给一个默认值 =0
	private MyAdapter adapter; // 适配器
	private TextView type;
	/**
	 * One MATCH_PARENT params object shared by every page ImageView.
	 */
	private ViewGroup.LayoutParams params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopimg);
		initData();
		initView();
		// Created in onCreate on the main thread, so the message sent below is handled there after
		// onCreate returns, once views and data are ready.
		h = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {

				case 3:
					// The image URL is the web config base plus each item's img path. The view is
					// kept on the Shopimg so the adapter can add and remove exactly this view.
					for (int i = 0; i < shopimgs.size(); i++) {
						Shopimg temp = shopimgs.get(i);
						ImageView imageView = new ImageView(context);
						imageView.setLayoutParams(params);
						imageView.setScaleType(ImageView.ScaleType.FIT_CENTER); 
						loader.displayImage(m.getWebConfig() + temp.getImg(),
								imageView); // 加载网络图片到 imageView
						temp.setImageView(imageView); // 把图片控件保存到 temp 中
					}
					viewPager
							.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

								@Override
								public void onPageSelected(int arg0) {
									// 当前选中的图片

								}

								@Override
								public void onPageScrolled(int arg0,
										float arg1, int arg2) {
									// Updates the caption from the first visible page index on
									// every scroll step, rather than waiting for a page to be
									// selected.
									type.setText(shopimgs.get(arg0).getName());
								}

								@Override
								public void onPageScrollStateChanged(int arg0) {

								}
							});
					viewPager.setAdapter(new MyAdapter());// 告诉这个viewpager
															// 去找这个适配器取得数据源
					viewPager.setCurrentItem(currntPositon);
			
					// Sets the caption for the starting page directly, without waiting for a
					// scroll callback.
					type.setText(shopimgs.get(currntPositon).getName());
					break;
				
				}
			}

		};
		Message msg = new Message();
		msg.arg1 = 3;
		h.sendMessage(msg);
	}

	private void initView() {
		type = (TextView) findViewById(R.id.type);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
	}

	private void initData() {
		context = this;
		m = (MyApp) context.getApplicationContext();
		loader = m.getInstance();
		shopimgs = new ArrayList<Shopimg>();
		params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// A missing or non-numeric "position" extra makes Integer.valueOf throw.
		currntPositon = Integer.valueOf(getIntent().getStringExtra("position"));// 当前图片的索引
		// Replaces the empty list created above with the serialized list from the Intent extras.
		shopimgs = (List<Shopimg>) this.getIntent().getExtras()
				.getSerializable("shopimgs");
		Log.e("currentpositon--", "" + shopimgs);
		Log.e("shopimags----------", shopimgs.toString());
	}

	/**
	 * Each page is the ImageView prebuilt for its Shopimg. instantiateItem returns that same view
	 * as the page key, so isViewFromObject can match by identity.
	 */
	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return shopimgs.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the stored view so it can be added again when the page comes back.
			container.removeView(shopimgs.get(position).getImageView());
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(shopimgs.get(position).getImageView());
			return shopimgs.get(position).getImageView();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1; // 返回的对象一定要和显示的视图是同一个
		}

	}
}
