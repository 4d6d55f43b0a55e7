package app.ui.widgets;

/**
 * Callback to notify of the start and end of a fold.
 */
public interface FoldListener {

	/**
	 * Called when a fold starts.
	 */
	public void onStartFold();

	/**
	 * Called when the fold has ended.
	 */
	public void onEndFold();

}
