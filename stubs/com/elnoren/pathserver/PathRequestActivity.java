package com.elnoren.pathserver;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the vendor's book-protocol screen (fetches a book:// book for the reader), which
 * is not rebuilt: it shows the protocol it was given.
 */
public class PathRequestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("bookProtocal"));
        setContentView(text);
    }
}
