package com.tencent.mm.opensdk.openapi;

/**
 * Stand-in for the WeChat open SDK's IWXAPI (the WeChat app can't be here): registering only
 * records the app id.
 */
public class IWXAPI {
    public String appId;

    public boolean registerApp(String appId) {
        this.appId = appId;
        return appId != null;
    }
}
