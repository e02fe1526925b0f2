/*
 * Custom bottom navigation bar that inflates a fixed five-slot layout into itself and, when SetOn
 * is called with a tab key, highlights that slot and wires click listeners onto the other slots.
 * The constructor must run first so that the findViewById lookups in SetOn find the inflated
 * children. Each wired slot either starts another activity with a slide animation or shows a
 * toast, and each listener is guarded by Util.isFastDoubleClick(). All listeners cast the stored
 * context to Activity, so the bar must be created from an Activity context. SetOn also reads
 * preferences from the "colors" file and stores them in fields.
 */
package com.brivono;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.map3d.demo.util.ToastUtil;
import com.lorbetec.orderinformation.OrderListActivity;
import com.bravivan.app.MainActivity;
import com.bravivan.app.MyHealthActivity;
import com.bravivan.app.R;
import com.bravivan.app.UserCenterActivity2;

import myapp.MyApp;
import myapp.Util;

/**
 * 自定义底部导航
 */
public class BottomMenu extends LinearLayout {
	
	/**
	 * Application object, fetched again from the context on every SetOn call.
	 */
	MyApp m = null;
	
	/**
	 * 当前上下文
	 */
	private Context context = null;
	
	/**
	 * 视图
	 */
	private LayoutInflater layoutInflater = null;

