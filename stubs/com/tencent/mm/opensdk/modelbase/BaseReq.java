package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat open SDK's BaseReq: what the app sends WeChat, or WeChat the app.
 */
public abstract class BaseReq {
}
