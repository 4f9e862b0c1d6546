package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat open SDK's ShowMessageFromWX: WeChat asks the app to show a message of
 * its own that the user tapped.
 */
public class ShowMessageFromWX {

    public static class Req extends BaseReq {
        public WXMediaMessage message;
    }
}
