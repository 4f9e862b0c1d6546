package lib.common.reader;

import app.common.account.AccountPrefs;
import lib.app.util.UrlUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.mark.PageMark;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Sends a bookmark (or, for PageMarkSyncer, a note) with its action to the reading server for
 * the signed-in user. Once the server has it, the handler is told with the mark as obj and arg1
 * 0 (now known to the server) or, for a deletion, 3 (reload the list).
 */
public class BookmarkSyncer {
    public static final String URL = "http://m.reading.example/reader/marks.jspx";

    final Context context;

    BookmarkSyncer(Context context) {
        // The application context is kept so the background thread does not hold on to the screen.
        this.context = context.getApplicationContext();
    }

    public static BookmarkSyncer of(Context context) {
        return new BookmarkSyncer(context);
    }

    public void sync(final BookMarks mark, final Handler handler) {
        // Built on the caller's thread, so the mark's JSON is taken before the thread starts. Kind
        // 1 marks a note.
        final String url = URL + "?uid=" + UrlUtils.encode(AccountPrefs.getUid(context))
                + "&kind=" + (mark instanceof PageMark ? 1 : 0) + "&id=" + UrlUtils.encode(mark.id)
                + "&action=" + mark.action + "&mark=" + UrlUtils.encode(new Gson().toJson(mark));
        new Thread() {
            @Override
            public void run() {
                try {
                    // A null or non-JSON answer makes JSONObject throw. Any result other than 1
                    // sends nothing.
                    if (new JSONObject(UrlUtils.getContent(url)).optInt("result") == 1) {
                        handler.sendMessage(Message.obtain(handler, 0,
                                mark.action == BookMarks.Action.DELETE.ordinal() ? 3 : 0, 0, mark));
                    }
                } catch (Exception e) {
                    // Not synced: the mark keeps its action for the next time.
                }
            }
        }.start();
    }
}
