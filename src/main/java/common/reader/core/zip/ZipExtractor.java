package common.reader.core.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipInputStream;

/**
 * Writes a cached file into a book's folder under the given name: the first entry when the file
 * is a zip archive, otherwise the file itself (the screens hand it cached cover images).
 */
public class ZipExtractor {

    public boolean extract(File src, File dir, String name) {
        // Created first so that the output file can be opened.
        dir.mkdirs();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(src))) {
            // A file that is not a zip yields no entry here rather than an error, which is how a
            // plain image is told apart.
            boolean zipped = zip.getNextEntry() != null;
            // Reading zip after getNextEntry gives only the first entry's data. A plain file is
            // reopened from the start.
            try (InputStream in = zipped ? zip : new FileInputStream(src);
                    OutputStream out = new FileOutputStream(new File(dir, name))) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0;) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (IOException e) {
            // Any read or write failure gives false.
            return false;
        }
    }
}
