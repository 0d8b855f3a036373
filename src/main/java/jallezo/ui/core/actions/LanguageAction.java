package jallezo.ui.core.actions;

import jallezo.ui.core.search.Language;
import jallezo.ui.core.views.MultiLanguageView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * The language toggles of a MultiLanguageView's tool bar: an action whose id
 * ends in "language1" shows or hides LANGUAGE_1, any other LANGUAGE_2.
 */
public class LanguageAction implements IViewActionDelegate
{
	/**
	 * The view whose languages are toggled.
	 */
	private MultiLanguageView m_view;

	/**
	 * @see IViewActionDelegate#init(IViewPart)
	 */
	public void init(IViewPart _view)
	{
		m_view = (MultiLanguageView) _view;
	}

	/**
	 * Shows the action's language when it is checked, else hides it.
	 */
	public void run(IAction _action)
	{
		Language language = _action.getId().endsWith("language1") ? MultiLanguageView.LANGUAGE_1 : MultiLanguageView.LANGUAGE_2;
		if (_action.isChecked())
		{
			m_view.setVisible(language);
		}
		else
		{
			m_view.setInvisible(language);
		}
	}

	/**
	 * @see IViewActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction _action, ISelection _selection)
	{
	}
}
