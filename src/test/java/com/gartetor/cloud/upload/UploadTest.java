/*
 * Exercises the upload queue held in the static UploadManager.uploads list, which is cleared
 * before each test so index 0 is the upload that test started. Files are written under the books
 * folder of external storage and picked through the upload screen's file list. They are then
 * confirmed or cancelled in the dialog activity. The server's listing for uid 1001, folder 0,
 * shows what arrived as name and size. Listeners added to UploadManager pause an upload mid-send
 * and capture a refusal, while the last test drives row views directly.
 */
package com.gartetor.cloud.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.core.upload.UploadManager;
import app.module.upload.UploadListener;
import shared.app.cloud.CloudApi;

import com.elnoren.upload.entity.UploadFileInfo;
import com.gartetor.cloud.CloudFile;
import com.gartetor.cloud.CloudTest;
import com.gartetor.cloud.view.UploadView;
import com.gartetor.upload.book.AlertDialogActivity;
import com.gartetor.xjwwezzqtsg.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Uploads through the stand-in server: a file picked, confirmed in the dialog, sent and then
 * listed in the reader's cloud (and Cancel or back sending nothing); a book upload paused while
 * sending and resumed from its row's button; an upload the server refuses.
 */
public class UploadTest extends CloudTest {
    /**
     * The books folder under external storage, made by files() before each test.
     */
    File books;

    @Before
    public void files() throws Exception {
        // The upload list is static and outlives each test, so it is cleared first.
        UploadManager.uploads.clear();
        books = new File(Environment.getExternalStorageDirectory(), "books");
        books.mkdirs();
    }

