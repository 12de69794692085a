package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK's message: an image or a webpage, with title, description and
 * thumbnail bytes.
 */
public class WXMediaMessage {
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(IMediaObject object) {
		mediaObject = object;
	}
}
