/*
 * Lists the signed-in user's gift exchange records and lets the user cancel a pending exchange or
 * delete a record. Each onStart calls getShopSource, which fetches the log on a worker thread,
 * stores the raw response in giftliststr and posts an arg1 code to handler. On the main thread,
 * handler then renders the list, shows an alert, or replaces the list with a login prompt. For
 * each record, the status decides the button's label and action; cancel and delete go through
 * controlgift, whose success code makes handler fetch the list again. The activity registers
 * itself in the app's activity list and in the static GiftAc, opens a writable database, and
 * undoes all of these in onDestroy.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;
import Ixlelor.ImageLoader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.AreaBean;
import bean.ShoptypeBean;

import com.brivono.BottomMenu;

import dbclass.DBOpenHelper;

import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class GiftlogActivity extends Activity {

	    private Context mcontext;
	    MyApp app = null;
	    public Handler handler = null;
	    private PopupWindow mPopupWindow;
	    private int mScreenWidth;
	    private int mScreenHeight;
	    private int mPopupWindowHeight;
	    private int mPopupWindowWidth;
	    LinearLayout shoplayout = null;
	    private List<ShoptypeBean> shoptypels;
	    private List<AreaBean> areals;
	    private String areaid = "";
	    LinearLayout publayout;
	    private Cursor cursor = null;
	    private SQLiteDatabase db;
	    private DBOpenHelper helper;
	    /**
	     * Raw JSON from the last successful fetch; it is written on the worker thread before code
	     * 3 is posted, and loadgiftdata treats "" as no data.
	     */
	    private String giftliststr = "";
	    /**
	     * When 1, the close button re-renders the list and resets this to 0 instead of finishing.
	     */
	    private int goint = 0;
	    private String nowgiftname = "";
	    /**
	     * Set by viewClickListener before its confirm dialog opens; controlgift reads it when it
	     * builds the request.
	     */
	    private String nowgiftid = "";
	    private String nowgiftstock = "";
	    /**
	     * Static handle on the current instance; onDestroy clears it only if it still points to
	     * this activity, so a newer instance keeps its reference.
	     */
	    public static GiftlogActivity GiftAc;
	    
	    
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_address);
	        Log.e("Activity:", this.getClass().getName().toString());         
	        // initcolor runs after setContentView because it looks up views in the inflated
	        // layout.
	        this.initcolor();
	        app = (MyApp)getApplicationContext();
	        app.getActivity().add(GiftlogActivity.this);
	        mcontext = this;
	        GiftAc = this;
	        helper = new DBOpenHelper(mcontext);
	        db = helper.getWritableDatabase();
	        waitLoginView = null;
	        setTranslucentStatus();
	        LinearLayout toplayout = (LinearLayout)findViewById(R.id.top);
	        // An app color of "1" overrides the top bar with appblue.
	        if(app.getAppcolor().equals("1")) {
	        	toplayout.setBackgroundResource(R.color.appblue);
	        }
	        handler = new Handler()
	        {
	            @Override
	            public void handleMessage(Message msg)
	            {
	            	super.handleMessage(msg);
	            	// Codes come from the workers: 1 is a server message, 2 is an empty result, 3
	            	// means the list is ready, 5 means the JSON did not parse, and 6 means a
	            	// cancel or delete succeeded.
	            	switch(msg.arg1) {
	            	case 0:
	            		break;
	        		case 1:
						// A "nologin" message from the server swaps the list for the login prompt
						// instead of showing an alert.
						if(msg.obj.toString().equals("nologin")) {
							waitlogin();
						}else {
							Util.alertdialog(mcontext, getString(R.string.hint_msg),msg.obj.toString());	
						}
						
						break;
	            	case 2:
	    				Util.alertdialog(mcontext, getString(R.string.msg_get_result),getString(R.string.result_null));
	    				break;
	            	case 3:
	    				loadgiftdata();
	    				break;
	    			case 44:
	    				LayoutInflater inflater4 = LayoutInflater.from(mcontext);
	    			
	    		    	myLoginView = inflater4.inflate(R.layout.popup_window, null);  
	    		    	final LinearLayout selectview4 = (LinearLayout) myLoginView.findViewById(R.id.selectview);  
	    		    	mPopupWindow.setContentView(selectview4); 
	    				break;
	    			case 6:
	    				Util.alertdialog(mcontext, getString(R.string.gift_recording_operation), getString(R.string.data_processing_success));
	    				// Refetches so the list shows the record's new status, or no longer shows
	    				// a deleted record.
	    				getShopSource();
	    				break;
	    			case 5:
	    				Util.alertdialog(mcontext, getString(R.string.msg_get_result), getString(R.string.result_null));
	    				break;
	    			case 111:
	    				Util.alertdialog(mcontext, getString(R.string.location_msg), app.getMapname());
	    				break;
	            	}
	            }
	        };
	        bindbtn();
	        // publayout is assigned here in onCreate, before onStart triggers the first fetch
	        // whose handler message renders into it.
	        publayout = (LinearLayout)findViewById(R.id.addresslayout);
	        TextView txttitle = (TextView)findViewById(R.id.titlename);
	        txttitle.setText(getString(R.string.gift_exchange_record));
	    }
	    
	    private void initcolor(){
	    	RelativeLayout rela_title = (RelativeLayout)findViewById(R.id.relativeLayout1);
	    	TextView     tv_shezhi = (TextView)findViewById(R.id.textView1);
	    	ImageView    im_add_adress = (ImageView)findViewById(R.id.im_add_adress);
	    	
	    	SharedPreferences redpreferences = getSharedPreferences("colors", Context.MODE_PRIVATE); // 存在則打開它，否則創建新的Preferences  
	        String  reddefaultcolor = redpreferences.getString("color", "#ff6e6e");
	        String  reddefaultcolorName = redpreferences.getString("colorName", "");
	        
	        rela_title.setBackgroundColor(Color.parseColor(reddefaultcolor));
	        tv_shezhi.setTextColor(Color.parseColor(reddefaultcolor));
	        // "_green" and "_yellow" pick matching add-address drawables, and any other name keeps
	        // the layout's own background.
	        if(reddefaultcolorName != null){
	        	if(reddefaultcolorName.equals("_green")){
	        		im_add_adress.setBackgroundResource(R.drawable.new_add_adress_green);
	        	}else if(reddefaultcolorName.equals("_yellow")){
	        		im_add_adress.setBackgroundResource(R.drawable.new_add_adress_yellow);
	        	}
	        }else{
	        	im_add_adress.setBackgroundResource(R.drawable.new_add_adress);
	        }
	    }
	    
        View myLoginView;
        View waitLoginView;
        /**
         * Clears the list area and shows a tappable prompt that opens LoginActivity.
         */
        public void waitlogin() {
         	publayout.removeAllViews();
         	waitLoginView = View.inflate(mcontext, R.layout.item_waitlogin, null);
         	TextView waitlogin = (TextView)waitLoginView.findViewById(R.id.waitlogin);       	
         	waitlogin.setOnClickListener(new View.OnClickListener () {
 				@Override
 				public void onClick(View v) {
 					// Ignores a second tap in quick succession so LoginActivity is not started
 					// twice.
 					if(Util.isFastDoubleClick()) {
 						return;
 					}
 					Intent it = new Intent();
 					it.setClass(GiftlogActivity.this, LoginActivity.class);
 					GiftlogActivity.this.startActivity(it);
 				}         		
         	});
         	publayout.addView(waitLoginView);
         }
         
	    public void Inishop() {
	    	
	    }
	    @Override
		public void onStart() {
	    	// Fetching in onStart reloads the records every time the screen becomes visible again,
	    	// such as after returning from LoginActivity.
	    	getShopSource();
			super.onStart();
		}
		public void loadgiftdata() {
			publayout.removeAllViews();
			ImageLoader mImageLoader = new ImageLoader(mcontext);
			// An empty string means no successful fetch has stored data, so the no-data view is
			// shown instead.
			if(giftliststr.equals("")) {
				View noDataView = View.inflate(mcontext, R.layout.item_nodata, null);
				publayout.addView(noDataView);
			}else {
				try {
					JSONObject obj = new JSONObject(giftliststr);
					JSONArray giftlist = obj.getJSONArray("msg");
					// Each element of the "msg" array becomes one item_giftlog row with its title,
					// count, phone, address and image.
					for(int i = 0; i<giftlist.length(); i++) {
			            View itemView = View.inflate(mcontext, R.layout.item_giftlog, null);
			            TextView gifttitle = (TextView)itemView.findViewById(R.id.gifttitle);
			            gifttitle.setText(giftlist.getJSONObject(i).getString("title"));
			            ((TextView)itemView.findViewById(R.id.shuliang)).setText(getString(R.string.exchange_quantity)+giftlist.getJSONObject(i).getString("count"));
			            ((TextView)itemView.findViewById(R.id.giftphone)).setText(getString(R.string.phone)+giftlist.getJSONObject(i).getString("telphone"));
			            ((TextView)itemView.findViewById(R.id.giftaddress)).setText(giftlist.getJSONObject(i).getString("address"));
			            ImageView logo = (ImageView)itemView.findViewById(R.id.giftlogo);
			            mImageLoader.DisplayImage(giftlist.getJSONObject(i).getString("img"), logo);
			            TextView giftbtn = (TextView)itemView.findViewById(R.id.giftbtn);
			            // Status 0 keeps the layout's button text and offers cancellation,
			            // statuses 1 to 3 only relabel the button, and any other value offers
			            // deletion; for example, status 4 shows the delete label and uses
			            // controlid 1.
			            int status = Integer.valueOf(giftlist.getJSONObject(i).getString("status"));
			            if(status == 0) {
			            	giftbtn.setOnClickListener(new viewClickListener(giftlist.getJSONObject(i).getString("id"),0));
			            }else if(status == 1) {
			            	giftbtn.setText(getString(R.string.distributioning));
			            }else if(status == 2) {
			            	giftbtn.setText(getString(R.string.exchange_completion));
			            }else if(status == 3) {
			            	giftbtn.setText(getString(R.string.exchange_success));
			            }else {
			            	giftbtn.setText(getString(R.string.delete_record));
			            	giftbtn.setOnClickListener(new viewClickListener(giftlist.getJSONObject(i).getString("id"),1));
			            }
						publayout.addView(itemView);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// If parsing fails partway through, rows already added stay on screen and the
					// no-data view is appended after them.
					View noDataView = View.inflate(mcontext, R.layout.item_nodata, null);
					publayout.addView(noDataView);
				}	
			}
			
		}
	    public void bindbtn() {
	    	ImageView closebtn = (ImageView)findViewById(R.id.closebtn);
			closebtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(goint == 1) {
						goint = 0;
						loadgiftdata();
					}else {
						finish();
					}					
				}	    		
	    	});
			
			BottomMenu BottomClass = (BottomMenu)findViewById(R.id.BottomMenu);
    		BottomClass.SetOn("person");
	    }
	    
	    /**
	     * Holds the record id and the action, where 0 means cancel and 1 means delete; a tap
	     * stores the id in nowgiftid and asks for confirmation first.
	     */
	    public class viewClickListener implements View.OnClickListener{
	    	private String giftid;
	    	private int controlid;
	    	public viewClickListener(String giftid,int controlid) {
	    		this.giftid = giftid;
	    		this.controlid = controlid;
	    	}	    	
	    	@Override
			public void onClick(View v) {
				nowgiftid = this.giftid;
				if(controlid == 0) {
					AlertDialog dialog = new AlertDialog.Builder(mcontext)
							.setTitle(getString(R.string.confirm_cancellation_exchange)) //设置对话框的标题
							.setMessage(getString(R.string.sure_reback_account)) //设置对话框的内容
							//设置对话框的按钮
							.setPositiveButton(getString(R.string.app_ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// A progress dialog stays up until the controlgift worker
									// calls Util.dismisDialog, which it does on every branch.
									Util.showDialog(mcontext, getString(R.string.cancel_gift_exchange), getString(R.string.data_submitting));
	            					// "colse" is sent as the controlname for a cancellation.
	            					controlgift("colse");
								}
							}).setNegativeButton(getString(R.string.app_cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
								}
							}).show();
				}else {
					AlertDialog dialog = new AlertDialog.Builder(mcontext)
							.setTitle(getString(R.string.deleting_exchange_record)) //设置对话框的标题
							.setMessage(getString(R.string.deleting_this_exchange_record)) //设置对话框的内容
							//设置对话框的按钮
							.setPositiveButton(getString(R.string.app_ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Util.showDialog(mcontext, getString(R.string.deleting_this_exchange_record), getString(R.string.data_submitting));
	            					controlgift("del");
								}
							}).setNegativeButton(getString(R.string.app_cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
								}
							}).show();
				}				
			}
	    }
	    /**
	     * Always returns false at once; the result reaches the screen only through handler
	     * messages.
	     */
	    public boolean getShopSource() {
	    		new Thread() {
	    			@Override
	    			public void run() {
	    				super.run();
	    				Message msg = new Message();
	    				String str;
	    				String selecturl = "";
						// Credentials are read from the "userInfo" preferences, and an empty uid
						// or password is still sent.
						SharedPreferences preferences = getSharedPreferences("userInfo", 
								Activity.MODE_PRIVATE);	
				        String uid = preferences.getString("uid", ""); 
				        String upass = preferences.getString("pass", "");
	    				// The password is Uri-encoded, so a pass of "a b" is sent as pwd=a%20b.
	    				selecturl = app.getWebConfig()+"/index.php?ctrl=app&action=exgiftlog"
	    	        			+"&uid="+uid
	    	        			+"&pwd="+Uri.encode(upass)
	    	        			+"&datatype=json";
	    				// the password is left out of the log
	    				Mylog.d("GiftlogActivity", "getShopSource（）兑换记录 "+app.getWebConfig()+"/index.php?ctrl=app&action=exgiftlog"
	    						+"&uid="+uid);
	            		str = HttpConn.getStr(selecturl, app);
	            		try {
	    	    				JSONObject logobj = new JSONObject(str);
	    	    				// An "error" of "true" forwards the server text as code 1; a
	    	    				// missing "error" key throws and ends up as code 5.
	    	    				if(logobj.getString("error").equals("true")){
	    	    					Util.dismisDialog();
	    	    					msg.obj = logobj.getString("msg"); 
	    	    					msg.arg1 = 1;
	    	    					handler.sendMessage(msg);
	    	    					return;
	    	    				}else if(logobj.isNull("msg")){ 
	    	    					Util.dismisDialog();
	    	    					msg.arg1 = 2;
	    	    					handler.sendMessage(msg); 
	    	    					return; 
	    	    				}else {
	    	    					Util.dismisDialog();
	    	    					// The raw body is stored before code 3 is posted, so
	    	    					// loadgiftdata on the main thread sees the new data.
	    	    					giftliststr = str;
	    	    					msg.arg1 = 3;
	    	        				handler.sendMessage(msg);
	    	    				}    						    						    						
	    						} catch (JSONException e) {
	    							e.printStackTrace();
	    							Util.dismisDialog();
	    							msg.arg1 = 5;
	    							handler.sendMessage(msg);
	    													
	    					}
	    			}
	    			@Override
	    		    public synchronized void start() {
	    				super.start();
	    			}
	    		}.start();
	    		return false;
	    }
	    /**
	     * Sends the cancel or delete request for nowgiftid and reports the result through handler;
	     * it returns false without waiting.
	     */
	    public boolean controlgift(String control) {
    		new Thread() {
    			@Override
    			public void run() {
    				super.run();
    				Message msg = new Message();
    				String str;
    				String selecturl = "";
					SharedPreferences preferences = getSharedPreferences("userInfo", 
							Activity.MODE_PRIVATE);	
			        String uid = preferences.getString("uid", ""); 
			        String upass = preferences.getString("pass", "");
    				selecturl = app.getWebConfig()+"/index.php?ctrl=app&action=controlgift"
    	        			+"&id="+nowgiftid
    	        			+"&controlname="+control
    	        			+"&uid="+uid
    	        			+"&pwd="+Uri.encode(upass)
    	        			+"&datatype=json";
    				// the password is left out of the log
    				Mylog.d("GiftlogActivity", "controlgift（）兑换记录 "+app.getWebConfig()+"/index.php?ctrl=app&action=controlgift"
    						+"&id="+nowgiftid
    						+"&controlname="+control
    						+"&uid="+uid);
            		str = HttpConn.getStr(selecturl, app);
            		try {
    	    				JSONObject logobj = new JSONObject(str);
    	    				// Any "error" value other than "true" counts as success and posts code
    	    				// 6, which shows a confirmation and refetches.
    	    				if(logobj.getString("error").equals("true")){
    	    					Util.dismisDialog();
    	    					msg.obj = logobj.getString("msg"); 
    	    					msg.arg1 = 1;
    	    					handler.sendMessage(msg);
    	    					return;
    	    				}else { 
    	    					Util.dismisDialog();
    	    		    	
    	    					msg.arg1 = 6;
    	        				handler.sendMessage(msg);
    	    				}    						    						    						
    						} catch (JSONException e) {
    							e.printStackTrace();
    							Util.dismisDialog();
    							msg.arg1 = 5;
    							handler.sendMessage(msg);
    													
    					}
    			}
    			@Override
    		    public synchronized void start() {
    				super.start();
    			}
    		}.start();
    		return false;
	    }
	    
	    @Override
	    protected void onDestroy() {
	    	
	    	super.onDestroy();
	        // Undoes onCreate's registration and releases the popup, database and cursor.
	        app.getActivity().remove(this);
	        if(GiftAc == this) {
	        	GiftAc = null;
	        }
	        if(mPopupWindow != null) {
	        	mPopupWindow.dismiss();
	        }
	        if(db != null) {
	        	db.close();
	        }
	        if(cursor!=null) {
	        	cursor.close();
	        }
	    }
	    
	    @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
				 finish();
			}
			return false;
		}
	    
	    /**
	     * On KITKAT and later this makes the status bar translucent, and it then enables
	     * SystemStatusManager tinting with resource 0.
	     */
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
	        tintManager.setStatusBarTintResource(0);//通知栏所需颜色  
	    } 
	    
}
