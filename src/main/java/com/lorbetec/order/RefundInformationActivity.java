/*
 * Shows the refund details of one order and lets the user cancel the refund or open RefundActivity
 * to apply again. getHttpData runs on a new thread, parses the server's msg object with Gson into
 * msgBean and posts CONTENT. The main-thread handler then calls getInformation to redraw the
 * status, amount, action buttons and step list. Each action button comes from the server's botton
 * list: dotype "1" opens a confirm dialog whose OK button calls getCancelRefund, and dotype "2"
 * starts RefundActivity. color, colorName, account, password and myApp are inherited from
 * BaseActivity.
 */
package com.lorbetec.order;

import Ixlelor.HttpConn;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.RefundInformationBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.google.gson.Gson;
import com.bravivan.app.BaseActivity;
import com.bravivan.app.R;

import myapp.Util;

import myview.StepRefundView;

import org.json.JSONException;
import org.json.JSONObject;

import util.DensityUtil;

/**
 * @api	退款说明
 */
public class RefundInformationActivity extends BaseActivity {

	/**
	 * Values of msg.what that worker threads send and handlerCallback dispatches on.
	 */
	private final static int ERROR = 0;
	private final static int CONTENT = 1;
	private final static int REFUND_SUCCESS = 2;
	private final static int NETWORK_ERROR = 4;

	private Context context;
	private View top;
	private TextView moneyTv;
	private TextView accountTv;
	private TextView statusTv;
	private LinearLayout bottomLlay;//操作选项
	private LinearLayout contentLlay;//退款说明内容
	private TextView noticeTv;
	private TextView contentTv;
	private TextView okTv;
	private TextView cancelTv;
	private AlertDialog alertDialog;

