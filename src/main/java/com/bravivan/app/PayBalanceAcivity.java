/*
 * Shows the payment screen for one order. It asks the server which payment methods the order can
 * use, lets the user pick account balance, Alipay or WeChat Pay, and then carries out the chosen
 * payment. Network calls and the Alipay SDK run on background threads and report back through the
 * static Handler h, keyed by msg.arg1, so UI updates and most state changes happen on the main
 * thread. The getpaydata reply must arrive before paying: through initdata it fills the per-method
 * JSON objects, shows the supported rows, preselects a method and starts a countdown. Success
 * clears the shop's cart rows and finishes with result code 1.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import bean.GoodBean;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lorbetec.aplipay.AplipayConfig;
import com.lorbetec.aplipay.PayResult;
import com.lorbetec.orderinformation.OrderDetailActivity;

import dbutil.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

//订单支付
@SuppressLint("HandlerLeak")
@SuppressWarnings("unused")
public class PayBalanceAcivity extends Activity{

	private ImageView weixin_choose_icon,alipay_choose_icon,acount_choose_icon;
	private LinearLayout weixinpaylay,alipaylay,acoutpaylay,ll_ll;
	private LinearLayout ll;
	private Context context;
	private ArrayList<Activity> activities;
	private TextView tvcost,tv_acount_cost,tvsurepaycost,tv_sure_pay,tv_type,tv_fuhao;
	private ImageView closebtn;
	private TextView tvseeorder;//查看详细信息
	private TextView tvgorecharge;
	/**
	 * successmsg starts as a generic wait text and is replaced by the server's successmsg in
	 * initdata; initorderbyWindow shows it after a balance payment succeeds.
	 */
	private String successmsg="",shopname="",shopid="";
	//服务器返回的数据
	private JSONObject taodata,weixindata,acountdata;
	private MyApp app;
	/**
	 * These amounts are kept as strings and only parsed to double in the balance branch of
	 * gotopay. The "0" defaults apply until initdata overwrites them from the server reply.
	 */
	private String needpaycost="0",accountcost="0",limitedtime="1";
	//选择的支付名称
	private String choice_pay_name;
	/**
	 * canclick is cleared when a payment starts and set back to true wherever that attempt can be
	 * retried: an empty choice, a failed WeChat request, closing the low-balance dialog, a
	 * balance-pay reply, or picking a payment row.
	 */
	private Boolean canclick=true;
	TimerTask task = null;
	private Timer timer = new Timer();
	/**
	 * Seconds left before the order is treated as expired. It is set from limitedtime and
	 * decremented once a second on the Timer thread; reaching exactly 0 posts arg1 1000 to h.
	 */
	private int daojishi=0;
	/**
	 * Empty until the pay button is pressed once. Together with startpage, it turns a later press
	 * into opening the order details instead of a second payment.
	 */
	private String payflag="";
	String color;
	private String colorname;
	//接收的参数
	private String order_id,paytype,waitpay_cost;
	//IWXAPI是第三方app和微信通信的openapi接口
	IWXAPI api;
	/**
	 * 下面是查看详细信息弹窗中的成员
	 */
	private PopupWindow mPopupWindow;
	private List<GoodBean> goodlists = new ArrayList<GoodBean>();
	private List<GoodBean> otherlists = new ArrayList<GoodBean>();
	//订单类型，自取，送货等
	private String ordertype,buyername, buyerphone, buyeraddress,shopname1, shopaddress, content;
	/**
	 * Values for msg.arg1 that route Alipay results and balance-pay replies through the switch in
	 * h.
	 */
	public static final int aplipay_flag=99;
	public static final int acoutpay_flag=100;
	/**
	 * Counts onResume calls. The first showing makes it 1, so a value above 1 means the user came
	 * back to this screen from another one.
	 */
	private int startpage=0;
	
	//handle接受信息
	public static Handler h;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: initView must run before the handler, because the handler's cases
		// use its views. The handler must exist before getpaydata starts its thread, because that
		// thread sends to h.
		super.onCreate(savedInstanceState);
		Log.e("Activity:",getClass().getName().toString());
		setContentView(R.layout.activity_balance_add);

		app=(MyApp) getApplicationContext();
		SharedPreferences preferences = getSharedPreferences("colors", MODE_PRIVATE);
		color=preferences.getString("color", "#ff6e6e");
		colorname = preferences.getString("colorName", "");
		setTranslucentStatus();
		activities=app.getActivity();
		// The activity registers itself in the app-wide activity list, and onDestroy removes it
		// again.
		activities.add(this);
		context=this;
		successmsg=getString(R.string.please_wait_moment);
		Intent intent = getIntent();
		order_id = intent.getStringExtra("orderid");
		shopname = intent.getStringExtra("shopname");
		shopid = intent.getStringExtra("shopid");
		paytype = intent.getStringExtra("paytype");
		waitpay_cost = intent.getStringExtra("waitpay_cost");
		initView();
		onClickListener();
		choice_pay_name="";
		LinearLayout ll = (LinearLayout) findViewById(R.id.top);
		// Dispatches on msg.arg1. Case 1 shows a server message, with a login hint when the text
		// is "nologin". Case 2 reports an empty or unreadable reply. Case 3 loads payment data and
		// starts the countdown. Case 4 opens the order details popup. Cases 88, aplipay_flag, 89,
		// acoutpay_flag and 1000 end or report a payment.
		h = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 1:
					if(msg.obj.toString().equals("nologin")){
						Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.no_login));
					}else{
						Util.alertdialog(context, getString(R.string.hint_msg), msg.obj.toString());
					}
					break;
				case 2:
					Util.alertdialog(context, getString(R.string.msg_get_result), getString(R.string.result_null));
					break;
				case 3:
					Mylog.d("PayBalanceACtivity", "重新加载数据");
					// msg.obj is the JSON text of the reply's "msg" field. initdata parses it for
					// the payment options, and it is parsed again here only to read limitedtime.
					initdata(msg.obj.toString());
					try {
						String data = msg.obj.toString();
						JSONObject json=new JSONObject(data);
						limitedtime = json.getString("limitedtime");
						// Example: limitedtime "900" gives 900 ticks. The first tick comes after
						// 1000 ms and then one per second, so arg1 1000 arrives about 900 seconds
						// later. The message is sent only when the count lands exactly on 0, so
						// the start value must be positive.
						daojishi=Integer.parseInt(limitedtime);
						task= new TimerTask() {
							@Override
							public void run() {
								daojishi--;
								Log.e("倒计时秒数",""+daojishi+"    99999");
								if(daojishi==0){
									Message msg=new Message();
									msg.arg1=1000;
									h.sendMessage(msg);
								}
							}
						};
						timer.schedule(task, 1000,1000);
					} catch (Exception e) {
					}
					break;
				case 4:
					initWindowForOrderInfo();
					break;
				case 88:
					// The shop's rows are deleted from the local database before finishing with
					// result code 1, the same result that a successful Alipay payment or balance
					// payment gives.
					DBUtil.deleteDataFormShopId(context, shopid);
					Intent intent_88 = new Intent();
					setResult(1, intent_88);
					PayBalanceAcivity.this.finish();
                    break;
				//alipayflag
				case aplipay_flag:
					String resultInfo = (String) msg.obj;
					PayResult payResult = new PayResult(resultInfo);
					// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {
						DBUtil.deleteDataFormShopId(context, shopid);
						Toast.makeText(PayBalanceAcivity.this, getString(R.string.pay_success), Toast.LENGTH_SHORT).show();
						Intent intent_ali = new Intent();
						setResult(1, intent_ali);
						PayBalanceAcivity.this.finish();
					} else {
						// 判断resultStatus 为非“9000”则代表可能支付失败
						// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) {
							// In this pending case the screen stays open and no result is set,
							// unlike success and failure, which both finish with result code 1.
							Toast.makeText(PayBalanceAcivity.this, getString(R.string.pay_result_confirm), Toast.LENGTH_SHORT).show();
						} else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							Toast.makeText(PayBalanceAcivity.this, getString(R.string.pay_fail), Toast.LENGTH_SHORT).show();
							Intent intent_ali = new Intent();
							setResult(1, intent_ali);
							PayBalanceAcivity.this.finish();
						}
					}
					break;
				//weixinflag
				case 89:
					AlertDialog.Builder bu=new AlertDialog.Builder(context);
					bu.setTitle(getString(R.string.hint));
					bu.setMessage(getString(R.string.weiixn_pay_fail));
					bu.setPositiveButton(getString(R.string.app_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							PayBalanceAcivity.this.finish();
						}
					});
					bu.show();
					break;
				//acountpay
				case acoutpay_flag:
					// The raw response string from aouctpay is handed on to be parsed here on the
					// main thread.
					acoutpayback(msg.obj.toString());
					break;
				//如果订单在15分钟未支付，订单取消
				case 1000:
					Toast.makeText(context, "下单后15分钟未支付该订单，订单可能关闭,请重新下单", Toast.LENGTH_LONG).show();
					PayBalanceAcivity.this.finish();
					break;
				default:
					break;
				}
			}
		};
		getpaydata();
	}
	//计时
		private void timerTask(){
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					daojishi--;
					if(daojishi==0){
						Message msg=new Message();
						msg.arg1=1000;
						h.sendMessage(msg);
					}
					Log.e("倒计时秒数",""+daojishi+"    99999");
				}
			};
			timer.schedule(task, 0,1000);
		}
		
		/**
		 * The Timer is cancelled so that no countdown tick can post arg1 1000 to h after the
		 * activity is gone.
		 */
		@Override
		protected void onDestroy() {
			super.onDestroy();
			activities.remove(this);
			if(timer!=null){
				timer.cancel();
			}
		}
	/**
	 * Looks up the views, wires the row and link listeners, and applies the theme color read from
	 * preferences. The payment rows start hidden; initdata shows only those the server marks as
	 * supported.
	 */
	private void initView(){
		this.tvseeorder=(TextView) findViewById(R.id.tv_see_order);
		//跑腿订单，账户余额充值，不显示支付详细信息
		if("跑腿订单".equals(shopname) || "账户余额充值".equals(shopname)){
			tvseeorder.setVisibility(View.INVISIBLE);
		}else{
			tvseeorder.setVisibility(View.VISIBLE);
		}
		this.tvgorecharge=(TextView) findViewById(R.id.tv_go_recharge);
		closebtn=(ImageView) findViewById(R.id.closebtn);
		alipay_choose_icon=(ImageView) findViewById(R.id.alipay_choose_icon);
		acount_choose_icon=(ImageView) findViewById(R.id.acount_choose_icon);
		weixin_choose_icon=(ImageView) findViewById(R.id.weixin_choose_icon);
		alipaylay=(LinearLayout) findViewById(R.id.alipaylay);
		weixinpaylay=(LinearLayout) findViewById(R.id.weixinpaylay);
		acoutpaylay=(LinearLayout) findViewById(R.id.acoutpaylay);
		ll=(LinearLayout) findViewById(R.id.ll);
		ll_ll=(LinearLayout) findViewById(R.id.ll_ll);
		tvcost=(TextView) findViewById(R.id.tv_cost);
		tvsurepaycost=(TextView) findViewById(R.id.tv_sure_paycost);
		tv_type=(TextView) findViewById(R.id.tv_type);
		tv_fuhao=(TextView) findViewById(R.id.tv_fuhao);

		alipaylay.setOnClickListener(new selectOnclistener());
		weixinpaylay.setOnClickListener(new selectOnclistener());
		acoutpaylay.setOnClickListener(new selectOnclistener());
		tvgorecharge.setOnClickListener(new selectOnclistener());
		tvseeorder.setOnClickListener(new selectOnclistener());
		//结算-确认支付信息
		tv_sure_pay=(TextView) findViewById(R.id.tv_sure_pay);
		tv_acount_cost=(TextView) findViewById(R.id.aouct_cost);
		tv_fuhao.setText(app.getMoneysign()+"  ");
		tv_type.setText(getString(R.string.need_pay_cost));
		ll.setOnClickListener(new mOnclistener());
		alipaylay.setVisibility(View.GONE);
		weixinpaylay.setVisibility(View.GONE);
		acoutpaylay.setVisibility(View.GONE);
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		top.setBackgroundColor(Color.parseColor(color));
		ll_ll.setBackgroundColor(Color.parseColor(color));
		ll.setBackgroundColor(Color.parseColor(color));
		tvgorecharge.setTextColor(Color.parseColor(color));
		// A colorname of "_green" or "_yellow" picks the matching themed outline. Anything else,
		// including null, uses the default.
		if(colorname != null) {
            if(colorname.equals("_green")) {
            	tvseeorder.setBackgroundResource(R.drawable.line_see_order_green);
            }else if(colorname.equals("_yellow")) {
            	tvseeorder.setBackgroundResource(R.drawable.line_see_order_orange);
            }else {
            	tvseeorder.setBackgroundResource(R.drawable.line_see_order);
            }
		}else {
			tvseeorder.setBackgroundResource(R.drawable.line_see_order);
		}
	}
	
	//根据服务器返回的数据初始化界面
	public void initdata(String data){
		Log.i("返回数据", data); 
		try {
			JSONObject json=new JSONObject(data);
			waitpay_cost=json.getString("allcost");
			taodata=json.getJSONObject("alipay");
			weixindata=json.getJSONObject("weixin");
			acountdata=json.getJSONObject("plate");
			successmsg=json.getString("successmsg");
			// A method's row becomes visible only when its "support" value is the string "1".
			if(taodata.getString("support").equals("1")){
				alipaylay.setVisibility(View.VISIBLE);
			}
			if(acountdata.getString("support").equals("1")){
				Float has=Float.valueOf(json.getString("allcost"));
				Float lost=Float.valueOf(acountdata.getString("acountcost"));
				acoutpaylay.setVisibility(View.VISIBLE);
				tv_acount_cost.setText(getString(R.string.balance_kong)+app.getMoneysign()+acountdata.getString("acountcost"));
			}
			// The balance is stored even when balance payment is not supported, because gotopay
			// reads it only in the acountpay branch.
			accountcost=acountdata.getString("acountcost");
			if(weixindata.getString("support").equals("1")){
				weixinpaylay.setVisibility(View.VISIBLE);
			}

			Resources resources = context.getResources();
			Drawable drawable = resources.getDrawable(R.drawable.new_default_choice);
			// Same theme rule as selectOnclistener: green or yellow variants, otherwise the
			// default check image.
			if(colorname != null) {
				if(colorname.equals("_green")) {
					drawable = resources.getDrawable(R.drawable.new_default_choice_green);
				}else if(colorname.equals("_yellow")) {
					drawable = resources.getDrawable(R.drawable.new_default_choice_yellow);
				}
			}else {
				drawable = resources.getDrawable(R.drawable.new_default_choice);
			}
			
			Drawable noselectimg = resources.getDrawable(R.drawable.new_default);
			Drawable blueselectimg = resources.getDrawable(R.drawable.bluegou);
			//初始化选择事件，优先选择顺序：账户余额  支付宝  微信支付
			if(acoutpaylay.getVisibility()==View.VISIBLE){
				acount_choose_icon.setImageDrawable(drawable);
				alipay_choose_icon.setImageDrawable(noselectimg);
				weixin_choose_icon.setImageDrawable(noselectimg);
				choice_pay_name="acountpay";
				// When the app color setting is "1", the balance and WeChat rows use the blue
				// check instead of the themed one; the Alipay row never does.
				if(app.getAppcolor().equals("1")){
					acount_choose_icon.setImageDrawable(blueselectimg);
				}
			}else if(alipaylay.getVisibility()==View.VISIBLE){
				alipay_choose_icon.setImageDrawable(drawable);
				acount_choose_icon.setImageDrawable(noselectimg);
				weixin_choose_icon.setImageDrawable(noselectimg);
				choice_pay_name="alipay";
			}else if(weixinpaylay.getVisibility()==View.VISIBLE){
				weixin_choose_icon.setImageDrawable(drawable);
				acount_choose_icon.setImageDrawable(noselectimg);
				alipay_choose_icon.setImageDrawable(noselectimg);
				choice_pay_name="weixinpay";
				if(app.getAppcolor().equals("1")){
					weixin_choose_icon.setImageDrawable(blueselectimg);
				}
			}
			tvcost.setText(json.getString("allcost"));
			needpaycost=json.getString("allcost");
			Log.d("返回数据", data);;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/*
	 * 进行支付动作
	 * 判断选的支付
	 * */
	private void gotopay(){
		if (!canclick) {
			Toast.makeText(this, "稍后..", Toast.LENGTH_SHORT).show();
		}
		ll.setClickable(false);
		canclick = false;
		
		if(choice_pay_name.equals("")){
			Util.alertdialog(context, getString(R.string.msg_get_result), getString(R.string.please_select_pay));
			ll.setClickable(true);
			ll.setEnabled(true);
			canclick=true;
		}else if(choice_pay_name.equals("alipay")){
			String orderInfo="";
			try {
				AplipayConfig aplipayconfig=new AplipayConfig();
				aplipayconfig.setPARTNER(taodata.getString("PARTNER").toString(),taodata.getString("SELLER").toString(),taodata.getString("RSA_PRIVATE").toString(),taodata.getString("RSA_PUBLIC").toString(),taodata.getString("Notify_Url").toString());
				Mylog.d("支付数据", taodata.getString("wmrid").toString()+"-----"+taodata.getString("paytype").toString()+"-------"+taodata.getString("allcost").toString());
				// The order string is built from the server's wmrid, paytype and allcost. If any
				// alipay key is missing, orderInfo stays empty and that empty string is still
				// passed to the pay call.
				orderInfo=aplipayconfig.OrderStr(taodata.getString("wmrid").toString(), taodata.getString("paytype").toString(), taodata.getString("allcost").toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String payInfo=orderInfo;
		    // PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread. The
		    // result string returns to the main thread through h.
		    Runnable payRunnable = new Runnable() {  
		        @Override  
		        public void run() {
		            PayTask alipay = new PayTask(PayBalanceAcivity.this);  
		            String result = alipay.pay(payInfo,true);  
		            Message msg = new Message();  
		            msg.arg1=aplipay_flag;
		            msg.obj = result;  
					h.sendMessage(msg);  
		        }  
		    };
		    Thread payThread = new Thread(payRunnable);  
		    payThread.start();
		} else if(choice_pay_name.equals("weixinpay")){
			try {
				PayReq req = new PayReq();	
				req.appId = weixindata.getString("appid");
				req.partnerId = weixindata.getString("partnerid");
				req.prepayId = weixindata.getString("prepayid");
				req.nonceStr = weixindata.getString("noncestr");
				req.timeStamp = weixindata.getString("timestamp");
				req.packageValue = weixindata.getString("package");
				req.sign = weixindata.getString("sign");
				Toast.makeText(this, getString(R.string.payment_being_made), Toast.LENGTH_SHORT).show();
				// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
				api = WXAPIFactory.createWXAPI(this, req.appId);
				api.registerApp(req.appId);
				api.sendReq(req);
			} catch (JSONException e) {
				ll.setClickable(true);
				ll.setEnabled(true);
				canclick=true;
			}
		}else if(choice_pay_name.equals("acountpay")){
			// Both values come from server strings. Example: need 25.5 and has 20.0 opens the
			// recharge dialog; has 30.0 goes on to aouctpay.
			double need=Double.parseDouble(needpaycost);
			double has=Double.parseDouble(accountcost);
			//余额不足，提示前往充值
			if(has<need){
				AlertDialog.Builder ab=new AlertDialog.Builder(context);
				ab.setMessage(getString(R.string.mon_less_recharge));
				ab.setPositiveButton(getString(R.string.recharge), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(context,MyBalanceActivity.class);
						PayBalanceAcivity.this.startActivity(intent);
						ll.setClickable(true);
						ll.setEnabled(true);
						canclick=true;
					}
				});
				ab.setNegativeButton(getString(R.string.app_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ll.setClickable(true);
						ll.setEnabled(true);
						dialog.dismiss();
						canclick=true;
					}
				});
				// The dialog cannot be cancelled, so the user must press one of its two buttons,
				// and both of them re-enable the pay button.
				ab.setCancelable(false);
				ab.show();
			}else{
			//账户余额支付  先从数据源扣钱
				aouctpay();
			}
		}else{
			Util.alertdialog(context, getString(R.string.msg_get_result), getString(R.string.undefined_mode_paymen));
		}
	}
	
	/**
	 * Fetches the payment options for order_id on a worker thread. It sends arg1 1 with the
	 * server's message when error is "true", arg1 2 when msg is null or the reply is not JSON, and
	 * otherwise arg1 3 with msg. It returns false at once, before the request finishes.
	 */
	public boolean getpaydata(){
		Thread getpaydata = new Thread(){
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);  
				//取出数据  
				String userno = preferences.getString("uid", "");
				String userpass = preferences.getString("pass", "");
				// The query sends order_id, paytype and waitpay_cost exactly as received in the
				// Intent, plus the saved uid and URL-encoded password read from the "userInfo"
				// preferences.
				String url = app.getWebConfig()+"/index.php?ctrl=app&action=apppaydata&orderid="+order_id+"&type="+paytype+"&cost="+waitpay_cost+"&uid="+userno+"&pwd="+Uri.encode(userpass)+"&datatype=json";
				//日志中隐藏密码
				Mylog.d("PingACtivity", "getShopSource 获取评价列表"+url.replace("&pwd="+Uri.encode(userpass)+"&", "&pwd=***&"));
				String result = HttpConn.getStr(url,app);
				Mylog.d("PayBalanceACtivity", result);
				JSONObject jObject;
				try {
					jObject = new JSONObject(result);
					if(jObject.getString("error").equals("true")){
						msg.obj=jObject.getString("msg");
						msg.arg1=1;
						h.sendMessage(msg);
					}else{
						if(jObject.isNull("msg")){
							msg.arg1=2;
							h.sendMessage(msg);
						}else{
							msg.obj=jObject.getString("msg");
							msg.arg1=3;
							h.sendMessage(msg);
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// This text is attached to the message, but case 2 of h does not read msg.obj;
					// it shows its own fixed result_null text.
					msg.obj=getString(R.string.data_get_fail);
					msg.arg1=2;
					h.sendMessage(msg);
				}
			}
			@Override
			public synchronized void start() {
				super.start();
			}
		};
		
		getpaydata.start();
		return false;
	}
	
	/**
	 * Runs the balance payment request on a worker thread and forwards the raw response to h as
	 * acoutpay_flag, with no parsing here. Like getpaydata, it always returns false immediately.
	 */
	public boolean aouctpay(){
		Thread getpay = new Thread(){
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);  
				//取出数据  
				String userno = preferences.getString("uid", "");
				String userpass = preferences.getString("pass", "");
				String url = app.getWebConfig()+"/index.php?ctrl=app&action=appacoutpay&orderid="+order_id+"&type="+paytype+"&cost="+waitpay_cost+"&uid="+userno+"&pwd="+Uri.encode(userpass)+"&datatype=json";
				//日志中隐藏密码
				Mylog.d("PayBalanceActivity", "acoutpay"+url.replace("&pwd="+Uri.encode(userpass)+"&", "&pwd=***&"));
				String res = HttpConn.getStr(url,app);
				msg.obj=res;
				msg.arg1=acoutpay_flag;
				h.sendMessage(msg);
			}
			@Override
			public synchronized void start() {
				super.start();
			}
		};
		getpay.start();
		return false;
	}
	
	/**
	 * Re-enables the pay button first, so a failure can be retried. Only error "false" with a
	 * non-null msg counts as success. Every other reply, including unparsable text, shows a
	 * failure toast.
	 */
	public void  acoutpayback(String result){
		Mylog.d("PayBalanceACtivity", result);
		ll.setClickable(true);
		ll.setEnabled(true);
		canclick = true;
		JSONObject jObject;
		try {
			jObject = new JSONObject(result);
			if(jObject.getString("error").equals("true")){
				if(jObject.isNull("msg")){
					Toast.makeText(this, getString(R.string.pay_fail), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, jObject.getString("msg"), Toast.LENGTH_SHORT).show();;
				}
			}else{
				if(jObject.isNull("msg")){
					Toast.makeText(this, getString(R.string.pay_fail), Toast.LENGTH_SHORT).show();
				}else{
					// On success the cart rows for shopid are deleted and the success popup
					// appears. After 2000 ms the popup is dismissed and the activity finishes with
					// result code 1.
					DBUtil.deleteDataFormShopId(context, shopid);
					initorderbyWindow();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mPopupWindow.dismiss();
							Intent intent_ali = new Intent();
							setResult(1, intent_ali);
							PayBalanceAcivity.this.finish();
						}
					}, 2000);
				}
			}
		} catch (JSONException e) {
			Toast.makeText(this, getString(R.string.pay_fail), Toast.LENGTH_SHORT).show();
		}
	}
	
	
	//初始化监听
	private void onClickListener(){
		closebtn.setOnClickListener(new mOnclistener());
	}
	/**
	 * Handles the close button and the pay button ll. Closing finishes with RESULT_CANCELED.
	 */
	private class mOnclistener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			/*
			 * 返回点击事件
			 */
			case R.id.closebtn:
                Intent intent = new Intent();
                PayBalanceAcivity.this.setResult(Activity.RESULT_CANCELED, intent);
                PayBalanceAcivity.this.finish();
				break;
			/*
			 * 支付方式选择事件中的确定按钮跳转事件
			 */
			case R.id.ll:
				// Example: the first showing gives startpage 1, and pressing pay sets payflag. If
				// the user leaves and comes back, startpage becomes 2, so the next press opens
				// OrderDetailActivity for order_id instead of paying again.
				if(startpage>1&&!"".equals(payflag)){
					Intent intent_order_detail = new Intent();
					intent_order_detail.putExtra("orderid",	order_id);
					intent_order_detail.putExtra("shopname",shopname);
					intent_order_detail.setClass(context,
							OrderDetailActivity.class);
					PayBalanceAcivity.this
							.startActivity(intent_order_detail);
				}else{
					ll.setEnabled(false);
					gotopay();
					payflag="已点击过支付";
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Shared listener for the three payment rows, the recharge link and the details link. Picking
	 * a row marks its icon with the themed check, resets the other two icons, records the method
	 * and re-enables the pay button.
	 */
	private class selectOnclistener implements View.OnClickListener{
			@Override
		public void onClick(View v) {
				Resources resources = context.getResources();
				Drawable drawable = resources.getDrawable(R.drawable.new_default_choice);
				if(colorname != null) {
					if(colorname.equals("_green")) {
						drawable = resources.getDrawable(R.drawable.new_default_choice_green);
					}else if(colorname.equals("_yellow")) {
						drawable = resources.getDrawable(R.drawable.new_default_choice_yellow);
					}
				}else {
					drawable = resources.getDrawable(R.drawable.new_default_choice);
				}
				Drawable noselectimg = resources.getDrawable(R.drawable.new_default);
				Drawable blueselectimg = resources.getDrawable(R.drawable.bluegou);
				switch (v.getId()) {
				/*
				 * 选择支付事件
				 */
				case R.id.acoutpaylay:
					ll.setClickable(true);
					ll.setEnabled(true);
					canclick = true;
					acount_choose_icon.setImageDrawable(drawable);
					alipay_choose_icon.setImageDrawable(noselectimg);
					weixin_choose_icon.setImageDrawable(noselectimg);
					choice_pay_name="acountpay";
					if(app.getAppcolor().equals("1")){
						acount_choose_icon.setImageDrawable(blueselectimg);
					}
					break;
				case R.id.alipaylay:
					ll.setClickable(true);
					ll.setEnabled(true);
					canclick = true;
					alipay_choose_icon.setImageDrawable(drawable);
					acount_choose_icon.setImageDrawable(noselectimg);
					weixin_choose_icon.setImageDrawable(noselectimg);
					choice_pay_name="alipay";
					break;
				case R.id.weixinpaylay:
					ll.setClickable(true);
					ll.setEnabled(true);
					canclick = true;
					weixin_choose_icon.setImageDrawable(drawable);
					acount_choose_icon.setImageDrawable(noselectimg);
					alipay_choose_icon.setImageDrawable(noselectimg);
					choice_pay_name="weixinpay";
					if(app.getAppcolor().equals("1")){
						weixin_choose_icon.setImageDrawable(blueselectimg);
					}
					break;
				//点击了前往充值
				case R.id.tv_go_recharge:
					Intent intent = new Intent(context,MyBalanceActivity.class);
					PayBalanceAcivity.this.startActivity(intent);
					break;
				case R.id.tv_see_order:
					//点击查看，获取并显示订单详细信息弹窗
                    getHttpData();
					break;
				default:
					break;
				}
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled only on its first, non-repeated event, so holding the key does not
		// finish the activity twice. The method returns false in every case.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
			setResult(Activity.RESULT_CANCELED, new Intent());
			PayBalanceAcivity.this.finish();
		}
		return false;
	}
	
	/**
	 * On API 19 (KitKat) and above, sets the translucent status bar flag, then turns on status bar
	 * tinting with resource 0.
	 */
	@SuppressLint("NewApi")
    public void setTranslucentStatus() {
        // 判断版本是否在4.4以上，突破4.4才可设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }
	
	/**
	 * Shows the payment success popup, filled with successmsg, full screen over ll. It is neither
	 * focusable nor closed by outside touches, so only the delayed runnable in acoutpayback
	 * dismisses it.
	 */
	private void initorderbyWindow(){
		/*
		 * 下面是实现弹出菜单的窗体
		 */
		View mMenuView = LayoutInflater.from(this).inflate(
				R.layout.popup_windowfor_pay, null);
		Display display = getWindowManager().getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int screenWidth = display.getWidth();
		mPopupWindow = new PopupWindow(mMenuView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		@SuppressWarnings("deprecation")
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		int popuwindowWidth = mPopupWindow.getWidth();
		int popuwindowHeight = mPopupWindow.getHeight();
		
		
		TextView tvMessage=(TextView) mMenuView.findViewById(R.id.paysuccessmsg);
		tvMessage.setText(successmsg);
		
		// 点击窗口外面不取消显示
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Like initorderbyWindow, this popup cannot be closed from outside; only the close image
		// dismisses it.
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setFocusable(false);
		mPopupWindow.showAtLocation(ll, Gravity.CENTER, 0, 0);
	}
	/*
	 * 初始化PopupWindow(查看详细信息)
	 */
	private void initWindowForOrderInfo() {
		/**
		 * 下面是实现弹出菜单的窗体
		 */
		View mMenuView = LayoutInflater.from(this).inflate(
				R.layout.popup_windowfor_orderinfo, null);

		Display display = this.getWindowManager().getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int screenWidth = display.getWidth();
		// 设置popuwindow的宽高
		mPopupWindow = new PopupWindow(mMenuView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		@SuppressWarnings("deprecation")
		int screenHeight = this.getWindowManager().getDefaultDisplay()
				.getHeight();
		int popuwindowWidth = mPopupWindow.getWidth();
		int popuwindowHeight = mPopupWindow.getHeight();

		
		ImageView img_close = (ImageView) mMenuView
				.findViewById(R.id.img_close);

		TextView tv_addr = (TextView) mMenuView.findViewById(R.id.tv_addr);
		TextView tv_name = (TextView) mMenuView.findViewById(R.id.tv_name);
		TextView tv_phone = (TextView) mMenuView.findViewById(R.id.tv_phone);
		TextView tv_shopname = (TextView) mMenuView
				.findViewById(R.id.tv_shopname);
		LinearLayout ll_foods = (LinearLayout) mMenuView
				.findViewById(R.id.ll_foods);
		LinearLayout ll_cxinfo = (LinearLayout) mMenuView
				.findViewById(R.id.ll_cxinfo);
		TextView tv_beizhu = (TextView) mMenuView.findViewById(R.id.tv_beizhu);
		TextView tv_addr_info = (TextView) mMenuView
				.findViewById(R.id.tv_addr_info);
		// 如果是自提，地址显示为商铺地址
		if ("自提".equals(ordertype)) {
			tv_addr.setText(shopaddress);
			tv_addr_info.setText(getString(R.string.qv_addr_nosign));
		} else {
			tv_addr.setText(buyeraddress);
			tv_addr_info.setText(getString(R.string.shouhuo_addr));
		}
		tv_name.setText(buyername);
		tv_phone.setText(buyerphone);
		tv_shopname.setText(shopname1);
		// An empty remark shows the "nothing" text instead of a blank line.
		if("".equals(content)){
			tv_beizhu.setText(getString(R.string.nothing));
		}else{
			tv_beizhu.setText(content);
		}
		
		
		// 循环添加商铺中的全部点菜信息
		ll_foods.removeAllViews();
		for (int i = 0; i < goodlists.size(); i++) {
			View v = LayoutInflater.from(context).inflate(
					R.layout.view_order_good_information, null);
			TextView good_name = (TextView) v.findViewById(R.id.tv_good_name);
			TextView good_num = (TextView) v.findViewById(R.id.tv_good_num);
			TextView good_price = (TextView) v
					.findViewById(R.id.tv_good_price);
			good_num.setVisibility(View.GONE);
			good_name.setText(goodlists.get(i).getName());
			//设置字体颜色
			good_name.setTextColor(Color.parseColor("#808080"));
			good_price.setTextColor(Color.parseColor("#808080"));
			good_name.setTextSize(13);
			good_price.setTextSize(13);
			good_price.setText("x" + goodlists.get(i).getCount());

			ll_foods.addView(v);
		}

		// 循环添加其他费用信息
		ll_cxinfo.removeAllViews();
		for (int i = 0; i < otherlists.size(); i++) {
			View v = LayoutInflater.from(context).inflate(
					R.layout.view_order_good_information, null);
			TextView good_name = (TextView) v.findViewById(R.id.tv_good_name);
			TextView good_num = (TextView) v.findViewById(R.id.tv_good_num);
			TextView good_price = (TextView) v
					.findViewById(R.id.tv_good_price);
			good_num.setVisibility(View.GONE);
			//设置字体颜色
			good_name.setTextColor(Color.parseColor("#808080"));
			good_price.setTextColor(Color.parseColor("#808080"));
			good_name.setTextSize(13);
			good_price.setTextSize(13);
			good_name.setText(otherlists.get(i).getName());

			good_price.setText(otherlists.get(i).getCost());
			ll_cxinfo.addView(v);
		}

		/*
		 * 添加各种监听
		 */
		// 点击关闭按钮关闭弹窗
		img_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setFocusable(false);
		mPopupWindow.showAtLocation(ll, Gravity.CENTER, 0, 0);
	}
	/*
	 * 获取网络数据
	 */
	public void getHttpData(){
		// 更加订单id获取订单的所有信息
		SharedPreferences preferences = getSharedPreferences("userInfo",
				MODE_PRIVATE);
		String userno = preferences.getString("uid", "");
		String userpass = preferences.getString("pass", "");
		final String url = app.getWebConfig()
				+ "/index.php?ctrl=app&action=lastorderdet&uid=" + userno
				+ "&pwd=" + Uri.encode(userpass) + "&datatype=json&orderid="
				+ order_id+"&version="+app.getVersion();
		//日志中隐藏密码
		Log.e("order--information--url", url.replace("&pwd=" + Uri.encode(userpass) + "&", "&pwd=***&"));
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = HttpConn.getStr(url, app);
				try {
					JSONObject jObject = new JSONObject(result);
					// Any other error value sends arg1 1 with the raw msg value. A missing key or
					// bad JSON sends arg1 2.
					if (jObject.getString("error").equals("false")) {
						JSONObject obj = jObject.getJSONObject("msg");
						shopname1 = obj.getString("shopname");
						shopaddress = obj.getString("shopaddress");
						ordertype = obj.getString("ordertype");
						content = obj.getString("content");
						buyername = obj.getString("buyername");
						buyerphone = obj.getString("buyerphone");
						buyeraddress = obj.getString("buyeraddress");
						final List<GoodBean> goods = new ArrayList<GoodBean>();
						final List<GoodBean> others = new ArrayList<GoodBean>();
						JSONArray array = obj.getJSONArray("goodlist");
						for (int i = 0; i < array.length(); i++) {
							GoodBean good = new GoodBean();
							good.setCount(array.getJSONObject(i).getString(
									"goodscount"));
							good.setName(array.getJSONObject(i).getString(
									"zpname"));
							goods.add(good);
						}

						JSONArray other = obj.getJSONArray("othercostlist");
						for (int i = 0; i < other.length(); i++) {
							GoodBean good1 = new GoodBean();

							good1.setCost(other.getJSONObject(i).getString(
									"goodscost"));
							good1.setName(other.getJSONObject(i).getString(
									"goodsname"));
							others.add(good1);
						}
						// 订单信息展示.
						h.post(new Runnable() {
							@Override
							public void run() {
								goodlists.clear();
								goodlists.addAll(goods);
								otherlists.clear();
								otherlists.addAll(others);
								Message msg = new Message();
								msg.arg1 = 4;
								h.sendMessage(msg);
							}
						});
					} else {
						Message msg = new Message();
						msg.arg1 = 1;
						msg.obj = jObject.get("msg");
						h.sendMessage(msg);
					}
				} catch (JSONException e) {
					Message msg = new Message();
					msg.arg1 = 2;
					h.sendMessage(msg);
				}
			}
		}).start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every return to the screen, for example after the WeChat app, the recharge
		// screen or the order details. mOnclistener compares the count with 1 to decide what the
		// pay button does.
		startpage++;
		Log.e("进入支付页面的次数",startpage+"   次数");
	}

}
