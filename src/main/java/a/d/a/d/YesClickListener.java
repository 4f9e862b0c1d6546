/*
 * Handles OK in an OPDS site's login dialog by handing the activity, the target being loaded, the
 * search holder and both text fields to OpdsSiteActivity.submitLogin, then dismissing the dialog.
 */
package a.d.a.d;

import lib.common.app.dialog.AlertDialogBuilder;

import android.content.DialogInterface;
import android.widget.EditText;

import com.gartetor.bookstore.ui.OpdsSiteActivity;

/**
 * OK in the login dialog of an OPDS site: saves the login and loads the page again with it.
 */
public class YesClickListener implements DialogInterface.OnClickListener {
    public OpdsSiteActivity activity;
    public Object target;
    public OpdsSiteActivity.SearchHolder holder;
    public EditText userView;
    public EditText passwordView;
    public AlertDialogBuilder builder;

    public YesClickListener(OpdsSiteActivity activity, Object target, OpdsSiteActivity.SearchHolder holder,
            EditText userView, EditText passwordView, AlertDialogBuilder builder) {
        this.activity = activity;
        this.target = target;
        this.holder = holder;
        this.userView = userView;
        this.passwordView = passwordView;
        this.builder = builder;
    }

    /**
     * The EditText views themselves are passed rather than their text, so submitLogin works from
     * the fields as they stand when OK is pressed; the dialog is dismissed only after that call
     * returns.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        OpdsSiteActivity.submitLogin(activity, target, holder, userView, passwordView);
        dialog.dismiss();
    }
}
