package lib.common.reader.epub;

import android.os.Message;

import com.elnoren.reader.epub.EpubActivity;

/** Passes the engine's layout events, from whatever thread, to the reader screen's handler. */
public class ReaderEventListener implements ReaderEventCallback {
    final EpubActivity activity;

    public ReaderEventListener(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(int type, String data) {
        // The type becomes the message's what and the data its obj; the handler runs it on its own
        // thread.
        Message.obtain(activity.messageHandler, type, data).sendToTarget();
    }
}
