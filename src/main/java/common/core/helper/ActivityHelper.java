package common.core.helper;

import a.c.a.RouteManager;
import app.common.AppFlags;
import app.common.account.AccountPrefs;
import common.reader.download.manager.DownloadService;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

/**
 * What the book store screens ask of the app: keep the download service bound while they are
 * open (the binder it hands back is kept here), make sure a reader is signed in, and open the
 * upload and search screens.
 */
public class ActivityHelper {
    /** Named, not linked: the upload screen belongs to the cloud disk. */
    public static final String UPLOAD_SCREEN = "com.gartetor.cloud.upload.UploadActivity";
    private static final ActivityHelper instance = new ActivityHelper();

    public IBinder binder;

    public static ActivityHelper getInstance() {
        return instance;
    }

    public void bindService(Context context, ServiceConnection connection) {
        // BIND_AUTO_CREATE starts the service for the binding if it is not running.
        context.bindService(new Intent(context, DownloadService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public void unbindService(Context context, ServiceConnection connection) {
        context.unbindService(connection);
        // The kept binder is dropped along with the binding.
        binder = null;
    }

    public void attachBinder(IBinder binder) {
        // Replaces any binder kept before.
        this.binder = binder;
    }

    /** True when nobody is signed in: the login screen is opened for requestCode. */
    public boolean checkLogin(Activity activity, int requestCode) {
        // Signed in means a non-empty uid, and then nothing is opened.
        if (!TextUtils.isEmpty(AccountPrefs.getUid(activity))) {
            return false;
        }
        activity.startActivityForResult(new Intent().setClassName(activity, AppFlags.loginActivityClassName),
                requestCode);
        return true;
    }

    public void startUpload(Context context, Intent intent) {
        // The caller's intent is pointed at the upload screen, its extras kept.
        context.startActivity(intent.setClassName(context, UPLOAD_SCREEN));
    }

    public void startForResult(Context context, Intent intent, int requestCode) {
        RouteManager.getInstance().startForResult(context, intent, requestCode);
    }
}
