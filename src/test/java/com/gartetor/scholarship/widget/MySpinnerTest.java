package com.gartetor.scholarship.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A drop-down filter: it shows the first item, and a row picked in its popup becomes its text
 * and reaches the screen's listener with the spinner itself, so one listener serves several.
 */
@RunWith(RobolectricTestRunner.class)
public class MySpinnerTest {
    private View selectedView;
    /**
     * This stays -1 until the listener runs.
     */
    private int selected = -1;

    @Test
    public void pickedRowIsShownAndReported() {
        MySpinner spinner = new MySpinner(RuntimeEnvironment.getApplication());
        spinner.setOnItemSelectedListener(new MySpinner.ItemSelectedListener() {
            public void onItemSelected(View v, int position) {
                selectedView = v;
                selected = position;
            }
        });
        spinner.setAdapter(new ArrayAdapter<String>(spinner.getContext(), android.R.layout.simple_list_item_1,
                new String[] {"全部字段", "书名", "作者"}));
        assertEquals("全部字段", spinner.getText().toString());

        // setSelection changes the text but does not call the listener. Only a pick in the popup
        // does.
        spinner.setSelection(1);
        assertEquals("书名", spinner.getText().toString());
        assertEquals(-1, selected);

        ListView list = (ListView) spinner.popup.getContentView();
        // The popup list is driven directly at position 2 with id 2. No row view is needed.
        list.performItemClick(null, 2, 2);
        assertEquals("作者", spinner.getText().toString());
        assertEquals(2, selected);
        // The listener gets the spinner, not the row, so one listener can tell several spinners
        // apart.
        assertSame(spinner, selectedView);
    }
}
