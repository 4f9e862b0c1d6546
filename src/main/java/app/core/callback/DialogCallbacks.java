package app.core.callback;

import java.util.HashMap;
import java.util.Map;

/**
 * The callbacks waiting for an AlertDialogActivity, under the id the dialog is started with
 * (an activity can't be handed a callback object). Each answers once: get takes it out.
 */
public class DialogCallbacks {
	/**
	 * A plain HashMap, not synchronized: use it from one thread.
	 */
	static final Map<String, DialogCallback> callbacks = new HashMap<String, DialogCallback>();

	public static void put(String id, DialogCallback callback) {
		// Putting under an existing id replaces the earlier callback.
		callbacks.put(id, callback);
	}

	public static DialogCallback get(String id) {
		// Null for an unknown id or one already taken.
		return callbacks.remove(id);
	}
}
