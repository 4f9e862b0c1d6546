package common.store.opds.login;

import a.d.a.a.LoginInfoDao;

import android.content.Context;

import com.gartetor.bookstore.document.OpdsLoginInfo;

import java.util.List;

/**
 * The book detail screen's reader of the saved OPDS logins (the table LoginInfoDao keeps);
 * cancel closes it.
 */
public class LoginInfoLoader extends LoginInfoDao {

    public LoginInfoLoader(Context context) {
        super(context);
    }

    public List<OpdsLoginInfo> loadAll() {
        // Reads every saved login at once, on the calling thread.
        return getAllLoginInfo();
    }

    public void cancel() {
        // Cancelling is just close().
        close();
    }
}
