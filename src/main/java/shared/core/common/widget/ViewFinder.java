package shared.core.common.widget;

import android.app.Activity;
import android.view.View;

/**
 * findViewById for the cloud screens and rows, which look their ids up by name.
 */
public class ViewFinder {
	public static View fromActivity(Activity activity, int id) {
		// Null when no view has that id.
		return activity.findViewById(id);
	}

	public static View fromView(View view, int id) {
		return view.findViewById(id);
	}
}
