package shared.app.cloud;

import app.core.reader.ReaderActions;
import common.core.dao.BookDao;
import common.reader.dao.ShelfDao;
import shared.core.download.DownloadListener;

import android.os.Handler;
import android.os.Looper;

import com.elnoren.document.Book;
import com.gartetor.cloud.CloudFile;
import com.google.inject.Inject;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.DigestInputStream;
import java.security.MessageDigest;

/**
 * Downloads a cloud file into the app's "cloud" folder and puts it on the shelf and in the book
 * table as a complete book: title the file's name, md5 that of the bytes (which is how a cloud
 * row knows the file is downloaded). The listener hears start, completion or error on the UI
 * thread.
 */
public class FileDownloader {
	@Inject
	public ShelfDao shelfDao;
	@Inject
	public BookDao bookDao;
	public final Handler handler = new Handler(Looper.getMainLooper());

	public void download(final CloudFile cloudFile, final DownloadListener listener) {
		// The file is named after the cloud file alone, so a second download with the same name
		// replaces the first (REPLACE_EXISTING below).
		final File file = new File(new File(ReaderActions.rootDir, "cloud"), cloudFile.getName());
		final String savePath = file.getPath();
		// onStarted runs on the caller's thread before the worker starts. Completion and error are
		// posted to the main thread.
		listener.onStarted(savePath);
		new Thread(() -> {
			try {
				// The result is ignored. If the folder can't be made, the copy throws and the
				// listener hears onError.
				file.getParentFile().mkdirs();
				HttpURLConnection conn = (HttpURLConnection) new URL(cloudFile.getDownloadUrl()).openConnection();
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				// The digest is updated as the copy reads, so the bytes are fetched only once.
				try (InputStream in = new DigestInputStream(conn.getInputStream(), md5)) {
					Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				} finally {
					// In finally, so a copy that throws still releases the connection.
					conn.disconnect();
				}
				Book book = new Book();
				book.ssid = cloudFile.getFileId();
				book.title = cloudFile.getName();
				// BigInteger(1, …) reads the digest as positive, and %032x keeps its leading
				// zeros. For example, a digest starting with byte 0x0f gives "0f…", not "f…".
				book.md5 = String.format("%032x", new BigInteger(1, md5.digest()));
				book.bookProtocol = cloudFile.getDownloadUrl();
				book.pdzUrl = savePath;
				book.completed = 1;
				shelfDao.insert(book);
				bookDao.insertIfNotExist(book);
				handler.post(() -> listener.onCompleted(savePath));
			} catch (Exception e) {
				// Any failure lands here, including a DAO failure after the file was saved, which
				// leaves the file on disk.
				handler.post(() -> listener.onError(savePath, e));
			}
		}).start();
	}
}
