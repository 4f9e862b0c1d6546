package a.c.e;

import common.reader.download.DownloadCallbackBase;

/**
 * The OPDS site screen's download listener: DownloadCallbackBase, plus the step where the
 * written file is made ready in the book's folder.
 */
public abstract class DownloadListener extends DownloadCallbackBase {

    /**
     * Each concrete listener has to supply this step.
     */
    public abstract void onFileReady(String id);
}
