/*
 * Receives the results that the WeChat SDK sends back to the app. onCreate and onNewIntent both
 * pass the current intent to the IWXAPI, which then calls onReq or onResp on this activity. A
 * payment response shows a dialog with the error code, finishes the activity when that dialog is
 * dismissed, and reports success or failure to PayBalanceAcivity through its static handler h. An
 * authorization response only shows its code in a toast.
 */
package com.bravivan.app.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.bravivan.app.PayBalanceAcivity;
import com.bravivan.app.R;

public class WXPayEntryActivity  extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    
    private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
    	
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() matching the latest delivery, because an existing instance
		// of this activity can receive a new callback without being recreated.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.e(TAG, "onPayFinish, errCode = " + req.openId);
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e(TAG, "onPayFinish, errCode = " + resp.errCode+resp.errStr+"xxx");
		// 5: 微信支付结果
		if(resp.getType()==5){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
			builder.setTitle(getString(R.string.hint));
			builder.setMessage(getString(R.string.wx_pay_result)+String.valueOf(resp.errCode));
			Log.e("----------》》》》", String.valueOf(resp.errCode));
			// The activity finishes only on dismiss, so it stays on screen under the result dialog
			// until the user closes it.
			builder.show().setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			});
			
			Message message=new Message();
			// Every code other than ERR_OK, including a user cancel, is reported with arg1 89, and
			// ERR_OK is reported with arg1 88. The report is skipped when the handler h is not
			// set.
			if (resp.errCode != BaseResp.ErrCode.ERR_OK) {  // 支付失败
				message.arg1=89;    //设置该条消息的消息类型
				if(PayBalanceAcivity.h!=null)
					PayBalanceAcivity.h.sendMessage(message);   //发消息
			}else {
				message.arg1=88;    //设置该条消息的消息类型
				if(PayBalanceAcivity.h!=null)
					PayBalanceAcivity.h.sendMessage(message);   //发消息
			}
			
		}
		
		// 1: 授权登录结果
		if(resp.getType()==1){
			// The cast assumes that a type 1 response is a SendAuth.Resp; any other class here
			// would throw ClassCastException.
			Toast.makeText(this, "code = " + ((SendAuth.Resp)resp).code, Toast.LENGTH_SHORT).show();
		}
		
		if (resp.errCode != -4) {
		}

	}
}
