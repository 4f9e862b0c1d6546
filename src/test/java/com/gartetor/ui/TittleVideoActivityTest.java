/*
 * Tests the micro-video screen, whose videoFragment pager holds a category list, a video list and
 * a player page at positions 0, 1 and 2. loaded takes a page from the pager adapter and waits
 * until its list adapter is set, because the lists fill only after their data arrives. The single
 * test goes from a category to a video to the player page. It plays once in the player screen,
 * then toggles the mode button and plays again on the page.
 */
package com.gartetor.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import app.core.video.model.VideoInfo;
import app.main.StandInTest;
import app.main.media.player.PlayerController;

import com.elnoren.video.player.SsvideoPlayerActivity;
import com.gartetor.xjwwezzqtsg.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The micro-video pager: categories, a category's videos, the player page with its mode button,
 * play in the player screen and on the page.
 */
public class TittleVideoActivityTest extends StandInTest {

    static ListFragment loaded(TittleVideoActivity a, int page) throws Exception {
        final ListFragment f = (ListFragment) a.videoFragment.adapter.pages.get(page);
        // Without this wait, the list would be read before it has any rows.
        waitFor(() -> f.getListAdapter() != null);
        return f;
    }

    @Test
    public void pickACategoryAndAVideoThenPlayIt() throws Exception {
        TittleVideoActivity a = Robolectric.buildActivity(TittleVideoActivity.class).setup().get();
        assertEquals("微视频", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        ListFragment categories = loaded(a, 0);
        assertEquals(2, categories.getListAdapter().getCount());
        assertEquals("名家讲座", categories.getListAdapter().getItem(0));
        Button mode = (Button) a.findViewById(R.id.btn_done);
        // The mode button stays hidden until the player page is reached.
        assertEquals(View.GONE, mode.getVisibility());

        // Clicking a category fills page 1 with that category's videos.
        categories.getListView().performItemClick(null, 0, 0);
        ListFragment videos = loaded(a, 1);
        // The category's videos only: the handout of type 2 is left out.
        assertEquals(2, videos.getListAdapter().getCount());
        assertEquals("宋词十讲", videos.getListAdapter().getItem(1));

        videos.getListView().performItemClick(null, 1, 0);
        // Idling the main looper lets the pager move to the player page before that page is read.
        shadowOf(Looper.getMainLooper()).idle();
        PlayerController player = (PlayerController) a.videoFragment.adapter.pages.get(2);
        assertEquals(View.VISIBLE, mode.getVisibility());
        assertEquals("宋词十讲", player.titleView.getText().toString());

        a.findViewById(R.id.btnPlay).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(SsvideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player screen receives the VideoInfo under "SeriesInfo" and videoType 2.
        assertEquals("songci.mp4", ((VideoInfo) play.getSerializableExtra("SeriesInfo")).getFileName());
        assertEquals(2, play.getIntExtra("videoType", 0));

        // The mode button switches playback to the page: the next play shows the VideoView with
        // the video's URI and starts no activity.
        mode.performClick();
        assertEquals("页内播放", mode.getText().toString());
        a.findViewById(R.id.btnPlay).performClick();
        VideoView video = (VideoView) a.findViewById(R.id.videoView);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals("http://m.reading.example/video/songci.mp4", shadowOf(video).getVideoURIString());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
