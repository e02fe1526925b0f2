// Stand-in for WeChat's shared message (com.tencent.mm.sdk.modelmsg.WXMediaMessage).
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    /** The content of a message: a web page, an app's data. */
    public interface IMediaObject {
    }
}
