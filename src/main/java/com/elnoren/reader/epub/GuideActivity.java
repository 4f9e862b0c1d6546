package com.elnoren.reader.epub;

import lib.common.reader.util.GuideUtils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.elnoren.reader.R;

/** The reader's first-run guide over the page: where to tap to turn pages or show the bars. A tap closes it. */
public class GuideActivity extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_reader_epub_guide);
        findViewById(R.id.lib_reader_guide).setOnClickListener(this);
        // This runs on every creation, so a recreated guide is counted again.
        GuideUtils.countShown(this);
    }

    @Override
    public void onClick(View v) {
        finish();
        // Closes with no animation, so the guide disappears at once over the page.
        overridePendingTransition(0, 0);
    }
}