	/**
	 * Value of the "colorName" preference from the last SetOn call; it is an empty string when
	 * that key was never stored.
	 */
	private String colorname;

	
	/**
	 * Inflation constructor used from XML; it is also reached through the one-argument constructor
	 * with null attributes.
	 */
	public BottomMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		// Passing this as root with attachToRoot true adds the layout's views as direct children,
		// which is why SetOn can look them up with findViewById on this view.
		layoutInflater.inflate(R.layout.layout_bottommenu, this, true);
		
	}
	
	/**
	 * Code-only constructor; it delegates so that the inflation happens along the same path.
	 */
	public BottomMenu(Context context) {
		this(context,null);
	}
	
	/**
	 * 高亮指定标签，并为其余标签设置点击跳转
	 */
	public void SetOn(String tab)
	{
		
		// The application context must be a MyApp instance, otherwise this cast throws
		// ClassCastException before any tab is set up.
		m = (MyApp) context.getApplicationContext();
		// Private preferences file named "colors"; it is read on each call, so later changes are
		// picked up by the next SetOn.
		SharedPreferences sharedPreferences = context.getSharedPreferences("colors", context.MODE_PRIVATE); 
		sharedPreferences.getString("color", "#ff6e6e");  
		colorname = sharedPreferences.getString("colorName", "");
		// String comparison throws NullPointerException for a null tab; an unknown key matches no
		// branch, so nothing is highlighted and no listener is attached.
		if(tab.equals("index"))
		{
			// In each branch the selected slot gets a highlighted icon and text colour and is left
			// without a listener from this method; the remaining slots get listeners.
			ImageView img1 = (ImageView)findViewById(R.id.imageView1);
			TextView txt1 = (TextView)findViewById(R.id.textView1);
			
			img1.setImageResource(R.drawable.bottomshouon);
			txt1.setTextColor(this.getResources().getColor(R.color.yaoshan));
			
			LinearLayout layout2 = (LinearLayout)findViewById(R.id.layout2);		
			// Calling SetOn again replaces these listeners, because setOnClickListener keeps only
			// the last one set, but the highlight from an earlier call is not undone.
			layout2.setOnClickListener(new OnClickListener() {
				@Override
				@SuppressLint("NewApi")
				public void onClick(View v) {
				// A tap is ignored whenever Util.isFastDoubleClick() returns true, so at most one
				// navigation starts from a burst of quick taps.
				if(!Util.isFastDoubleClick()){
					Intent in = new Intent();
					// Requires an Activity context; any other Context makes this cast throw when
					// the slot is tapped.
					Activity activity2 = ((Activity)context);
					in.setClass(activity2, OrderListActivity.class);
					// In the index branch the current activity is not finished, so it stays in the
					// back stack under the opened screen.
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity2.startActivity(in);
					// Called right after startActivity so the slide-in-right and slide-out-left
					// pair replaces the default transition for this switch.
					activity2.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				
				}
			});
			
			LinearLayout layout3 = (LinearLayout)findViewById(R.id.layout3);		
			layout3.setOnClickListener(new OnClickListener() {
				@Override
				@SuppressLint("NewApi")
				public void onClick(View v) {
				if(!Util.isFastDoubleClick()){
					 					
					// The third slot never navigates; in every branch where it is wired it only
					// shows this toast through ToastUtil.
					ToastUtil.showToastByThread(context,"开发中");
			}
				}
			});

			LinearLayout layout4 = (LinearLayout)findViewById(R.id.layout4);		
			layout4.setOnClickListener(new OnClickListener() {
				@Override
				@SuppressLint("NewApi")
				public void onClick(View v) {
				if(!Util.isFastDoubleClick()){
					Intent in = new Intent();
					Activity activity2 = ((Activity)context);
					in.setClass(activity2, UserCenterActivity2.class);
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity2.startActivity(in);
					activity2.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				}
			});
			LinearLayout layout5 = (LinearLayout)findViewById(R.id.layout5);		
			layout5.setOnClickListener(new OnClickListener() {
				@Override
				@SuppressLint("NewApi")
				public void onClick(View v) {
				if(!Util.isFastDoubleClick()){
					Intent in = new Intent();
					Activity activity2 = ((Activity)context);
					in.setClass(activity2, MyHealthActivity.class);
					// Only the MyHealthActivity intents carry the "flag" extra set to "bottom",
					// letting that screen tell it was opened from this bar.
					in.putExtra("flag","bottom");
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity2.startActivity(in);
					activity2.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				}
			});
			
		} else if(tab.equals("order"))
		{
			// Order tab: the second slot is highlighted and slots one, three, four and five are
			// wired.
			ImageView img2 = (ImageView)findViewById(R.id.imageView2);
			TextView txt2 = (TextView)findViewById(R.id.textView2);
			txt2.setTextColor(this.getResources().getColor(R.color.yaoshan));
			
			img2.setImageResource(R.drawable.bottomorderon);
			
			LinearLayout layout1 = (LinearLayout)findViewById(R.id.layout1);		
			layout1.setOnClickListener(new OnClickListener() {
				@Override
				@SuppressLint("NewApi")
				public void onClick(View v) {
				if(!Util.isFastDoubleClick()){
					Intent in = new Intent();
					Activity activity2 = ((Activity)context);
					in.setClass(activity2, MainActivity.class);
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity2.startActivity(in);
					// Unlike the index branch, every navigating listener from here on finishes the
					// current activity after starting the new one, so switching tabs does not pile
					// screens in the back stack; overridePendingTransition still follows in the
					// same click.
					activity2.finish();
					activity2.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				}
			});
			
			LinearLayout layout3 = (LinearLayout)findViewById(R.id.layout3);		
			layout3.setOnClickListener(new OnClickListener() {
				@Override
				@SuppressLint("NewApi")
				public void onClick(View v) {
				if(!Util.isFastDoubleClick()){
					
					ToastUtil.showToastByThread(context,"开发中");
				}
				}
			});
			
			
			LinearLayout layout4 = (LinearLayout)findViewById(R.id.layout4);		
			layout4.setOnClickListener(new OnClickListener() {
				@Override
				@SuppressLint("NewApi")
				public void onClick(View v) {
				if(!Util.isFastDoubleClick()){
					Intent in = new Intent();
					Activity activity2 = ((Activity)context);
					in.setClass(activity2, UserCenterActivity2.class);
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity2.startActivity(in);
					activity2.finish();
					activity2.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				}
			});
			LinearLayout layout5 = (LinearLayout)findViewById(R.id.layout5);		
			layout5.setOnClickListener(new OnClickListener() {
				@Override
				@SuppressLint("NewApi")
				public void onClick(View v) {
				if(!Util.isFastDoubleClick()){
					Intent in = new Intent();
					Activity activity2 = ((Activity)context);
					in.setClass(activity2, MyHealthActivity.class);
					in.putExtra("flag","bottom");
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity2.startActivity(in);
					activity2.finish();
					activity2.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				}
			});
		}else if(tab.equals("person"))
		{
			// Person tab: the fourth slot is highlighted, so the listeners go to slots one, two,
			// three and five.
			ImageView img4 = (ImageView)findViewById(R.id.imageView4);
			TextView txt4 = (TextView)findViewById(R.id.textView4);
			txt4.setTextColor(this.getResources().getColor(R.color.yaoshan));
			
			img4.setImageResource(R.drawable.bottom_person_on);
			
			LinearLayout layout1 = (LinearLayout)findViewById(R.id.layout1);		
			layout1.setOnClickListener(new OnClickListener() {
				@Override
				@SuppressLint("NewApi")
				public void onClick(View v) {
				if(!Util.isFastDoubleClick()){
					Intent in = new Intent();
					Activity activity2 = ((Activity)context);
					in.setClass(activity2, MainActivity.class);
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity2.startActivity(in);
					activity2.finish();
					activity2.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				}
			});
			
			LinearLayout layout2 = (LinearLayout)findViewById(R.id.layout2);		
			layout2.setOnClickListener(new OnClickListener() {
				@Override
				@SuppressLint("NewApi")
				public void onClick(View v) {
				if(!Util.isFastDoubleClick()){
					Intent in = new Intent();
					Activity activity2 = ((Activity)context);
					in.setClass(activity2, OrderListActivity.class);
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity2.startActivity(in);
					activity2.finish();
					activity2.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				}
			});
			
			// The variable is named layout4 but is looked up by R.id.layout3, so this listener
			// belongs to the third slot and shows the toast; the fourth slot gets no listener in
			// this branch.
			LinearLayout layout4 = (LinearLayout)findViewById(R.id.layout3);		
			layout4.setOnClickListener(new OnClickListener() {
				@Override
				@SuppressLint("NewApi")
				public void onClick(View v) {
				if(!Util.isFastDoubleClick()){
					
					ToastUtil.showToastByThread(context,"开发中");
				}
				}
			});
			
			// The fifth slot opens MyHealthActivity here too, and the person screen is finished
			// before the transition is applied.
			LinearLayout layout5 = (LinearLayout)findViewById(R.id.layout5);		
			layout5.setOnClickListener(new OnClickListener() {
				@Override
				@SuppressLint("NewApi")
				public void onClick(View v) {
				if(!Util.isFastDoubleClick()){
					Intent in = new Intent();
					Activity activity2 = ((Activity)context);
					in.setClass(activity2, MyHealthActivity.class);
					in.putExtra("flag","bottom");
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity2.startActivity(in);
					activity2.finish();
					activity2.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				}
			});
		}
		else if(tab.equals("shangou"))
		{
			// Shangou tab: the fifth slot is highlighted, and slots one to four are wired, with
			// the third again showing only the toast.
			ImageView img5 = (ImageView)findViewById(R.id.imageView5);
			TextView txt5 = (TextView)findViewById(R.id.textView5);
			txt5.setTextColor(this.getResources().getColor(R.color.yaoshan));
			
			img5.setImageResource(R.drawable.bottomgouon);
			
			LinearLayout layout1 = (LinearLayout)findViewById(R.id.layout1);		
			layout1.setOnClickListener(new OnClickListener() {
				@Override
				@SuppressLint("NewApi")
				public void onClick(View v) {
				if(!Util.isFastDoubleClick()){
					Intent in = new Intent();
					Activity activity2 = ((Activity)context);
					in.setClass(activity2, MainActivity.class);
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity2.startActivity(in);
					activity2.finish();
					activity2.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				
				}
			});
			
			LinearLayout layout2 = (LinearLayout)findViewById(R.id.layout2);		
			layout2.setOnClickListener(new OnClickListener() {
				@Override
				@SuppressLint("NewApi")
				public void onClick(View v) {
				if(!Util.isFastDoubleClick()){
					Intent in = new Intent();
					Activity activity2 = ((Activity)context);
					in.setClass(activity2, OrderListActivity.class);
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity2.startActivity(in);
					activity2.finish();
					activity2.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				}
			});
			
			LinearLayout layout3 = (LinearLayout)findViewById(R.id.layout3);		
			layout3.setOnClickListener(new OnClickListener() {
				@Override
				@SuppressLint("NewApi")
				public void onClick(View v) {
				if(!Util.isFastDoubleClick()){
					
					ToastUtil.showToastByThread(context,"开发中");
				}
				}
			});
			
			LinearLayout layout4 = (LinearLayout)findViewById(R.id.layout4);		
			layout4.setOnClickListener(new OnClickListener() {
				@Override
				@SuppressLint("NewApi")
				public void onClick(View v) {
				if(!Util.isFastDoubleClick()){
					Intent in = new Intent();
					Activity activity2 = ((Activity)context);
					in.setClass(activity2, UserCenterActivity2.class);
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity2.startActivity(in);
					activity2.finish();
					activity2.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				}
			});
		}else if(tab.equals("run"))
		{
			// Run tab: only the third slot's text colour is changed and no icon is swapped; the
			// third slot gets no listener, and the other four slots navigate as in the other
			// branches.
			TextView txt3 = (TextView)findViewById(R.id.textView3);
			txt3.setTextColor(this.getResources().getColor(R.color.yaoshan));
			
			LinearLayout layout1 = (LinearLayout)findViewById(R.id.layout1);		
			layout1.setOnClickListener(new OnClickListener() {
				@Override
				@SuppressLint("NewApi")
				public void onClick(View v) {
				if(!Util.isFastDoubleClick()){
					Intent in = new Intent();
					Activity activity2 = ((Activity)context);
					in.setClass(activity2, MainActivity.class);
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity2.startActivity(in);
					activity2.finish();
					activity2.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				
				}
			});
			
			LinearLayout layout2 = (LinearLayout)findViewById(R.id.layout2);		
			layout2.setOnClickListener(new OnClickListener() {
				@Override
				@SuppressLint("NewApi")
				public void onClick(View v) {
				if(!Util.isFastDoubleClick()){
					Intent in = new Intent();
					Activity activity2 = ((Activity)context);
					in.setClass(activity2, OrderListActivity.class);
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity2.startActivity(in);
					activity2.finish();
					activity2.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				}
			});
			
			LinearLayout layout4 = (LinearLayout)findViewById(R.id.layout4);		
			layout4.setOnClickListener(new OnClickListener() {
				@Override
				@SuppressLint("NewApi")
				public void onClick(View v) {
				if(!Util.isFastDoubleClick()){
					Intent in = new Intent();
					Activity activity2 = ((Activity)context);
					in.setClass(activity2, UserCenterActivity2.class);
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity2.startActivity(in);
					activity2.finish();
					activity2.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				}
			});
			LinearLayout layout5 = (LinearLayout)findViewById(R.id.layout5);		
			layout5.setOnClickListener(new OnClickListener() {
				@Override
				@SuppressLint("NewApi")
				public void onClick(View v) {
				if(!Util.isFastDoubleClick()){
					Intent in = new Intent();
					Activity activity2 = ((Activity)context);
					in.setClass(activity2, MyHealthActivity.class);
					in.putExtra("flag","bottom");
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity2.startActivity(in);
					activity2.finish();
					activity2.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				
				}
			});
		}
		
		
	}
	
	/**
	 * Takes a string and has an empty body, so calling it changes nothing in the bar.
	 */
	public void runShow(String s) {
	}
	
	/**
	 * Like runShow, it accepts a string and returns at once without touching any view or field.
	 */
	public void shangouShow(String s) {
	}
	
}
