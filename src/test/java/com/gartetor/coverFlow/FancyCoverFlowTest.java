/*
 * Checks that FancyCoverFlow wraps its adapter's views in CoverFlowItemView items. The test's
 * CoverFlowAdapter records in offered the view it is handed for reuse. From this the test checks
 * that a wrapper passed back to getView comes back itself, with its one child offered for reuse.
 * Reflection settings made on the cover flow must show on each wrapper, and setting a plain
 * ArrayAdapter must fail with ClassCastException.
 */
package com.gartetor.coverFlow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shared.app.coverflow.CoverFlowAdapter;
import shared.app.coverflow.CoverFlowItemView;

/**
 * The cover flow's items: each position's view comes wrapped in an item view carrying the cover
 * flow's reflection settings; a wrapper handed back is reused with its old item offered for
 * reuse; and no other adapter is taken.
 */
@RunWith(RobolectricTestRunner.class)
public class FancyCoverFlowTest {
    /**
     * The reusable view the adapter was last handed, null when none was offered.
     */
    private View offered;

    @Test
    public void itemsAreWrappedReusedAndReflected() {
        FancyCoverFlow coverFlow = new FancyCoverFlow(RuntimeEnvironment.getApplication());
        // Made in code, it takes the same defaults as from a layout.
        assertEquals(Integer.MAX_VALUE, coverFlow.getActionDistance());
        assertEquals(0.75f, coverFlow.getUnselectedScale(), 0);
        final String[] titles = {"a", "b", "c"};
        CoverFlowAdapter adapter = new CoverFlowAdapter() {
            public int getCount() {
                return titles.length;
            }

            public Object getItem(int position) {
                return titles[position];
            }

            public long getItemId(int position) {
                return position;
            }

            public View getCoverFlowItem(int position, View reusable, ViewGroup parent) {
                offered = reusable;
                // Reuses the offered TextView when there is one, so the wrapper keeps a single
                // child across calls.
                TextView view = reusable != null ? (TextView) reusable : new TextView(parent.getContext());
                view.setText(titles[position]);
                return view;
            }
        };
        coverFlow.setAdapter(adapter);
        coverFlow.setReflectionEnabled(true);
        coverFlow.setReflectionGap(7);

        // getView is called on the adapter directly, not through layout, with the cover flow as
        // parent; the item must still carry the cover flow's settings.
        CoverFlowItemView item = (CoverFlowItemView) adapter.getView(1, null, coverFlow);
        TextView first = (TextView) item.getChildAt(0);
        assertEquals("b", first.getText().toString());
        assertTrue(item.reflectionEnabled);
        assertEquals(7, item.reflectionGap);
        // The ratio 0.4 is never set here, so it is the default.
        assertEquals(0.4f, item.reflectionRatio, 0);

        // Handing back the wrapper must return it and pass its child, not the wrapper, to
        // getCoverFlowItem, leaving one child.
        assertSame(item, adapter.getView(2, item, coverFlow));
        assertSame(first, offered);
        assertEquals(1, item.getChildCount());
        assertEquals("c", ((TextView) item.getChildAt(0)).getText().toString());

        try {
            coverFlow.setAdapter(new ArrayAdapter<String>(coverFlow.getContext(), 0, titles));
            fail("only a CoverFlowAdapter is taken");
        } catch (ClassCastException expected) {
        }
    }
}
