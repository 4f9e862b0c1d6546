package com.gartetor.weixin;

import app.core.weixin.WeixinConfig;
import lib.common.share.bean.ShareContent;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's one WeChat client, made with the app id WeixinConfig holds; screens that can share
 * to WeChat register the app with it, and a share goes out through it as an app message whose
 * extInfo is the screen's share query behind SHARE_URI. WeChat hands that extInfo back to
 * WXEntryActivity when the message is tapped, and WxDataGetActivity opens the same item again.
 */
public class WxClientApi {
    public static final String SHARE_URI = "xjwwezzqtsg://share?";
    static WxClientApi instance;
    public IWXAPI api;

    /**
     * One client per process, built on the application context so the singleton holds no activity;
     * later callers' contexts are ignored.
     */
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

    public boolean share(ShareContent content) {
        WXAppExtendObject link = new WXAppExtendObject();
        link.extInfo = SHARE_URI + content.getShareUrl();
        WXMediaMessage message = new WXMediaMessage(link);
        message.title = content.getTitle();
        message.description = content.getDescription();
        // Without a thumbnail the message goes out with none.
        if (content.thumbnail != null) {
            message.setThumbImage(content.thumbnail);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = message;
        // Returns what sendReq reports.
        return api.sendReq(req);
    }
}
