package a.d.a.a;

import android.content.Context;
import android.database.Cursor;

import com.gartetor.bookstore.document.OpdsLibraryInfo;

/**
 * What the OPDS site screen remembers of a site between visits, in opds.db next to the logins:
 * the site's search address (url) and its "%s" search template (remark), under the key
 * Codec.encode(site address), which the OpdsLibraryInfo carries as its id.
 */
public class SiteInfoDao extends LoginInfoDao {

    public SiteInfoDao(Context context) {
        super(context);
    }

    public OpdsLibraryInfo getLibraryInfo(String key) {
        // null when the site has no row.
        Cursor c = getReadableDatabase().rawQuery("SELECT url, remark FROM site WHERE key=?", new String[] {key});
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            OpdsLibraryInfo info = new OpdsLibraryInfo();
            // The key column is not selected, so the id is taken from the argument.
            info.setId(key);
            info.setUrl(c.getString(0));
            info.setRemark(c.getString(1));
            return info;
        } finally {
            c.close();
        }
    }

    /** Adds the site or replaces what is kept of it. */
    public void updateLibraryInfo(OpdsLibraryInfo info) {
        // Replaces the whole row, so a null url or remark overwrites what was stored.
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO site (key, url, remark) VALUES (?,?,?)",
                new Object[] {info.getId(), info.getUrl(), info.getRemark()});
    }
}
