package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat open SDK's IWXAPIEventHandler: gets the requests WeChat opens the app
 * with.
 */
public interface IWXAPIEventHandler {
    void onReq(BaseReq req);
}
