package shared.app.cloud;

import lib.app.util.UrlUtils;

import com.gartetor.cloud.CloudFile;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;

/**
 * The cloud disk server's requests (hot disks, a folder, search, delete) and its answers:
 * {"result":1,"files":[...]} or {"result":0,"errorMsg":...}. Runs on a background thread.
 */
public class CloudApi {
	/**
	 * This is mutable, so every address built after a change uses the new base.
	 */
	public static String baseUrl = "http://cloud.m.reading.example/cloud/";

	public static class Answer {
		public int result;
		public String errorMsg;
		public List<CloudFile> files;
	}

	public static String hot(String uid) {
		// Every string parameter is encoded; in search, the int type is sent as it is.
		return baseUrl + "hot?uid=" + UrlUtils.encode(uid);
	}

	/** folderId 0: the user's top level. */
	public static String list(String uid, String folderId) {
		return baseUrl + "list?uid=" + UrlUtils.encode(uid) + "&folderId=" + UrlUtils.encode(folderId);
	}

	/** type 1: files, 2: disks. */
	public static String search(String uid, String keyword, int type) {
		return baseUrl + "search?uid=" + UrlUtils.encode(uid) + "&keyword=" + UrlUtils.encode(keyword) + "&type=" + type;
	}

	public static String delete(String uid, String fileId) {
		return baseUrl + "delete?uid=" + UrlUtils.encode(uid) + "&fileId=" + UrlUtils.encode(fileId);
	}

	/** The answer at url; result 0 without a message when the server can't be reached. */
	public static Answer get(String url) {
		String content = UrlUtils.getContent(url);
		try {
			if (content != null) {
				// JSON that cannot be parsed falls through to the empty Answer below.
				return new Gson().fromJson(content, Answer.class);
			}
		} catch (JsonParseException e) {
		}
		// A fresh Answer has result 0 with errorMsg and files null, so callers must check files
		// before using it.
		return new Answer();
	}
}
