package common.store.task;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches a download shown on a screen: every half second, on the UI thread, each listener
 * updates what it shows; the task ends when one tells the download is over.
 */
public class StateTask implements Runnable {

    public interface Listener {
        /** True once the state shown is final. */
        boolean update();
    }

    public final List<Listener> listeners = new ArrayList<Listener>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean finished;

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * Posted rather than run, so the first tick is on the UI thread whoever calls this.
     */
    public void execute() {
        handler.post(this);
    }

    @Override
    public void run() {
        for (Listener listener : listeners) {
            // With |=, every listener still updates on each tick, and finished never goes back to
            // false.
            finished |= listener.update();
        }
        if (!finished) {
            // Reposts itself every 500 ms until finished.
            handler.postDelayed(this, 500);
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public void cancel(boolean interrupt) {
        // interrupt is ignored; finished stops a running tick from reposting, and removeCallbacks
        // drops a pending one.
        finished = true;
        handler.removeCallbacks(this);
    }
}
