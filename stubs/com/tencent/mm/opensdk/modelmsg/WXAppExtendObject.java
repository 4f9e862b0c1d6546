package com.tencent.mm.opensdk.modelmsg;

/**
 * Stand-in for the WeChat open SDK's WXAppExtendObject: an app message, whose extInfo WeChat
 * hands back to the app when the message is tapped.
 */
public class WXAppExtendObject {
    public String extInfo;
}
