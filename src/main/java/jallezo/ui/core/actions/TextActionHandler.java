package jallezo.ui.core.actions;

import org.eclipse.ui.IActionBars;

/**
 * Lets the workbench's cut, copy, paste and select all actions act on the
 * text fields added to it.
 */
public class TextActionHandler extends org.eclipse.ui.actions.TextActionHandler
{
	/**
	 * Registers the text actions as the action bars' global handlers.
	 */
	public TextActionHandler(IActionBars _actionBars)
	{
		super(_actionBars);
	}
}
