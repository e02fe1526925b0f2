// Stand-in for WeChat's API factory (com.tencent.mm.sdk.openapi.WXAPIFactory): WeChat is never installed, so every request comes back failed to the app's wxapi entry activity.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    private static final String EXTRA_TYPE = "wxapi.type";
    private static final String EXTRA_TRANSACTION = "wxapi.transaction";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new NotInstalledApi(context);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new NotInstalledApi(context);
    }

    private static class NotInstalledApi implements IWXAPI {
        private final Context context;

        NotInstalledApi(Context context) {
            this.context = context;
        }

        /** There is no WeChat to register with. */
        @Override
        public boolean registerApp(String appId) {
            return false;
        }

        /**
         * Starts the app's own wxapi.WXPayEntryActivity (payments) or wxapi.WXEntryActivity
         * (the rest) as WeChat would, to hand back the failed answer; returns false, as nothing
         * reached WeChat.
         */
        @Override
        public boolean sendReq(BaseReq req) {
            String entry = req.getType() == 5 ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
            Intent intent = new Intent()
                    .setClassName(context, context.getPackageName() + entry)
                    .putExtra(EXTRA_TYPE, req.getType())
                    .putExtra(EXTRA_TRANSACTION, req.transaction)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No entry activity: nobody to answer.
            }
            return false;
        }

        /** Gives the handler the failed answer that sendReq put in the intent. */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            BaseResp resp;
            switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
                case 1:
                    resp = new SendAuth.Resp();
                    break;
                case 2:
                    resp = new SendMessageToWX.Resp();
                    break;
                case 5:
                    resp = new PayResp();
                    break;
                default:
                    return false;
            }
            resp.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
            resp.errStr = "WeChat is not installed";
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
