/*
 * Drives the cloud disk screens with Robolectric against the server, reading each list through its
 * fragment and each row through its adapter. One test goes from the hot-disk tab into one disk's
 * file list and checks titles, hidden descriptions, covers and file icons. The other switches to
 * the reader's own tab and downloads a file into the shelf. It then checks the stored bytes
 * against the server's md5, opens a folder and deletes its only file. Each check on a list comes
 * after a waitFor on its adapter having rows.
 */
package com.gartetor.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.feature.cloud.CloudListFragment;
import common.core.dao.BookDao;
import common.reader.dao.ShelfDao;

import com.gartetor.cloud.view.CloudDiskView;
import com.gartetor.cloud.view.CloudFileView;
import com.gartetor.xjwwezzqtsg.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import roboguice.RoboGuice;

/**
 * The cloud disk through the stand-in server: the hot disks and one disk's files, my files with a
 * download into the shelf and a delete.
 */
public class CloudDiskTest extends CloudTest {

    /**
     * Looks up the list fragment registered under the tab's tag and returns its list view. The
     * cast fails if that tag holds some other fragment, and a tag not yet added gives null and so
     * a NullPointerException.
     */
    static ListView list(CloudDiskActivity activity, String tab) {
        return ((CloudListFragment) activity.getSupportFragmentManager().findFragmentByTag(tab)).listView;
    }

    /**
     * Returns the resource id the view's current drawable was made from, as Robolectric's shadow
     * records it. The tests tell covers and state icons apart by this id.
     */
    static int drawable(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void hotDisksThenOneDisksFiles() throws Exception {
        // setup() takes the activity through create, start and resume, so the default tab's
        // fragment exists before list() looks it up.
        CloudDiskActivity activity = Robolectric.buildActivity(CloudDiskActivity.class).setup().get();
        ListView list = list(activity, "hotCloud");
        // Rows arrive after the server replies, so counting before this would see an empty
        // adapter.
        waitFor(() -> list.getAdapter().getCount() > 0);
        // Shared folders only, most used first; an empty description is hidden.
        assertEquals(2, list.getAdapter().getCount());
        // row() asks the adapter for a fresh view rather than an on-screen child, so no layout
        // pass is needed.
        CloudDiskView first = row(list, 0);
        CloudDiskView second = row(list, 1);
        assertEquals("计算机基础", first.titleView.getText().toString());
        assertEquals(View.GONE, first.descView.getVisibility());
        assertEquals("古典文学", second.titleView.getText().toString());
        assertEquals("四大名著与唐诗宋词", second.descView.getText().toString());
        // The default cover is an image too, so the loaded one is told from it by its resource.
        waitFor(() -> drawable(second.coverView) != R.drawable.cloud_disk_default);
        assertNotEquals(R.drawable.cloud_disk_default, drawable(second.coverView));

        // Position 1 is the second disk, whose title is checked above; its click should start the
        // file screen.
        shadowOf(list).performItemClick(1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudFileActivity.class.getName(), next.getComponent().getClassName());
        // The captured intent is replayed to build the file screen, so it gets the extras the
        // click put in.
        CloudFileActivity disk = Robolectric.buildActivity(CloudFileActivity.class, next).setup().get();
        ListView files = (ListView) disk.findViewById(R.id.lvFiles);
        waitFor(() -> files.getAdapter().getCount() > 0);
        assertEquals("古典文学", ((TextView) disk.findViewById(R.id.tvTitle)).getText().toString());
        CloudFileView file = row(files, 0);
        assertEquals("红楼梦选段.txt", file.titleView.getText().toString());
        // The size line is a byte count, four spaces, then the uploader. Only the format is
        // matched, not the count.
        assertTrue(file.sizeView.getText().toString().matches("\\d+B {4}来自: 李老师"));
        assertEquals(R.drawable.cloud_ic_txt, drawable(file.coverView));
        // A file not yet downloaded shows the add icon, and on a shared disk it has no delete
        // button.
        assertEquals(R.drawable.channel_btn_add, drawable(file.stateView));
        assertEquals(View.GONE, file.deleteView.getVisibility());
        assertEquals(R.drawable.cloud_ic_word, drawable(((CloudFileView) row(files, 1)).coverView));
    }

    @Test
    public void myFileDownloadsIntoTheShelfAndMyFolderDeletes() throws Exception {
        CloudDiskActivity activity = Robolectric.buildActivity(CloudDiskActivity.class).setup().get();
        // Switching tabs only queues the fragment change; idling the main looper commits it so the
        // myCloud fragment can be found.
        activity.tabHost.setCurrentTabByTag("myCloud");
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = list(activity, "myCloud");
        waitFor(() -> list.getAdapter().getCount() > 0);
        CloudFileView folder = row(list, 0);
        CloudFileView file = row(list, 1);
        assertEquals("课程资料", folder.titleView.getText().toString());
        assertEquals(R.drawable.right_arrow, drawable(folder.stateView));
        assertEquals("论文写作指南.epub", file.titleView.getText().toString());

        // The state icon shows downloaded right after the click, before the book reaches the
        // shelf, so the shelf is polled afterwards.
        file.stateView.performClick();
        assertEquals(R.drawable.opds_downloaded, drawable(file.stateView));
        Application app = RuntimeEnvironment.getApplication();
        ShelfDao shelf = RoboGuice.getInjector(app).getInstance(ShelfDao.class);
        waitFor(() -> shelf.isExist("m3"));
        assertTrue(shelf.isExist("m3"));
        // The server's md5 is that of the bytes that arrived, so the row now finds the book.
        ShelfDao.RowMapper<String> path = c -> c.getString(6);
        byte[] bytes = Files.readAllBytes(new File(shelf.get("m3", path)).toPath());
        // BigInteger with signum 1 keeps a digest with a high first byte positive, and %032x pads
        // to 32 lowercase hex digits so leading zero bytes are not lost.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        assertEquals(file.cloudFile.getMd5(), md5);
        assertEquals("论文写作指南.epub",
                RoboGuice.getInjector(app).getInstance(BookDao.class).getByMd5(md5).get(0).title);
        // A freshly built row for the same position must also show downloaded, so the state is
        // held in the adapter's data and not only on the clicked view.
        assertEquals(R.drawable.opds_downloaded, drawable(((CloudFileView) row(list, 1)).stateView));

        // Position 0 is the folder, whose arrow icon marks it as opening rather than downloading.
        shadowOf(list).performItemClick(0);
        CloudFileActivity mine = Robolectric.buildActivity(CloudFileActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView files = (ListView) mine.findViewById(R.id.lvFiles);
        waitFor(() -> files.getAdapter().getCount() > 0);
        CloudFileView notes = row(files, 0);
        assertEquals("线性代数笔记.txt", notes.titleView.getText().toString());
        // In the reader's own folder the delete button shows, unlike on the shared disk above.
        assertEquals(View.VISIBLE, notes.deleteView.getVisibility());
        notes.deleteView.performClick();
        TextView empty = (TextView) mine.findViewById(R.id.tvEmpty);
        // The wait covers both the emptied adapter and the empty message, since the two need not
        // change at the same moment.
        waitFor(() -> files.getAdapter().getCount() == 0 && empty.getText().toString().equals("这里还没有文件"));
        assertEquals(0, files.getAdapter().getCount());
        assertEquals("这里还没有文件", empty.getText().toString());
    }
}
