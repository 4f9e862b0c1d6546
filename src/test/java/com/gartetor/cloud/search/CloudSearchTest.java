/*
 * Runs a file search and then a disk search through the search screen and one result screen. The
 * first search's intent builds the result activity. The second is delivered to that same activity
 * through pause, newIntent and resume. The test then checks that the list it already holds is
 * refilled with disk rows.
 */
package com.gartetor.cloud.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.cloud.CloudTest;
import com.gartetor.cloud.view.CloudDiskView;
import com.gartetor.cloud.view.CloudFileView;
import com.gartetor.xjwwezzqtsg.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * A cloud search for files, then, with the type switched in the popup, for disks on the same
 * result screen (as a new intent).
 */
public class CloudSearchTest extends CloudTest {

    @Test
    public void searchFilesThenDisksOnTheSameResults() throws Exception {
        // searchType 1 opens the screen with the type label already set for files.
        CloudSearchActivity search = Robolectric.buildActivity(CloudSearchActivity.class,
                new Intent().putExtra("searchType", 1)).setup().get();
        assertEquals("文件", search.tvSearchType.getText().toString());
        ((EditText) search.findViewById(R.id.etKeyword)).setText("笔记");
        search.findViewById(R.id.btnSearch).performClick();
        // Clicking search starts the result screen with the keyword; the intent is captured and
        // replayed below.
        Intent first = shadowOf(search).getNextStartedActivity();
        assertEquals(CloudSearchResultActivity.class.getName(), first.getComponent().getClassName());
        ActivityController<CloudSearchResultActivity> results =
                Robolectric.buildActivity(CloudSearchResultActivity.class, first).setup();
        ListView list = (ListView) results.get().findViewById(R.id.lvFiles);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals("搜索“笔记”", ((TextView) results.get().findViewById(R.id.tvTitle)).getText().toString());
        // A file of a shared disk and the reader's own; none from a folder not shared.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("唐诗选读笔记.doc", ((CloudFileView) row(list, 0)).titleView.getText().toString());
        assertEquals("线性代数笔记.txt", ((CloudFileView) row(list, 1)).titleView.getText().toString());

        // Opens the type popup and picks disks; idling the looper lets the change reach the label.
        search.tvSearchType.performClick();
        search.typePopup.btnTypeDisk.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("云盘", search.tvSearchType.getText().toString());
        ((EditText) search.findViewById(R.id.etKeyword)).setText("名著");
        search.findViewById(R.id.btnSearch).performClick();
        // The new intent goes to the paused result activity, as an open screen would receive it,
        // so the same list view is polled below.
        results.pause().newIntent(shadowOf(search).getNextStartedActivity()).resume();
        // A count of one alone could match stale file results, so the row must also be a disk
        // view.
        waitFor(() -> list.getAdapter().getCount() == 1 && row(list, 0) instanceof CloudDiskView);
        // Disks are found by their description too.
        assertEquals("古典文学", ((CloudDiskView) row(list, 0)).titleView.getText().toString());
        assertEquals("搜索“名著”", ((TextView) results.get().findViewById(R.id.tvTitle)).getText().toString());
    }
}
