package app.core.callback;

/**
 * A view that follows a running process while bound to it.
 */
public interface ProcessView {
	/**
	 * bind starts following the process; unbind stops it.
	 */
	void bind();

	void unbind();
}
