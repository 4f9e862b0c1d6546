package app.core.video.parser;

import app.core.video.model.VideoInfo;
import base.core.category.document.CategoryEntry;
import lib.app.util.UrlUtils;
import lib.shared.resource.api.JournalApi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * Reads a list of the video channel, {"list":[..]}: its categories (id, name) or its videos.
 * The status tells the screens how it went: -1 nothing parsed yet, 0 done, 1 download failed,
 * 2 empty list, 3 not a list.
 */
public class CategoryParser {
    /**
     * -1 until parse runs; every parse overwrites it.
     */
    public int status = -1;
    public JsonArray items;

    public void parse(String url) {
        String body = UrlUtils.getContent(url);
        if (body == null) {
            status = 1;
            return;
        }
        try {
            // A body that is not a JSON object, or a "list" that is not an array, throws and ends
            // as 3.
            items = JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("list");
            // A missing "list" gives null and counts as empty (2).
            status = items == null || items.size() == 0 ? 2 : 0;
        } catch (RuntimeException e) {
            status = 3;
        }
    }

    public void load(String url) {
        parse(url);
    }

    public int getStatus() {
        return status;
    }

    public int getErrorCode() {
        return status;
    }

    public ArrayList<VideoInfo> getVideos() {
        return list(VideoInfo.class);
    }

    public ArrayList<CategoryEntry> getEntries() {
        return list(CategoryEntry.class);
    }

    <T> ArrayList<T> list(Class<T> type) {
        ArrayList<T> list = new ArrayList<T>();
        // With nothing parsed the result is an empty list, never null.
        if (items != null) {
            for (JsonElement item : items) {
                list.add(JournalApi.GSON.fromJson(item, type));
            }
        }
        return list;
    }
}
