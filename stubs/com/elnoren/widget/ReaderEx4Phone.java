package com.elnoren.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the vendor's document reader (PDF files, and journal pages by ssid), which is not
 * rebuilt: it shows which file, or which title, it was given.
 */
public class ReaderEx4Phone extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getData() != null ? getIntent().getData().toString()
                : getIntent().getStringExtra("title"));
        setContentView(text);
    }
}
