/*
 * Negative button of the login dialog. It hides the page's wait view when there is one and
 * dismisses the dialog. No load is started again, so the list keeps whatever it already showed.
 */
package a.d.a.d;

import lib.common.app.dialog.AlertDialogBuilder;

import android.content.DialogInterface;
import android.view.View;

import com.gartetor.bookstore.ui.OpdsSiteActivity;

/**
 * Cancel in the login dialog of an OPDS site: the page stops waiting and stays empty.
 */
public class NoClickListener implements DialogInterface.OnClickListener {
    public OpdsSiteActivity activity;
    public Object target;
    public OpdsSiteActivity.SearchHolder holder;
    public AlertDialogBuilder builder;

    public NoClickListener(OpdsSiteActivity activity, Object target, OpdsSiteActivity.SearchHolder holder,
            AlertDialogBuilder builder) {
        this.activity = activity;
        this.target = target;
        this.holder = holder;
        this.builder = builder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The holder, and its wait view, may be null here, so both are checked before the view is
        // hidden.
        if (holder != null && holder.waitView != null) {
            holder.waitView.setVisibility(View.GONE);
        }
        dialog.dismiss();
    }
}
