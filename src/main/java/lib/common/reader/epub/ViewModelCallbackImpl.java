/*
 * Shows the view model's error messages as toasts on the reader screen.
 */
package lib.common.reader.epub;

import lib.common.reader.util.ToastUtils;

import com.elnoren.reader.epub.EpubActivity;
import com.elnoren.reader.epub.EpubViewModel;

/** Shows what went wrong in the view model's work. */
public class ViewModelCallbackImpl implements EpubViewModel.Listener {
    final EpubActivity activity;

    public ViewModelCallbackImpl(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showMessage(String message) {
        // No toast once the screen is finishing, when the message has no one to read it.
        if (!activity.isFinishing()) {
            ToastUtils.show(activity, message);
        }
    }
}
