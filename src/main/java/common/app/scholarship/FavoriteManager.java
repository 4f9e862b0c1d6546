package common.app.scholarship;

import app.common.account.AccountPrefs;
import lib.app.util.UrlUtils;
import lib.shared.resource.ApiUrls;
import lib.shared.resource.api.JournalApi;
import lib.shared.resource.model.ServerResponse;

import android.content.Context;

import com.gartetor.document.RssFavoriteInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The signed-in reader as the scholarship screens need him (id, name, e-mail, library) and his
 * favourites. The account is the one the login kept in AccountPrefs. The favourites live on the
 * server and are mirrored here, loaded when a reader is first seen, so a screen can ask on the
 * UI thread; adding or removing one changes the mirror at once and tells the server from a worker
 * thread. A favourite is keyed by its dxid (a newspaper article keeps it as its title). The
 * Application hands over its context.
 */
public class FavoriteManager {
    /**
     * A different context here makes getInstance build a new manager with an empty mirror.
     */
    public static Context appContext;
    static FavoriteManager instance;

    public Context context;
    public String loadedUid;
    public final Map<String, RssFavoriteInfo> favorites =
            Collections.synchronizedMap(new LinkedHashMap<String, RssFavoriteInfo>());

    public static synchronized FavoriteManager getInstance() {
        if (instance == null || instance.context != appContext) {
            instance = new FavoriteManager();
            instance.context = appContext;
        }
        // Runs on every call, so a change of signed-in reader reloads the mirror.
        instance.reload();
        return instance;
    }

    void reload() {
        final String uid = getUid();
        // Nobody signed in, or this reader's favourites already loaded: the mirror is kept as it
        // is.
        if (uid == null || uid.equals(loadedUid)) {
            return;
        }
        // Marked as loaded before the fetch, so repeated calls start no second load. Until the
        // worker fills the map, isFavorite answers false.
        loadedUid = uid;
        favorites.clear();
        new Thread() {
            @Override
            public void run() {
                ArrayList<RssFavoriteInfo> list = new ArrayList<RssFavoriteInfo>();
                JournalApi.loadList(ApiUrls.FAVORITE_LIST_URL + UrlUtils.encode(uid),
                        RssFavoriteInfo.class, null, list);
                for (RssFavoriteInfo info : list) {
                    // Entries added meanwhile stay, unless a server entry has the same key.
                    favorites.put(key(info), info);
                }
            }
        }.start();
    }

    /**
     * The dxid when there is one, else the title. A newspaper article without a dxid is keyed by
     * its title.
     */
    static String key(RssFavoriteInfo info) {
        return info.getDxid() != null ? info.getDxid() : info.getTitle();
    }

    public boolean isFavorite(String dxid) {
        return dxid != null && favorites.containsKey(dxid);
    }

    /**
     * The mirror changes first so the screen sees it at once. The server's answer is not read.
     */
    public void addFavorite(RssFavoriteInfo info) {
        favorites.put(key(info), info);
        send(ApiUrls.FAVORITE_ADD_URL + UrlUtils.encode(getUid()) + "&data="
                + UrlUtils.encode(JournalApi.GSON.toJson(info)));
    }

    public void removeFavorite(RssFavoriteInfo info) {
        favorites.remove(key(info));
        send(ApiUrls.FAVORITE_REMOVE_URL + UrlUtils.encode(getUid()) + "&key="
                + UrlUtils.encode(key(info)));
    }

    /**
     * Fire and forget: the response is ignored, and a failed call leaves the mirror as already
     * changed.
     */
    static void send(final String url) {
        new Thread() {
            @Override
            public void run() {
                UrlUtils.getContent(url);
            }
        }.start();
    }

    public String getUid() {
        return AccountPrefs.getUid(context);
    }

    /**
     * Same value as getUid.
     */
    public String getUserId() {
        return getUid();
    }

    public String getUserName() {
        return AccountPrefs.getUserName(context);
    }

    public String getEmail() {
        return AccountPrefs.getEmail(context);
    }

    /** The reader's library, which journal lists are counted for. */
    public String getUnitId() {
        // The school id as text, so 12 gives "12".
        return String.valueOf(AccountPrefs.getSchoolId(context));
    }

    /**
     * Asks the server whether this reader may have the document (its dxid or title) delivered:
     * code 0 refuses, with the reason as message. Call it off the UI thread.
     */
    public ServerResponse fetch(String key) {
        return JournalApi.fetch(ApiUrls.TRANSFER_CHECK_URL + "uid=" + UrlUtils.encode(getUid())
                + "&key=" + UrlUtils.encode(key));
    }
}
