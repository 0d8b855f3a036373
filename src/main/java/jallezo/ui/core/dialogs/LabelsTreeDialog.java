package jallezo.ui.core.dialogs;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.CheckedTreeSelectionDialog;

/**
 * A dialog that shows the usage labels as a tree of groups with check boxes.
 */
public class LabelsTreeDialog extends CheckedTreeSelectionDialog
{
	/**
	 * The usage labels shown.
	 */
	private final UsageEntries m_entries;

	/**
	 * How many levels below the groups are open when the dialog opens.
	 */
	private final int m_openLevels;

	/**
	 * Creates the dialog over the usage labels, with its title and message.
	 */
	public LabelsTreeDialog(Shell _shell, final UsageEntries _entries, String _title, String _message, int _openLevels)
	{
		super(_shell, new LabelProvider(), new ITreeContentProvider()
		{
			public Object[] getElements(Object _input)
			{
				return _entries.getGroups().toArray();
			}

			public Object[] getChildren(Object _element)
			{
				return _entries.getLabels(_element).toArray();
			}

			public Object getParent(Object _element)
			{
				return null;
			}

			public boolean hasChildren(Object _element)
			{
				return !_entries.getLabels(_element).isEmpty();
			}
		});
		m_entries = _entries;
		m_openLevels = _openLevels;
		setInput(_entries);
		setTitle(_title);
		setMessage(_message);
		setContainerMode(true);
	}

	/**
	 * Opens the tree to its level.
	 * @see CheckedTreeSelectionDialog#createDialogArea(Composite)
	 */
	protected Control createDialogArea(Composite _parent)
	{
		Control area = super.createDialogArea(_parent);
		getTreeViewer().expandToLevel(m_openLevels + 1);
		return area;
	}

	/**
	 * @return the checked labels, or null when the dialog was cancelled
	 */
	public String[] getSelectedEntries()
	{
		if (getResult() == null)
		{
			return null;
		}
		List<String> labels = new ArrayList<String>();
		for (Object element : getResult())
		{
			if (m_entries.encodeKey((String) element) != null)
			{
				labels.add((String) element);
			}
		}
		return labels.toArray(new String[labels.size()]);
	}
}
