/*
 * Tabbed screen for two kinds of errand. A ViewPager holds a BuyFragment at page 0 and a
 * SendFragment at page 1, and two header tabs switch between them. prebuy and presend are the tab
 * highlights. Both tab clicks and page swipes make one of them visible and hide the other, so the
 * highlight follows the page. onCreate reads the "flag" extra to choose between the bottom menu
 * and a close button, and init paints the header, texts and icons from saved colour preferences.
 */
package com.bravivan.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivono.BottomMenu;
import com.lorbetec.orderinformation.PaoTuiOrderActivity;

import data.MyPageAdapter;

import frament.BuyFragment;
import frament.SendFragment;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;

import util.SystemStatusManager;

public class RunActivity3 extends FragmentActivity implements View.OnClickListener {

	public Handler h = null;
	private MyApp appState = null;
	private LinearLayout send;
	private LinearLayout buy;
	private LinearLayout prebuy;
	private LinearLayout presend;
	private List<Fragment> fragments;
	String phone;
	private ViewPager viewpager;
	private Context mcontext;
	private TextView ptorder;
	private BottomMenu menu;
	private String flag="";
	private TextView tv;
	private ImageView iv_send;
	private ImageView iv_buy;
	private ImageView iv_run;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay3);
		Log.e("Activity:", getClass().getName().toString());

		// init touches only views and preferences, so it can run before appState is assigned.
		init();
		mcontext = this;
		appState = (MyApp) getApplicationContext();
		setTranslucentStatus();
		// getStringExtra returns null when the extra is absent. "".equals(null) is false, so a
		// missing flag shows the menu, and only an explicit empty string shows the close button.
		flag=getIntent().getStringExtra("flag");
		initData();
		menu=(BottomMenu) findViewById(R.id.BottomMenu);
		menu.SetOn("run");
		SharedPreferences userInfo = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		// Both values default to "" when they were never saved, and they are passed to the menu as
		// they are.
		String shangouisshow = userInfo.getString("shangouisshow", "");
		String paotuiisshow = userInfo.getString("paotuiisshow", "");
		menu.shangouShow(shangouisshow);
		menu.runShow(paotuiisshow);

		ImageView closebtn = (ImageView) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
		if("".equals(flag)){
			menu.setVisibility(View.GONE);
			closebtn.setVisibility(View.VISIBLE);
		}else{
			menu.setVisibility(View.VISIBLE);
			closebtn.setVisibility(View.GONE);
		}
		
		RelativeLayout top = (RelativeLayout) findViewById(R.id.top);
		initLisener();
		// This comes after init painted top with the saved colour, so an app colour of "1"
		// overrides it with appblue.
		if (appState.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
		}
	}

	private void initLisener() {
		// prebuy and presend get this listener, but onClick has no case for their ids, so their
		// taps reach default.
		ptorder.setOnClickListener(this);
		buy.setOnClickListener(this);
		send.setOnClickListener(this);
		prebuy.setOnClickListener(this);
		presend.setOnClickListener(this);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// The adapter holds two fragments, so only pages 0 and 1 can be selected.
				switch (arg0) {
				case 0:
					prebuy.setVisibility(View.VISIBLE);
					presend.setVisibility(View.GONE);
					break;
				case 1:
					prebuy.setVisibility(View.GONE);
					presend.setVisibility(View.VISIBLE);
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

	private void init() {
		buy = (LinearLayout) findViewById(R.id.ll_buy);
		send = (LinearLayout) findViewById(R.id.ll_send);
		prebuy = (LinearLayout) findViewById(R.id.ll_prebuy);
		presend = (LinearLayout) findViewById(R.id.ll_presend);
		viewpager = (ViewPager) findViewById(R.id.view_pager);
		ptorder = (TextView) findViewById(R.id.tv_ptorder);
		ImageView im_paotui = (ImageView) findViewById(R.id.im_paotui);
		ImageView im_send = (ImageView) findViewById(R.id.im_send);
		ImageView im_mai = (ImageView) findViewById(R.id.im_mai);
		TextView tv_send= (TextView) findViewById(R.id.tv_send);
		TextView tv_mai= (TextView) findViewById(R.id.tv_mai);
		ImageView im_send2 = (ImageView) findViewById(R.id.im_send2);
		ImageView im_mai2 = (ImageView) findViewById(R.id.im_mai2);
		TextView tv_send2= (TextView) findViewById(R.id.tv_send2);
		TextView tv_mai2= (TextView) findViewById(R.id.tv_mai2);
		LinearLayout top1 = (LinearLayout) findViewById(R.id.top1);
		RelativeLayout top = (RelativeLayout) findViewById(R.id.top);
		LinearLayout ll_view = (LinearLayout) findViewById(R.id.ll_view);
		SharedPreferences colorSp = this.getSharedPreferences("colors", this.MODE_PRIVATE);
		// With nothing saved, the colour is "#ff6e6e" and the colour name is "".
		String color = colorSp.getString("color","#ff6e6e");
		String _color = colorSp.getString("colorName","");
		top1.setBackgroundColor(Color.parseColor(color));
		top.setBackgroundColor(Color.parseColor(color));
		tv_mai.setTextColor(Color.parseColor(color));
		tv_send.setTextColor(Color.parseColor(color));
		tv_mai2.setTextColor(Color.parseColor(color));
		tv_send2.setTextColor(Color.parseColor(color));

		// A non-null name other than "_green" or "_yellow", including the empty default, changes
		// no icons or background, so the layout's own drawables stay. The last branch runs only
		// when the name is null.
		if(_color!=null) {
			if (_color.equals("_green")) {
				ll_view.setBackgroundColor(Color.parseColor("#ebfbf5"));
				im_paotui.setImageResource(R.drawable.banner_green);
				im_mai.setImageResource(R.drawable.icon_buy_pre_green);
				im_send.setImageResource(R.drawable.icon_send_green);

				im_mai2.setImageResource(R.drawable.icon_buy_green);
				im_send2.setImageResource(R.drawable.icon_send_pre_green);

				// This later call sets the final background, replacing the one set at the start of
				// this branch.
				ll_view.setBackgroundColor(0xffebfbe5);
			} else if (_color.equals("_yellow")) {
				ll_view.setBackgroundColor(Color.parseColor("#f9f1e9"));
				im_paotui.setImageResource(R.drawable.banner_yellow);
				im_mai.setImageResource(R.drawable.icon_buy_pre_yellow);
				im_send.setImageResource(R.drawable.icon_send_yellow);

				im_mai2.setImageResource(R.drawable.icon_buy_yellow);
				im_send2.setImageResource(R.drawable.pro_yellow);
				ll_view.setBackgroundColor(0xfff9f1e9);
			}
		}else {
			ll_view.setBackgroundColor(Color.parseColor("#fbe5e5"));
			im_paotui.setImageResource(R.drawable.bg_banner);
			im_mai.setImageResource(R.drawable.icon_buy_pre);
			im_send.setImageResource(R.drawable.icon_send);

			im_mai2.setImageResource(R.drawable.icon_buy_pre);
			im_send2.setImageResource(R.drawable.icon_send);
			ll_view.setBackgroundColor(0xfffbe5e5);
		}
	}

	private void initData() {
		fragments = new ArrayList<Fragment>();
		BuyFragment buyFragment = new BuyFragment();
		SendFragment sendFragment = new SendFragment();
		fragments.add(buyFragment);
		fragments.add(sendFragment);
		MyPageAdapter myAdapter = new MyPageAdapter(
				getSupportFragmentManager(), fragments);
		// A limit equal to the fragment count (two) keeps both pages alive, so switching tabs does
		// not recreate them.
		viewpager.setOffscreenPageLimit(fragments.size());
		viewpager.setAdapter(myAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ptorder:
			Intent in = new Intent(RunActivity3.this, PaoTuiOrderActivity.class);
			startActivity(in);
			break;
		case R.id.ll_buy:
			prebuy.setVisibility(View.VISIBLE);
			presend.setVisibility(View.GONE);
			// setCurrentItem fires onPageSelected when the page changes, which repeats the same
			// visibility change; setting it here too covers a click on the tab that is already
			// current.
			viewpager.setCurrentItem(0);
			break;
		case R.id.ll_send:
			prebuy.setVisibility(View.GONE);
			presend.setVisibility(View.VISIBLE);
			viewpager.setCurrentItem(1);
			break;

		default:
			break;
		}
	}



	public void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();

			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0); // 状态栏无背景
	}

	public void resetButton() {

	}
}
