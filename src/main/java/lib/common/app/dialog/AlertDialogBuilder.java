package lib.common.app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The screens' dialog builder: Android's AlertDialog.Builder (title, message, view, buttons,
 * show()), plus the short names message/positiveButton/negativeButton one screen uses.
 */
public class AlertDialogBuilder extends AlertDialog.Builder {

    public AlertDialogBuilder(Context context) {
        super(context);
    }

    /**
     * Chains keep the AlertDialogBuilder type only through these short names, because a standard
     * setter returns the base builder.
     */
    public AlertDialogBuilder message(int messageId) {
        setMessage(messageId);
        return this;
    }

    public AlertDialogBuilder positiveButton(int textId, DialogInterface.OnClickListener listener) {
        setPositiveButton(textId, listener);
        return this;
    }

    public AlertDialogBuilder negativeButton(int textId, DialogInterface.OnClickListener listener) {
        setNegativeButton(textId, listener);
        return this;
    }
}
