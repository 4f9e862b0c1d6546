package common.app.scholarship.helper;

import lib.app.util.ToastUtil;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.gartetor.scholarship.ui.LoadingJournalActivity;

/**
 * Tells why a journal article can't be opened page by page: 0 no page info came, 1 its pages
 * could not be read.
 */
public class LoadingHandler extends Handler {
    public LoadingJournalActivity activity;

    public LoadingHandler(LoadingJournalActivity activity) {
        // Bound to the main looper so the toast shows whatever thread sends the message.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any what other than 0 reads as the page error.
        ToastUtil.show(activity, msg.what == 0 ? "获取期刊信息失败" : "页码解析失败");
    }
}
