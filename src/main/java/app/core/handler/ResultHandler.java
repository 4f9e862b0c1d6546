package app.core.handler;

import lib.core.reader.ReaderController;

import android.content.Context;

/** Tells the thesis search's user when the reader it started could not open the thesis. */
public class ResultHandler extends ReaderController {

    public ResultHandler(Context context) {
        // The context goes to the base controller; this class keeps nothing else.
        setContext(context);
    }
}
