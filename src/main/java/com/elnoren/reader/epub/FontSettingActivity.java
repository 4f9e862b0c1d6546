/*
 * Shows a single-choice list of font names from resources and pairs each row with the id at the
 * same index in a parallel id array. It checks the row for the caller's current font and, on a
 * tap, returns that row's id as the result and closes.
 */
package com.elnoren.reader.epub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.reader.R;

import java.util.Arrays;

/**
 * The reader's font choice: the fonts it can use, the one in use ("font_object_id") checked; a
 * tap answers with the chosen one's id ("fontId"; empty for the default font).
 */
public class FontSettingActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Index-aligned with lib_reader_font_names, so a list position picks its id here; the two
     * arrays must stay the same length.
     */
    String[] ids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.lib_reader_font);
        ids = getResources().getStringArray(R.array.lib_reader_font_ids);
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.lib_reader_font_names)));
        String current = getIntent().getStringExtra("font_object_id");
        // A missing extra is treated as the empty id; an id not in the array gives indexOf -1,
        // which Math.max turns into row 0.
        list.setItemChecked(Math.max(0, Arrays.asList(ids).indexOf(current == null ? "" : current)), true);
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An empty id goes back as a null extra, not as an empty string.
        setResult(RESULT_OK, new Intent().putExtra("fontId", ids[position].isEmpty() ? null : ids[position]));
        finish();
    }
}
