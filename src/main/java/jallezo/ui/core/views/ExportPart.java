package jallezo.ui.core.views;

/**
 * A part whose content can be exported, through the global print action.
 */
public interface ExportPart
{
	/**
	 * Exports the part's content.
	 */
	void export();
}