	private String orderId="";
	/**
	 * Starts as an empty bean and is replaced by the getHttpData worker before CONTENT is sent.
	 */
	private RefundInformationBean.MsgBean msgBean=new RefundInformationBean.MsgBean();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_information);
		context=this;
		orderId=getIntent().getStringExtra("orderid");
		initView();
		setHeadView();
	}


	/**
	 * @api	控件
	 */
	private void initView(){
		top=findViewById(R.id.top);
		top.setBackgroundColor(Color.parseColor(color));
		moneyTv=(TextView) findViewById(R.id.tv_money);
		accountTv=(TextView) findViewById(R.id.tv_account);
		statusTv=(TextView) findViewById(R.id.tv_status);
		bottomLlay=(LinearLayout)findViewById(R.id.llay_bottom);
		contentLlay=(LinearLayout) findViewById(R.id.llay_content);
		
	}
	
	
	/**
	 * @api	标题设置
	 */
	private void setHeadView (){
		setHeaderTitle(top,getString(R.string.details_refunds));
		setHeaderLeftImage(top, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Data is reloaded on every resume, so the screen shows changes made in RefundActivity.
		// onRestart also calls getHttpData, so a return to this screen sends one request from
		// each.
		getHttpData();

	}
	
	
	/**
	 * 获取数据
	 */
	public  void getHttpData() {
		String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=drawbacklog&uid=" + account + "&pwd=" + Uri.encode(password) + "&datatype=json&orderid=" + orderId;
		// 日志中隐藏密码
		Log.e("order---url", url.replace("&pwd=" + Uri.encode(password) + "&", "&pwd=***&"));
		new Thread(new Runnable() {
			@Override
			public void run() {

				String result0 = HttpConn.getStr(url, myApp);
				try {
					JSONObject object = new JSONObject(result0);
					// An error of "false" means the details are in msg; any other value sends
					// ERROR with the server's msg as the toast text.
					if (object.getString("error").equals("false")) {

						JSONObject msgObject = object.getJSONObject("msg");

						// The bean is replaced on the worker thread before CONTENT is posted, so
						// getInformation reads the new data on the main thread.
						msgBean=new Gson().fromJson(msgObject.toString(),RefundInformationBean.MsgBean.class);

						handler.sendEmptyMessage(CONTENT);

					} else {
						handler.sendMessage(handler.obtainMessage(ERROR, object.get("msg")));

					}

				} catch (JSONException e) {
					e.printStackTrace();
					// A response that is not valid JSON, or that lacks error or msg, ends here and
					// shows the network-delay toast.
					handler.sendEmptyMessage(NETWORK_ERROR);
				}
			}
		}).start();
	}
	
	
	/**
	 * 取消退款
	 */
	public void getCancelRefund (){
		String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=cancelrefund&uid=" + account + "&pwd=" + Uri.encode(password)
				+ "&datatype=json&orderid=" +orderId;

		// 日志中隐藏密码
		Log.e("cancel--refund---url", url.replace("&pwd=" + Uri.encode(password) + "&", "&pwd=***&"));

			new Thread(new Runnable() {
				@Override
				public void run() {
					String result0 = HttpConn.getStr(url,	myApp);

					try {
						JSONObject object = new JSONObject(result0);
						// An error of "false" means the cancel was accepted; REFUND_SUCCESS then
						// closes the dialog and reloads the details.
						if (object.getString("error").equals("false")) {

							
							
							handler.sendEmptyMessage(REFUND_SUCCESS);
							
						}else {
							
							handler.sendMessage(handler.obtainMessage(ERROR, object.get("msg")));
						
						}

					} catch (JSONException e) {
						e.printStackTrace();

						handler.sendEmptyMessage(NETWORK_ERROR);

					}

				}
			}).start();

	};
	
	@Override
	protected void onRestart() {

		super.onRestart();
		getHttpData();

	}
	
	/**
	 * 展示数据
	 */
	private void getInformation(){
		statusTv.setText(msgBean.getStatus());
		accountTv.setText(msgBean.getAccount());
		moneyTv.setText(msgBean.getCost());

		// Both containers are cleared first, so a reload after a resume or a cancel replaces the
		// rows rather than adding to them.
		bottomLlay.removeAllViews();//操作选项布局
		for (int i = 0; i <msgBean.getBotton().size(); i++) {
			initFlowLayoutView(bottomLlay,msgBean.getBotton().get(i));
		}

		RefundInformationBean.MsgBean.DrawbacklogBean drawbacklogBean;

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		contentLlay.removeAllViews();

		contentLlay.removeAllViews();

		for (int i = 0; i <msgBean.getDrawbacklog().size() ; i++) {

			drawbacklogBean=msgBean.getDrawbacklog().get(i) ;

			boolean top,bottom;

			// The first entry gets top true and the last gets bottom true. With three entries the
			// flags are (true,false), (false,false), (false,true), and a single entry gets both.
			top=i==0?true:false;

			bottom=i==msgBean.getDrawbacklog().size()-1?true:false;

			StepRefundView stepRefundView =new StepRefundView(context);

			stepRefundView.setFormat(	drawbacklogBean,top,bottom,colorName,color);

			contentLlay.addView(stepRefundView,layoutParams);


		}
		
	}

	/**
	 * 名称:	欲拖回次订单菜单？
	 *
	 */
	private void operationAlert(){

		// The dialog is shown before its window gets the custom layout. alertDialog is kept in a
		// field so REFUND_SUCCESS can dismiss it later.
		alertDialog=new AlertDialog.Builder(this).create();

		alertDialog.show();//显示dialog
		// Clearing these flags lets the dialog window take focus and the soft keyboard, which
		// SOFT_INPUT_STATE_VISIBLE then asks to show.
		alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);


		alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);



		Window window = alertDialog.getWindow();

		window.setContentView(R.layout.alert_operation);
		okTv=(TextView) window.findViewById(R.id.tv_ok);
		cancelTv=(TextView) window.findViewById(R.id.tv_cancel);
		noticeTv=(TextView) window.findViewById(R.id.tv_notice);
		contentTv=(TextView) window.findViewById(R.id.tv_content);

		//设置样式
		noticeTv.setText(getString(R.string.sure_refund));
		okTv.setText(getString(R.string.affirm));
		contentTv.setText(getString(R.string.refund_content));
		contentTv.setVisibility(View.VISIBLE);
		okTv.setTextColor(Color.parseColor(color));

		okTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// A second tap in quick succession is ignored so the cancel request is sent once
				// per click burst.
				if (Util.isFastDoubleClick()){

				}else {
					getCancelRefund();
				}

			}
		});

		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				alertDialog.dismiss();
			}
		});


	}


	private void initFlowLayoutView(LinearLayout layout,RefundInformationBean.MsgBean.BottonBean bottonBean)
	{

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Each button is 15dp below the previous one and 36dp high, converted to pixels for the
		// current screen density.
		layoutParams.setMargins(0, DensityUtil.dip2px(context,15),0,0);
		layoutParams.height=DensityUtil.dip2px(context,36);
		TextView textview=new TextView(context);
		textview.setText(bottonBean.getText());

		// styletype "1" gives black text on line2, and "2" gives white text on a background tinted
		// by colorName; any other value keeps the TextView defaults.
		if (bottonBean.getStyletype().equals("1")) {
			textview.setTextColor(ContextCompat.getColor(context,R.color.black));
			textview.setBackgroundResource(R.drawable.line2);
		}else if(bottonBean.getStyletype().equals("2")){
			textview.setTextColor(ContextCompat.getColor(context,R.color.white));
			if (colorName!=null) {
				if (colorName.equals("_green")) {
					textview.setBackgroundResource(R.drawable.line3_green);
				}else if (colorName.equals("_yellow")) {
					textview.setBackgroundResource(R.drawable.line3_yellow);
				} else {
					textview.setBackgroundResource(R.drawable.line3);
				}
			}else {
				textview.setBackgroundResource(R.drawable.line3);
			}
		}
		textview.setTextSize(12);
		textview.setGravity(Gravity.CENTER);
		textview.setLayoutParams(layoutParams);
		//将textview添加到流布局
		layout.addView(textview);

		textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (bottonBean.getDotype().equals("1")){
					operationAlert();
				}else if (bottonBean.getDotype().equals("2")){

					// The order id and the displayed cost are passed as orderid and allcost, the
					// extras RefundActivity reads. It is started without a result, so the refresh
					// comes from onRestart and onResume.
					Intent intent=new Intent();
					intent.putExtra("orderid",orderId);
					intent.putExtra("allcost",msgBean.getCost());
					intent.setClass(context,RefundActivity.class);
					context.startActivity(intent);

				}

			}
		});
	}

	/**
	 * The handler is built in a field initializer on the main thread, so every case runs on the UI
	 * thread. Returning false also passes each message to Handler.handleMessage, which a plain
	 * Handler leaves empty.
	 */
	private final Handler.Callback handlerCallback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what){
				case ERROR:

					ToastUtil.showToastByThread(context, "" +msg.obj);
					break;
				case NETWORK_ERROR:{
					ToastUtil.showToastByThread(context, context.getString(R.string.network_delay_retry));
				}
				break;
				case REFUND_SUCCESS:
					// alertDialog is set by operationAlert, whose OK button is the only caller of
					// getCancelRefund here.
					alertDialog.dismiss();
					ToastUtil.showToastByThread(context, context.getString(R.string.refunds_apply_success));
					getHttpData();//操作完毕，刷新页面
					break;

				case CONTENT:
					getInformation();
					break;
				default:
					break;
			}
			return false;
		}
	};

	Handler handler = new Handler(handlerCallback);
}
