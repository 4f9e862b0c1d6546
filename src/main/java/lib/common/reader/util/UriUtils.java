/*
 * Resolves a Uri to a file path: a file Uri gives its own path, a content Uri the first row of its
 * MediaStore data column; other schemes, a null cursor or no rows give null.
 */
package lib.common.reader.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/** The file path behind a file:// or content:// Uri, or null. */
public class UriUtils {
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    return cursor.moveToFirst() ? cursor.getString(0) : null;
                } finally {
                    // Closing in finally releases the cursor both after the return and when
                    // reading throws.
                    cursor.close();
                }
            }
        }
        return null;
    }
}
