package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

/**
 * Stand-in for the WeChat open SDK's IWXAPI (the WeChat app can't be here): registering records
 * the app id, a share is kept in sent as WeChat would hold it, and the Intent WeChat opens the
 * app's entry with (a tapped app message: its extInfo under EXT_INFO) becomes a
 * ShowMessageFromWX request for the handler.
 */
public class IWXAPI {
    public static final String EXT_INFO = "_wxappextendobject_extInfo";
    public String appId;
    public BaseReq sent;

    public boolean registerApp(String appId) {
        this.appId = appId;
        return appId != null;
    }

    public boolean sendReq(BaseReq req) {
        sent = req;
        return true;
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        String extInfo = intent.getStringExtra(EXT_INFO);
        if (extInfo == null) {
            return false;
        }
        WXAppExtendObject object = new WXAppExtendObject();
        object.extInfo = extInfo;
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage(object);
        handler.onReq(req);
        return true;
    }
}
