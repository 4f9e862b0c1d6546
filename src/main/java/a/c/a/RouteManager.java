package a.c.a;

import common.lib.bookstore.ui.OpdsSearchActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the screen for an Intent the book store builds without a target: an Intent carrying a
 * library ("lib") goes to the library's search screen. A request code below 0 asks no result.
 */
public class RouteManager {
    private static final RouteManager instance = new RouteManager();

    public static RouteManager getInstance() {
        return instance;
    }

    /**
     * The context must be an Activity, since it is cast to one to get a result. The target is
     * always set here, replacing any class or component the Intent carried.
     */
    public void startForResult(Context context, Intent intent, int requestCode) {
        intent.setClass(context, OpdsSearchActivity.class);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }
}
