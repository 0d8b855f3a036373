package jalleZo.ui.views;

import jalleZo.ui.Application;
import jallezo.ui.core.dialogs.LabelsTreeDialog;
import jallezo.ui.core.views.DetailView;
import jallezo.ui.core.views.Messages;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.themes.ITheme;

/**
 * Opens the real jalleZo workbench, does each job of the search view through
 * its own widgets and actions, and exits with 1 when a check fails.
 */
public class TestApplication extends Application
{
	/**
	 * The checks that failed.
	 */
	private final List<String> m_failures = new ArrayList<String>();

	/**
	 * The search view.
	 */
	private SearchView m_view;

	/**
	 * Runs the workbench and reports the failed checks.
	 */
	public Object start(IApplicationContext _context)
	{
		// super.start blocks until the workbench closes, which the job queued in postStartup does,
		// so all failures are in by then.
		Object code = super.start(_context);
		m_failures.forEach(failure -> System.err.println("FAILED " + failure));
		// Any failed check replaces the workbench's own exit code with 1, which WorkbenchTest
		// asserts against.
		return m_failures.isEmpty() ? code : Integer.valueOf(1);
	}

	/**
	 * Does the jobs once the workbench runs, then closes it.
	 */
	public void postStartup()
	{
		// asyncExec lets startup finish; the jobs then run on the UI thread inside the workbench's
		// event loop.
		Display.getCurrent().asyncExec(() ->
		{
			try
			{
				doJobs();
			}
			catch (Throwable e)
			{
				e.printStackTrace();
				m_failures.add(e.toString());
			}
			// The workbench is closed even after an exception, else super.start never returns and
			// the child runs until it is killed.
			PlatformUI.getWorkbench().close();
		});
	}

