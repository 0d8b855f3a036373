package jallezo.ui.core.actions.viewselection;

import jallezo.ui.core.views.utils.HistoryEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A named history of entries, with a current position to step from.
 */
public class History
{
	/**
	 * The histories, by name.
	 */
	private static final Map<String, History> s_histories = new HashMap<String, History>();

	/**
	 * The entries, oldest first.
	 */
	private final List<HistoryEntry> m_entries = new ArrayList<HistoryEntry>();

	/**
	 * Run after each change of the entries or the position.
	 */
	private final List<Runnable> m_listeners = new ArrayList<Runnable>();

	/**
	 * The current entry's position; -1 while there is none.
	 */
	private int m_position = -1;

	/**
	 * @return the history of that name
	 */
	public static synchronized History getInstance(String _name)
	{
		return s_histories.computeIfAbsent(_name, name -> new History());
	}

	/**
	 * Adds an entry after the current one, dropping those that lay ahead, and
	 * makes it current.
	 */
	public void addHistoryEntry(HistoryEntry _entry)
	{
		m_entries.subList(m_position + 1, m_entries.size()).clear();
		m_entries.add(_entry);
		m_position++;
		m_listeners.forEach(Runnable::run);
	}

	/**
	 * @return true when there is an entry that many steps from the current one
	 * (negative: back)
	 */
	public boolean canStep(int _steps)
	{
		return m_position + _steps >= 0 && m_position + _steps < m_entries.size();
	}

	/**
	 * Makes the entry that many steps from the current one current.
	 * @return that entry
	 */
	public HistoryEntry step(int _steps)
	{
		m_position += _steps;
		m_listeners.forEach(Runnable::run);
		return m_entries.get(m_position);
	}

	/**
	 * Adds a listener, run after each change.
	 */
	public void addListener(Runnable _listener)
	{
		m_listeners.add(_listener);
	}
}
