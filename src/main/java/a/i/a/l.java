package a.i.a;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import b.a.d.f;

/**
 * Runtime permissions the RxPermissions way, under its obfuscated name: e(permissions) then
 * a(consumer) tells the consumer for each permission whether it is granted, asking the user
 * (through a fragment without a view, which gets the answer) for those not granted yet.
 */
public class l {
    final FragmentActivity activity;
    String[] permissions;

    public l(FragmentActivity activity) {
        this.activity = activity;
    }

    public l e(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void a(f<e_2> consumer) {
        boolean granted = true;
        for (String p : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            for (String p : permissions) {
                consumer.a(new e_2(true));
            }
            return;
        }
        Asker asker = new Asker();
        asker.consumer = consumer;
        activity.getSupportFragmentManager().beginTransaction().add(asker, "permissions").commitNow();
        asker.requestPermissions(permissions, 42);
    }

    public static class Asker extends Fragment {
        f<e_2> consumer;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
            for (int i = 0; i < permissions.length; i++) {
                consumer.a(new e_2(results[i] == PackageManager.PERMISSION_GRANTED));
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
