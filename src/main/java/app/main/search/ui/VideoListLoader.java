package app.main.search.ui;

import lib.shared.resource.api.JournalApi;

import com.gartetor.scholarship.ui.SearchVideoActivity;
import com.google.gson.JsonObject;

/**
 * Asks the server how many videos a video search or category holds ("total" of its first page;
 * 0 when none came) for the screen's hit count and paging, then tells the screen (message 5).
 */
public class VideoListLoader extends Thread {
    public SearchVideoActivity activity;
    public String url;

    public VideoListLoader(SearchVideoActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        // Runs off the UI thread; a null answer or one without "total" counts as 0.
        JsonObject answer = JournalApi.getObject(url);
        activity.resultCount = answer != null && answer.has("total") ? answer.get("total").getAsInt() : 0;
        // Sent only after resultCount is set, so the screen reads the new count.
        activity.messageHandler.obtainMessage(5).sendToTarget();
    }
}
