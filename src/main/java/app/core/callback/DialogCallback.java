package app.core.callback;

/**
 * Gets the answer of an AlertDialogActivity: 1 OK, 0 Cancel, 2 back.
 */
public interface DialogCallback {
	/**
	 * A callback is taken out when fetched, so one put serves one answer.
	 */
	void onResult(int code);
}
