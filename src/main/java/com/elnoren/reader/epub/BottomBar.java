/*
 * Turns taps and slider releases into calls on its Listener, and reflects the settings it receives
 * as a SettingsListener. The size, night and brightness controls act only after onSettingsChanged
 * has stored settings to start from. The contents and font buttons and the page slider need only a
 * listener. The font and page labels read the ReaderState of the hosting EpubActivity's view
 * model.
 */
package com.elnoren.reader.epub;

import lib.common.reader.epub.ReaderEvent;
import lib.common.reader.epub.ReaderSettings;
import lib.common.reader.epub.ReaderState;
import lib.common.reader.epub.SettingsListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnoren.reader.R;

import java.util.Arrays;

/**
 * The reader's bottom bar: the page (or the layout's progress) with a slider to go to a page,
 * brightness, and buttons for the contents, the font, smaller and larger text and night style.
 * New settings are made from those in use and handed to the listener.
 */
public class BottomBar extends LinearLayout implements SettingsListener, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    public interface Listener {
        /** Open the contents. */
        void openCatalog();

        /** Choose a font. */
        void chooseFont();

        /** Go to this item of the page list. */
        void goToPage(int position);

        /** Apply these settings. */
        void applySettings(ReaderSettings settings);
    }

    /**
     * Set through setBottomBarCallback. Every button click and slider release calls it.
     */
    Listener listener;
    /**
     * Null until the first onSettingsChanged arrives. Every new setting is built from this value.
     */
    ReaderSettings settings;
    int position;
    int total;
    final TextView page;
    final SeekBar pages;
    final SeekBar brightness;
    final Button font;
    final Button night;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.lib_reader_epub_bottom_bar, this);
        page = findViewById(R.id.lib_reader_page);
        pages = findViewById(R.id.lib_reader_pages);
        brightness = findViewById(R.id.lib_reader_brightness);
        font = findViewById(R.id.lib_reader_font);
        night = findViewById(R.id.lib_reader_night);
        // Both sliders share this listener and are told apart by identity in onStopTrackingTouch.
        pages.setOnSeekBarChangeListener(this);
        brightness.setOnSeekBarChangeListener(this);
        for (int id : new int[]{R.id.lib_reader_catalog, R.id.lib_reader_font, R.id.lib_reader_smaller,
                R.id.lib_reader_bigger, R.id.lib_reader_night}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public SettingsListener getOnSettingsChangedListener() {
        return this;
    }

    public void setBottomBarCallback(Listener listener) {
        this.listener = listener;
    }

    public void setPlaceHolderViewHeight(int height) {
        // Changing height on the existing params does not trigger a layout by itself, so
        // requestLayout follows.
        findViewById(R.id.lib_reader_bottom_holder).getLayoutParams().height = height;
        requestLayout();
    }

    @Override
    public void onSettingsChanged(ReaderSettings settings) {
        this.settings = settings;
        setBackgroundColor(settings.background);
        brightness.setProgress(settings.brightness);
        // Style 3 counts as night here, so the button then offers day.
        night.setText(settings.style == 3 ? R.string.lib_reader_day : R.string.lib_reader_night);
        showFont();
    }

    /** The page list's position and size. */
    public void setPosition(int position, int total) {
        this.position = position;
        this.total = total;
        // The slider runs from 0 to total-1, floored at 0. A total of 10 gives a max of 9, and a
        // total of 0 gives 0 rather than -1.
        pages.setMax(Math.max(0, total - 1));
        pages.setProgress(position);
        showPage();
    }

    /** A new layout starts: no pages yet. */
    public void clearPosition() {
        setPosition(0, 0);
    }

    /** Shows the font chosen (waiting to be applied, or in use). */
    public void showFont() {
        // getContext() must be the EpubActivity, or this cast throws.
        ReaderState state = ((EpubActivity) getContext()).viewModel.getState();
        ReaderSettings s = state.getPendingSettings() != null ? state.getPendingSettings() : state.getSettings();
        // A null family is looked up as an empty string. A family missing from the ids array gives
        // -1, which Math.max turns into the first font name.
        int i = Arrays.asList(getResources().getStringArray(R.array.lib_reader_font_ids)).indexOf(
                s == null || s.fontFamily == null ? "" : s.fontFamily);
        font.setText(getResources().getStringArray(R.array.lib_reader_font_names)[Math.max(0, i)]);
    }

    /** Shows the page, or while laying out how far the layout has come. */
    public void showPage() {
        ReaderEvent event = ((EpubActivity) getContext()).viewModel.getState().getEvent();
        // Once layout has finished, or has reported no progress, this shows position+1 and total,
        // so position 4 of 10 reads as 5 and 10. Otherwise it shows event.progress cut to an int.
        page.setText(event.isFinished() || event.progress == 0
                ? getContext().getString(R.string.lib_reader_position, position + 1, total)
                : getContext().getString(R.string.lib_reader_layout_progress, (int) event.progress));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lib_reader_catalog) {
            listener.openCatalog();
        } else if (id == R.id.lib_reader_font) {
            listener.chooseFont();
        } else if (settings != null) {
            ReaderSettings s = settings.copy();
            if (id == R.id.lib_reader_night) {
                // Toggles between styles 3 and 0 and takes the page and text colours for the new
                // style.
                s.setStyle(settings.style == 3 ? 0 : 3);
                s.setBackground(ReaderSettings.pageColorOf(getContext(), s.style));
                s.setTextColor(ReaderSettings.textColorOf(getContext(), s.style));
            } else {
                // Steps of 2, clamped to 12..40. Bigger at 39 gives 41, held at 40, and smaller at
                // 13 gives 11, held at 12.
                s.setFontSize(Math.max(12, Math.min(40, s.fontSize + (id == R.id.lib_reader_bigger ? 2 : -2))));
            }
            listener.applySettings(s);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // Acts only when the finger lifts, so a drag causes one page jump or one settings change
        // rather than one per step.
        if (bar == pages) {
            listener.goToPage(bar.getProgress());
        } else if (settings != null) {
            ReaderSettings s = settings.copy();
            s.setBrightness(bar.getProgress());
            listener.applySettings(s);
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }
}