    /**
     * Fills the file with bytes counting up from 0 and wrapping every 256, so the content depends
     * only on the size. For example, a 300-byte file ends with the value 43.
     */
    static File write(File file, int size) throws Exception {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) i;
        }
        Files.write(file.toPath(), bytes);
        return file;
    }

    /**
     * Lists the reader's top folder on the server as name, a space and the size text; a 20 KiB
     * file reads as 20.0KB.
     */
    static List<String> myFiles() {
        List<String> names = new ArrayList<String>();
        for (CloudFile file : CloudApi.get(CloudApi.list("1001", "0")).files) {
            names.add(file.getName() + " " + file.getSize());
        }
        return names;
    }

    /**
     * Clicks the first row whose adapter item equals the label. If none matches, nothing is
     * clicked and the asserts that follow fail instead.
     */
    static void click(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(label)) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
    }

    /** Picks the file in books/ from the upload screen and answers the dialog with the button. */
    static UploadActivity pickAndAnswer(String name, int button) {
        UploadActivity picker = Robolectric.buildActivity(UploadActivity.class).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.lvFiles);
        // Folders are listed with a trailing slash, and once one is entered its first row is the
        // parent entry.
        click(list, "books/");
        assertEquals("..", list.getAdapter().getItem(0));
        click(list, name);
        // Picking a file starts the dialog activity instead of uploading, so the intent is
        // replayed to build the dialog.
        Intent ask = shadowOf(picker).getNextStartedActivity();
        AlertDialogActivity dialog = Robolectric.buildActivity(AlertDialogActivity.class, ask).setup().get();
        assertEquals("确定把“" + name + "”上传到云盘吗？",
                ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        dialog.findViewById(button).performClick();
        // Either button must close the dialog.
        assertTrue(dialog.isFinishing());
        return picker;
    }

    @Test
    public void pickedFileIsUploadedAndListed() throws Exception {
        File file = write(new File(books, "讲义.txt"), 20 * 1024);
        // Cancel first: nothing may join the queue.
        UploadActivity picker = pickAndAnswer("讲义.txt", R.id.btnCancel);
        assertTrue(UploadManager.uploads.isEmpty());

        // A fresh picker again; after OK it goes on to the upload list screen.
        picker = pickAndAnswer("讲义.txt", R.id.btnOk);
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(UploadListActivity.class.getName(), next.getComponent().getClassName());
        UploadFileInfo info = UploadManager.uploads.get(0);
        // Waits for status 1, the state in which the file must then be in the server listing.
        waitFor(() -> info.getStatus() == 1);
        assertTrue(myFiles().contains("讲义.txt 20.0KB"));

        UploadListActivity queue = Robolectric.buildActivity(UploadListActivity.class, next).setup().get();
        UploadView row = row((ListView) queue.findViewById(R.id.lvFiles), 0);
        // The row shows the name without its extension and hides progress once the upload is done.
        assertEquals("讲义", row.titleView.getText().toString());
        assertEquals(View.GONE, row.progressBar.getVisibility());
        assertTrue(row.sizeView.getText().toString().startsWith("20.0KB "));
        assertEquals(file.getPath(), info.getFilePath());
    }

    @Test
    public void bookUploadPausedWhileSendingResumesFromItsRow() throws Exception {
        File file = write(new File(books, "教材.pdf"), 64 * 1024);
        // Pauses the upload as its first bytes go out, as a tap on its row would.
        UploadListener pauser = new UploadListener() {
            public void onStart(String id) {}
            public void onProgress(String id, long current, long total, long speed) {
                UploadManager.removeListener(null, this);
                UploadManager.toggle(UploadManager.uploads.get(0));
            }
            public void onPause(String id) {}
            public void onStop(String id) {}
            public void onInterrupt(String id) {}
            public void onFailure(String id, Throwable e) {}
            public boolean onDataProgress(String id, Context context, long current, long total) {
                return false;
            }
        };
        UploadManager.addListener(null, pauser);
        // Adding starts the upload, so the pausing listener must already be registered or the
        // first progress event could pass unseen.
        UploadFileInfo info = UploadManager.add("1001", file, "0", UploadFileInfo.UPLOAD_TYPE_BOOK);
        // Status 2 is the paused state, and the server must not list the partial file.
        waitFor(() -> info.getStatus() == 2);
        assertEquals(2, info.getStatus());
        assertFalse(myFiles().toString().contains("教材.pdf"));

        UploadListActivity queue = Robolectric.buildActivity(UploadListActivity.class).setup().get();
        // Idling the looper lays out the list so getChildAt returns a real row.
        shadowOf(Looper.getMainLooper()).idle();
        View row = ((ListView) queue.findViewById(R.id.lvFiles)).getChildAt(0);
        TextView size = (TextView) row.findViewById(R.id.tvUploadSize);
        Button action = (Button) row.findViewById(R.id.bMajorAction);
        assertEquals("教材.pdf", ((TextView) row.findViewById(R.id.tvUploadName)).getText().toString());
        assertEquals("已暂停", size.getText().toString());
        assertEquals("继续", action.getText().toString());

        // The row's button resumes the upload; once done, the row shows 64.00K and the button
        // turns itself off.
        action.performClick();
        waitFor(() -> info.getStatus() == 1 && size.getText().toString().equals("64.00K"));
        assertEquals("64.00K", size.getText().toString());
        assertEquals("完成", action.getText().toString());
        assertFalse(action.isEnabled());
        // Only the whole upload arrived: the one broken off was dropped.
        assertEquals(1, Collections.frequency(myFiles(), "教材.pdf 64.0KB"));
    }

    @Test
    public void uploadTheServerRefusesShowsAsError() throws Exception {
        File file = write(new File(books, "笔记.txt"), 100);
        // A one-element array, so the anonymous listener can store the failure message from its
        // callback.
        final String[] refused = new String[1];
        UploadManager.addListener(null, new UploadListener() {
            public void onStart(String id) {}
            public void onProgress(String id, long current, long total, long speed) {}
            public void onPause(String id) {}
            public void onStop(String id) {}
            public void onInterrupt(String id) {}
            public void onFailure(String id, Throwable e) {
                refused[0] = e.getMessage();
                UploadManager.removeListener(null, this);
            }
            public boolean onDataProgress(String id, Context context, long current, long total) {
                return false;
            }
        });
        // Nobody signed in.
        UploadFileInfo info = UploadManager.add(null, file, "0", 0);
        // Status 4 is the state the refused upload ends in, which the list row shows as an error.
        waitFor(() -> info.getStatus() == 4);
        assertEquals("请先登录", refused[0]);
        UploadListActivity queue = Robolectric.buildActivity(UploadListActivity.class).setup().get();
        UploadView row = row((ListView) queue.findViewById(R.id.lvFiles), 0);
        assertEquals("上传出错", row.sizeView.getText().toString());
    }

    @Test
    public void rowsShowLargeUploadsAndIgnoreOthersOrNone() {
        Context context = RuntimeEnvironment.getApplication();
        UploadFileInfo info = new UploadFileInfo();
        info.savePath = "0/a.pdf";
        info.status = 3;
        info.totalSize = 50000000;
        info.uploadedSize = 25000000;
        UploadView row = new UploadView(context);
        row.setBook(info);
        // In int arithmetic 25,000,000 × 100 would overflow, so 50 shows the percentage is worked
        // out without that overflow.
        assertEquals(50, row.getUploadProgress());
        // A start event for another path leaves this row's upload as it was, status 3 included.
        row.onStarted("0/b.pdf");
        assertEquals(3, info.getStatus());
        // A book row reset for reuse ignores its old upload's events.
        com.gartetor.upload.UploadView bookRow = new com.gartetor.upload.UploadView(context);
        // After reset the book row must take events for any id without throwing; the test passes
        // if these calls return.
        bookRow.reset();
        bookRow.onStart("x");
        bookRow.onProgress("x", 1, 2, 1);
    }
}
