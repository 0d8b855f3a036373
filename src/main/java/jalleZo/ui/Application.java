package jalleZo.ui;

import jallezo.ui.core.views.Messages;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * The jalleZo application: its workbench, window, menus and perspective.
 */
public class Application extends WorkbenchAdvisor implements IApplication, IPerspectiveFactory
{
	/**
	 * Menu ids, each followed by the actions of that menu.
	 */
	private static final Object[][] MENUS = {
		{ "file", ActionFactory.PRINT, ActionFactory.QUIT },
		{ "edit", ActionFactory.CUT, ActionFactory.COPY, ActionFactory.PASTE, ActionFactory.SELECT_ALL },
		{ "navigate", ActionFactory.BACK, ActionFactory.FORWARD, ActionFactory.PREVIOUS, ActionFactory.NEXT } };

	/**
	 * @see IApplication#start(IApplicationContext)
	 */
	public Object start(IApplicationContext _context)
	{
		Display display = PlatformUI.createDisplay();
		try
		{
			return PlatformUI.createAndRunWorkbench(display, this) == PlatformUI.RETURN_RESTART ? EXIT_RESTART : EXIT_OK;
		}
		finally
		{
			display.dispose();
		}
	}

	/**
	 * @see IApplication#stop()
	 */
	public void stop()
	{
	}

	/**
	 * @see WorkbenchAdvisor#getInitialWindowPerspectiveId()
	 */
	public String getInitialWindowPerspectiveId()
	{
		return "jalleZo.ui.perspective";
	}

	/**
	 * @see IPerspectiveFactory#createInitialLayout(IPageLayout)
	 */
	public void createInitialLayout(IPageLayout _layout)
	{
		_layout.setEditorAreaVisible(false);
		_layout.addView("jalleZo.ui.views.search", IPageLayout.LEFT, 0.5f, _layout.getEditorArea());
		_layout.addView("jalleZo.ui.views.detail", IPageLayout.RIGHT, 0.5f, "jalleZo.ui.views.search");
	}

	/**
	 * @see WorkbenchAdvisor#createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer)
	 */
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer _configurer)
	{
		_configurer.setInitialSize(new Point(1000, 700));
		_configurer.setTitle(Messages.getString("Application.title"));
		_configurer.setShowStatusLine(true);
		return new WorkbenchWindowAdvisor(_configurer)
		{
			/**
			 * Hides org.eclipse.ui.ide's File &gt; Open File, and gives the active
			 * part its focus again once the window is shown: the default button
			 * that a view sets while the window opens does not take in GTK until then.
			 */
			public void postWindowOpen()
			{
				IWorkbenchPage page = getWindowConfigurer().getWindow().getActivePage();
				page.hideActionSet("org.eclipse.ui.actionSet.openFiles");
				Display.getCurrent().asyncExec(page.getActivePart()::setFocus);
			}

			/**
			 * @see WorkbenchWindowAdvisor#createActionBarAdvisor(IActionBarConfigurer)
			 */
			public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer _actionBars)
			{
				return new ActionBarAdvisor(_actionBars)
				{
					/**
					 * Fills the menus with the workbench's actions.
					 */
					protected void fillMenuBar(IMenuManager _menuBar)
					{
						for (Object[] menu : MENUS)
						{
							MenuManager manager = new MenuManager(Messages.getString("Menu." + menu[0]), (String) menu[0]);
							_menuBar.add(manager);
							for (int i = 1; i < menu.length; i++)
							{
								IWorkbenchAction action = ((ActionFactory) menu[i]).create(_actionBars.getWindowConfigurer().getWindow());
								register(action);
								manager.add(action);
							}
						}
					}
				};
			}
		};
	}
}
