package jallezo.ui.core.actions;

import jallezo.ui.core.actions.navigateable.NextDocumentAction;
import jallezo.ui.core.actions.navigateable.PreviousDocumentAction;
import jallezo.ui.core.actions.viewselection.History;
import jallezo.ui.core.views.DocumentNavigateable;
import jallezo.ui.core.views.ExportPart;
import jallezo.ui.core.views.ISearchViewProvider;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Sets a view's handlers for the workbench's global actions.
 */
public class ActionUtil
{
	/**
	 * File &gt; Print exports the part, an ExportPart.
	 */
	public static void registerGlobalPrintAction(final IViewPart _part)
	{
		register(_part, ActionFactory.PRINT, new Action()
		{
			public void run()
			{
				((ExportPart) _part).export();
			}
		});
	}

	/**
	 * Navigate &gt; Forward brings the part, an ISearchViewProvider, the next search of its history.
	 */
	public static void registerNextAction(IViewPart _part)
	{
		registerHistoryAction(_part, ActionFactory.FORWARD, 1);
	}

	/**
	 * Navigate &gt; Back brings the part, an ISearchViewProvider, the previous search of its history.
	 */
	public static void registerPreviousAction(IViewPart _part)
	{
		registerHistoryAction(_part, ActionFactory.BACK, -1);
	}

	/**
	 * Navigate &gt; Next selects the part's next document.
	 * @return the action, for the part to enable
	 */
	public static NextDocumentAction registerNextDocumentAction(IViewPart _part)
	{
		return register(_part, ActionFactory.NEXT, new NextDocumentAction((DocumentNavigateable) _part));
	}

	/**
	 * Navigate &gt; Previous selects the part's previous document.
	 * @return the action, for the part to enable
	 */
	public static PreviousDocumentAction registerPreviousDocumentAction(IViewPart _part)
	{
		return register(_part, ActionFactory.PREVIOUS, new PreviousDocumentAction((DocumentNavigateable) _part));
	}

	/**
	 * Sets the handler of a history action that steps through "SearchHistory",
	 * enabled while there is an entry to step to.
	 */
	private static void registerHistoryAction(final IViewPart _part, ActionFactory _factory, final int _steps)
	{
		final History history = History.getInstance("SearchHistory");
		final IAction action = register(_part, _factory, new Action()
		{
			public void run()
			{
				((ISearchViewProvider) _part).setHistoryEntry(history.step(_steps));
			}
		});
		Runnable update = () -> action.setEnabled(history.canStep(_steps));
		history.addListener(update);
		update.run();
	}

	/**
	 * Sets the action as the part's handler of the global action.
	 * @return the action
	 */
	private static <A extends IAction> A register(IViewPart _part, ActionFactory _factory, A _action)
	{
		IActionBars actionBars = _part.getViewSite().getActionBars();
		actionBars.setGlobalActionHandler(_factory.getId(), _action);
		actionBars.updateActionBars();
		return _action;
	}
}
