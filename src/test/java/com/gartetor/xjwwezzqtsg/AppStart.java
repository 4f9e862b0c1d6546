/*
 * Starts the launch screen, waits for it to open MainActivity and finish, then builds MainActivity
 * from the intent it started. The home screen's greeting and entry list are printed and checked,
 * and tapping the shelf entry must start BookShelf. waitFor and the server come from StandInTest.
 */
package com.gartetor.xjwwezzqtsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import app.main.StandInTest;
import com.elnoren.bookshelf.BookShelf;
import com.gartetor.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a launcher does, against the stand-in server, and prints each screen it
 * reaches: the README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends StandInTest {

    @Test
    public void launcherLogsInAndReachesHome() throws Exception {
        Activity logo = Robolectric.buildActivity(XjwwezzqtsgLogoActivity.class).setup().get();
        System.out.println("Screen: " + logo.getClass().getName());
        // peek leaves the intent in place so the next line can take it.
        waitFor(() -> shadowOf(logo).peekNextStartedActivity() != null);
        Intent next = shadowOf(logo).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(logo.isFinishing());
        // MainActivity is built from the intent the launch screen sent, carrying whatever the
        // login passed on.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        String shown = ((TextView) main.findViewById(R.id.tvTitle)).getText().toString();
        System.out.println("Screen: " + main.getClass().getName() + " shows \"" + shown + "\"");
        assertEquals("欢迎，演示读者", shown);
        android.widget.ListView entries = (android.widget.ListView) main.findViewById(R.id.lvEntries);
        for (int i = 0; i < entries.getCount(); i++) {
            System.out.println("  entry: " + entries.getItemAtPosition(i));
        }
        // The list shows one row for each ENTRIES item.
        assertEquals(MainActivity.ENTRIES.length, entries.getCount());
        int shelf = 0;
        // Finds the shelf row by its text instead of relying on a fixed position.
        while (!"书架".equals(entries.getItemAtPosition(shelf))) {
            shelf++;
        }
        entries.performItemClick(null, shelf, shelf);
        assertEquals(BookShelf.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
