package app.core.widget;

import android.view.View;

import com.gartetor.widget.PagerOnMainIndicator;

/**
 * Posted by PagerOnMainIndicator.postSelect: highlights the given dot once the UI thread is free.
 */
public class SelectIndicatorTask implements Runnable {
    public PagerOnMainIndicator indicator;
    /**
     * Both stay referenced until the task runs; the dot is highlighted as it is then.
     */
    public View view;

    public SelectIndicatorTask(PagerOnMainIndicator indicator, View view) {
        this.indicator = indicator;
        this.view = view;
    }

    @Override
    public void run() {
        PagerOnMainIndicator.highlightIndicator(indicator, view);
    }
}
