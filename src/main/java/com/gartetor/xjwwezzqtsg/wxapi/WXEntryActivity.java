package com.gartetor.xjwwezzqtsg.wxapi;

import com.gartetor.weixin.WXEntryActivity2;

/**
 * Exists so the WeChat entry class sits under this app's package. All behavior comes from
 * WXEntryActivity2.
 */
public class WXEntryActivity extends WXEntryActivity2 {

}
