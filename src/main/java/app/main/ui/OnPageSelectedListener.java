package app.main.ui;

/**
 * Told by a pager fragment which page is now shown, so the host can fit its buttons to it.
 */
public interface OnPageSelectedListener {
	/**
	 * position is the index of the page now shown.
	 */
	void updateButtonVisibility(int position);
}
