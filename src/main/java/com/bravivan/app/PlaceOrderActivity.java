/*
 * Reads shopId and shopName from the launching intent and shows a screen whose BaseActivity header
 * displays the shop name with a back button that finishes it.
 */
package com.bravivan.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class PlaceOrderActivity extends BaseActivity {
	private Intent intent = new Intent();
	private String shopId = "";
	private String shopName = "";
	private View top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_place_order);

		shopId = getIntent().getStringExtra("shopId");
		shopName = getIntent().getStringExtra("shopName");

		initView();
		// Must follow initView, which looks up the top view the header helpers use.
		setHeadView();
	}

	private void initView() {
		top = findViewById(R.id.top);
	}

	private void setHeadView() {
		setHeaderTitle(top, shopName);
		setHeaderLeftImage(top, new View.OnClickListener() {// 返回
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}
}
