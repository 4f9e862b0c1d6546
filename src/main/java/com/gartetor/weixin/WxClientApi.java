package com.gartetor.weixin;

import app.core.weixin.WeixinConfig;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's one WeChat client, made with the app id WeixinConfig holds; screens that can share
 * to WeChat register the app with it.
 */
public class WxClientApi {
    static WxClientApi instance;
    public IWXAPI api;

    public static synchronized WxClientApi getInstance(Context context) {
        if (instance == null) {
            instance = new WxClientApi();
            instance.api = WXAPIFactory.createWXAPI(context.getApplicationContext(), WeixinConfig.appId);
        }
        return instance;
    }

    public boolean registerApp() {
        return api.registerApp(WeixinConfig.appId);
    }
}
