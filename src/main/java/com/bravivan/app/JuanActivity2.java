/*
 * Shows the coupons and promotions that apply to one shop's cart, and lets a caller pick one of
 * them. onCreate builds the screen and a main-thread Handler, then getcxSource reads the shop's
 * cart rows from SQLite on a worker thread. That thread sends them to the server's getcx action,
 * fills cxlist from the reply, and posts message 14 so the Handler can draw one row per promotion.
 * When intenttype is "1", tapping a row returns that coupon to the caller. savejuan and
 * loadgiftdata use the same Handler and list layout, and a "nologin" reply leads into the login
 * round trip handled by onActivityResult.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;
import Ixlelor.ImageLoader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.AreaBean;
import bean.ShoptypeBean;

import com.brivono.BottomMenu;

import dbclass.DBOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class JuanActivity2 extends Activity{


	private PopupWindow mPopupWindow;
	// popwindow宽高
	private int mPopupWindowWidth;
	private int mPopupWindowHeight;
	// 手机屏幕宽高
	private int mScreenHeight;
	private int mScreenWidth;
	/**
	 * Static handle to the most recently created instance, assigned in onCreate.
	 */
	public static JuanActivity2 JuanAc=null;
	private View myLoginView,waitLoginView;

	private String areaid="";
	private ImageView btnmydo;
	private Context mcontext;
	MyApp app=null;
	public Handler h = null;
	private List<AreaBean> areals;
	private List<ShoptypeBean> shoptypels;
	LinearLayout shoplayout=null;
	private LinearLayout publayout;
	private SQLiteDatabase db = null;
	private DBOpenHelper helper = null;
	private Cursor cursor =null;
	private Bundle savedInstanceState;
	/**
	 * JSON text that loadgiftdata renders; the empty string makes it show the no-data view
	 * instead.
	 */
	private String giftliststr="";
	/**
	 * The close button reads this: 1 means go back to the coupon list and reset to 0, anything
	 * else closes the screen.
	 */
	private int goint=0;
	private String nowgiftname="";
	private String nowgiftid="";
	private String nowgiftstock="";
	/**
	 * Replaced in onCreate by the "intenttype" extra; only "1" makes promotion rows return a
	 * result when tapped.
	 */
	private String intenttype="0";
	private Intent intent=null;
	private String shopid="";
	/**
	 * Written by the getcxSource worker thread and read by Handler case 14 on the main thread.
	 */
	private ArrayList<Map<String, Object>> cxlist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		Log.e("Activity:", this.getClass().getName().toString());
		setContentView(R.layout.activity_juan2);

		 initColor();
			app = (MyApp) getApplicationContext();
			app.getActivity().add(this);
			setTranslucentStatus();
			RelativeLayout top = (RelativeLayout) findViewById(R.id.top);

			// An app colour of "1" replaces the top bar background with the blue resource.
			if (app.getAppcolor().equals("1")) {
				top.setBackgroundResource(R.color.appblue);
			}
			 
		 this.savedInstanceState=savedInstanceState;
		 this.intent=getIntent();
		mcontext=this;
		 JuanAc=this;
		
		 helper = new DBOpenHelper(mcontext);
		 db = helper.getWritableDatabase();
		 intenttype=getIntent().getStringExtra("intenttype");
		 shopid=getIntent().getStringExtra("shopid");
		 Log.e("加载可用的优惠券", shopid+"||"+intenttype);
		// The Handler is created on the main thread, so every branch below runs there and may
		// touch views; branches are chosen by arg1, not by what.
		h=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				switch(msg.arg1){

				case 1:
					// A "nologin" message opens the login screen with request code 100, which
					// onActivityResult answers. Any other text is shown in a dialog.
					if(msg.obj.toString().equals("nologin")){
						Intent intent = new Intent();  
						intent.setClass(JuanActivity2.this,LoginActivity.class);  //此类 是你需要启动的Activity  
						startActivityForResult(intent,100);  
					}else{
						Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
					}
					break;
									
				case 2:  
					//获取优惠劵
					Util.alertdialog(mcontext, getString(R.string.msg_get_result), getString(R.string.result_null));
					break;
				case 3:  
					//显示优惠券
					loadgiftdata();
					break;

				case 6:
					Util.alertdialog(mcontext, getString(R.string.add_coupons), getString(R.string.data_processing_success));
					
					
					break;


				case 111:
					Util.alertdialog(mcontext, getString(R.string.location_msg), app.getMapname());
					break;
				case 14:  
					  
					// Clears earlier rows so that a repeated message 14 does not show the same
					// promotions twice.
					publayout.removeAllViews();
					Log.e("促销信息", cxlist.size()+cxlist.toString());	
       					for(int i=0;i<cxlist.size();i++){
       						
       						View item=View.inflate(mcontext, R.layout.item_juan2, null);
       						((TextView)item.findViewById(R.id.tv)).setText(app.getMoneysign());
							
       						Map<String,Object> mapx=cxlist.get(i);
       						// Each value is joined with "", so a missing key shows as the text
       						// "null" instead of throwing.
       						final String id= mapx.get("id")+"",
       						name=mapx.get("name")+"",
       						cost= mapx.get("cost")+"",
       						limitcost= 	mapx.get("limitcost")+"",
       						endtime= 	mapx.get("endtime")+"";
       						TextView costtv=(TextView)item.findViewById(R.id.cost);
       						costtv.setText(cost);
       						
       						TextView endtime1=(TextView)item.findViewById(R.id.endtime);  
       						endtime1.setText(getString(R.string.active_time)+endtime);			
       						TextView limitcost1=(TextView)item.findViewById(R.id.limitcost);  
       						limitcost1.setText(limitcost+getString(R.string.usable));
       						//优惠券名
       						TextView juanname=(TextView)item.findViewById(R.id.juantitle);  
       						juanname.setText(name);
       						item.setOnClickListener(new View.OnClickListener(){

								@Override
								public void onClick(View arg0) {
									// With intenttype "1", a tap sets result code 2 with extras
									// juanid, down2 (the cost) and name, then closes. For example,
									// tapping a promotion with id 7 and cost 5 returns juanid "7"
									// and down2 "5".
									if(intenttype.equals("1")){
										 Intent intent1 = new Intent(mcontext,  CarOrderActivity.class);
										 intent1.putExtra("juanid", id);
										 intent1.putExtra("down2", cost);
										 intent1.putExtra("name", name);
										 ((Activity) mcontext).setResult(2, intent1);
										 finish();
									}
									
								}
       							
       						});
     						publayout.addView(item);
     						
       					}
 
					break;
					
				 // Inflates the popup layout into myLoginView, which savejuan later reads the card
				 // fields from. mPopupWindow must already be non-null here.
				 case 44:
					 LayoutInflater inflater = LayoutInflater.from(mcontext);
						// 引入窗口配置文件
					 myLoginView = inflater.inflate(R.layout.popup_window, null);
						LinearLayout loginiew = (LinearLayout) myLoginView.findViewById(R.id.selectview);

						mPopupWindow.setContentView(loginiew);
					 
					break;
					
				}
			}
	
		};
		 // The fetch runs on its own thread, so onCreate goes on to bind buttons and views without
		 // waiting for the network.
		 getcxSource();
		bindbtn();
		publayout= (LinearLayout) findViewById(R.id.addresslayout);
		btnmydo=(ImageView) findViewById(R.id.btnmydo);

		btnmydo.setVisibility(View.GONE);
		btnmydo.setOnClickListener(new  View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(JuanActivity2.this, AddCouponActivity.class);
				startActivity(intent);
			}
			
		});
	}
	/**
	 * 重新绘制标题栏颜色
	 */
	private void initColor() {

		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
		SharedPreferences sharedPreferences = getSharedPreferences("colors",
				Activity.MODE_PRIVATE);
		// Falls back to #ff6e6e when no colour has been saved under "colors".
		String color = sharedPreferences.getString("color", "#ff6e6e");
		String colorname = sharedPreferences.getString("colorName", "");
		relativeLayout.setBackgroundColor(Color.parseColor(color));

	}
	/**
	 * Replaces the list with a login prompt. isFastDoubleClick stops a quick double tap from
	 * opening the login screen twice, and request code 100 routes the result to onActivityResult.
	 */
	public void waitlogin(){
		btnmydo.setVisibility(View.INVISIBLE);
		publayout.removeAllViews();
		waitLoginView=View.inflate(mcontext, R.layout.item_waitlogin, null);
		TextView waitlogintv=(TextView)waitLoginView.findViewById(R.id.waitlogin);
		waitlogintv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (!Util.isFastDoubleClick()) {

					Intent intent = new Intent();  
					intent.setClass(JuanActivity2.this,LoginActivity.class);  //此类 是你需要启动的Activity  
					startActivityForResult(intent,100); 
				}
			}
			
		});
		publayout.addView(waitLoginView);

	}
	//获取促销信息
	public void getcxSource(){
		new Thread(){
			public void run(){
				super.run();
				 // String.valueOf turns a null shopid into the text "null", so the query then
				 // simply matches no rows.
				 cursor = helper.getReadableDatabase().rawQuery("select * from cart where shopid=?", new String[]{String.valueOf(shopid)});
				 if(cursor!=null){
					 int count=0;
					 String ids="";
					 String pids="";
					 String  pnums="";
					 String idscount="";
					 while (cursor.moveToNext()) {
						 // Every value gets a leading comma and the four lists grow together, so
						 // row order lines them up. For example, two rows with goodsid 12 and 15
						 // give ids ",12,15".
						 ids+=","+cursor.getString(cursor.getColumnIndex("goodsid"));
						 idscount+=","+cursor.getString(cursor.getColumnIndex("goodscount"));
						 pids+=","+cursor.getString(cursor.getColumnIndex("pid"));
						 pnums+=","+cursor.getString(cursor.getColumnIndex("pnum"));
						 count++;
						 Log.i("idscount--------------", ids+idscount+pids+pnums);    
					 }
					 cursor.close();
					 Log.i("idscount--------------", idscount);    
					 // An empty cart ends the thread here, with no request and no change to the
					 // list.
					 if(count==0){
						 return;
					 }
					 SharedPreferences sharedPreferences = getSharedPreferences(
								"userInfo", Context.MODE_PRIVATE);
					String uid=sharedPreferences.getString("uid", "");
					String pwd=sharedPreferences.getString("pass", "");
					 // Only the password is URL-encoded. shopid, the coordinates, the id lists and
					 // uid are inserted as they are.
					 String url=app.getWebConfig()+"/index.php?ctrl=app&action=getcx&shopid="+shopid+"&lat="+app.getLat()+
								 "&lng="+app.getLng()+
								 "&ids="+ids+
								 "&pids="+pids+
								 "&pnum="+pnums+
								 "&idscount="+idscount+
								 "&uid="+uid+
								 "&pwd="+Uri.encode(pwd)+
								 "&datatype=json";//返回类型

					// 日志中隐藏用户密码
					String logurl=url.replace("&pwd="+Uri.encode(pwd), "&pwd=***");
					// The logged URL has the password replaced with *** before it is written.
					Log.e("getcxSource-----",logurl);Mylog.d("Norcartactivity","getcxSource () 获取促销"+logurl);
					String result=HttpConn.getStr(url,app);
						Log.i("getcxSource----", result);
						try {
							JSONObject jsonobj = new JSONObject(result);
							//如果发生错误
							if(jsonobj.getString("error").equals("true")){  //请求失败
								return;
							}
							if(jsonobj.isNull("msg")){//如果无新消息
								return ;
							}
								// Each yhjlist entry needs name, cost, id, limitcost and endtime.
								// If any one is missing, getString throws, the catch below only
								// prints it, and message 14 is never sent.
								JSONArray jsonar=jsonobj.getJSONObject("msg").getJSONArray("yhjlist");
								cxlist=new ArrayList<Map<String, Object>>();
								Map<String,Object> map;
								for(int i=0;i<jsonar.length();i++){
									map = new HashMap<String, Object>();
									map.put("name", jsonar.getJSONObject(i).getString("name"));
									map.put("cost", jsonar.getJSONObject(i).getString("cost"));
									map.put("id", jsonar.getJSONObject(i).getString("id"));
									map.put("limitcost", jsonar.getJSONObject(i).getString("limitcost"));
									map.put("endtime", jsonar.getJSONObject(i).getString("endtime"));
									cxlist.add(map);
								}
								// Hands the finished cxlist to the main thread through Handler
								// case 14.
								Message message = new Message();
								message.arg1=14;
								h.sendMessage(message);
								 	

							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
						
						
					}	 
			
			}.start();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:

			if (resultCode == 1) {//登录成功

				// Result code 1 from login clears the rows, closes the database and runs onCreate
				// again, so the screen and the promotion fetch are rebuilt from the start.
				publayout.removeAllViews();
				if(db!=null)
				db.close();
				onCreate(savedInstanceState);
				
			}

			break;
		}
	}

	
/**
 * 加载优惠券数据
 */
@SuppressLint("ResourceAsColor")
public void loadgiftdata(){

	publayout.removeAllViews();
	
	View baseView;
	ImageLoader imageLoader=new ImageLoader(mcontext);
	if(giftliststr.equals("")){
		baseView=View.inflate(mcontext, R.layout.item_nodata, null);
		 LinearLayout kongbai=(LinearLayout)baseView.findViewById(R.id.ll_kongbai);
		 kongbai.setVisibility(View.VISIBLE);
		publayout.addView(baseView);

	}else{
   			
   		        try {
   			        JSONObject jsonob=new JSONObject(giftliststr);
				    // Expects an object whose "msg" key is an array of coupon objects.
				    JSONArray jsona=jsonob.getJSONArray("msg");

				   for(int i=0;i<jsona.length();i++){
                       View item = View.inflate(mcontext, R.layout.item_juan2, null);
					   ImageView jihuo = (ImageView)item.findViewById(R.id.im_juan_icon);
					   ((TextView)item.findViewById(R.id.tv)).setText(app.getMoneysign());
                       LinearLayout item_kguang= (LinearLayout)item.findViewById(R.id.juanbttom);

					   TextView datamoney= (TextView)item.findViewById(R.id.cost);

					   datamoney.setText(jsona.getJSONObject(i).getString("cost"));
				   		
					   TextView endtime=(TextView)item.findViewById(R.id.endtime);
					   String endtimes=jsona.getJSONObject(i).getString("endtime");
					   endtime.setText(getString(R.string.active_time)+endtimes);

					   TextView limitcost=(TextView)item.findViewById(R.id.limitcost);
					   String limitcosts=jsona.getJSONObject(i).getString("limitcost");
					   limitcost.setText(limitcosts+getString(R.string.usable));
				   		
				   TextView juantitle= (TextView)item.findViewById(R.id.juantitle);
				   juantitle.setText(jsona.getJSONObject(i).getString("name"));


					   final TextView status=(TextView)item.findViewById(R.id.statuss);

				   // Status 0 and 1 both show no_use. Status 2 shows already_use with juan_icon
				   // and the juan_bg2 background. Any other number shows abate with juan_icon2 and
				   // juan_bg2.
				   int  state = Integer.valueOf(jsona.getJSONObject(i).getString("status"));

					   jsona.getJSONObject(i).getString("id");
					   if(state == 0){

						   status.setText(getString(R.string.no_use));
					   }else if(state == 1){

						   status.setText(getString(R.string.no_use));

					   }else if(state == 2){
						   status.setText(getString(R.string.already_use));
						   jihuo.setImageResource(R.drawable.juan_icon);
						   item_kguang.setBackgroundDrawable(mcontext.getResources().getDrawable(R.drawable.juan_bg2));

					   }else{
						   jihuo.setImageResource(R.drawable.juan_icon2);
						   status.setText(getString(R.string.abate));
						   item_kguang.setBackgroundDrawable(mcontext.getResources().getDrawable(R.drawable.juan_bg2));

					   }

					   publayout.addView(item);

				   }
        		        } catch (JSONException e) {
        		            e.printStackTrace();
        		            // A parse failure adds the no-data view after any rows that were
        		            // already added in this pass.
        		            View errorView=View.inflate(mcontext, R.layout.item_nodata, null);
         					publayout.addView(errorView);
        		        }  
        	        }  
              
        
        }
public void bindbtn(){
	LinearLayout closebtn=(LinearLayout)findViewById(R.id.closebtn);
	closebtn.setOnClickListener(new View.OnClickListener(){//关闭

        
		@Override
		public void onClick(View v) {
			// With goint at 1, the close button acts as back: it redraws the coupon list instead
			// of finishing.
			if(goint==1){//返回
		
				goint=0;
				loadgiftdata();
			}else{
		    	if(intenttype.equals("1")){
		    	
		    	finish();
		    }else{
		    	finish();
		    }
			}
		}
		
	});
	
	BottomMenu xBottomMenu=(BottomMenu)findViewById(R.id.BottomMenu);	
	// Highlights the "person" entry of the bottom menu.
	xBottomMenu.SetOn("person");
}

    /**
     * Starts the request and returns false straight away; the outcome reaches the user only
     * through the Handler. It reads card and pwd from myLoginView, so Handler case 44 must have
     * inflated that view first.
     */
    public boolean savejuan(){

    	new Thread(){
    	
		public void run(){
			super.run();
			
			Message msg = new Message();
			
			
			 EditText pwdap=(EditText)myLoginView.findViewById(R.id.pwd);
			 EditText card_hm=(EditText)myLoginView.findViewById(R.id.card);
			 // Removes every % and space after trimming, so " 12 34% " becomes "1234"; only then
			 // is the value URL-encoded.
			 String cardpwd = pwdap.getText().toString().trim().replaceAll("%", "").replace(" ", "");//卡密码
			 String card = card_hm.getText().toString().trim().replaceAll("%", "").replace(" ", "");//卡号
			

			SharedPreferences sharedPreferences = getSharedPreferences(
					"userInfo", Context.MODE_PRIVATE);
			String uid=sharedPreferences.getString("uid", "");
			String pass=sharedPreferences.getString("pass", "");

			 String url=app.getWebConfig()+"/index.php?ctrl=app&action=savejuan&"+
	                 "card="+Uri.encode(card)+//卡号
	                 "&cardpwd="+Uri.encode(cardpwd) +//卡密码
	                 "&uid="+uid +//会员id
	                 "&pwd="+Uri.encode(pass)+ //会员认证
	                 "&datatype=json";//返回类型
					// 日志中隐藏卡密码和用户密码
					Mylog.d("JuanActivity","savejuan（）帮顶优惠权 "+url.replace("&cardpwd="+Uri.encode(cardpwd), "&cardpwd=***").replace("&pwd="+Uri.encode(pass), "&pwd=***"));
                 // The call blocks this worker thread until the server replies.
                 String result=HttpConn.getStr(url, app);
				  
				//获取回传数据
				try {
					JSONObject jsonobj = new JSONObject(result);
					//如果发生错误
					if(jsonobj.getString("error").equals("true")){  //请求失败
						
						Util.dismisDialog();
						//将错误信息传递回去
						msg.obj = jsonobj.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					}else{
						//如果读取正常
						Util.dismisDialog();
				    	  msg.arg1=6;
					 h.sendMessage(msg);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					Util.dismisDialog();
					msg.arg1=5;
			     	h.sendMessage(msg);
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
		// Removes this screen from the app's activity list, dismisses the popup if one exists, and
		// closes the database and cursor.
		super.onDestroy();
		app.getActivity().remove(this);
		if(mPopupWindow!=null)
		mPopupWindow.dismiss();
		if(db!=null)
		db.close();
		if(cursor!=null)
		cursor.close();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press finishes the screen; the method returns false in every case.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getRepeatCount() == 0) {
		       finish();
		       	return false;
		    }
		return false;
	}

	public void Inishop() {
		
		
	}
	/**
	 * 设置沉浸式状态栏
	 */
	public void setTranslucentStatus() {
		// The translucent status flag only exists from KitKat on. The tint manager below is set up
		// on every version, with tint resource 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams winParam = window.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParam.flags |= bits;
			window.setAttributes(winParam);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
	}

}
