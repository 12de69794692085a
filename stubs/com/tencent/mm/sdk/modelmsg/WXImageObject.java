package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK's image object: a local image file.
 */
public class WXImageObject implements WXMediaMessage.IMediaObject {
	public String imagePath;
}
