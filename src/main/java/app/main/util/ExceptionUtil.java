package app.main.util;

import android.content.Context;

import com.gartetor.core.R;

import java.io.IOException;

/**
 * Turns what went wrong in a request into the text the user sees: a failed connection, an
 * answer that could not be read, or the server's own reason (the exception's message).
 */
public class ExceptionUtil {

	public static String getErrorMessageBy(Context context, Exception e) {
		// Checked first, so an IOException shows the network text even when it carries a message.
		if (e instanceof IOException) {
			return context.getString(R.string.exception_network);
		}
		if (e instanceof RuntimeException || e.getMessage() == null) {
			return context.getString(R.string.exception_data_parse);
		}
		// Only a checked, non-IO exception with a message reaches here.
		return e.getMessage();
	}
}
