/*
 * The instance initializer sets AgencyActivity's layout and application type before its onCreate
 * runs.
 */
package com.bravivan.app;

/**
 * 商家入驻申请：与代理加盟相同的表单，申请类型 3
 */
public class ShopinActivity extends AgencyActivity {
	{
		layoutId = R.layout.activity_shopin;
		applyType = "3";
	}
}
