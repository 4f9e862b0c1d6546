package lib.common.reader;

import android.content.Context;

/** Sends a note (PageMark) to the reading server, as BookmarkSyncer does a bookmark. */
public class PageMarkSyncer extends BookmarkSyncer {
    PageMarkSyncer(Context context) {
        super(context);
    }

    /**
     * Same request as BookmarkSyncer. The kind comes from the mark's type, not from this class.
     */
    public static PageMarkSyncer of(Context context) {
        return new PageMarkSyncer(context);
    }
}
