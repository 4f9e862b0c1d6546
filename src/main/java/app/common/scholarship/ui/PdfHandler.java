package app.common.scholarship.ui;

import lib.app.util.ToastUtil;

import android.os.Handler;
import android.os.Message;

import com.gartetor.scholarship.ui.ReadOnlinePdf;

/**
 * Ends the PDF download screen: message 0 (the file's path) opens the reader, message 1 tells
 * why nothing can be read (the server's reason, or that the download failed). The screen then
 * closes, so its result reaches the caller.
 */
public class PdfHandler extends Handler {
    public ReadOnlinePdf activity;

    public PdfHandler(ReadOnlinePdf activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any what other than 0 counts as failure; a non-null obj must then be a String.
        if (msg.what == 0) {
            activity.openReader((String) msg.obj);
        } else {
            ToastUtil.show(activity, msg.obj != null ? (String) msg.obj : "全文下载失败");
        }
        // The screen finishes in both cases.
        activity.finish();
    }
}
