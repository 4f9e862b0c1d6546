package com.elnoren.video.player;

import app.core.video.model.VideoInfo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the vendor's video player, which is not rebuilt: it shows the file of the video
 * series it was given ("SeriesInfo").
 */
public class SsvideoPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        VideoInfo video = (VideoInfo) getIntent().getSerializableExtra("SeriesInfo");
        text.setText(video == null ? null : video.getFileName());
        setContentView(text);
    }
}
