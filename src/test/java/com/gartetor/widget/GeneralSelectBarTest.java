package com.gartetor.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gartetor.xjwwezzqtsg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The bar under a RadioGroup of tabs: its six attributes are read by position, and the centre
 * block's weights follow the selected tab and the paging offset.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralSelectBarTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Child 0 is the space before the centre block, 1 is the block, 2 is the space after it.
     */
    private static float weight(GeneralSelectBar bar, int child) {
        return ((LinearLayout.LayoutParams) bar.barLayout.getChildAt(child).getLayoutParams()).weight;
    }

    @Test
    public void centreBlockFollowsTheSelectedTab() {
        // All four paddings differ, so reading any of them from the wrong position would swap
        // values the asserts catch.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.barCenterImage, "@drawable/page_indicator_selected")
                .addAttribute(R.attr.barLayout, "@layout/general_select_bar")
                .addAttribute(R.attr.barPaddingBottom, "1px").addAttribute(R.attr.barPaddingLeft, "2px")
                .addAttribute(R.attr.barPaddingRight, "3px").addAttribute(R.attr.barPaddingTop, "4px").build();
        GeneralSelectBar bar = new GeneralSelectBar(context, attrs);
        ImageView centre = bar.getCenterBackgroundView();
        assertEquals(2, centre.getPaddingLeft());
        assertEquals(4, centre.getPaddingTop());
        assertEquals(3, centre.getPaddingRight());
        assertEquals(1, centre.getPaddingBottom());
        // A layout pass before any paging keeps the cells' own weights and asks for no other.
        bar.measure(0, 0);
        bar.layout(0, 0, 300, 20);
        assertEquals(0f, weight(bar, 0), 0);
        assertEquals(1f, weight(bar, 2), 0);
        assertFalse(centre.isLayoutRequested());

        RadioGroup tabs = new RadioGroup(context);
        tabs.setId(R.id.rgContainer);
        for (int i = 0; i < 3; i++) {
            tabs.addView(new RadioButton(context));
        }
        bar.addView(tabs);
        // Called by hand because the bar is built in code; it needs the rgContainer group to be
        // present.
        bar.onFinishInflate();
        // Halfway from the second tab to the third: 1.5 before the block, 0.5 after it.
        bar.updateWeights(1, 0.5f, 0);
        assertEquals(1.5f, weight(bar, 0), 0);
        assertEquals(1f, weight(bar, 1), 0);
        assertEquals(0.5f, weight(bar, 2), 0);

        try {
            // A bar built without its attributes must throw.
            new GeneralSelectBar(context);
            fail("a bar without its attributes is refused");
        } catch (RuntimeException expected) {
        }
    }
}
