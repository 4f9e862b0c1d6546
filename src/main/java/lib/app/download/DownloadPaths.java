package lib.app.download;

import app.core.reader.ReaderActions;

import java.io.File;

/**
 * Where downloaded files are kept under the app's folder: covers in "cover", by key.
 */
public class DownloadPaths {

    public static String getCoverPath(String key) {
        return new File(ReaderActions.rootDir, "cover/" + key).getAbsolutePath();
    }
}
