package jallezo.ui.core.views;

/**
 * A part whose documents can be walked through one after another.
 */
public interface DocumentNavigateable
{
	/**
	 * @return true when there is a document after the current one
	 */
	boolean hasNextDocument();

	/**
	 * @return true when there is a document before the current one
	 */
	boolean hasPreviousDocument();

	/**
	 * Selects the next document.
	 */
	void nextDocument();

	/**
	 * Selects the previous document.
	 */
	void previousDocument();
}
