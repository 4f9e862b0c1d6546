package lib.common.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.share.R;
import com.gartetor.weixin.WxClientApi;

import lib.common.share.bean.ShareContent;

/**
 * The share button of the detail screens: asks where to share (Sina, Tencent or Renren Weibo, or
 * WeChat), loads the screen's ShareContent from its ResultListener off the UI thread, and opens the
 * Weibo share screen with it as the "shareBean" extra, or sends it to WeChat through WxClientApi.
 * Nothing happens when the screen has nothing to share.
 */
public class DetailLoader {
    /** Named, not linked: the share screen lives in the app, this class in the library. */
    public static final String SHARE_SCREEN = "com.gartetor.weibo.WeiboShareActivity";

    public Context context;
    public ResultListener listener;

    public DetailLoader(Context context, ResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void share() {
        // This order fixes shareType as list index plus one, so Sina is 1 and WeChat is 4. Reorder
        // this list and load() together.
        String[] targets = { context.getString(R.string.weibo_sina),
                context.getString(R.string.weibo_tencent), context.getString(R.string.weibo_renren),
                context.getString(R.string.share_weixin) };
        new AlertDialog.Builder(context).setTitle(R.string.share_to)
                .setItems(targets, (dialog, which) -> load(which + 1)).show();
    }

    /** shareType: 1 Sina, 2 Tencent, 3 Renren, 4 WeChat. */
    public void load(final int shareType) {
        final Handler main = new Handler(Looper.getMainLooper());
        // A new thread is started per tap, because getShareContent may block while it downloads
        // the cover.
        new Thread(() -> {
            final ShareContent content = listener.getShareContent(true);
            // Goes back to the main thread before starting an activity or calling WxClientApi.
            main.post(() -> {
                // WeChat content is sent with its shareType left unset; only the Weibo targets get
                // one.
                if (content != null && shareType == 4) {
                    WxClientApi.getInstance(context).share(content);
                } else if (content != null) {
                    content.setShareType(shareType);
                    // setClassName takes the package from context, so the share screen must belong
                    // to that app. context should be an Activity, since starting an activity from
                    // another context without FLAG_ACTIVITY_NEW_TASK throws.
                    context.startActivity(new Intent().setClassName(context, SHARE_SCREEN)
                            .putExtra("shareBean", content));
                }
            });
        }).start();
    }
}
