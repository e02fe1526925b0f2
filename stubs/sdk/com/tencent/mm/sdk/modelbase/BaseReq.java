// Stand-in for WeChat's request base (com.tencent.mm.sdk.modelbase.BaseReq).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    /** 1 sign-in, 2 share, 4 show a message from WeChat, 5 payment. */
    public abstract int getType();
}
