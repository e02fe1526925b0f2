/*
 * Shows a menu screen whose header is tinted with a saved color. Each of four entries opens its
 * own activity, and the close button finishes the screen.
 */
package com.brasavex;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bravivan.app.R;

import util.SystemStatusManager;

/**
 * 分销中心：我的佣金、我的下线、推广二维码、佣金排名
 */
public class BrasaVexActivity extends Activity implements View.OnClickListener {

	/**
	 * The layout must be set before the findViewById calls below, or they return null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brasavex);
		setTranslucentStatus();
		// The color comes from the "colors" preferences under key "color" and falls back to
		// "#ff6e6e". Color.parseColor throws on a value that is not a valid color string.
		String color = getSharedPreferences("colors", Context.MODE_PRIVATE).getString("color", "#ff6e6e");
		findViewById(R.id.rl_top).setBackgroundColor(Color.parseColor(color));
		findViewById(R.id.closebtn).setOnClickListener(this);
		findViewById(R.id.ll_my_commission).setOnClickListener(this);
		findViewById(R.id.ll_my_xiaxian).setOnClickListener(this);
		findViewById(R.id.ll_fx_erweima).setOnClickListener(this);
		findViewById(R.id.ll_yongjin_paiming).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the five registered ids are handled; any other view id falls through and does
		// nothing.
		switch (v.getId()) {
		case R.id.closebtn:
			finish();
			break;
		case R.id.ll_my_commission:
			startActivity(new Intent(this, MyCommissionActivity.class));
			break;
		case R.id.ll_my_xiaxian:
			startActivity(new Intent(this, MyXiaxianActivity.class));
			break;
		case R.id.ll_fx_erweima:
			startActivity(new Intent(this, FxErweimaActivity.class));
			break;
		case R.id.ll_yongjin_paiming:
			startActivity(new Intent(this, YongjinPaimingActivity.class));
			break;
		}
	}

	/**
	 * FLAG_TRANSLUCENT_STATUS is applied only from API 19. The tint manager is enabled on every
	 * version.
	 */
	public void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
	}
}
