// Stand-in for WeChat's show-message request (com.tencent.mm.sdk.modelmsg.ShowMessageFromWX); the stand-in never sends one.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class ShowMessageFromWX {

    private ShowMessageFromWX() {
    }

    public static class Req extends BaseReq {
        public WXMediaMessage message;

        @Override
        public int getType() {
            return 4;
        }
    }
}
