package common.reader.core.storage;

import android.os.Environment;

import java.io.File;

/**
 * The two storage roots a book folder may sit under: the device's own data storage and the
 * shared (external) storage.
 */
public class StoragePaths {

    /**
     * The system-wide data root, not an app-private folder.
     */
    public static File getInternalDir() {
        return Environment.getDataDirectory();
    }

    /**
     * The shared storage path. It is returned even when that storage is not mounted.
     */
    public static File getExternalDir() {
        return Environment.getExternalStorageDirectory();
    }
}
