/*
 * Entry screen for a shared link. It reads the "extInfo" extra as a URI, picks a target screen
 * from its shareMediaType query parameter, and starts that screen with extras built from the other
 * query parameters. If no target can be built, it shows a toast and closes. The firstStart flag
 * makes the first onStart do nothing. Any later onStart, such as coming back from the started
 * screen, opens MainActivity and closes this one.
 */
package com.gartetor.xjwwezzqtsg.wxapi;

import lib.core.ui.BaseActivity;
import app.core.weixin.WeixinConfig;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.gartetor.bookstore.document.BookInfo;
import com.gartetor.bookstore.ui.OpdsBookDetailActivity;
import com.gartetor.scholarship.ui.BookDetailActivity;
import com.gartetor.scholarship.ui.JournalDetailActivity;
import com.gartetor.ui.MainActivity;
import com.gartetor.ui.WeiXinLoadingActivity;
import com.gartetor.xjwwezzqtsg.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WxDataGetActivity extends BaseActivity {

    public boolean firstStart = true;

    public final void handleShareIntent() {
        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is started, no toast is shown and the activity stays open.
        if (bundle != null) {
            String extInfo = bundle.getString("extInfo");
            Bundle extras = new Bundle();
            Uri uri = Uri.parse(extInfo);
            // shareMediaType must be a decimal integer; a missing or non-numeric value makes
            // parseInt throw. Values other than 0 to 4 leave intent null and lead to the toast.
            int resType = Integer.parseInt(uri.getQueryParameter("shareMediaType"));
            Intent intent = null;
            switch (resType) {
            case 4:
            case 1:
            {
                // Types 1 and 4 share one path: an action-based intent that carries only the
                // resource id.
                intent = new Intent(WeixinConfig.Actions.openResource);
                extras.putString("id", uri.getQueryParameter("id"));
                intent.putExtras(extras);
                break;
            }
            case 0:
            {
                String url = uri.getQueryParameter("d");
                String dxNumberUrl = uri.getQueryParameter("dxNumber");
                String languageType = uri.getQueryParameter("languageType");
                extras.putCharSequence(BookDetailActivity.D_PARAM_EXTRA, url);
                extras.putCharSequence(BookDetailActivity.DX_NUMBER_URL_EXTRA, dxNumberUrl);
                // languageType "0" maps to true and any other value to false. The parameter must
                // be present, because equals is called on it directly.
                extras.putBoolean(BookDetailActivity.LANGUAGE_EXTRA, languageType.equals("0") ? true : false);
                extras.putInt("_key_WeiXinLoading_type", 1);
                intent = new Intent();
                intent.putExtras(extras);
                intent.setClass(this, WeiXinLoadingActivity.class);
                break;
            }
            case 2:
            {
                String url = uri.getQueryParameter("d");
                String dxNumberUrl = uri.getQueryParameter("dxNumber");
                String languageType = uri.getQueryParameter("languageType");
                extras.putCharSequence(JournalDetailActivity.dParamKey, url);
                extras.putCharSequence(JournalDetailActivity.dxNumberKey, dxNumberUrl);
                // This is the same mapping as type 0, but under the journal screen's own extra
                // keys and with detail type 3.
                extras.putBoolean("JournalDetailActivity_lanuage_chinese", languageType.equals("0") ? true : false);
                extras.putInt(JournalDetailActivity.JOURNAL_DETAIL_TYPE, 3);
                intent = new Intent();
                intent.putExtras(extras);
                intent.setClass(this, JournalDetailActivity.class);
                break;
            }
            case 3:
            {
                String json = null;
                try {
                    // This handles JSON that was encoded twice. For example, "%257B" decodes to
                    // "%7B", which still starts with "%", so a second pass gives "{".
                    json = URLDecoder.decode(uri.getQueryParameter("json"), "utf-8");
                    if (json.startsWith("%")) {
                        json = URLDecoder.decode(json, "utf-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                BookInfo bookInfo = BookInfo.fromJson(json);
                // A null result from fromJson leaves intent null, so the toast-and-finish branch
                // below runs.
                if (null != bookInfo) {
                    intent = new Intent(this, OpdsBookDetailActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("bookInfo", bookInfo);
                }
                break;
            }
            }

            // On success this activity is not finished, so it stays underneath the started screen,
            // and its next onStart sends the user to MainActivity.
            if (null != intent) {
                startActivity(intent);
            } else {
                Toast.makeText(this, R.string.cannot_lookup_resource, Toast.LENGTH_SHORT)
                        .show();
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleShareIntent();

    }

    @Override
    public void onStart() {
        super.onStart();
        // The first onStart follows onCreate and only clears the flag.
        if (firstStart) {
            firstStart = false;
        } else {
            // Returning to this screen opens the main screen
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
