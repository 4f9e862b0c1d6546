package a.d.a.c;

import a.c.k.Codec;
import common.reader.book.FilePaths;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.elnoren.document.Book;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Prepares the download of a book from its address: asks the server (HEAD, following
 * redirects) what the file is, and gives the listener the shelf Book (ssid = the key, or the
 * address's hash) and the path in the book's folder it is to be saved at, named by the type the
 * server gives, else by the address, else as EPUB (type 1). A site that wants a login (401) is
 * asked no further: the download sends the login. A missing file or an unreachable server fails.
 */
public class DownloadTask extends AsyncTask<String, Void, Book> {

    /** Told on the UI thread. */
    public interface Listener {
        /**
         * path is a file in the book's folder, named by ssid plus the chosen extension.
         */
        void onResolved(Book book, String path);

        void onFailed(String message);
    }

    public String key;
    public Listener listener;
    public String path;

    public DownloadTask(String key, Listener listener) {
        this.key = key;
        this.listener = listener;
    }

    public String getKey() {
        return key;
    }

    public boolean isFinished() {
        return getStatus() == Status.FINISHED;
    }

    @Override
    protected Book doInBackground(String... urls) {
        try {
            // No login is sent here.
            HttpURLConnection connection = OpdsLoader.open(urls[0], null, null);
            // HEAD fetches the headers without the file's body.
            connection.setRequestMethod("HEAD");
            int code = connection.getResponseCode();
            // A 401 goes on like a success; any other code of 400 or above fails.
            if (code >= 400 && code != HttpURLConnection.HTTP_UNAUTHORIZED) {
                return null;
            }
            // With no Content-Type this becomes "null", so the contains checks below cannot throw.
            String type = String.valueOf(connection.getContentType());
            // getURL is read after connecting, so after a redirect the path is the final
            // address's.
            String name = connection.getURL().getPath();
            connection.disconnect();
            Book book = new Book();
            book.bookProtocol = urls[0];
            // With no key, two tasks for the same address get the same ssid.
            book.ssid = TextUtils.isEmpty(key) ? String.valueOf(Codec.hash(urls[0])) : key;
            String ext = Book.exts[1];
            // The loop runs from last to first and each match overwrites, so the lowest index that
            // matches wins.
            for (int i = Book.exts.length - 1; i >= 0; i--) {
                // substring(1) drops the extension's first character, so ".epub" would match a
                // type like "application/epub+zip".
                if (type.contains(Book.exts[i].substring(1)) || name.endsWith(Book.exts[i])) {
                    ext = Book.exts[i];
                }
            }
            // Set on the background thread and read in onPostExecute, which runs after
            // doInBackground returns.
            path = new File(FilePaths.getBookDir(book.ssid), book.ssid + ext).getPath();
            return book;
        } catch (IOException e) {
            // Every failure reaches onFailed with the same message.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Book book) {
        if (book == null) {
            listener.onFailed("连接服务器失败");
        } else {
            listener.onResolved(book, path);
        }
    }
}
