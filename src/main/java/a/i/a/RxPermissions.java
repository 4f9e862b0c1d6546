package a.i.a;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;

/**
 * Runtime permissions the RxPermissions way: requestEach(permissions) then subscribe(consumer)
 * tells the consumer for each permission whether it is granted, asking the user (through a
 * fragment without a view, which gets the answer) for those not granted yet.
 */
public class RxPermissions {
    final FragmentActivity activity;
    String[] permissions;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public RxPermissions requestEach(String... permissions) {
        // Kept until subscribe; a later requestEach replaces the list.
        this.permissions = permissions;
        return this;
    }

    public void subscribe(Consumer<Permission> consumer) {
        boolean granted = true;
        for (String p : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED;
        }
        // All granted: the consumer gets one true per permission, at once, and no fragment is
        // added.
        if (granted) {
            for (String p : permissions) {
                deliver(consumer, true);
            }
            return;
        }
        Asker asker = new Asker();
        asker.consumer = consumer;
        // commitNow attaches the fragment before requestPermissions, which a detached fragment
        // cannot make.
        activity.getSupportFragmentManager().beginTransaction().add(asker, "permissions").commitNow();
        asker.requestPermissions(permissions, 42);
    }

    /** Hands one answer to the consumer; what it throws goes on unchecked. */
    static void deliver(Consumer<Permission> consumer, boolean granted) {
        try {
            consumer.accept(new Permission(granted));
        } catch (Exception e) {
            throw Exceptions.propagate(e);
        }
    }

    public static class Asker extends Fragment {
        Consumer<Permission> consumer;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
            // An interrupted request gives empty arrays, and then nothing is delivered.
            for (int i = 0; i < permissions.length; i++) {
                deliver(consumer, results[i] == PackageManager.PERMISSION_GRANTED);
            }
            // commitAllowingStateLoss: the answer can arrive after the activity saved its state.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
