package common.reader.download.manager;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Book downloads run on DownloadManager's threads in this process; the screens that start or
 * show them bind this service while they are open, so Android keeps the process while it serves
 * them.
 */
public class DownloadService extends Service {
    /**
     * One Binder serves every client. It carries no calls: being bound is all that keeps the
     * service, and so the process, running.
     */
    public final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
