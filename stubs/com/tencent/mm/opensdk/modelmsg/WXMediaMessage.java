// Stands in for the WeChat OpenSDK's WXMediaMessage: the message shared to WeChat.
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {

    /** The content of a message: an image or a web page. */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
