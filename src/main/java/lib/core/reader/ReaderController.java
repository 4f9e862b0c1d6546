package lib.core.reader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.gartetor.xjwwezzqtsg.R;

/**
 * Gets the result codes of a reader a search screen started (PathRequestActivity, request 1026561)
 * as messages, and tells the user when opening failed. A cancel (code 0) says nothing.
 */
public class ReaderController extends Handler {
    public Context context;

    public ReaderController() {
        // Bound to the main looper, so messages sent from any thread run where a Toast can be
        // shown.
        super(Looper.getMainLooper());
    }

    /**
     * Must be called before any message arrives, or failures are dropped without a word.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        // The result code is passed into the message string as its format argument.
        if (msg.what != 0 && context != null) {
            Toast.makeText(context, context.getString(R.string.reader_open_failed, msg.what),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
