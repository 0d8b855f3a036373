package jallezo.ui.core.actions.navigateable;

import jallezo.ui.core.views.DocumentNavigateable;

import org.eclipse.jface.action.Action;

/**
 * Selects a part's next document.
 */
public class NextDocumentAction extends Action
{
	/**
	 * The part whose documents are walked through.
	 */
	private final DocumentNavigateable m_part;

	/**
	 * Creates the action for a part.
	 */
	public NextDocumentAction(DocumentNavigateable _part)
	{
		m_part = _part;
	}

	/**
	 * @see Action#run()
	 */
	public void run()
	{
		m_part.nextDocument();
	}
}
