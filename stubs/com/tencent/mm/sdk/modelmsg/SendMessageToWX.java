package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK's share request. scene 0 is a chat, 1 Moments.
 */
public class SendMessageToWX {
	public static class Req {
		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
