package jallezo.ui.core.views;

import jallezo.ui.core.search.IndexEntry;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

/**
 * Shows an index entry whole: headword, usage labels, equivalents and text.
 */
public class DetailView extends ViewPart
{
	/**
	 * The text showing the entry.
	 */
	private Text m_text;

	/**
	 * @see ViewPart#createPartControl(Composite)
	 */
	public void createPartControl(Composite _parent)
	{
		m_text = new Text(_parent, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
	}

	/**
	 * @see ViewPart#setFocus()
	 */
	public void setFocus()
	{
		m_text.setFocus();
	}

	/**
	 * Shows the entry that a part selected.
	 */
	public void setEntry(IndexEntry _entry, IWorkbenchPart _part)
	{
		StringBuilder text = new StringBuilder(_entry.getValue(2)).append("\n\n").append(_entry.getValue(8)).append('\n');
		for (int i = 3; i < 8; i++)
		{
			text.append('\n').append(Messages.getString("DetailView." + IndexEntry.FIELDS[i])).append(' ').append(_entry.getValue(i));
		}
		m_text.setText(text.toString());
	}
}
