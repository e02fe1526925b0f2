// Stand-in for WeChat's app data message content (com.tencent.mm.sdk.modelmsg.WXAppExtendObject).
package com.tencent.mm.sdk.modelmsg;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
    public String filePath;
}
