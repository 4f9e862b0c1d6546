package app.core.upload;

import app.module.upload.UploadListener;

import com.elnoren.upload.entity.UploadFileInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The upload engine: sends queued files one after another to the cloud disk as a multipart POST
 * (uid, folderId, file), streamed so progress is reported as the bytes go out. An upload can be
 * paused while waiting or sending (the connection is dropped) and resumed (it is sent again from
 * the start). Listeners are called on the upload thread, for one fileId or, under null, for all.
 */
public class UploadManager {
	/**
	 * Read when an upload starts sending, not when it is queued.
	 */
	public static String uploadUrl = "http://cloud.m.reading.example/cloud/upload";
	/** Every upload of this run, in the order added. */
	public static final List<UploadFileInfo> uploads = new CopyOnWriteArrayList<UploadFileInfo>();
	/**
	 * Entries compare by both fileId and listener: addIfAbsent skips an exact duplicate, and
	 * removeListener needs the fileId the listener was added with.
	 */
	static final CopyOnWriteArrayList<Map.Entry<String, UploadListener>> listeners =
			new CopyOnWriteArrayList<Map.Entry<String, UploadListener>>();
	/**
	 * One thread: uploads are sent strictly one after another, in the order started, and listeners
	 * run on it.
	 */
	static final ExecutorService worker = Executors.newSingleThreadExecutor();

	public static void addListener(String fileId, UploadListener listener) {
		listeners.addIfAbsent(new SimpleImmutableEntry<String, UploadListener>(fileId, listener));
	}

	public static void removeListener(String fileId, UploadListener listener) {
		listeners.remove(new SimpleImmutableEntry<String, UploadListener>(fileId, listener));
	}

	static List<UploadListener> listeners(String fileId) {
		List<UploadListener> found = new ArrayList<UploadListener>();
		for (Map.Entry<String, UploadListener> entry : listeners) {
			if (entry.getKey() == null || entry.getKey().equals(fileId)) {
				found.add(entry.getValue());
			}
		}
		return found;
	}

	/** Queues file for upload into the user's folder (0: the top level). */
	public static UploadFileInfo add(String uid, File file, String folderId, int uploadType) {
		UploadFileInfo info = new UploadFileInfo();
		// A fresh UUID, so adding the same file twice makes two separate uploads.
		info.fileId = UUID.randomUUID().toString();
		info.filePath = file.getPath();
		info.fileName = file.getName();
		int dot = info.fileName.lastIndexOf('.');
		// "report.pdf" gives "report"; dot > 0 keeps a name like ".profile" whole.
		info.title = dot > 0 ? info.fileName.substring(0, dot) : info.fileName;
		info.uid = uid;
		info.folderId = folderId;
		// Example: folderId "0" and "a.txt" give "0/a.txt".
		info.savePath = folderId + "/" + info.fileName;
		info.uploadType = uploadType;
		info.totalSize = (int) file.length();
		// Listed before it starts, so it is already in uploads when the worker picks it up.
		uploads.add(info);
		start(info);
		return info;
	}

	/** Pauses a waiting or running upload; resumes a paused or failed one. */
	public static void toggle(UploadFileInfo info) {
		// Status codes as used here: 3 waiting, 0 sending, 1 done, 2 paused, 4 failed.
		int status = info.getStatus();
		if (status == 0 || status == 3) {
			info.setStatus(2);
			// Only a waiting upload hears onPause here; a sending one hears it from the worker
			// once its loop sees status 2.
			if (status == 3) {
				for (UploadListener l : listeners(info.fileId)) {
					l.onPause(info.fileId);
				}
			}
		} else if (status == 2 || status == 4) {
			// A done upload (1) is left as it is.
			start(info);
		}
	}

	/** Takes an upload off the list; a running one stops. */
	public static void remove(UploadFileInfo info) {
		uploads.remove(info);
		// Status 2 stops it as a pause does: a queued task skips it, and a sending loop stops and
		// reports onPause.
		info.setStatus(2);
	}

	static void start(final UploadFileInfo info) {
		// Progress goes back to 0, since a resumed upload is sent again from the first byte.
		info.setStatus(3);
		info.setUploadedSize(0);
		// A task left from before a pause finds the upload no longer waiting and does nothing.
		worker.execute(() -> {
			if (info.getStatus() == 3) {
				upload(info);
			}
		});
	}

	static void upload(UploadFileInfo info) {
		String id = info.fileId;
		// Status 0 from here on, so a pause now goes through the send loop instead of the waiting
		// check.
		info.setStatus(0);
		for (UploadListener l : listeners(id)) {
			l.onStart(id);
		}
		File file = new File(info.filePath);
		long total = file.length();
		info.setTotalSize((int) total);
		// Built from the fileId, so every upload has its own boundary.
		String boundary = "----" + id;
		byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"uid\"\r\n\r\n" + info.uid
				+ "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"folderId\"\r\n\r\n" + info.folderId
				+ "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + info.fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8);
		byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(uploadUrl).openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// The body streams without buffering, and exactly this many bytes must be written.
			// Example: a 200-byte head, a 1,000-byte file and a 50-byte tail declare 1,250.
			conn.setFixedLengthStreamingMode(head.length + total + tail.length);
			OutputStream out = conn.getOutputStream();
			out.write(head);
			long begin = System.currentTimeMillis();
			long done = 0;
			try (InputStream in = new FileInputStream(file)) {
				byte[] buffer = new byte[8192];
				// The status is checked before each read, so a pause takes effect within one
				// 8,192-byte chunk.
				for (int n; info.getStatus() == 0 && (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
					done += n;
					info.setUploadedSize((int) done);
					// Bytes per second; max(1, ...) avoids a division by zero in the first
					// millisecond. Example: 81,920 bytes after 400 ms give 204,800.
					long speed = done * 1000 / Math.max(1, System.currentTimeMillis() - begin);
					for (UploadListener l : listeners(id)) {
						l.onProgress(id, done, total, speed);
					}
				}
			}
			if (info.getStatus() != 0) {
				// Paused: the request is dropped unfinished, so the server keeps nothing.
				info.setUploadedSize(0);
				for (UploadListener l : listeners(id)) {
					l.onPause(id);
				}
				return;
			}
			// The tail goes out only after the whole file, which completes the declared length.
			out.write(tail);
			out.close();
			// On an HTTP error status getInputStream throws IOException, so that case ends in the
			// catch below.
			JSONObject answer = new JSONObject(read(conn.getInputStream()));
			// A missing or non-1 "result" counts as failure; optString gives "" when there is no
			// "errorMsg".
			if (answer.optInt("result") != 1) {
				info.setStatus(4);
				for (UploadListener l : listeners(id)) {
					l.onFailure(id, new IOException(answer.optString("errorMsg")));
				}
				return;
			}
			info.setStatus(1);
			info.setUploadTime(System.currentTimeMillis());
			for (UploadListener l : listeners(id)) {
				l.onStop(id);
			}
		} catch (IOException | JSONException e) {
			info.setStatus(4);
			for (UploadListener l : listeners(id)) {
				l.onInterrupt(id);
			}
		} finally {
			if (conn != null) {
				// Runs on every path, the return after a pause included.
				conn.disconnect();
			}
		}
	}

	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
