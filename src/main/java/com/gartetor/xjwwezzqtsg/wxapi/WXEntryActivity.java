package com.gartetor.xjwwezzqtsg.wxapi;

import com.gartetor.weixin.BaseWXEntryActivity;

/**
 * Exists so the WeChat entry class sits under this app's package. All behavior comes from
 * BaseWXEntryActivity.
 */
public class WXEntryActivity extends BaseWXEntryActivity {

}