	/**
	 * Starts, clears, searches, shows, walks through the results and the
	 * history, toggles a language, chooses labels, pastes and exports.
	 */
	private void doJobs() throws Exception
	{
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		m_view = (SearchView) page.findView("jalleZo.ui.views.search");
		expect("start perspective", "jalleZo.ui.perspective", page.getPerspective().getId());
		expect("start detail view", true, page.findView("jalleZo.ui.views.detail") instanceof DetailView);
		ITheme theme = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme();
		for (String color : new String[] { "VIEW_BACKGROUND_START", "VIEW_BACKGROUND_END", "VIEW_CONTENTBACKGROUND", "VIEW_CONTENTCOLOR", "HEADLINE_BACKGROUND_COLOR", "HEADLINE_COLOR", "ACTIVE_INPUT_BACKGROUND" })
		{
			expect("start colour " + color, true, theme.getColorRegistry().get("jalleZo.ui." + color) != null);
		}
		expect("start list font size", 10, theme.getInt("jalleZo.ui.VIEW_LIST_FONTSIZE"));

		Text[] fields = { m_view.m_headwords, m_view.m_inglese, m_view.m_francese, m_view.m_spagnolo, m_view.m_tedesco, m_view.m_fullText, m_view.m_usageLabels };
		for (Text field : fields)
		{
			field.setText("x");
		}
		// Every field holds "x" first, so an empty field afterwards proves Clear reached it.
		press(button(m_view.m_headwords.getShell(), Messages.getString("SearchView.clear")));
		for (Text field : fields)
		{
			expect("clear", "", field.getText());
		}

		// Taken before the search, because the search replaces the table and must dispose the old
		// table's font.
		Font listFont = m_view.m_resultTable.getFont();
		search("ca*");
		expect("search list font of the replaced table released", true, listFont.isDisposed());
		expect("search status", Messages.getString("SearchView.entrysFound1") + " 5 " + Messages.getString("SearchView.entrysFound2"), statusLine());
		expect("search position", "1 / 5", m_view.m_itemCountLabel.getText());
		expectDetail("search detail", "cane\n");

		// Refused queries report through the status line and leave the previous five results in
		// place.
		search("");
		expect("search mistake no criterion", Messages.getString("SearchException.noCriterion"), statusLine());
		search("\"ca");
		expect("search mistake syntax", Messages.getString("SearchException.syntax"), statusLine());
		expect("search mistake results kept", 5, m_view.m_resultTable.getItemCount());

		// Index 2 is the third of the five results, so a step down shows "4 / 5".
		m_view.m_resultTable.setSelection(2);
		press(m_view.m_resultTable);
		expectDetail("detail of the selected result", "casa\n\nEdifício");

		press(m_view.m_nextDocumentButton);
		expect("document down", "4 / 5", m_view.m_itemCountLabel.getText());
		run(ActionFactory.NEXT);
		expectDetail("document next", "cavolo\n");
		// At the last result the view's button and the global handler must both be disabled.
		expect("document next at the end", false, m_view.m_nextDocumentButton.isEnabled() || handler(ActionFactory.NEXT).isEnabled());
		press(m_view.m_previousDocumentButton);
		run(ActionFactory.PREVIOUS);
		expect("document previous", "3 / 5", m_view.m_itemCountLabel.getText());

		// History after "ca*" then "g*": back restores 5 results, forward restores 2.
		search("ca*");
		search("g*");
		run(ActionFactory.BACK);
		expect("history back", "ca* 5", m_view.m_headwords.getText() + " " + m_view.m_resultTable.getItemCount());
		run(ActionFactory.FORWARD);
		expect("history forward", "g* 2", m_view.m_headwords.getText() + " " + m_view.m_resultTable.getItemCount());

		search("ca*");
		IAction language1 = null;
		for (IContributionItem item : m_view.getViewSite().getActionBars().getToolBarManager().getItems())
		{
			if (item.getId().endsWith("language1"))
			{
				language1 = ((ActionContributionItem) item).getAction();
			}
		}
		// The check state is set before run, as a click on the toggle would set it.
		language1.setChecked(false);
		language1.run();
		expect("languages without LANGUAGE_1", 2, m_view.m_resultTable.getItemCount());
		language1.setChecked(true);
		language1.run();
		expect("languages with LANGUAGE_1", 5, m_view.m_resultTable.getItemCount());

		// Clears the fields so that the labels are the only criterion.
		search("");
		chooseLabels(IDialogConstants.OK_LABEL);
		// A cancelled dialog must leave the keys chosen through OK, "fam, zool".
		chooseLabels(IDialogConstants.CANCEL_LABEL);
		expect("usage labels keys", "fam, zool", m_view.m_usageLabels.getText());
		press(m_view.m_searchButton);
		expect("usage labels search", 1, m_view.m_resultTable.getItemCount());
		expectDetail("usage labels detail", "gato\n\nPequeno");

		new Clipboard(Display.getCurrent()).setContents(new Object[] { "pasted" }, new Transfer[] { TextTransfer.getInstance() });
		m_view.m_inglese.setFocus();
		// The Activate event is sent by hand so the view knows which field takes the paste.
		m_view.m_inglese.notifyListeners(SWT.Activate, new Event());
		run(ActionFactory.PASTE);
		expect("edit paste", "pasted", m_view.m_inglese.getText());

		File file = new File("target/export.txt").getAbsoluteFile();
		// With no file there is no overwrite question, so no answer is needed; the second export
		// to the same path gets one and answers Yes.
		file.delete();
		export(file.getPath(), null);
		search("g*");
		export(file.getPath(), IDialogConstants.YES_LABEL);
		expect("export", Arrays.asList(Messages.getString("Export.queryString") + " " + Messages.getString("SearchView.headwords") + " = g*",
				Messages.getString("Export.entriesFound") + " 2", "gatto - Piccolo felino domestico.", "gato - Pequeno felino doméstico."), Files.readAllLines(file.toPath()));
	}

	/**
	 * Compares a result with what a job should give.
	 */
	private void expect(String _check, Object _expected, Object _actual)
	{
		if (!Objects.equals(_expected, _actual))
		{
			m_failures.add(_check + ": expected <" + _expected + "> but was <" + _actual + ">");
		}
	}

	/**
	 * Searches the headwords alone, as Search does.
	 */
	private void search(String _headwords)
	{
		// Clear first, so criteria of an earlier search don't join this one.
		press(button(m_view.m_headwords.getShell(), Messages.getString("SearchView.clear")));
		m_view.m_headwords.setText(_headwords);
		press(m_view.m_searchButton);
	}

	/**
	 * Selects a widget as a click does, and lets the workbench catch up.
	 */
	private static void press(Widget _widget)
	{
		_widget.notifyListeners(SWT.Selection, new Event());
		// Drains the pending events, queued asyncExec jobs included, before the next check.
		while (Display.getCurrent().readAndDispatch())
		{
		}
	}

	/**
	 * Runs the search view's handler of a global action, as its menu item does.
	 */
	private void run(ActionFactory _action)
	{
		handler(_action).runWithEvent(new Event());
		while (Display.getCurrent().readAndDispatch())
		{
		}
	}

	/**
	 * @return the search view's handler of a global action
	 */
	private IAction handler(ActionFactory _action)
	{
		return m_view.getViewSite().getActionBars().getGlobalActionHandler(_action.getId());
	}

