package com.gartetor.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gartetor.xjwwezzqtsg.wxapi.WxDataGetActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * What WeChat opens the app with (as <pkg>.wxapi.WXEntryActivity): an app message the user
 * tapped carries the extInfo WxClientApi shared, which goes to WxDataGetActivity as "extInfo" to
 * open the item it names. The screen itself shows nothing and closes at once.
 */
public class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent goes to the WeChat SDK, which calls back onReq; finish follows at once so
        // this screen never stays shown.
        WxClientApi.getInstance(this).api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        // Only a tapped message is acted on; any other request from WeChat is ignored.
        if (req instanceof ShowMessageFromWX.Req) {
            WXAppExtendObject link = (WXAppExtendObject) ((ShowMessageFromWX.Req) req).message.mediaObject;
            startActivity(new Intent(this, WxDataGetActivity.class).putExtra("extInfo", link.extInfo));
        }
    }
}