	/**
	 * @return the controls below a composite
	 */
	private static List<Control> controls(Composite _parent)
	{
		List<Control> controls = new ArrayList<Control>();
		for (Control child : _parent.getChildren())
		{
			controls.add(child);
			if (child instanceof Composite)
			{
				controls.addAll(controls((Composite) child));
			}
		}
		return controls;
	}

	/**
	 * @return the button of that text below a composite
	 */
	private static Button button(Composite _parent, String _text)
	{
		// get() throws when no such button exists; postStartup records that as a failure.
		return (Button) controls(_parent).stream().filter(control -> control instanceof Button && _text.equals(((Button) control).getText())).findFirst().get();
	}

	/**
	 * @return the texts that the window's status line shows
	 */
	private String statusLine()
	{
		// Every texted CLabel of the window is joined, so another such label would enter the
		// comparison.
		return controls(m_view.getSite().getShell()).stream().filter(control -> control instanceof CLabel && ((CLabel) control).getText() != null).map(control -> ((CLabel) control).getText()).reduce("", String::concat);
	}

	/**
	 * Checks the start of the detail view's text.
	 */
	private void expectDetail(String _check, String _start)
	{
		// The first multi-line Text of the window is taken to be the detail view's text.
		String text = ((Text) controls(m_view.getSite().getShell()).stream().filter(control -> control instanceof Text && (control.getStyle() & SWT.MULTI) != 0).findFirst().get()).getText();
		// A matching start is reported as the actual value so the check passes; otherwise the
		// whole text shows in the failure.
		expect(_check, _start, text.startsWith(_start) ? _start : text);
	}

	/**
	 * Opens the labels dialog, checks "familiar" and "zoology" and closes the
	 * dialog with the button of that label.
	 */
	private void chooseLabels(final String _button)
	{
		// Queued before the dialog opens: the dialog's modal loop runs this job, which finds the
		// dialog and closes it.
		Display.getCurrent().asyncExec(() ->
		{
			Shell shell = Arrays.stream(Display.getCurrent().getShells()).filter(dialog -> dialog.getData() instanceof LabelsTreeDialog).findFirst().get();
			Tree tree = (Tree) controls(shell).stream().filter(Tree.class::isInstance).findFirst().get();
			for (TreeItem group : tree.getItems())
			{
				for (TreeItem label : group.getItems())
				{
					// Only second-level items are labels; every one other than these two is
					// unchecked.
					label.setChecked(label.getText().equals("familiar") || label.getText().equals("zoology"));
				}
			}
			press(button(shell, _button));
		});
		press(button(m_view.m_headwords.getShell(), Messages.getString("SearchView.usageLabels.openDialog.label")));
	}

	/**
	 * File &gt; Print: types the path into the save dialog and, given an
	 * answer, gives it to the question whether to overwrite the file; again
	 * every three seconds until the export is done.
	 */
	private void export(final String _path, final String _answer)
	{
		final Display display = Display.getCurrent();
		final boolean[] done = { false };
		// The timer fires inside the save dialog's modal loop, which blocks run(PRINT) until the
		// export ends.
		display.timerExec(3000, new Runnable()
		{
			public void run()
			{
				Shell question = Arrays.stream(display.getShells()).filter(shell -> shell.getData() instanceof MessageDialog).findFirst().orElse(null);
				// run(PRINT) has returned, so the timer stops re-arming itself.
				if (done[0])
				{
					return;
				}
				if (question != null)
				{
					press(button(question, _answer));
					return;
				}
				// Ctrl+A selects any text already in the name field, so the typed path replaces
				// it.
				post(display, SWT.KeyDown, SWT.CTRL);
				post(display, SWT.KeyDown, 'a');
				post(display, SWT.KeyUp, 'a');
				post(display, SWT.KeyUp, SWT.CTRL);
				for (char key : (_path + SWT.CR).toCharArray())
				{
					post(display, SWT.KeyDown, key);
					post(display, SWT.KeyUp, key);
				}
				// Tries again in three seconds, since the dialog may not have been open yet.
				display.timerExec(3000, this);
			}
		});
		m_view.m_resultTable.setFocus();
		run(ActionFactory.PRINT);
		done[0] = true;
	}

	/**
	 * Posts the event of a key, given by its key code or its character.
	 */
	private static void post(Display _display, int _type, int _key)
	{
		Event event = new Event();
		event.type = _type;
		event.keyCode = _key;
		// The same int fills the key code and the character, so one helper serves both modifier
		// keys and typed characters.
		event.character = (char) _key;
		_display.post(event);
	}
}
